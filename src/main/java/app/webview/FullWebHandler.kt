/*
 * Runs the WebView under the "full" tag. It routes in-page control actions to MainActivity, shows
 * the progress bar while a page loads, and sorts outgoing links by their resolved view type. The
 * progress bar hides on the "ready" action or when the page finishes, whichever comes first.
 * Unlike the cType handler, it keeps no link flags. URL loading goes through handleUrl, with this
 * instance registered as handler in init.
 */
package app.webview

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.application.logMessage
import app.url.ClickGuard
import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.WebScrollView
import com.velravio.presentation.web.webkit.OverrideUrlLoadingInterface

class FullWebHandler(private val activity: MainActivity) :
    HnsWebViewClient(
        activity,
        HnsWebViewClient.javaClass.simpleName,
        "full",
        activity.binding.hnsPlayer
    ),
    OverrideUrlLoadingInterface {

    init {
        setUrlHandler(this)
    }

    override val mainActivity: MainActivity
        get() = activity

    /**
     * An opaque URI makes getQueryParameter throw, so the action becomes null and is only logged.
     */
    override fun handleWebViewControl(view: WebView, url: String, uri: Uri) {
        val action = try {
            uri.getQueryParameter("action")
        } catch (e: Exception) {
            logMessage(this, "::handleWebViewControl + url: " + url + ", exception -> " + e)
            null
        }

        when (action) {
            "typeViewClose" -> mainActivity.mainContainer.closeView(viewType)
            "showGnb" -> mainActivity.mainContainer.bTypeHeaderView?.visibility = View.VISIBLE
            "hideGnb" -> mainActivity.mainContainer.bTypeHeaderView?.visibility = View.INVISIBLE
            "history_back" -> goBackInHistory(view)
            "ready" -> {
                val progressBar = mainActivity.binding.detailProgressBar
                progressBar.progress = 100
                progressBar.visibility = View.GONE
            }
            "pushBadgeClean" -> mainActivity.handleMessage("N")
            "swipe" -> selectTab(uri)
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
        // Both parameters are nullable in the platform signature. Without both, nothing past the
        // super call runs.
        if (view == null || url == null) return
        mainActivity.binding.detailProgressBar.visibility = View.VISIBLE
        mainActivity.checkInputMethodActive()

        // 하단 바텀시트 닫기
        mainActivity.footerBottomSheet?.dismiss()

        // 페이지 변경 시 플레이어 위치 조정
        resetPlayerLayoutOnPage(view, url)

        // 새 페이지 시작 시 클릭 가드 해제
        ClickGuard.setEnabled(false)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The progress bar is hidden and cookies are flushed even when view or url is null.
        mainActivity.binding.detailProgressBar.visibility = View.GONE
        flushCookies()

        if (view != null) {
            if (view is WebScrollView) {
                // isLoaded is set on each finished load. It is never cleared here.
                view.isLoaded = true
            }
            this.mainActivity.hideKeyboardIfNecessary(view)
        }

        if (url != null) {
            // Flag 0 is Base64.DEFAULT. The encoded URL is logged at info level under the
            // "aos_service" tag.
            val encoded = Base64.encodeToString(url.toByteArray(Charsets.UTF_8), 0)
            Log.i("aos_service", "url=$encoded")
        }
    }

    /**
     * A null request is passed to handleUrl as the string "null".
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean =
        handleUrl(view, request?.url.toString())

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean = handleUrl(view, url)

    override fun viewPagerChange(view: WebView, url: String, uri: Uri): Boolean {
        // If the view pager consumes the URL, the top view is popped. Below this point, viewType
        // means the locally resolved type, not the inherited one.
        if (mainActivity.viewPager.handleUrl(url, viewType, view)) {
            mainActivity.mainContainer.popTopView()
            return true
        }

        val viewType = MainApplication.instance.resolveViewType(uri)

        // "main" is consumed with no action. bType, cType, popupType, closePopupType and goodsType
        // fall through to tracking and handleAppCloseView. Any other type returns false.
        when (viewType) {
            "BrowserType" -> {
                mainActivity.openUrl2(url)
                return true
            }
            "main" -> {
                return true
            }
            "bType" -> {}
            "cType" -> {}
            "popupType" -> {}
            "closePopupType" -> {}
            "goodsType" -> {}
            else -> {
                return false
            }
        }
        sendTrackingEvent(url, viewType)
        handleAppCloseView(url, uri)
        return true
    }
}
