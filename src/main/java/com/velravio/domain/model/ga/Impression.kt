/*
 * Exposes one impression JSON object from an ecommerce impressions list as lazily read, cached
 * properties of string, int, double and map types, each taken from jsonObj under a key of the same
 * name. The dimension and metric maps are built by scanning all keys of jsonObj, the same way as
 * in the event-level data. The other properties use the optStringOrNull, optIntOrNull and
 * optDoubleOrNull helpers.
 */
package com.velravio.domain.model.ga

import app.application.optDoubleOrNull
import app.application.optIntOrNull
import app.application.optStringOrNull
import org.json.JSONObject

data class Impression(val jsonObj: JSONObject) {

    private var _brand: String? = null
    var brand: String?
        get() {
            // Only a non-null value counts as cached. A missing brand is looked up afresh on each
            // read, and setting brand to null restores reading from jsonObj.
            return _brand ?: run {
                _brand = jsonObj.optStringOrNull("brand")
                _brand
            }
        }
        set(value) {
            _brand = value
        }

    private var _category: String? = null
    var category: String?
        get() {
            return _category ?: run {
                _category = jsonObj.optStringOrNull("category")
                _category
            }
        }
        set(value) {
            _category = value
        }
    private var _dimensionMap: MutableMap<Int, String>? = null
    var dimensionMap: MutableMap<Int, String>?
        get() {
            // The map is cached even when empty, so the key scan runs once. Keys such as
            // dimension12 land at 12, and keys without an integer suffix are skipped.
            return _dimensionMap ?: run {
                val map = mutableMapOf<Int, String>()
                jsonObj.keys().forEach {
                    if (it.startsWith("dimension")) {
                        it.substringAfter("dimension").toIntOrNull()?.let {
                                dimension ->
                            map[dimension] = jsonObj.getString(it)
                        }
                    }
                }
                _dimensionMap = map
                _dimensionMap
            }
        }
        set(value) {
            _dimensionMap = value
        }
    private var _id: String? = null
    var id: String?
        get() {
            return _id ?: run {
                _id = jsonObj.optStringOrNull("id")
                _id
            }
        }
        set(value) {
            _id = value
        }

    private var _list: String? = null
    var list: String?
        get() {
            return _list ?: run {
                _list = jsonObj.optStringOrNull("list")
                _list
            }
        }
        set(value) {
            _list = value
        }

    private var _metricMap: MutableMap<Int, Float>? = null
    var metricMap: MutableMap<Int, Float>?
        get() {
            return _metricMap ?: run {
                val map = mutableMapOf<Int, Float>()
                jsonObj.keys().forEach {
                    if (it.startsWith("metric")) {
                        // getDouble throws for a metric value it cannot read as a number, aborting
                        // the map build. A readable 0.75 under metric4 is stored as 0.75f at key
                        // 4.
                        it.substringAfter("metric").toIntOrNull()?.let {
                                metric ->
                            map[metric] = jsonObj.getDouble(it).toFloat()
                        }
                    }
                }
                _metricMap = map
                _metricMap
            }
        }
        set(value) {
            _metricMap = value
        }

    private var _name: String? = null
    var name: String?
        get() {
            return _name ?: run {
                _name = jsonObj.optStringOrNull("name")
                _name
            }
        }
        set(value) {
            _name = value
        }

    private var _position: Int? = null
    var position: Int?
        get() {
            return _position ?: run {
                // position is whatever optIntOrNull yields for the key, cached only when non-null.
                _position = jsonObj.optIntOrNull("position")
                _position
            }
        }
        set(value) {
            _position = value
        }

    private var _price: Double? = null
    var price: Double?
        get() {
            return _price ?: run {
                // A price set through the setter wins over jsonObj until it is set back to null.
                _price = jsonObj.optDoubleOrNull("price")
                _price
            }
        }
        set(value) {
            _price = value
        }

    private var _variant: String? = null
    var variant: String?
        get() {
            return _variant ?: run {
                _variant = jsonObj.optStringOrNull("variant")
                _variant
            }
        }
        set(value) {
            _variant = value
        }

}
