/*
 * Serves overlay WebViews (popup, full, bType and similar types), with one client instance for
 * each view type. Page lifecycle callbacks manage the overlay's progress bars, footer URL and GNB
 * header, and close or reopen the overlay when it reaches about:blank. On WebScrollView pages,
 * startFlag, linkFlag, closeLinkFlag and startUrl track the start of a page load, later loads, and
 * overlay links followed after the start. onPageFinished reads these flags to decide whether to go
 * back or close the view, and then clears them for the next load. URL routing uses the inherited
 * handleUrl, which calls back into handleWebViewControl and viewPagerChange.
 */
package app.webview

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.application.logMessage
import app.url.ClickGuard
import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.WebScrollView
import com.velravio.presentation.web.webkit.OverrideUrlLoadingInterface

/**
 * Client for overlay views; the tag passed in as viewTypeTag becomes viewType, so each instance
 * serves one view type.
 */
class TypedWebClient(private val activity: MainActivity, private val viewTypeTag: String) :
    HnsWebViewClient(
        activity,
        HnsWebViewClient.javaClass.simpleName,
        viewTypeTag,
        activity.binding.hnsPlayer
    ),
    OverrideUrlLoadingInterface {

    init {
        setUrlHandler(this)
    }

    override val mainActivity: MainActivity
        get() = activity

    override fun handleWebViewControl(view: WebView, url: String, uri: Uri) {
        val action: String? = try {
            uri.getQueryParameter("action")
        } catch (e: Exception) {
            logMessage(this, "::handleWebViewControl + url: $url, exception -> $e")
            null
        }

        when (action) {
            "hideGnb" -> {
                // If the main container or its bType header is absent, the action is dropped;
                // INVISIBLE hides the header but keeps its layout space.
                val bTypeView =
                    mainActivity?.mainContainer?.bTypeHeaderView ?: return
                bTypeView.visibility = View.INVISIBLE
                return
            }
            "showGnb" -> {
                val bTypeView =
                    mainActivity?.mainContainer?.bTypeHeaderView ?: return
                bTypeView.visibility = View.VISIBLE
                return
            }
            "onLoad" -> return
            "ready" -> return
            "history_back" -> {
                goBackInHistory(view)
                return
            }
            "swipe" -> {
                selectTab(uri)
                return
            }
            "typeViewClose" -> {
                // Closes the overlay registered under this client's own view type.
                mainActivity?.mainContainer?.closeView(this.viewType)
                return
            }
            "pushBadgeClean" -> {
                mainActivity.handleMessage("N")
                return
            }
        }

        logMessage(
            this,
            "::handleWebViewControl + webcontrol - unsupported action : $action"
        )
    }

    override val viewType: String
        get() = viewTypeTag

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Without both a view and a URL, none of the close, flag or progress handling below runs.
        if (view == null || url == null) return
        try {
            if (url == "about:blank") {
                view.clearHistory()

                // A blank page closes this overlay if it is on top of the view stack; if it is
                // lower in the stack, the overlay is reopened instead.
                val currentView = MainApplication.getInstance()!!.peekViewTag()
                if (currentView == this.viewType) {
                    mainActivity?.mainContainer?.closeView(this.viewType)
                } else if (MainApplication.getInstance()!!.hasViewWithTag(this.viewType)) {
                    mainActivity?.mainContainer?.openView(this.viewType)
                }

            }
        } catch (e: Exception) {
            logMessage(this, "::onPageFinished + url: $url, exception -> $e")
        }


        if (view is WebScrollView) {
            // Because && binds tighter than ||, this needs closeLinkFlag set, plus either a second
            // load having started (linkFlag) or the finished URL not being contained in startUrl.
            if (view.closeLinkFlag && view.linkFlag || !view.startUrl.contains(
                    url,
                    false
                ) && view.closeLinkFlag
            ) {

                view.startUrl = ""
                if (MainApplication.getInstance()!!.hasViewWithTag(this.viewType)) {
                    // Steps back within the overlay if it can; with no history left, the overlay
                    // itself is closed.
                    if (view.canGoBack()) {
                        view.goBack()
                    } else {
                        this.mainActivity?.mainContainer?.closeView(this.viewType)
                    }
                }
            }
        }


        // Only the overlay on top of the view stack updates the footer URL, so background overlays
        // cannot overwrite it.
        val currentPage = MainApplication.getInstance()!!.peekViewTag()
        if (currentPage == this.viewType) {
            mainActivity?.updateFooterUrl(url)
        }

        if (url.contains("cert.vno.co.kr/ipin.cb", false)) {
            // Pages on this host are opened at an initial scale of 50 percent.
            view.setInitialScale(50)
        }

        mainActivity?.binding?.detailProgressBar?.visibility = View.GONE
        flushCookies()

        if (MainApplication.getInstance()!!.peekViewTag() == this.viewType) {
            // The pay-loading view is hidden only by the top overlay, unlike the detail progress
            // bar just above it.
            mainActivity?.binding?.hnspayLoading?.visibility = View.GONE
        }

        if (view is WebScrollView) {
            // All three flags reset after each finish, so the next load starts a new start/link
            // cycle; isLoaded stays true once set.
            if (view.closeLinkFlag) view.closeLinkFlag = false
            if (view.startFlag) view.startFlag = false
            if (view.linkFlag) view.linkFlag = false
            view.isLoaded = true
        }


    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (view == null || url == null) return


        if (view is WebScrollView) {
            val webView = view
            // The first start of a cycle records its URL in startUrl; any later start before a
            // finish sets linkFlag instead.
            if (!webView.startFlag) {
                webView.startFlag = true
                webView.startUrl = url
            } else {
                if (!webView.linkFlag) {
                    webView.linkFlag = true
                }
            }
        }
        mainActivity?.binding?.detailProgressBar?.visibility = View.VISIBLE
        mainActivity?.checkInputMethodActive()
        if (viewType == "closePopupType") {
            // Only closePopupType overlays take their title from the URL being loaded.
            mainActivity?.mainContainer?.setClosePopupTypeTitle(url)
        }

        resetPlayerLayoutOnPage(view, url)
        // The click block is lifted after the player layout reset, once the new page has begun.
        ClickGuard.isBlocked = false
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        return handleUrl(view, url)
    }

    override fun viewPagerChange(view: WebView, url: String, uri: Uri): Boolean {
        if (activity.viewPager.handleUrl(url, this.viewType, view)) {
            // When the pager takes the URL, the container layout is refreshed because the visible
            // view may have changed.
            activity.mainContainer.updateLayout()
            return true
        }

        val tagId = MainApplication.getInstance()!!.resolveViewType(uri)

        when (tagId) {
            "main" -> {
                return true
            }

            "popupType" -> {
                // A popupType link is handled only from a closePopupType overlay, and the reverse
                // below; from the same type it returns false.
                if ("closePopupType" != this.viewType) {
                    return false
                }
                sendTrackingEvent(url, tagId)
                handleAppCloseView(url, uri)
                return true
            }
            "closePopupType" -> {
                if ("popupType" != this.viewType) {
                    return false
                }
                sendTrackingEvent(url, tagId)
                handleAppCloseView(url, uri)
                return true
            }
            "sideMenu" -> {
                mainActivity?.sideMenuView?.showMenu("")
                mainActivity?.mainContainer?.updateLayout()
                return true
            }
            "BrowserType" -> {
                mainActivity?.openUrl2(url)
                return true
            }

            "full",
            "bType",
            "cType",
            "goodsType" -> {
                // Mark that a link was followed after this page started loading
                if (view is WebScrollView && view.startFlag) view.closeLinkFlag = true

                // The URL is sent to tracking first and then passed with its URI to
                // handleAppCloseView.
                sendTrackingEvent(url, tagId)
                handleAppCloseView(url, uri)
                return true
            }
        }

        return false
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest?
    ): Boolean {
        return handleUrl(view, request?.url.toString())
    }
}
