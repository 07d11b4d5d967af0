/*
 * Routes the main tab page's WebView events into app actions through the shared base client. Page
 * start and finish keep cookies flushed, reset click blocking and UI state, and open or close a
 * Firebase Performance trace named after the current tab. Both overloads of
 * shouldOverrideUrlLoading pass the URL to the inherited handleUrl, which calls back into
 * handleWebViewControl and viewPagerChange through the handler registered in init. The single
 * trace field carries state between onPageStarted and onPageFinished, so each finished page stops
 * the trace its start created.
 */
package app.webview

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.application.AppState
import app.application.logMessage
import app.url.ClickGuard
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.WebScrollView
import com.velravio.presentation.web.webkit.OverrideUrlLoadingInterface

class MainPageWebClient(private val activity: MainActivity) : HnsWebViewClient(
    activity,
    HnsWebViewClient.javaClass.simpleName,
    "main",
    activity.binding.hnsPlayer
), OverrideUrlLoadingInterface {
    /**
     * Holds the trace created in onPageStarted until onPageFinished stops it, and is replaced on
     * the next start.
     */
    private var trace: Trace? = null

    init {
        // Registers this instance with the base class as its OverrideUrlLoadingInterface handler,
        // so handleUrl reaches this class's overrides.
        setUrlHandler(this)
    }

    override val mainActivity: MainActivity
        get() = activity

    override fun handleWebViewControl(view: WebView, url: String, uri: Uri) {
        val action: String?
        try {
            // getQueryParameter throws on URIs that are not hierarchical, so any failure here logs
            // the URL and drops the control request.
            action = uri.getQueryParameter("action")
        } catch (e: Exception) {
            logMessage(
                this,
                "handleHnsmallappUrl() webcontrol Exception! url:" + url + ", " + Log.getStackTraceString(
                    e
                )
            )
            return
        }

        // The first five actions are accepted and ignored on the main page; only swipe and
        // pushBadgeClean do work here.
        when (action) {
            "history_back" -> return
            "onLoad" -> return
            "ready" -> return
            "hideGnb" -> return
            "showGnb" -> return
            "swipe" -> {
                selectTab(uri)
                return
            }
            "pushBadgeClean" -> {
                mainActivity.handleMessage("N")
                return
            }
        }

        // A missing action parameter leaves action null, so it falls through without logging; only
        // non-null, unknown values are logged.
        action?.let {
            logMessage(
                this,
                "handleHnsmallappUrl() webcontrol - unsupported action : " + action
            )
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (url == "about:blank" && view != null) {
            // Clearing history on a blank page stops back navigation from returning to the pages
            // loaded before it.
            view.clearHistory()
        }

        CookieManager.getInstance().flush()

        // The loading bar is turned off only when the view's current URL is blank after trimming
        // or is about:blank.
        if (view != null && view.url != null && (view.url!!.trim { it <= ' ' } == "" || view.url == "about:blank")) {
            (view as WebScrollView).loadingBar = false
        }


        val instance = MainApplication.getInstance()
        instance!!.sticky = true
        // Reaching the home tab path resets the scroll to the top and clears the application's
        // splash flag.
        if (view != null && url != null && url.contains(
                "/main/tap/home",
                false
            )
        ) {
            view.scrollTo(0, 0)
            AppState.getInstance()!!.splash = false
        }

        toggleTrace(false)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.playLottieIndicator(true)
        activity.checkInputMethodActive()
        CookieManager.getInstance().flush()
        // The block is lifted before toggleTrace(true) runs, because toggleTrace does nothing
        // while ClickGuard.isBlocked is set.
        ClickGuard.isBlocked = false
        activity.updateFooterUrl("")

        if (url != null && view != null) {
            resetPlayerLayoutOnPage(view, url)
        }

        toggleTrace(true)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        return handleUrl(view, url)
    }

    override fun viewPagerChange(view: WebView, url: String, uri: Uri): Boolean {
        // The view pager gets the first chance to take the URL; the view-type switch below runs
        // only when it declines.
        if (activity.viewPager.handleUrl(url, this.viewType, view)) {
            return true
        }

        val tagId = MainApplication.getInstance()!!.resolveViewType(uri)
        when (tagId) {
            "main" -> {
                return true
            }
            "full",
            "popupType",
            "bType",
            "cType",
            "goodsType",
            "closePopupType" -> {
                // Order-input URLs open through the main container; any other overlay URL goes to
                // sendTrackingEvent with its resolved tag.
                if (url.contains("/order/input")) {
                    mainActivity.mainContainer.openOrderInput(tagId, url)
                } else {
                    sendTrackingEvent(url, tagId)
                }
                return true
            }
            "BrowserType" -> {
                mainActivity.openUrl2(url)
                return true
            }
            "sideMenu" -> {
                mainActivity.sideMenuView.showMenu("")
                // Showing the side menu still returns false, so the URL is reported to the caller
                // as not handled.
                return false
            }
        }
        return false
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        return handleUrl(view, request.url.toString())
    }

    private fun toggleTrace(on: Boolean) {
        if (!ClickGuard.isBlocked) {
            try {
                val page = activity.viewPager.currentItem
                // The trace is named after the current tab's title, and a single trailing plus is
                // dropped: "Deals+" becomes "Deals", while "A+B" stays as it is because its first
                // "+" is not the last character.
                var name = mainActivity.mainAdapter.getItemData(page).title
                val idx = name.indexOf("+")
                if (idx == name.length - 1) {
                    name = name.replace("+", "")
                }
                if (on) {
                    trace = FirebasePerformance.getInstance().newTrace(name)
                    if (trace != null) trace!!.start()
                } else {
                    if (trace != null) trace!!.stop()
                }
            } catch (e: Exception) {
                Log.e(MainPageWebClient::class.java.simpleName, e.toString())
            }
        }
    }
}
