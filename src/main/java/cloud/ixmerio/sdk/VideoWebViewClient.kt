/*
 * Extends the SDK web view client to react to page loads and requests. When a page finishes
 * loading, it hides the activity's loading indicators and records in the intent that loading is
 * over. When any request uses plain http, it removes the JavaScript bridge named
 * IxmeRioAppInterface from the web view. Request handling itself is still left to the parent
 * class.
 */
package cloud.ixmerio.sdk

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.annotation.RequiresApi
import cloud.ixmerio.sdk.common.webview.IxmeRioWebViewClient

class VideoWebViewClient(private val activity: VideoViewActivity, context: Context) :
    IxmeRioWebViewClient(context) {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        activity.progressBar.visibility = View.GONE
        activity.imageProgress.visibility = View.GONE

        // The animation drawable is stopped only when a custom animation image resource is
        // configured, meaning a non-zero id.
        if (IxmeRio.animationImageDrawable != 0) {
            activity.animationDrawable.stop()
        }
        // Reassigns the intent so that later reads of activity.intent see the webViewProgress
        // extra as false.
        activity.intent = activity.intent.putExtra("webViewProgress", false)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // WebView calls shouldInterceptRequest off the UI thread, so the interface removal is
        // posted to the view instead of run here.
        if (request?.url?.scheme == "http" && view != null) {
            view.post {
                removeAppInterface(view)
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Older overload that receives a raw URL string; it applies the same http check after parsing
     * the string.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        val uri = Uri.parse(url)

        if (uri?.scheme == "http" && view != null) {
            view.post {
                removeAppInterface(view)
            }
        }
        return super.shouldInterceptRequest(view, url)
    }

    private fun removeAppInterface(view: WebView){
        view.removeJavascriptInterface("IxmeRioAppInterface")
    }
}
