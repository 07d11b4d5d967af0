/*
 * Opens the native video player from the page. callAndroid and callAndroid2 behave the same way.
 * Each needs both vodUrl and linkUrl to be non-null, then calls openPlayer with those two values
 * on the main thread. If either is null, nothing happens and no reply goes back to the page.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import app.application.logTagged
import com.velravio.presentation.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OpenVodPlayer(private val activity: MainActivity) {

    @JavascriptInterface
    fun checkAutoPlay() { // 기능 없음
        logTagged("::checkAutoPlay")
    }

    @JavascriptInterface
    fun callAndroid(vodUrl: String?, linkUrl: String?, linkUrl2: String?, linkUrl3: String?) {
        logTagged("::callAndroid")
        if (vodUrl != null && linkUrl != null) {
            CoroutineScope(Dispatchers.Main).launch {
                // Main dispatcher needed because the bridge call arrives off the UI thread.
                activity.openPlayer(vodUrl, linkUrl)
            }
        }
    }

    @JavascriptInterface
    fun callAndroid2(vodUrl: String?, linkUrl: String?, linkUrl2: String?, linkUrl3: String?,linkUrl4:String?) {
        logTagged("::callAndroid2")
        if (vodUrl != null && linkUrl != null) {
            CoroutineScope(Dispatchers.Main).launch {
                activity.openPlayer(vodUrl, linkUrl)
            }
        }
    }
}
