/*
 * Hosts the side navigation menu in a WebView that slides in and out over the rest of the screen.
 * setupWebView prepares the WebView: its settings, its clients, the session user agent and the
 * activity's JavaScript interface. loadContent then loads the side-nav page on the main thread,
 * with an optional 1000 ms wait first. showMenu makes the view visible and either sends a
 * page-view call to an already loaded page or loads the page again. lastEnvironment lets
 * loadContent reapply the user agent when the ad id changes, and destroyWebView cancels any
 * pending load before it tears the WebView down.
 */
package com.velravio.presentation.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import com.tms.sdk.common.util.StringUtil

import app.databinding.SideMenuBinding
import resources.AnimResources
import app.application.AppState
import app.application.evaluateJavascript
import app.application.logErrorMessage
import app.application.logMessage
import app.common.AppPreferences
import app.common.AuthSession
import app.url.ServerUrls
import app.webview.BrowserChromeClient
import app.webview.SideMenuWebClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SideMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Stays null until setupWebView runs; showMenu reads its isPageLoaded flag to choose between a
     * JavaScript call and a full reload.
     */
    private var webViewClient: SideMenuWebClient? = null
    /**
     * Holds the latest load coroutine so that destroyWebView can cancel a delayed load that is
     * still pending.
     */
    private var loadJob: Job? = null
    private val binding = SideMenuBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Holds the ad id that was current at the last configureUserAgent call; loadContent compares
     * it with the current value.
     */
    private var lastEnvironment = ""

    val sideMenuWebView: WebView get() = binding.sideMenuWebview

    fun clearCache(includeDiskFiles: Boolean) {
        binding.sideMenuWebview.clearCache(includeDiskFiles)
    }

    fun hide() {
        if (context != null) {
            // Only a visible menu animates out, so repeated hide calls do not replay the
            // slide-out.
            if (visibility != View.INVISIBLE) {
                visibility = View.INVISIBLE
                startAnimation(AnimationUtils.loadAnimation(context, AnimResources.swipe_left_to_right))
            }
        }
    }

    fun destroyWebView() {
        // Cancelling first stops a delayed loadUrl from reaching the WebView after destroy.
        loadJob?.cancel()
        binding.sideMenuWebview.apply {
            removeAllViews()
            (parent as ViewGroup).removeView(this)
            destroy()
        }

    }

    fun isMenuVisible(): Boolean = visibility == View.VISIBLE

    fun showMenu(scrollEvent: String) {
        if (context == null) {
            return
        }

        visibility = View.VISIBLE
        // Raises the menu above its sibling views so it covers the content while sliding in.
        bringToFront()
        binding.sideMenuWebview.scrollTo(0, 0)

        val animation: Animation = AnimationUtils.loadAnimation(context, AnimResources.swipe_right_to_left)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // The cast requires the hosting context to be MainActivity; playback is paused
                // only after the slide-in finishes.
                val activity = context as MainActivity
                if (activity.getHnsPlayer().isPlaying()) {
                    activity.getHnsPlayer().pausePlayer()
                }
            }
        })

        startAnimation(animation)


        // A loaded page gets only the "gaCall" page-view call. A missing client or a page still
        // loading falls back to loadContent.
        if (webViewClient != null && webViewClient!!.isPageLoaded) {
            binding.sideMenuWebview.evaluateJavascript("gaCall", "app_pv")
        } else {
            loadContent()
        }
        // An empty scrollEvent skips the scroll call.
        if (!StringUtil.isEmpty(scrollEvent)) {
            binding.sideMenuWebview.evaluateJavascript("lnbMoveScroll", scrollEvent)
        }
    }

    fun configureUserAgent() {
        lastEnvironment = AppPreferences.getAdId()
        if (AppState.getApp().deepLink.isEmpty()) {
            // The WebView's default user agent is copied into deepLink once, while deepLink is
            // empty, and before the next line replaces it.
            AppState.getApp().deepLink = binding.sideMenuWebview.settings.userAgentString
        }

        binding.sideMenuWebview.settings.userAgentString = AuthSession.getUserAgent()
    }

    fun setupWebView() {
        // A finishing activity leaves webViewClient null, so a later showMenu falls back to
        // loadContent.
        if ((context as MainActivity).isFinishing) return
        webViewClient = SideMenuWebClient(context as MainActivity)
        binding.apply {
            sideMenuWebview.settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                setSupportMultipleWindows(false)
                // No-cache mode applies only when the response exists and asks for it; otherwise
                // the default cache mode stays.
                if (MainApplication.getInstance().getGnbResponse()
                        ?.useNoCacheMode() == true
                ) cacheMode = WebSettings.LOAD_NO_CACHE
                builtInZoomControls = true
                setSupportZoom(true)
                useWideViewPort = true
                loadWithOverviewMode
                databaseEnabled = true
                loadWithOverviewMode = true
                textZoom = 100

            }
            configureUserAgent()
            webViewClient?.let { sideMenuWebview.webViewClient = it }
            sideMenuWebview.webChromeClient =
                BrowserChromeClient(context as MainActivity)
            // Consumes long-clicks, so the WebView's default long-press handling never runs.
            sideMenuWebview.setOnLongClickListener { true }
            sideMenuWebview.scrollTo(0, 0)
            (context as MainActivity).jsManager.addJavascriptInterface(sideMenuWebview)
        }
    }

    fun loadContent(isDelay: Boolean = false) {
        // The catch covers only the code before launch returns; the coroutine body runs later,
        // outside it.
        try {
            logErrorMessage(this, "sideMenuLoad")
            // Reapplies the session user agent when the ad id has changed since the last
            // configuration.
            if (lastEnvironment != AppPreferences.getAdId()) {
                configureUserAgent()
            }

            loadJob = CoroutineScope(Dispatchers.Default).launch {
                if (isDelay) delay(1000L)
                // The coroutine runs on Dispatchers.Default, so loadUrl is moved to the main
                // thread, where WebView calls must run.
                withContext(Dispatchers.Main){
                    binding.sideMenuWebview.loadUrl(ServerUrls.getWebUrl("/api/appsidenav"))
                }
            }

        } catch (e: Exception) {
            logMessage(this, "sideMenuLoad::error")
        }
    }

    /** Sets the menu's web view up and loads the menu page (after 1000 ms with isDelay). */
    fun prepare(isDelay: Boolean) {
        setupWebView()
        loadContent(isDelay)
    }

    fun setCacheMode(mode: Int){
        // Replaces whatever cache mode setupWebView chose.
        binding.sideMenuWebview.settings.cacheMode = mode
    }
}
