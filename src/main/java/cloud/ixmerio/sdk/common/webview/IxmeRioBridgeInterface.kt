package cloud.ixmerio.sdk.common.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData

class IxmeRioBridgeInterface(private val webView: WebView) {
    companion object {
        /**
         * Companion-level, so every bridge instance and observer shares these; each new event
         * replaces the previous value.
         */
        val sendingShortsData = MutableLiveData<Pair<String, String>>()
        val requestWebShortsData = MutableLiveData<String>()
        val receivedShortsData = MutableLiveData<Pair<String, String?>>()
    }

    // Posts the update to the WebView's thread so the value is set on the main thread
    private fun <T> MutableLiveData<T>.setSafety(value: T) {
        webView.post { this.value = value }
    }

    /**
     * JavaScript calls arrive on a WebView background thread, which is why the value goes through
     * setSafety instead of being set directly.
     */
    @JavascriptInterface
    fun onReceiveIxmerioShortsEvent(ixmerioEvent: String, payload: String?) {
        receivedShortsData.setSafety(ixmerioEvent to payload)
    }

}
