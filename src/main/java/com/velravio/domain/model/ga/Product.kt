/*
 * Wraps one product JSON object and exposes its fields as nullable properties that are read from
 * the JSON on first access and then cached in private backing variables. A setter writes only the
 * cache and leaves the JSON as it is, so a set value is returned until it is set to null, after
 * which the next read goes back to the JSON. Dimension and metric entries are gathered from keys
 * ending in a number into maps keyed by that number.
 */
package com.velravio.domain.model.ga

import java.util.LinkedHashMap
import org.json.JSONObject
import app.application.optDoubleOrNull
import app.application.optIntOrNull
import app.application.optStringOrNull

/**
 * Since jsonObj is the only constructor property, equals, hashCode and copy consider only the JSON
 * object, not values assigned through the setters.
 */
data class Product(val jsonObj: JSONObject) {
    /**
     * A null cache means not yet read, so a key whose lookup yields null is looked up again on
     * every read.
     */
    private var _brand: String? = null
    private var _category: String? = null
    private var _coupon: String? = null
    private var _dimensionMap: Map<Int, String>? = null       // Key = index, Value :String
    private var _id: String? = null
    private var _metricMap: Map<Int, Float>? = null           // Key = index, Value :Float
    private var _name: String? = null
    private var _price: Double? = null
    private var _quantity: Int? = null
    private var _variant: String? = null

    var brand: String? = null
        get() {
            if(_brand == null) {
                _brand = jsonObj.optStringOrNull("brand")
            }
            return _brand
        }
        set(value) { field = value; _brand = value }

    var category: String? = null
        get() {
            if(_category == null) {
                _category = jsonObj.optStringOrNull("category")
            }
            return _category
        }
        set(value) { field = value; _category = value }

    var coupon: String? = null
        get() {
            if(_coupon == null) {
                _coupon = jsonObj.optStringOrNull("coupon")
            }
            return _coupon
        }
        set(value) { field = value; _coupon = value }

    var id: String? = null
        get() {
            if(_id == null) {
                _id = jsonObj.optStringOrNull("id")
            }
            return _id
        }
        set(value) { field = value; _id = value }

    var name: String? = null
        get() {
            if(_name == null) {
                _name = jsonObj.optStringOrNull("name")
            }
            return _name
        }
        set(value) { field = value; _name = value }

    var price: Double? = null
        get() {
            if(_price == null) {
                _price = jsonObj.optDoubleOrNull("price")
            }
            return _price
        }
        set(value) { field = value; _price = value }

    var quantity: Int? = null
        get() {
            if(_quantity == null) {
                _quantity = jsonObj.optIntOrNull("quantity")
            }
            return _quantity
        }
        set(value) { field = value; _quantity = value }

    var variant: String? = null
        get() {
            if(_variant == null) {
                _variant = jsonObj.optStringOrNull("variant")
            }
            return _variant
        }
        set(value) { field = value; _variant = value }

    var dimensionMap: Map<Int, String>? = null
        get() {
            if(_dimensionMap == null) {
                val map = LinkedHashMap<Int, String>()
                // Any key containing "dimension" qualifies, and the text after its first
                // occurrence must parse as an Int, so "dimension3" gives index 3 while
                // "dimension3a" is skipped; when two keys give the same index, the later one in
                // key order wins.
                val dimensionKeys = jsonObj.keys().asSequence().filter { it.contains("dimension") }
                dimensionKeys.forEach { key ->
                    val index = key.substringAfter("dimension").toIntOrNull()
                    index?.let { map.put(index, jsonObj.getString(key)) }
                }
                // An empty map is cached too when nothing matches, so the keys are scanned only
                // once.
                _dimensionMap = map
            }
            return _dimensionMap
        }
        set(value) { field = value; _dimensionMap = value }


    var metricMap: Map<Int, Float>? = null
        get() {
            if(_metricMap == null) {
                val map = LinkedHashMap<Int, Float>()
                val dimensionKeys = jsonObj.keys().asSequence().filter { it.contains("metric") }
                dimensionKeys.forEach { key ->
                    val index = key.substringAfter("metric").toIntOrNull()
                    // Values are read as Double and narrowed to Float, so for example 0.1 comes
                    // back as the nearest Float.
                    index?.let { map.put(index, jsonObj.getDouble(key).toFloat()) }
                }
                _metricMap = map
            }
            return _metricMap
        }
        set(value) { field = value; _metricMap = value }

}
