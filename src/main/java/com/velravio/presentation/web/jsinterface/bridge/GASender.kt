/*
 * Turns analytics calls made by page JavaScript inside a WebView into Google Analytics hits. Page
 * scripts call one of the two JavaScript-interface methods with a JSON string. The JSON is parsed
 * on the calling thread, and the rest of the work moves to an IO coroutine, where GAData wraps the
 * JSON and its fields are copied into an SDK hit builder that a Tracker sends. GA_CODE_6 sends a
 * plain pageview through a new tracker created for that call. GA_DATA forwards data only from the
 * web view now on screen and sends either a pageview or an event, with enhanced-ecommerce data,
 * through the application-wide tracker. Those shared-tracker sends run one at a time under
 * SEND_LOCK, because screen name, location, user id and currency are set on the tracker itself
 * just before each send.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.application.AppState
import app.application.logErrorMessage
import app.application.logMessage
import app.application.logTagged
import app.application.urlDecode
import app.url.ClickGuard
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.analytics.ecommerce.ProductAction
import com.velravio.MainApplication
import com.velravio.domain.model.ga.ActionField
import com.velravio.domain.model.ga.Ecommerce
import com.velravio.domain.model.ga.GAData
import com.velravio.presentation.MainActivity
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Bound to one web view of the activity; GA_DATA compares that web view with the one now visible
 * to decide whether its page may send data.
 */
class GASender(private val activity: MainActivity, private val webView: WebView) {
    companion object {
        /**
         * Tracking ID that gaSenderCode6 uses when ClickGuard.isDebug() returns false.
         */
        val CUSTOM_ID_RELEASE = "UA-XXXXXXXX-6"
        /**
         * Tracking ID that gaSenderCode6 uses when ClickGuard.isDebug() returns true.
         */
        val CUSTOM_ID_DEBUG = "UA-XXXXXXXX-8"

        /** Lets only one sendGAData call at a time use the shared application tracker. */
        private val SEND_LOCK = Any()
    }

    /**
     * Called by page script on the WebView's JavaScript bridge thread, not the main thread.
     */
    @JavascriptInterface
    fun GA_CODE_6(jsonData: String) {
        logTagged(this, "::GA_CODE_6")
        // The JSON is parsed here, synchronously, so a malformed string fails before any coroutine
        // is started and nothing is sent.
        val data = JSONObject(jsonData)
        // A new scope is created for each call, so the job is not tied to the activity's
        // lifecycle. No lock is taken here because every call builds its own tracker.
        CoroutineScope(Dispatchers.IO).launch {
            gaSenderCode6(data)
        }
    }

    /**
     * Builds and sends one pageview from the page data through a tracker created for this call
     * alone. It never touches the shared application tracker.
     */
    private fun gaSenderCode6(jsonData: JSONObject) {
        try {
            logTagged(this, "::gaSenderCode6() + data: $jsonData")
            if (activity == null) {
                logErrorMessage(this, "::gaSenderCode6() + No Context")
                return
            }
            val data = GAData(jsonData)
            // GoogleAnalytics.getInstance returns the SDK's process-wide instance, and newTracker
            // below makes a new tracker on every call. Screen name and location set on it
            // therefore affect only this one hit.
            val analytics = GoogleAnalytics.getInstance(activity)
            val tracker: Tracker = if (ClickGuard.isDebug()) {
                analytics.newTracker(CUSTOM_ID_DEBUG)
            } else {
                analytics.newTracker(CUSTOM_ID_RELEASE)
            }
            var title = data.title
            if (title != null) {
                val protocol = data.protocol
                val scheme = protocol ?: "http"
                // If urlDecode yields null, the raw title is kept. The location is the scheme
                // (protocol, or "http" when absent), then "://", then the title.
                title = title.urlDecode() ?: title
                tracker.setScreenName(title)
                tracker.setLocation("$scheme://$title")
            }
            val screenViewBuilder = HitBuilders.ScreenViewBuilder()
            // "&t" is the hit-type parameter. ScreenViewBuilder starts with a screen view type,
            // and this line overwrites it with "pageview".
            screenViewBuilder.set("&t", "pageview")
            // "&cid" is the tracker's client id. It is copied into custom dimension 1 so it can be
            // reported per hit.
            val cid = tracker["&cid"]
            if (cid != null) {
                screenViewBuilder.setCustomDimension(1, cid)
            }
            // Page dimensions are applied after the client id, so a page that supplies key 1
            // replaces the client id in dimension 1.
            val customDimensions: Map<Int, String>? = data.dimensionMap
            if (customDimensions != null) {
                for (key in customDimensions.keys) {
                    val value = customDimensions[key]
                    value?.run { screenViewBuilder.setCustomDimension(key, this) }
                }
            }
            // Any exception while building or sending ends the call without logging.
            tracker.send(screenViewBuilder.build())
        } catch (e: Exception) {

        }
    }

