/*
 * Handles the side menu WebView, whose links mostly close the menu and send the user to the main
 * pager or to an overlay view. Both shouldOverrideUrlLoading overloads first rewrite login URLs
 * with replaceReturnUrl and then pass them to the inherited handleUrl. handleUrl calls back into
 * handleWebViewControl and viewPagerChange. For overlay types, loadWithQuavifen either reuses the
 * overlay WebView already on top or asks the activity to start Quavifen with a registered
 * callback, loading the URL only after a Success code arrives. isPageLoaded is false from a page
 * start until its finish.
 */
package app.webview

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.application.isNotEmptyString
import app.application.logMessage
import app.url.PagePattern
import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.webkit.OverrideUrlLoadingInterface
import com.quavifen.api.Quavifen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SideMenuWebClient(private val activity: MainActivity) : HnsWebViewClient(
    activity,
    HnsWebViewClient.javaClass.simpleName,
    "sideMenu",
    activity.binding.hnsPlayer
), OverrideUrlLoadingInterface {
    /**
     * Readable from outside but set only by this client: false in onPageStarted and true in
     * onPageFinished.
     */
    var isPageLoaded: Boolean = false
        private set

    init {
        setUrlHandler(this)
    }

    override val mainActivity: MainActivity
        get() = activity

    override fun handleWebViewControl(view: WebView, url: String, uri: Uri) {
        // A query parse failure becomes a null action, which reaches the else branch and is logged
        // as unsupported.
        val action = try {
            uri.getQueryParameter("action")
        } catch (e: Exception) {
            logMessage(this, "::handleWebViewControl + url: $url, exception -> $e")
            null
        }

        when (action) {
            "swipe" -> {
                // The menu is hidden before the tab is selected, so the chosen tab is not left
                // covered by the menu.
                mainActivity.sideMenuView.hide()
                selectTab(uri)
            }

            "pushBadgeClean" -> {
                mainActivity.handleMessage("N")
            }

            else -> {
                logMessage(
                    this,
                    "::handleWebViewControl + webcontrol - unsupported action : $action"
                )
            }
        }
    }

    private fun replaceReturnUrl(urlString: String?): String? {
        if (urlString == null) return null
        // 로그인화면 > return_url 파라미터 제거 처리(URL Format OBJECT)
        var url: Uri? = null
        try {
            url = Uri.parse(urlString)
        } catch (e: Exception) {
            logMessage(this, "::replaceReturnUrl + url: $urlString, exception -> $e")
        }
        if (url == null) return null
        // Only login URLs are rebuilt: a return_url whose value contains "appsidenav"
        // (case-sensitive) is kept with an empty value, and all other parameters are copied. For
        // example, /customer/login?return_url=/appsidenav/x&a=1 becomes
        // /customer/login?return_url=&a=1. A parameter name that appears more than once keeps only
        // its first value.
        if (url.path == "/customer/login") {
            val builder = Uri.Builder()
            builder.scheme(url.scheme)
            builder.authority(url.authority)
            builder.path(url.path)
            for (queryParam in url.queryParameterNames) {
                val queryParamValue = url.getQueryParameter(queryParam)
                if (queryParam == "return_url" && queryParamValue != null && queryParamValue.contains(
                        "appsidenav",
                        false
                    )
                ) {
                    builder.appendQueryParameter(queryParam, "")
                } else {
                    builder.appendQueryParameter(queryParam, queryParamValue)
                }
            }
            return builder.build().toString()
        }
        // Any URL that is not a login URL is returned as parsed, with no change to its parameters.
        return url.toString()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        flushCookies()
        // Clears the activity's isCreated flag each time a side menu page finishes loading.
        mainActivity.isCreated = false
        isPageLoaded = true
    }


    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.checkInputMethodActive()
        flushCookies()
        isPageLoaded = false
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        return handleUrl(view, replaceReturnUrl(url))
    }

    override fun viewPagerChange(view: WebView, url: String, uri: Uri): Boolean {
        val tagId = MainApplication.getInstance()!!.resolveViewType(uri)
        when (tagId) {
            "main" -> {
                mainActivity.sideMenuView.hide()
                // The target tag is whatever view is on top of the application's view stack, or
                // "main" when peekViewTag returns an empty value.
                val currentMain = MainApplication.getInstance()!!.peekViewTag()
                val tag = if (isNotEmptyString(currentMain)) currentMain else "main"

                // If the pager accepts the URL, the main container's layout is refreshed;
                // otherwise the GNB is refreshed instead.
                if (mainActivity.viewPager.handleUrlOrSideMenu(url, tag, view, true)) {
                    activity.mainContainer.updateLayout()
                } else {
                    activity.refreshGnb(true)
                }
                return true
            }
            "full",
            "popupType",
            "bType",
            "cType",
            "goodsType",
            "closePopupType" -> {
                // Every overlay type goes through loadWithQuavifen; unlike the main page client,
                // none is handled here by a URL check.
                loadWithQuavifen(url, tagId)
                return true
            }
            "BrowserType" -> {
                mainActivity.openUrl2(url)
                return true
            }
        }
        return false
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest?
    ): Boolean {
        return handleUrl(view, replaceReturnUrl(request?.url.toString()))
    }

    private fun loadWithQuavifen(urlString: String, tagId: String) {
        val viewTag = MainApplication.getInstance()!!.peekViewTag()
        // The existing WebView is reused only when the target type is already on top; otherwise
        // the menu is hidden and the URL goes to sendTrackingEvent.
        if (viewTag == tagId) {
            val pageView = activity.mainContainer.findWebView(tagId) ?: return
            val urlPattern = PagePattern.normalize(urlString)
            // Quavifen is started only when the page is not already on this exact URL and the
            // normalized pattern is non-empty; otherwise the URL loads at once.
            if (pageView.url != urlString && urlPattern.length > 0) {
                val callback: (Quavifen.EvnetCode) -> Unit = callback@{ code ->
                    if (mainActivity.isFinishing) return@callback
                    when (code) {
                        Quavifen.EvnetCode.Success -> {
                            // The result may arrive off the UI thread, so hiding the menu and
                            // loading the WebView are posted to the main dispatcher.
                            CoroutineScope(Dispatchers.Main).launch {
                                activity.sideMenuView.hide()
                                pageView.loadUrl(urlString)
                            }
                        }
                        else -> {}
                    }
                }
                mainActivity.startQuavifen(
                    urlPattern,
                    mainActivity.libViewModel.registerCallback(callback)
                )
            } else {
                mainActivity.sideMenuView.hide()
                pageView.loadUrl(urlString)
            }
        } else {
            mainActivity.sideMenuView.hide()
            sendTrackingEvent(urlString, tagId)
        }
    }

}
