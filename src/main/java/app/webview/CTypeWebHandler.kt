/*
 * Runs the WebView shown under the "cType" tag. It reacts to page start and finish, passes in-page
 * control actions on to MainActivity, and decides where links leaving this view go. onPageStarted,
 * viewPagerChange and onPageFinished share three flags on a WebScrollView. startFlag marks the
 * first load of a cycle, linkFlag marks a second page start before that load finishes, and
 * closeLinkFlag is set when a link leaves for another view type. onPageFinished reads the flags to
 * go back or close the view, then clears all three. After the page finishes, search pages get a
 * delayed keyboard check.
 */
package app.webview

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.application.gone
import app.application.logMessage
import app.application.showKeyboard
import app.common.AppPreferences
import app.url.ClickGuard
import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.WebScrollView
import com.velravio.presentation.web.webkit.OverrideUrlLoadingInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The tag string "cType" given to the base class is the one this handler later compares against
 * peekViewTag and passes to closeView and removeView.
 */
class CTypeWebHandler(private val activity: MainActivity) :
    HnsWebViewClient(
        activity,
        HnsWebViewClient.javaClass.simpleName,
        "cType",
        activity.binding.hnsPlayer
    ),
    OverrideUrlLoadingInterface {

    init {
        // Registers this instance through setUrlHandler as the OverrideUrlLoadingInterface
        // implementation, before any page is loaded.
        setUrlHandler(this)
    }

    override val mainActivity: MainActivity
        get() = activity

    private fun isSearchPage(url: String?): Boolean {
        // A null URL yields false because each nullable contains result is compared with true.
        // Example: ".../display/tvtable_3Search_v2?query_top=1" is not a search page, while
        // ".../search/page" always is.
        return url?.contains("/search/page") == true ||
            (url?.contains("/display/tvtable_3Search_v2") == true &&
                !url.contains("query_top"))
    }

    /**
      * 검색 페이지 진입 시 약간의 지연 후 키보드 자동 표시
      */
    private fun showCTypeKeyboard(view: WebView) {
        if (!isSearchPage(view.url)) return

        // Runs on the main thread because hitTestResult and showKeyboard touch views. The 350 ms
        // delay happens before the check.
        CoroutineScope(Dispatchers.Main).launch {
            delay(350L)
            try {
                // The tag is checked after the delay, so if another view replaced cType during the
                // wait, no keyboard is shown.
                if (MainApplication.instance.peekViewTag() == "cType") {
                    val hitTest = view.hitTestResult
                    logMessage(this, "::showCTypeKeyboard + hitTestResult -> ${hitTest.type}")

                    // Image anchors are skipped. The keyboard opens only for an edit field or
                    // UNKNOWN_TYPE, which is also what WebView reports when nothing was touched.
                    if (hitTest.type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        if (hitTest.type == WebView.HitTestResult.EDIT_TEXT_TYPE ||
                            hitTest.type == WebView.HitTestResult.UNKNOWN_TYPE
                        ) {
                            showKeyboard(mainActivity, view)
                        }
                    }
                }
            } catch (e: Exception) {
                logMessage(this, "::showCTypeKeyboard + exception -> $e")
            }
        }
    }

    /**
      * 웹뷰와 관련성있는 컨트롤 위임 처리
      */
    override fun handleWebViewControl(view: WebView, url: String, uri: Uri) {
        // An opaque URI makes getQueryParameter throw. That case becomes a null action, which
        // reaches the else branch and is only logged.
        val action = try {
            uri.getQueryParameter("action")
        } catch (e: Exception) {
            logMessage(this, "::handleWebViewControl + url: " + url + ", exception -> " + e)
            null
        }

        // "typeViewClose" closes by the inherited viewType. hideGnb uses INVISIBLE, so the header
        // keeps its layout space.
        when (action) {
            "typeViewClose" -> mainActivity.mainContainer.closeView(viewType)
            "showGnb" -> mainActivity.mainContainer.bTypeHeaderView?.visibility = View.VISIBLE
            "hideGnb" -> mainActivity.mainContainer.bTypeHeaderView?.visibility = View.INVISIBLE
            "history_back" -> goBackInHistory(view)
            "swipe" -> selectTab(uri)
            "pushBadgeClean" -> mainActivity.handleMessage("N")
            else -> {
                logMessage(
                    this,
                    "::handleWebViewControl + webcontrol - unsupported action : $action"
                )
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        if (view != null && url != null) {
            try {
                // DOM storage is on only for URLs containing "display/liveCommerce". Every other
                // page, and any failure here, leaves it off.
                val isDefaultJs = url.contains("display/liveCommerce")
                view.settings.domStorageEnabled = isDefaultJs
            } catch (e: Exception) {
                view.settings.domStorageEnabled = false
            }

            // On the first start, startFlag is set and startUrl is recorded. A later start before
            // onPageFinished, such as a redirect, sets linkFlag instead.
            if (view is WebScrollView) {
                if (!view.startFlag) {
                    view.startFlag = true
                    view.startUrl = url
                } else if (!view.linkFlag) {
                    view.linkFlag = true
                }
            }

            mainActivity.binding.detailProgressBar.visibility = View.VISIBLE
            mainActivity.checkInputMethodActive()
            resetPlayerLayoutOnPage(view, url)
            // Every new page start turns ClickGuard off.
            ClickGuard.setEnabled(false)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (view != null && url != null) {
            try {
                // For about:blank the history is cleared. The view is closed if cType is on top,
                // or removed if it is only further down the stack.
                if (url == "about:blank") {
                    view.clearHistory()
                    if (MainApplication.instance.peekViewTag() == "cType") {
                        mainActivity.mainContainer.closeView("cType")
                    } else if (MainApplication.instance.hasViewWithTag("cType")) {
                        mainActivity.mainContainer.removeView("cType")
                    }
                }
            } catch (e: Exception) {
                logMessage(this, "::onPageFinished + url: " + url + ", exception -> " + e)
            }

            if (view is WebScrollView) {
                if (view.closeLinkFlag && view.linkFlag
                    || !view.startUrl.contains(url) && view.closeLinkFlag
                ) {
                    // Once startUrl is cleared, any non-empty URL fails the contains test. This
                    // makes a later finish with closeLinkFlag meet the second condition.
                    view.startUrl = ""
                    if (MainApplication.instance.hasViewWithTag("cType")) {
                        // The view steps back in history if it can. Otherwise the cType view is
                        // closed.
                        if (view.canGoBack()) {
                            view.goBack()
                        } else {
                            mainActivity.mainContainer.closeView("cType")
                        }
                    }
                }
            }

            // The footer URL follows only the top view.
            if (MainApplication.instance.peekViewTag() == "cType") {
                this.mainActivity.updateFooterUrl(url)
            }

            if (url.contains("cert.vno.co.kr/ipin.cb")) {
                view.setInitialScale(50)
            }

            if (url.contains("/mypage/pushmsg")) {
                // The JavaScript call is wrapped in try/catch inside the page, so a missing
                // window.hnsapp bridge raises no page error. The push-agree popup appears only
                // while eventInfo is false.
                requestPushMessages()
                view.loadUrl("javascript:try{window.hnsapp.getMessageIcoNew('N');}catch(err){}")
                mainActivity.handleMessage("N")
                if (!AppPreferences.eventInfo) {
                    mainActivity.showPushAgreePopup()
                }
            }

            mainActivity.binding.detailProgressBar.gone()
            flushCookies()
            if (MainApplication.instance.peekViewTag() == "cType") {
                mainActivity.binding.hnspayLoading.gone()
            }

            // All flags are reset here, so the next onPageStarted counts as a fresh first load.
            if (view is WebScrollView) {
                if (view.closeLinkFlag) {
                    view.closeLinkFlag = false
                }
                if (view.startFlag) {
                    view.startFlag = false
                }
                if (view.linkFlag) {
                    view.linkFlag = false
                }
                view.isLoaded = true
            }

            // Runs last, after the progress bar and the flags are settled.
            showCTypeKeyboard(view)
        }
    }

    /**
     * A null request becomes the string "null", because Kotlin's toString on a null receiver
     * returns "null".
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean =
        handleUrl(view, request?.url.toString())

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean =
        handleUrl(view, url)

    override fun viewPagerChange(view: WebView, url: String, uri: Uri): Boolean {
        // The view pager gets the first chance at the URL. If it takes it, the top view is popped
        // and the link is consumed.
        if (mainActivity.viewPager.handleUrl(url, viewType, view)) {
            mainActivity.mainContainer.popTopView()
            return true
        }
        // This local value shadows the inherited viewType for the rest of the method. It holds the
        // type resolved for the target URI.
        val viewType = MainApplication.instance.resolveViewType(uri)

        when (viewType) {
            "bType" -> {
                // For bType, popupType, closePopupType, full and goodsType, closeLinkFlag is set
                // only while a first load is in progress. onPageFinished then goes back or closes
                // this view.
                if (view is WebScrollView && view.startFlag) {
                    view.closeLinkFlag = true
                }
            }
            "popupType" -> {
                if (view is WebScrollView && view.startFlag) {
                    view.closeLinkFlag = true
                }
            }
            "closePopupType" -> {
                if (view is WebScrollView && view.startFlag) {
                    view.closeLinkFlag = true
                }
            }
            "full" -> {
                if (view is WebScrollView && view.startFlag) {
                    view.closeLinkFlag = true
                }
            }
            "BrowserType" -> {
                // BrowserType and sideMenu return true before tracking. Unknown types return false
                // to the caller.
                mainActivity.openUrl2(url)
                return true
            }
            "goodsType" -> {
                if (view is WebScrollView && view.startFlag) {
                    view.closeLinkFlag = true
                }
            }
            "sideMenu" -> {
                mainActivity.sideMenuView.showMenu("")
                mainActivity.mainContainer.popTopView()
                return true
            }
            else -> {
                return false
            }
        }

        // Only the five flag-setting types reach tracking and handleAppCloseView.
        sendTrackingEvent(url, viewType)
        handleAppCloseView(url, uri)
        return true
    }
}
