/*
 * Wraps an ecommerce JSON object and splits its contents into an action step, promotions and
 * impressions, parsing each lazily and caching the result. initEcommerceData scans jsonObj for one
 * nested object per action name and stores the last one found in _ecommerceData, with its name in
 * _action. action, actionField and products all read from that shared object, while currencyCode,
 * impressions and promotions read jsonObj directly. promotionAction is only filled as a side
 * effect of reading promotions, so it has to be read after promotions. Collections are built as
 * new mutable lists of Impression, Product and Promotion wrappers.
 */
package com.velravio.domain.model.ga

import app.application.optJsonArray
import app.application.optJsonObject
import app.application.optStringOrNull
import org.json.JSONArray
import org.json.JSONObject

data class Ecommerce(val jsonObj: JSONObject) {

    private var _action: String? = null
    var action: String?
        get() {
            // Loading happens only while _ecommerceData is null. If jsonObj has none of the action
            // keys, it stays null and each read scans again. A value set before loading is
            // replaced when the scan finds an action object.
            if (_ecommerceData == null) {
                initEcommerceData()
            }
            return _action
        }
        set(value) {
            _action = value
        }

    private var _actionField: ActionField? = null
    var actionField: ActionField?
        get() {
            return _actionField ?: run {
                if (_ecommerceData == null) {
                    initEcommerceData()
                }
                if (_ecommerceData != null) {
                    // Example: {"purchase":{"actionField":{...}}} yields an ActionField wrapping
                    // that inner object. A purchase object without actionField leaves the result
                    // null.
                    _ecommerceData!!.optJsonObject("actionField")?.let { actionFieldJsonObj ->
                        _actionField = ActionField(actionFieldJsonObj)
                    }
                    _actionField
                } else {
                    null
                }
            }
        }
        set(value) {
            _actionField = value
        }

    private var _currencyCode: String? = null
    var currencyCode: String?
        get() {
            return _currencyCode ?: run {
                _currencyCode = jsonObj.optStringOrNull("currencyCode")
                _currencyCode
            }
        }
        set(value) {
            _currencyCode = value
        }

    private var _impressions: MutableList<Impression>? = null
    var impressions: MutableList<Impression>?
        get() {
            return _impressions ?: run {
                // Unlike products, impressions sit at the top of jsonObj, not under the action
                // object. getJSONObject throws on an element that is not an object, which aborts
                // the whole read.
                jsonObj.optJsonArray("impressions")
                    ?.let { array ->
                        val list = mutableListOf<Impression>()
                        for (i in 0 until array.length()) {
                            array.getJSONObject(i)?.let { impressionJsonObj ->
                                list.add(Impression(impressionJsonObj))
                            }
                        }
                        // An empty array still caches an empty list, so later reads skip parsing;
                        // a missing array leaves the cache null.
                        _impressions = list
                    }
                _impressions
            }
        }
        set(value) {
            _impressions = value
        }

    private var _products: MutableList<Product>? = null
    var products: MutableList<Product>?
        get() {
            return _products ?: run {
                if (_ecommerceData == null) {
                    initEcommerceData()
                }
                if (_ecommerceData != null) {
                    _ecommerceData!!.optJsonArray("products")?.let { array ->
                        val list = mutableListOf<Product>()
                        for (i in 0 until array.length()) {
                            array.getJSONObject(i)?.let { productJsonObj ->
                                list.add(Product(productJsonObj))
                            }
                        }
                        _products = list
                    }
                    _products
                } else {
                    null
                }
            }
        }
        set(value) {
            _products = value
        }

    private var _ecommerceData: JSONObject? = null

    private var _promotionAction: String? = null
    var promotionAction: String?
        get() {
            // Nothing is parsed here: the value is null until it is set or until reading
            // promotions finds promoClick.
            return _promotionAction ?: run {
                null
            }
        }
        set(value) {
            _promotionAction = value
        }

    private var _promotions: MutableList<Promotion>? = null
    var promotions: MutableList<Promotion>?
        get() {
            return _promotions ?: run {
                val promoViewObj: JSONObject?
                val promoClickObj: JSONObject?
                if (jsonObj.has("promoView")) {
                    promoViewObj = jsonObj.optJsonObject("promoView")
                    collectPromotions(promoViewObj?.optJsonArray("promotions"))
                } else if (jsonObj.has("promoClick")) {
                    _promotionAction = "click"
                    promoClickObj = jsonObj.optJsonObject("promoClick")
                    collectPromotions(promoClickObj?.optJsonArray("promotions"))
                }
                _promotions
            }
        }
        set(value) {
            _promotions = value
        }

    /** The promotion list of promoView or promoClick; a missing array leaves _promotions as it is. */
    private fun collectPromotions(array: JSONArray?) {
        if (array != null) {
            val list = mutableListOf<Promotion>()
            for (i in 0 until array.length()) {
                array.getJSONObject(i)?.let { promotionJsonObj ->
                    list.add(Promotion(promotionJsonObj))
                }
            }
            _promotions = list
        }
    }

    /**
     * Each later match overwrites the earlier one, so the key order decides the result: an object
     * with both detail and purchase ends with action purchase and the purchase object as data.
     */
    private fun initEcommerceData() {
        jsonObj.optJsonObject("click")?.let { clickObj ->
            _ecommerceData = clickObj
            _action = "click"
        }
        jsonObj.optJsonObject("detail")?.let { detailObj ->
            _ecommerceData = detailObj
            _action = "detail"
        }
        jsonObj.optJsonObject("add")?.let { addObj ->
            _ecommerceData = addObj
            _action = "add"
        }
        jsonObj.optJsonObject("remove")?.let { removeObj ->
            _ecommerceData = removeObj
            _action = "remove"
        }
        jsonObj.optJsonObject("checkout")?.let { checkoutObj ->
            _ecommerceData = checkoutObj
            _action = "checkout"
        }
        jsonObj.optJsonObject("purchase")?.let { purchaseObj ->
            _ecommerceData = purchaseObj
            _action = "purchase"
        }
        jsonObj.optJsonObject("refund")?.let { refundObj ->
            _ecommerceData = refundObj
            _action = "refund"
        }
    }

}