    /**
     * Only pages in a live activity and in the visible web view reach sendGAData. Every failure on
     * this path is swallowed.
     */
    @JavascriptInterface
    fun GA_DATA(jsonData: String) {
        logTagged(this, "::GA_DATA")
        try {
            // Returns early once the activity is finishing or destroyed, so background callbacks
            // after teardown send nothing.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            // Only web views that are currently shown may send analytics data.
            var isSameView = false
            // While the side menu is open, only the side menu's web view counts as shown.
            // Otherwise only the activity's current web view does. A page in any other web view is
            // silently ignored.
            if (activity.sideMenuView.isMenuVisible()) {
                val sideMenuWebView = activity.sideMenuView.sideMenuWebView
                if (webView == sideMenuWebView) {
                    isSameView = true
                }
            } else {
                val currentWebView = activity.getCurrentWebView()
                if (webView == currentWebView) {
                    isSameView = true
                }
            }
            if (isSameView) {
                // Parsed before launching, so a malformed string throws into the catch below and
                // is dropped without logging.
                val data = JSONObject(jsonData)
                CoroutineScope(Dispatchers.IO).launch {
                    // SEND_LOCK lives in the companion object, so sends from every GASender
                    // instance queue on it. Each waiting sender blocks an IO thread until the
                    // previous hit has been handed to the tracker.
                    synchronized(SEND_LOCK) {
                        sendGAData(data)
                    }
                }
            }
        } catch (e: Exception) {
            // Ignore.
        }
    }

