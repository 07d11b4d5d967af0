/*
 * Bridge object whose methods are called from page JavaScript in a WebView; it sends scroll
 * signals back to the activity. onScrolled matches the reported URL against AppState pages and
 * fires a scroll event on the WebView at that page's index, while scrollStarted and scrollStopped
 * hide and reschedule the footer. JavaScript interface calls arrive off the UI thread, so each
 * method posts its work to the main dispatcher.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import app.application.AppState
import com.velravio.presentation.MainActivity
import java.util.Date
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebScrolled(val activity: MainActivity)
{
    @JavascriptInterface
    @Suppress("UnusedDeclaration")
    fun onScrolled(url: String?)
    {
        url ?: return
        // Only main-page URLs are handled. Every listed page whose URL is a substring of url fires
        // its own event, so one call may notify several WebViews.
        if (!url.contains("/main")) return
        val onMainUrls = AppState.get().pages
        onMainUrls.forEachIndexed { index, pageUrl ->
            if (url.contains(pageUrl)) {
                // An index with no WebView is skipped, and the loop goes on to the next page.
                val webView = activity.getWebViewAt(index) ?: return@forEachIndexed
                val requestTime = Random(Date().time).nextInt() * 1000
                CoroutineScope(Dispatchers.Main).launch {
                    activity.onScrollEvent(0, requestTime + 1, 0, requestTime + 2, webView)
                }
            }
        }
    }

    @JavascriptInterface
    @Suppress("UnusedDeclaration")
    fun scrollStarted()
    {
        CoroutineScope(Dispatchers.Main).launch { activity.getFooterView().hideAnimated() }
    }

    @JavascriptInterface
    @Suppress("UnusedDeclaration")
    fun scrollStopped()
    {
        CoroutineScope(Dispatchers.Main).launch { activity.getFooterView().scheduleShow() }
    }
}
