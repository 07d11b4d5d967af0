/*
 * Turns one actionField JSON object into typed nullable properties read from keys of the same
 * name, with strings, doubles and one int read through the optStringOrNull, optDoubleOrNull and
 * optIntOrNull helpers. All properties share one getter and setter pattern, so the rules noted on
 * affiliation and tax hold for the rest.
 */
package com.velravio.domain.model.ga

import app.application.optDoubleOrNull
import app.application.optIntOrNull
import app.application.optStringOrNull
import org.json.JSONObject

/**
 * Wraps one actionField JSON object. Each property is parsed from jsonObj on its first read, or
 * taken from its setter, and kept in its underscore field. Only jsonObj takes part in equals, hashCode and copy, so the
 * cached fields never affect equality.
 */
data class ActionField(val jsonObj: JSONObject) {

    /**
     * The underscore field caches what the getter parsed or the setter was given, while
     * affiliationValue only holds what the setter was given.
     */
    private var _affiliation: String? = null
    private var affiliationValue: String? = null
    var affiliation: String?
        get() {
            // The cache is tested with Elvis, so a miss is not remembered: when jsonObj has no
            // affiliation, every read repeats the lookup and returns null.
            return _affiliation ?: run {
                _affiliation = jsonObj.optStringOrNull("affiliation")
                _affiliation
            }
        }
        set(value) {
            // Setting null clears the cache too, so the next read goes back to jsonObj rather than
            // returning null for good.
            affiliationValue = value
            _affiliation = value
        }

    private var _coupon: String? = null
    private var couponValue: String? = null
    var coupon: String?
        get() {
            return _coupon ?: run {
                _coupon = jsonObj.optStringOrNull("coupon")
                _coupon
            }
        }
        set(value) {
            couponValue = value
            _coupon = value
        }
    private var _id: String? = null
    private var idValue: String? = null
    var id: String?
        get() {
            return _id ?: run {
                _id = jsonObj.optStringOrNull("id")
                _id
            }
        }
        set(value) {
            idValue = value
            _id = value
        }

    private var _list: String? = null
    private var listValue: String? = null
    var list: String?
        get() {
            return _list ?: run {
                // list is read here as a plain string through optStringOrNull, not as a JSON
                // array.
                _list = jsonObj.optStringOrNull("list")
                _list
            }
        }
        set(value) {
            listValue = value
            _list = value
        }

    private var _option: String? = null
    private var optionValue: String? = null
    var option: String?
        get() {
            return _option ?: run {
                _option = jsonObj.optStringOrNull("option")
                _option
            }
        }
        set(value) {
            optionValue = value
            _option = value
        }

    private var _revenue: Double? = null
    private var revenueValue: Double? = null
    var revenue: Double?
        get() {
            return _revenue ?: run {
                _revenue = jsonObj.optDoubleOrNull("revenue")
                _revenue
            }
        }
        set(value) {
            revenueValue = value
            _revenue = value
        }

    private var _shipping: Double? = null
    private var shippingValue: Double? = null
    var shipping: Double?
        get() {
            return _shipping ?: run {
                _shipping = jsonObj.optDoubleOrNull("shipping")
                _shipping
            }
        }
        set(value) {
            shippingValue = value
            _shipping = value
        }

    private var _step: Int? = null
    private var stepValue: Int? = null
    var step: Int?
        get() {
            return _step ?: run {
                // step is the only Int property; a value stored through the setter is returned
                // without checking jsonObj, even if jsonObj holds a different step.
                _step = jsonObj.optIntOrNull("step")
                _step
            }
        }
        set(value) {
            stepValue = value
            _step = value
        }

    private var _tax: Double? = null
    private var taxValue: Double? = null
    var tax: Double?
        get() {
            return _tax ?: run {
                // Example: after tax = 2.5, reads return 2.5; after tax = null, the next read
                // parses tax from jsonObj again and caches whatever it finds.
                _tax = jsonObj.optDoubleOrNull("tax")
                _tax
            }
        }
        set(value) {
            taxValue = value
            _tax = value
        }

}
