/*
 * Lets the web page start and end PAYCO and Naver logins. Each method logs the call and then
 * launches the matching MainActivity method on the main thread, because JavascriptInterface
 * methods are called on a WebView background thread, not the UI thread. The two login methods also
 * hand the activity the WebView this bridge was built with.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.application.logTagged
import com.velravio.presentation.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EasyLogin(private val activity: MainActivity, private val webView: WebView) {
    @JavascriptInterface
    fun logoutPaycoID() {
        logTagged("::logoutPaycoID")
        CoroutineScope(Dispatchers.Main).launch {
            activity.logoutPayco()
        }
    }

    @JavascriptInterface
    fun logoutNaverID() {
        logTagged("::logoutNaverID")
        CoroutineScope(Dispatchers.Main).launch {
            // Naver logout is carried out by clearCache2.
            activity.clearCache2()
        }
    }

    @JavascriptInterface
    fun loginPaycoID() {
        logTagged("::loginPaycoID")
        CoroutineScope(Dispatchers.Main).launch {
            activity.observePaycoLogin(webView)
        }
    }

    @JavascriptInterface
    fun loginOrJoinNaverID() {
        logTagged("::loginOrJoinNaverID")
        CoroutineScope(Dispatchers.Main).launch {
            activity.observeNaverLogin(webView)
        }
    }
}
