/*
 * Sets up a WebView subclass at construction with JavaScript, DOM storage, multiple windows, fixed
 * text zoom and a tagged user agent. It also installs IxmeRioWebViewClient, so page loads and
 * errors go through that client's retry logic.
 */
package cloud.ixmerio.sdk.common.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.WebView

@SuppressLint("SetJavaScriptEnabled")
open class IxmeRioBaseWebView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attributeSet, defStyleAttr) {
    init {
        // Appends to the platform user agent instead of replacing it.
        settings.userAgentString = settings.userAgentString + " ixmerio/1.4.7"
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        settings.setSupportMultipleWindows(true)
        settings.textZoom = 100
        webViewClient = IxmeRioWebViewClient(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setBackgroundColor(Color.TRANSPARENT)
    }

}