    /**
     * Copies GAData into one hit on the shared application tracker. Type "P" builds a pageview
     * with optional products and product action. Any other type, including null, builds an event
     * that can also carry promotions and impressions. If the tracker is null, the hit is still
     * built and logged but not sent.
     */
    private fun sendGAData(jsonData: JSONObject) {
        try {
            val data = GAData(jsonData)
            // The application tracker may be null, which is why each later use of it is
            // null-checked.
            val tracker = MainApplication.appContext.tracker
            logTagged(this, "> GAData : $data")

            if (data.type == "P") {
                val screenViewBuilder = HitBuilders.ScreenViewBuilder()
                val rawTitle = data.title
                if (rawTitle != null) {
                    val protocol = data.protocol
                    val scheme = protocol ?: "http"
                    // URLDecoder.decode throws IllegalArgumentException on a bad escape such as
                    // "%zz". That case yields null, and the raw title is used instead. For
                    // example, "a%20b" decodes to "a b".
                    val decodedTitle = try {
                        URLDecoder.decode(rawTitle, "UTF-8")
                    } catch (e: Exception) {
                        null
                    }
                    val title = decodedTitle ?: rawTitle
                    // Screen name and location stay set on the shared tracker. They also apply to
                    // later hits that do not set them again.
                    tracker?.run {
                        this.setScreenName(title)
                        this.setLocation("$scheme://$title")
                    }
                    // Overrides the builder's screen view type so the hit is sent as a pageview,
                    // as in gaSenderCode6.
                    screenViewBuilder.set("&t", "pageview")
                    // The raw, still-encoded title is parsed for campaign parameters.
                    // getBooleanQueryParameter is true only when the parameter is present and its
                    // value is not "false" or "0", so "utm_source=0" does not trigger campaign
                    // parsing.
                    val uri = Uri.parse(rawTitle)
                    if (uri.getBooleanQueryParameter("utm_content", false)
                                    || uri.getBooleanQueryParameter("utm_medium", false)
                                    || uri.getBooleanQueryParameter("utm_campaign", false)
                                    || uri.getBooleanQueryParameter("utm_source", false)
                                    || uri.getBooleanQueryParameter("utm_term", false)
                                    || uri.getBooleanQueryParameter("utm_id", false)
                                    || uri.getBooleanQueryParameter("anid", false)
                                    || uri.getBooleanQueryParameter("gclid", false)
                                    || uri.getBooleanQueryParameter("dclid", false)
                                    || uri.getBooleanQueryParameter("aclid", false)
                                    || uri.getBooleanQueryParameter("gmob_t", false)) {
                        // The decoded title is preferred for campaign parsing. The raw title is
                        // used when decoding failed or produced an empty string.
                        if (decodedTitle != null && decodedTitle.isNotEmpty()) {
                            screenViewBuilder.setCampaignParamsFromUrl(decodedTitle)
                        } else {
                            screenViewBuilder.setCampaignParamsFromUrl(rawTitle)
                        }
                    }
                }
                if (tracker != null) {
                    // Client id goes into dimension 1 first, so a page-supplied dimension 1 set
                    // below overwrites it.
                    val cid = tracker["&cid"]
                    if (cid != null) {
                        screenViewBuilder.setCustomDimension(1, cid)
                    }
                }
                val customDimensions: Map<Int, String>? = data.dimensionMap
                if (customDimensions != null) {
                    for (key in customDimensions.keys) {
                        val value = customDimensions[key]
                        value?.let { screenViewBuilder.setCustomDimension(key, it) }
                    }
                    // Dimension 8 is also set as the tracker's "&uid" user id. Because this is
                    // tracker state, it carries over to every later hit on the shared tracker.
                    if (customDimensions.containsKey(8) && tracker != null) {
                        tracker["&uid"] = customDimensions[8]
                    }
                    // Dimension 19 falls back to the app's current path only when the page sent a
                    // dimension map without key 19. If the page sent no dimension map at all,
                    // dimension 19 is not set.
                    if (!customDimensions.containsKey(19)) {
                        val path = AppState.application.currentPath
                        screenViewBuilder.setCustomDimension(19, path)
                    }
                }
                // Custom metrics are floats and are passed unchanged to the builder.
                val customMetrics: Map<Int, Float>? = data.metricMap
                if (customMetrics != null) {
                    for (key in customMetrics.keys) {
                        val `val` = customMetrics[key]
                        `val`?.let { screenViewBuilder.setCustomMetric(key, it) }
                    }
                }
                val ecommerce: Ecommerce? = data.ecommerce
                if (ecommerce != null) {
                    val currencyCode = ecommerce.currencyCode
                    if (currencyCode != null) {
                        // Currency is tracker state, so it also applies to later hits until
                        // another currency is set.
                        tracker?.set("&cu", currencyCode)
                    }
                    var productAction: ProductAction? = null
                    val action = ecommerce.action
                    if (action != null) {
                        // A ProductAction is created for any non-null action string. "detail",
                        // "remove", "add" and unrecognised names carry only the action name. The
                        // other branches copy only the action-field values that are present.
                        productAction = ProductAction(action)
                        val actionField: ActionField?
                        when (action) {
                            "detail" -> {}
                            "refund" -> {
                                actionField = ecommerce.actionField
                                if (actionField != null) {
                                    val id = actionField.id
                                    if (id != null) {
                                        productAction.setTransactionId(id)
                                    }
                                }
                            }
                            "remove" -> {}
                            "add" -> {}
                            "click" -> {
                                actionField = ecommerce.actionField
                                if (actionField != null) {
                                    val list = actionField.list
                                    if (list != null) {
                                        productAction.setProductActionList(list)
                                    }
                                }
                            }
                            "checkout" -> {
                                actionField = ecommerce.actionField
                                if (actionField != null) {
                                    val step = actionField.step
                                    if (step != null) {
                                        // The checkout step is converted with toInt(). If that
                                        // conversion throws, the outer catch drops the whole hit.
                                        productAction.setCheckoutStep(step.toInt())
                                    }
                                    val option = actionField.option
                                    if (option != null) {
                                        productAction.setCheckoutOptions(option)
                                    }
                                    val list = actionField.list
                                    if (list != null) {
                                        productAction.setProductActionList(list)
                                    }
                                }
                            }
                            "purchase" -> {
                                // A purchase copies id, revenue, tax, shipping, coupon and
                                // affiliation. Any that are null stay unset on the action.
                                actionField = ecommerce.actionField
                                if (actionField != null) {
                                    val id = actionField.id
                                    if (id != null) {
                                        productAction.setTransactionId(id)
                                    }
                                    val revenue = actionField.revenue
                                    if (revenue != null) {
                                        productAction.setTransactionRevenue(revenue.toDouble())
                                    }
                                    val tax = actionField.tax
                                    if (tax != null) {
                                        productAction.setTransactionTax(tax.toDouble())
                                    }
                                    val shipping = actionField.shipping
                                    if (shipping != null) {
                                        productAction.setTransactionShipping(shipping.toDouble())
                                    }
                                    val coupon = actionField.coupon
                                    if (coupon != null) {
                                        productAction.setTransactionCouponCode(coupon)
                                    }
                                    val affiliation = actionField.affiliation
                                    if (affiliation != null) {
                                        productAction.setTransactionAffiliation(affiliation)
                                    }
                                }
                            }
                        }
                        // Attached only when an action was given. Products below are added whether
                        // or not there is an action.
                        screenViewBuilder.setProductAction(productAction)
                    }
                    val products = ecommerce.products
                    val gaProducts: MutableList<com.google.android.gms.analytics.ecommerce.Product>?
                    gaProducts = if (products != null) {
                        // Each page product becomes one SDK Product. Absent fields stay unset, and
                        // products keep their input order.
                        val list: MutableList<com.google.android.gms.analytics.ecommerce.Product> = ArrayList(products.size)
                        for (product in products) {
                            val gaProduct = com.google.android.gms.analytics.ecommerce.Product()
                            val id = product.id
                            if (id != null) {
                                gaProduct.setId(id)
                            }
                            val name = product.name
                            if (name != null) {
                                gaProduct.setName(name)
                            }
                            val brand = product.brand
                            if (brand != null) {
                                gaProduct.setBrand(brand)
                            }
                            val category = product.category
                            if (category != null) {
                                gaProduct.setCategory(category)
                            }
                            val price = product.price
                            if (price != null) {
                                gaProduct.setPrice(price.toDouble())
                            }
                            val quantity = product.quantity
                            if (quantity != null) {
                                gaProduct.setQuantity(quantity.toInt())
                            }
                            val variant = product.variant
                            if (variant != null) {
                                gaProduct.setVariant(variant)
                            }
                            val coupon = product.coupon
                            if (coupon != null) {
                                gaProduct.setCouponCode(coupon)
                            }
                            val dimensionMap = product.dimensionMap
                            if (dimensionMap != null) {
                                for (key in dimensionMap.keys) {
                                    val value = dimensionMap[key]
                                    if (value != null) {
                                        gaProduct.setCustomDimension(key, value)
                                    }
                                }
                            }
                            val metricMap = product.metricMap
                            if (metricMap != null) {
                                for (key in metricMap.keys) {
                                    val value = metricMap[key]
                                    // Product metrics are converted with toInt() because the SDK's
                                    // product metric setter takes an int.
                                    value?.let { gaProduct.setCustomMetric(key, it.toInt()) }
                                }
                            }
                            list.add(gaProduct)
                        }
                        list
                    } else {
                        null
                    }
                    // Products are added one by one in list order.
                    if (gaProducts != null) {
                        for (gaProduct in gaProducts) {
                            screenViewBuilder.addProduct(gaProduct)
                        }
                    }
                }
                // The built parameter map is logged even when there is no tracker to send it.
                val params = screenViewBuilder.build()
                if (tracker != null) {
                    tracker.send(params)
                }
                logTagged(this, "> screen $params")
            } else {
                // Event branch: eventBuilder gathers category, action, label, dimensions, metrics
                // and ecommerce data, and only it is built and sent at the end.
                val eventBuilder = HitBuilders.EventBuilder()
                val promotionHitBuilder = HitBuilders.EventBuilder()
                var title = data.title
                if (title != null) {
                    val protocol = data.protocol
                    val scheme = protocol ?: "http"
                    // On a decoding failure the title reverts to the undecoded data.title. The
                    // location is then formed the same way as in the pageview branch.
                    title = try {
                        URLDecoder.decode(title, "UTF-8")
                    } catch (ex: Exception) {
                        data.title
                    }
                    tracker?.run {
                        this.setScreenName(title)
                        this.setLocation("$scheme://$title")
                    }
                }
                // Category, action and label are each optional and are copied only when present.
                val category = data.category
                if (category != null) {
                    eventBuilder.setCategory(category)
                }
                val action = data.action
                if (action != null) {
                    eventBuilder.setAction(action)
                }
                val label = data.label
                if (label != null) {
                    eventBuilder.setLabel(label)
                }
                if (tracker != null) {
                    // As in the pageview branch, the client id fills dimension 1 before page
                    // dimensions, which can overwrite it.
                    val cid = tracker["&cid"]
                    if (cid != null) {
                        eventBuilder.setCustomDimension(1, cid)
                    }
                }
                val customDimensions: Map<Int, String>? = data.dimensionMap
                if (customDimensions != null) {
                    for (key in customDimensions.keys) {
                        val value = customDimensions[key]
                        value?.let { eventBuilder.setCustomDimension(key, it) }
                    }
                    // Dimension 8 sets the shared tracker's user id here as well, so it carries
                    // over to later hits.
                    if (customDimensions.containsKey(8) && tracker != null) {
                        tracker["&uid"] = customDimensions[8]
                    }
                    // The current-path fallback for dimension 19 applies only when a dimension map
                    // exists and lacks key 19.
                    if (!customDimensions.containsKey(19)) {
                        eventBuilder.setCustomDimension(
                            19,
                            AppState.application.currentPath
                        )
                    }
                }
                val customMetrics: Map<Int, Float>? = data.metricMap
                if (customMetrics != null) {
                    for (key in customMetrics.keys) {
                        val `val` = customMetrics[key]
                        `val`?.let { eventBuilder.setCustomMetric(key, it) }
                    }
                }
                val ecommerce: Ecommerce? = data.ecommerce
                if (ecommerce != null) {
                    val currencyCode = ecommerce.currencyCode
                    if (currencyCode != null) {
                        // Sets the currency on the shared tracker, the same as in the pageview
                        // branch.
                        tracker?.set("&cu", currencyCode)
                    }
                    val promotions = ecommerce.promotions
                    val gaPromotions: MutableList<com.google.android.gms.analytics.ecommerce.Promotion>?
                    gaPromotions = if (promotions != null) {
                        val list: MutableList<com.google.android.gms.analytics.ecommerce.Promotion> =
                            ArrayList(promotions.size)
                        for (promotion in promotions) {
                            val gaPromotion = com.google.android.gms.analytics.ecommerce.Promotion()
                            val id = promotion.id
                            if (id != null) {
                                gaPromotion.setId(id)
                            }
                            val name = promotion.name
                            if (name != null) {
                                gaPromotion.setName(name)
                            }
                            val creative = promotion.creative
                            if (creative != null) {
                                gaPromotion.setCreative(creative)
                            }
                            val position = promotion.position
                            if (position != null) {
                                gaPromotion.setPosition(position)
                            }
                            list.add(gaPromotion)
                        }
                        list
                    } else {
                        null
                    }
                    if (gaPromotions != null) {
                        for (gaPromotion in gaPromotions) {
                            promotionHitBuilder.addPromotion(gaPromotion)
                            eventBuilder.addPromotion(gaPromotion)
                        }
                        val promotionAction = ecommerce.promotionAction
                        // promotionAction "click" marks a promotion click. A missing
                        // promotionAction makes the event non-interactive, treating it as a view.
                        // Any other value sets neither.
                        if (promotionAction == "click") {
                            promotionHitBuilder.setPromotionAction("click")
                            eventBuilder.setPromotionAction("click")
                        } else if (promotionAction == null) {
                            eventBuilder.setNonInteraction(true)
                        }
                    }
                    // Each impression is added with its list name, which groups impressions by
                    // list. Any impression at all makes the event non-interactive.
                    val impressions = ecommerce.impressions
                    if (impressions != null) {
                        for (impression in impressions) {
                            val gaImpression = com.google.android.gms.analytics.ecommerce.Product()
                            val id = impression.id
                            if (id != null) {
                                gaImpression.setId(id)
                            }
                            val name = impression.name
                            if (name != null) {
                                gaImpression.setName(name)
                            }
                            val brand = impression.brand
                            if (brand != null) {
                                gaImpression.setBrand(brand)
                            }
                            val category1 = impression.category
                            if (category1 != null) {
                                gaImpression.setCategory(category1)
                            }
                            val variant = impression.variant
                            if (variant != null) {
                                gaImpression.setVariant(variant)
                            }
                            val position = impression.position
                            if (position != null) {
                                gaImpression.setPosition(position.toInt())
                            }
                            val price = impression.price
                            if (price != null) {
                                gaImpression.setPrice(price.toDouble())
                            }
                            val dimensionMap = impression.dimensionMap
                            if (dimensionMap != null) {
                                for (key in dimensionMap.keys) {
                                    val value = dimensionMap[key]
                                    if (value != null) {
                                        gaImpression.setCustomDimension(key, value)
                                    }
                                }
                            }
                            val metricMap = impression.metricMap
                            if (metricMap != null) {
                                for (key in metricMap.keys) {
                                    val value = metricMap[key]
                                    if (value != null) {
                                        // Impression metrics are converted to int for the SDK's
                                        // int-valued product metric setter.
                                        gaImpression.setCustomMetric(key, value.toInt())
                                    }
                                }
                            }
                            promotionHitBuilder.addImpression(gaImpression, impression.list)
                            eventBuilder.addImpression(gaImpression, impression.list)
                            eventBuilder.setNonInteraction(true)
                        }
                    }
                    // Detail and purchase events are marked non-interactive, so they do not affect
                    // bounce figures. Other actions keep whatever the promotion and impression
                    // steps set.
                    when (ecommerce.action) {
                        "detail" -> eventBuilder.setNonInteraction(true)
                        "purchase" -> eventBuilder.setNonInteraction(true)
                        else -> {
                            // Ignore.
                        }
                    }
                    // Maps the action to a ProductAction the same way as the pageview branch, but
                    // attaches it to the event.
                    var productAction: ProductAction? = null
                    val action1 = ecommerce.action
                    if (action1 != null) {
                        productAction = ProductAction(action1)
                        val actionField: ActionField?
                        when (action1) {
                            "detail" -> {}
                            "refund" -> {
                                actionField = ecommerce.actionField
                                if (actionField != null) {
                                    val id = actionField.id
                                    if (id != null) {
                                        productAction.setTransactionId(id)
                                    }
                                }
                            }
                            "remove" -> {}
                            "add" -> {}
                            "click" -> {
                                actionField = ecommerce.actionField
                                if (actionField != null) {
                                    val list = actionField.list
                                    if (list != null) {
                                        productAction.setProductActionList(list)
                                    }
                                }
                            }
                            "checkout" -> {
                                actionField = ecommerce.actionField
                                if (actionField != null) {
                                    val step = actionField.step
                                    if (step != null) {
                                        // The same toInt() conversion as in the pageview branch
                                        // applies. A failure drops the whole hit through the outer
                                        // catch.
                                        productAction.setCheckoutStep(step.toInt())
                                    }
                                    val option = actionField.option
                                    if (option != null) {
                                        productAction.setCheckoutOptions(option)
                                    }
                                    val list = actionField.list
                                    if (list != null) {
                                        productAction.setProductActionList(list)
                                    }
                                }
                            }
                            "purchase" -> {
                                // Copies the purchase fields that are present, the same as in the
                                // pageview branch.
                                actionField = ecommerce.actionField
                                if (actionField != null) {
                                    val id = actionField.id
                                    if (id != null) {
                                        productAction.setTransactionId(id)
                                    }
                                    val revenue = actionField.revenue
                                    if (revenue != null) {
                                        productAction.setTransactionRevenue(revenue.toDouble())
                                    }
                                    val tax = actionField.tax
                                    if (tax != null) {
                                        productAction.setTransactionTax(tax.toDouble())
                                    }
                                    val shipping = actionField.shipping
                                    if (shipping != null) {
                                        productAction.setTransactionShipping(shipping.toDouble())
                                    }
                                    val coupon = actionField.coupon
                                    if (coupon != null) {
                                        productAction.setTransactionCouponCode(coupon)
                                    }
                                    val affiliation = actionField.affiliation
                                    if (affiliation != null) {
                                        productAction.setTransactionAffiliation(affiliation)
                                    }
                                }
                            }
                        }
                        eventBuilder.setProductAction(productAction)
                    }
                    // Builds products the same way as the pageview branch and adds them to the
                    // event in input order.
                    val products = ecommerce.products
                    val gaProducts: MutableList<com.google.android.gms.analytics.ecommerce.Product>?
                    gaProducts = if (products != null) {
                        val list: MutableList<com.google.android.gms.analytics.ecommerce.Product> = ArrayList(products.size)
                        for (product in products) {
                            val gaProduct = com.google.android.gms.analytics.ecommerce.Product()
                            val id = product.id
                            if (id != null) {
                                gaProduct.setId(id)
                            }
                            val name = product.name
                            if (name != null) {
                                gaProduct.setName(name)
                            }
                            val brand = product.brand
                            if (brand != null) {
                                gaProduct.setBrand(brand)
                            }
                            val category1 = product.category
                            if (category1 != null) {
                                gaProduct.setCategory(category1)
                            }
                            val price = product.price
                            if (price != null) {
                                gaProduct.setPrice(price.toDouble())
                            }
                            val quantity = product.quantity
                            if (quantity != null) {
                                gaProduct.setQuantity(quantity.toInt())
                            }
                            val variant = product.variant
                            if (variant != null) {
                                gaProduct.setVariant(variant)
                            }
                            val coupon = product.coupon
                            if (coupon != null) {
                                gaProduct.setCouponCode(coupon)
                            }
                            val dimensionMap = product.dimensionMap
                            if (dimensionMap != null) {
                                for (key in dimensionMap.keys) {
                                    val value = dimensionMap[key]
                                    if (value != null) {
                                        gaProduct.setCustomDimension(key, value)
                                    }
                                }
                            }
                            val metricMap = product.metricMap
                            if (metricMap != null) {
                                for (key in metricMap.keys) {
                                    val value = metricMap[key]
                                    value?.let { gaProduct.setCustomMetric(key, it.toInt()) }
                                }
                            }
                            list.add(gaProduct)
                        }
                        list
                    } else {
                        null
                    }
                    if (gaProducts != null) {
                        for (gaProduct in gaProducts) {
                            eventBuilder.addProduct(gaProduct)
                        }
                    }
                }
                // Build and send happen only after all ecommerce data is attached. Without a
                // tracker the hit is only logged.
                val params = eventBuilder.build()
                if (tracker != null) {
                    tracker.send(params)
                }
                logTagged(this, "> event $params")
            }
        } catch (e: Exception) {
            // Any failure, such as a GAData parse error or a conversion error, drops the hit and
            // logs only a fixed message, not the exception.
            logMessage(this, "sendGAData::Exception")
        }
    }
}
