/*
 * Handles page events and link routing for the main tab web view. Links caught by either
 * shouldOverrideUrlLoading overload go to the base class's handleUrls, which gets this instance
 * through setUrlHandler. handleWebViewControl answers control links that carry an action
 * parameter. viewPagerChange decides whether the view pager, the browser, a typed view or the page
 * itself takes a link. The trace field is shared between the two page callbacks: onPageStarted
 * opens a Firebase Performance trace named after the current tab, and onPageFinished stops it, so
 * each finish is expected to follow its own start.
 */
package com.velravio.presentation.web.webkit

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.annotation.RequiresApi
import appstate.HomeStateHolder
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.WebScrollView
import logging.Logger
import webstate.PageFlags

class MainWebViewClient(
    override val activity: MainActivity
) : BaseWebViewClient(activity, MainWebViewClient::class.java.simpleName, "main", activity.binding.loadingView), OverrideUrlLoadingInterface {

    init {
        // Runs in init so the base class holds its URL handler before this client is attached and
        // any link is caught.
        setUrlHandler(this)
    }

    /**
     * Set by startTrace(true) and stopped by startTrace(false). A second start before a finish
     * replaces the reference, so only the newest trace gets stopped.
     */
    var trace: Trace? = null

    /**
     * If reading the query fails or there is no action, it returns without doing anything. Known
     * actions with empty branches are listed so they are not logged as unsupported.
     */
    override fun handleWebViewControl(view: WebView, url: String, uri: Uri) {
        val action = try {
            uri.getQueryParameter("action")
        } catch (e: Exception) {
            Logger.d("handleShopappUrl() webcontrol Exception! url:$url, ${Log.getStackTraceString(e)}")
            return
        } ?: return

        when (action) {
            "hideGnb", "showGnb" -> { }
            "pushBadgeClean" -> activity.resetBadgeCountUI("N")
            "onLoad", "history_back", "ready" -> { }
            "swipe" -> handleSwipe(uri)
            else -> Logger.d("handleShopappUrl() webcontrol - unsupported action : $action")
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Clearing history after a blank page keeps back navigation from landing on about:blank.
        if(url == "about:blank" && view != null) view.clearHistory()
        CookieManager.getInstance().flush()
        // An empty or blank current URL means no real page is showing, so the loading bar is
        // turned off.
        if(view != null && view.url != null && (view.url!!.trim().isEmpty() || view.url == "about:blank")) {
            (view as WebScrollView).loadingBar = false
        }
        MainApplication.instance().appInfoCompleted = true
        // For the home tab path, the page is scrolled to the top and the home refresh flag is
        // cleared.
        if(view != null && url != null && url.contains("/main/tap/home")) {
            view.scrollTo(0,0)
            HomeStateHolder.instance().homeRefreshed = false
        }

        startTrace(false)
    }

	/**
	 * Shows the indicator, checks the network, resets the page flag and clears the footer before
	 * any content arrives.
	 */
	override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
		super.onPageStarted(view, url, favicon)

	  	activity.indicator = true
		activity.checkNetwork()

	  	CookieManager.getInstance().flush()

	  	PageFlags.setPageFlag(false)

	    activity.footerViewChange("")

        //플레이어 종료
        if(url != null && view != null) closeVideo(view, url)

        startTrace(true)
	}

	@Suppress("OverridingDeprecatedMember")
	@Deprecated("Deprecated in Java", ReplaceWith("handleUrls(view, url)"))
	override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean = handleUrls(view, url)

	/**
	 * A true return means the link was taken over here. The view pager gets the first chance, and
	 * after that the type resolved from the URI decides.
	 */
	override fun viewPagerChange(view: WebView, url: String, uri: Uri) : Boolean {

        if(activity.viewPager.handleUrl(url, viewType, view)) return true

        return when (val type = MainApplication.instance().resolveTypeView(uri)) {
            "main" -> {
                //기존 뷰
                true
            }
            "enterView" -> false
            "BrowserType" -> {
                activity.moveUrlToBrowser(url)
                true
            }
            "IxmerioModeType" -> {
                // IxmeRio opens only on API 26 and above. Older devices open the same URL as a
                // goodsType view.
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> activity.viewModel.startIxmeRioUrl(uri)
                    else -> moveTypeViewAction(url, "goodsType")
                }
                true
            }
            "sideMenu" -> {
                // The side menu opens, but false is still returned, so the link goes on as normal.
                activity.sideMenuView.open(false)
                false
            }
            "popupType", "closePopupType", "bType", "cType", "goodsType" -> {
                //url에 /order/input 이면 front화면 웹뷰 적용
                if(url.contains("/order/input")) {
                    activity.mainContainer.openTypeViewOrFrontWebViewLoad(type, url)
                }else {
                    moveTypeViewAction(url, type)
                }
                true
            }
            else -> false
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = handleUrls(view, request.url.toString())

    /**
     * Every "+" is removed when the title ends with one, so "Best+" becomes "Best" and "A+B+"
     * becomes "AB". Any error while reading the title or starting or stopping the trace is logged
     * and ignored.
     */
    private fun startTrace(isStart: Boolean) {
        try {
            val currentMenuTitle = activity.viewPager.currentItem.let {
                var title = activity.mainAdapter.getItemData(it).title
                if(title.lastIndexOf("+") == title.length -1) {
                    title = title.replace("+", "")
                }
                title
            }

            when (isStart) {
                true -> {
                    trace = FirebasePerformance.getInstance().newTrace(currentMenuTitle).apply { start() }
                }
                else -> {
                    trace?.stop()
                }
            }
        } catch (e: Exception) {
            Log.e("MainWebViewClient", e.toString())
        }
    }
}
