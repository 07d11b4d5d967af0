/*
 * Keeps a WebView retrying after failed loads. An error during a load records the current URL and
 * swaps in about:blank. When about:blank finishes, a coroutine on the host's lifecycle scope
 * reloads the last real URL after two seconds. The loadingFinished flag is set false by
 * onPageStarted and true by a real onPageFinished, and it decides whether an error triggers the
 * blank-page swap. The client itself only stores non-empty URLs other than about:blank into
 * previousUrl.
 */
package cloud.ixmerio.sdk.common.webview

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class IxmeRioWebViewClient(private val context: Context?) : WebViewClient() {
    private var loadingFinished = true
    private var loadUrlJob: Job? = null
    var previousUrl: String? = null

    /**
     * Maps an error code to a log message; unlisted or null codes log nothing but still trigger
     * the blank-page swap while a load is in progress.
     */
    private fun handlingError(view: WebView?, errorCode: Int?) {
        val errorMessage = when (errorCode) {
            -4 -> "User authentication failed on server" // ERROR_AUTHENTICATION
            -8 -> "The server is taking too much time to communicate. Try again later." // ERROR_TIMEOUT
            -15 -> "Too many requests during this load" // ERROR_TOO_MANY_REQUESTS
            -1 -> "Generic error" // ERROR_UNKNOWN
            -12 -> "Check entered URL.." // ERROR_BAD_URL
            -6 -> "Failed to connect to the server" // ERROR_CONNECT
            -11 -> "Failed to perform SSL handshake" // ERROR_FAILED_SSL_HANDSHAKE
            -2 -> "Server or proxy hostname lookup failed" // ERROR_HOST_LOOKUP
            -5 -> "User authentication failed on proxy" // ERROR_PROXY_AUTHENTICATION
            -9 -> "Too many redirects" // ERROR_REDIRECT_LOOP
            else -> null
        }

        if (!loadingFinished) {
            val currentUrl = view?.url
            if (!currentUrl.isNullOrEmpty() && currentUrl != "about:blank") {
                previousUrl = currentUrl
            }
            view?.loadUrl("about:blank")
        }
        errorMessage?.let {
            Log.e("IxmeRioPlayerWebView", "WebView error message : $it")
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        loadingFinished = false
        if (!url.isNullOrEmpty() && url != "about:blank") {
            previousUrl = url
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // A null, empty or about:blank URL counts as the placeholder, so loadingFinished stays
        // false and a retry is scheduled; any pending retry is cancelled first so only one waits.
        if (url.isNullOrEmpty() || url == "about:blank") {
            loadingFinished = false
            loadUrlJob?.cancel()
            // Retry the last real URL after a short delay
            loadUrlJob = (context as? LifecycleOwner)?.lifecycleScope?.launch {
                delay(2000)
                view?.loadUrl(previousUrl ?: "about:blank")
            }
        } else {
            loadingFinished = true
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)

        handlingError(view, errorCode)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)

        // The code is read only on API 23 or higher with a non-null error; otherwise null is
        // passed and nothing is logged.
        val errorCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error != null) {
            error.errorCode
        } else {
            null
        }

        handlingError(view, errorCode)
    }


}
