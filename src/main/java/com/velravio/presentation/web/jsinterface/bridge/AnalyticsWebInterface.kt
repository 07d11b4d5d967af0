/*
 * Forwards analytics calls from the web page's JavaScript to Firebase Analytics, with every
 * parameter set passed in as a JSON string. logEvent converts the JSON to a Bundle and logs it
 * under the given name. pageView stores page title, location and referrer as default event
 * parameters, so they ride along on every later event until the next pageView, then logs a
 * screen_view. setUserProperty maps each JSON key to a user property or the user id. Parse
 * failures in pageView and setUserProperty are logged and dropped.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.os.Bundle
import android.webkit.JavascriptInterface
import app.application.logError
import app.application.logTagged
import app.common.CommonUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.Firebase
import org.json.JSONObject

class AnalyticsWebInterface {

    // 호출: logEvent("name","jsonParams")
    @JavascriptInterface
    fun logEvent(name: String,jsonParams: String) {
        logTagged("::logEvent::name=${name} , jsonParams=${jsonParams}")

        // A "purchase" event gets its Bundle from ecommerceJsonToBundle; every other event name
        // goes through jsonToBundle.
        return Firebase.analytics.logEvent(
                            name,
                            if (name == "purchase") CommonUtils.ecommerceJsonToBundle(jsonParams)
                            else CommonUtils.jsonToBundle(jsonParams)
        )
    }

    // 호출: pageView("jsonParams")
    @JavascriptInterface
    fun pageView(jsonParams: String) {
        try {
            // Malformed JSON throws here and lands in the catch. optString turns a missing key
            // into an empty string rather than failing.
            val obj = JSONObject(jsonParams)
            val title =  obj.optString("page_title")
            // location, referrer 는 query 스트링을 잘라낸다
            val location =  obj.optString("page_location").substringBefore("?")
            // Only the part before "?" is kept, so "/shop/item?id=3" is stored as "/shop/item".
            val referrer = obj.optString("page_referrer").substringBefore("?")
            Firebase.analytics.apply {
                // Set as defaults rather than only on the screen_view, so these three values are
                // attached to each later event as well.
                setDefaultEventParameters(Bundle().apply {
                    putString("page_title", title)
                    putString("page_location", location)
                    putString("page_referrer", referrer)
                })
                logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
                    // 화면 이름은 Page_ 로 시작
                    putString(FirebaseAnalytics.Param.SCREEN_NAME, "Page_"+location.substringAfterLast("/"))
                    putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
                })
            }

        }catch (e:Exception) {
            logError("::pageView::JSONException error::$jsonParams")
        }
    }
    private fun setProperty(key: String, value: String) = Firebase.analytics.setUserProperty(key, value)

    // 호출: setUserProperty("name","jsonParams")
    @JavascriptInterface
    fun setUserProperty(name: String,jsonParams: String) {
        logTagged("::setUserProperty::name=${name} , jsonParams=${jsonParams}")
        try {
            val obj = JSONObject(jsonParams)
            // Each key is applied on its own. Both custNo and dimension8 set the user id, so if
            // both are present, whichever is visited last wins.
            val it = obj.keys()
            while (it.hasNext()) {
                val key = it.next()
                val value = obj.getString(key)
                if (key == "custNo" || (key == "dimension8")) {
                    Firebase.analytics.setUserId(value)
                } else {
                    setProperty(key, value)
                }
            }
        }catch (e:Exception) {
            // An exception partway through the keys leaves the keys handled before it already
            // applied.
            logError("::setUserProperty::JSONException error::$jsonParams")
        }
    }
}
