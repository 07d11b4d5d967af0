/*
 * Wraps one event JSON object and exposes its fields as lazily parsed, cached properties.
 * ecommerce hands the nested ecommerce object to an Ecommerce wrapper that does its own lazy
 * parsing. Numbered custom fields are gathered by scanning every key of jsonObj for a dimension or
 * metric prefix followed by an integer.
 */
package com.velravio.domain.model.ga

import app.application.optJsonObject
import app.application.optStringOrNull
import org.json.JSONObject

data class GAData(val jsonObj: JSONObject) {

    private var _action: String? = null
    var action: String?
        get() {
            return _action ?: run {
                // The cache is set only when a value is found, so a missing action is looked up
                // again on every read.
                jsonObj.optStringOrNull("action")?.let {
                    _action = it
                }
                _action
            }
        }
        set(value) {
            _action = value
        }

    private var _category: String? = null
    var category: String?
        get() {
            return _category ?: run {
                jsonObj.optStringOrNull("category")?.let { _category = it }
                _category
            }
        }
        set(value) {
            _category = value
        }

    private var _dimensionMap: MutableMap<Int, String>? = null
    var dimensionMap: MutableMap<Int, String>?
        get() {
            // Unlike the string properties, this always caches a map, empty if no key matches, so
            // the key scan runs once until the map is set to null.
            return _dimensionMap ?: run {
                val map = mutableMapOf<Int, String>()
                jsonObj.keys().forEach {
                    if (it.startsWith("dimension")) {
                        // Example: dimension7 maps to key 7, with its value read by getString. A
                        // bare dimension or dimensionA has no integer suffix and is skipped, while
                        // dimension-1 is accepted as -1.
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

    private var _ecommerce: Ecommerce? = null
    var ecommerce: Ecommerce?
        get() {
            return _ecommerce ?: run {
                // One Ecommerce is created and reused, so its own caches persist across reads
                // through this property.
                jsonObj.optJsonObject("ecommerce")?.let { ecommerceObj ->
                    _ecommerce = Ecommerce(ecommerceObj)
                }
                _ecommerce
            }
        }
        set(value) {
            _ecommerce = value
        }

    private var _label: String? = null
    var label: String?
        get() {
            return _label ?: run {
                jsonObj.optStringOrNull("label")?.let { _label = it }
                _label
            }
        }
        set(value) {
            _label = value
        }

    private var _metricMap: MutableMap<Int, Float>? = null
    var metricMap: MutableMap<Int, Float>?
        get() {
            return _metricMap ?: run {
                val map = mutableMapOf<Int, Float>()
                jsonObj.keys().forEach {
                    if (it.startsWith("metric")) {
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

    private var _protocol: String? = null
    var protocol: String?
        get() {
            return _protocol ?: run {
                jsonObj.optStringOrNull("protocol")?.let { _protocol = it }
                _protocol
            }
        }
        set(value) {
            _protocol = value
        }

    private var _title: String? = null
    var title: String?
        get() {
            return _title ?: run {
                jsonObj.optStringOrNull("title")?.let { _title = it }
                _title
            }
        }
        set(value) {
            _title = value
        }

    private var _type: String? = null
    var type: String?
        get() {
            return _type ?: run {
                jsonObj.optStringOrNull("type")?.let { _type = it }
                _type
            }
        }
        set(value) {
            _type = value
        }

}
