/*
 * Runs the WebView under the "goodsType" tag. It routes in-page control actions, shows and hides
 * the progress bar, and handles links from this view by their resolved type. When a page finishes,
 * product view pages can show a FlareLane in-app message if push is enabled in AppState. The
 * finished URL is logged Base64-encoded. Any link the view pager does not take turns ClickGuard
 * on. This instance is registered as URL handler in init.
 */
package app.webview

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.application.AppState
import app.application.logMessage
import app.url.ClickGuard
import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.WebScrollView
import com.velravio.presentation.web.webkit.OverrideUrlLoadingInterface

class GoodsWebHandler(private val activity: MainActivity) :
    HnsWebViewClient(
        activity,
        HnsWebViewClient.javaClass.simpleName,
        "goodsType",
        activity.binding.hnsPlayer
    ),
    OverrideUrlLoadingInterface {

    init {
        setUrlHandler(this)
    }

    override val mainActivity: MainActivity
        get() = activity

    override fun handleWebViewControl(view: WebView, url: String, uri: Uri) {
        // An opaque URI makes getQueryParameter throw. The null action then reaches the else
        // branch and is only logged.
        val action = try {
            uri.getQueryParameter("action")
        } catch (e: Exception) {
            logMessage(this, "::handleWebViewControl + url: " + url + ", exception -> " + e)
            null
        }

        when (action) {
            "history_back" -> goBackInHistory(view)
            "swipe" -> selectTab(uri)
            "pushBadgeClean" -> mainActivity.handleMessage("N")
            "showGnb" -> mainActivity.mainContainer.bTypeHeaderView?.visibility = View.VISIBLE
            "hideGnb" -> mainActivity.mainContainer.bTypeHeaderView?.visibility = View.INVISIBLE
            "typeViewClose" -> mainActivity.mainContainer.closeView(viewType)
            "ready" -> {
                val progressBar = mainActivity.binding.detailProgressBar
                progressBar.progress = 100
                progressBar.visibility = View.GONE
            }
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
        // Nothing past the super call runs unless both view and url are present.
        if (view == null || url == null) return

        mainActivity.binding.detailProgressBar.visibility = View.VISIBLE
        mainActivity.checkInputMethodActive()

        // 하단 바텀시트 닫기
        mainActivity.footerBottomSheet?.dismiss()

        // 페이지 변경 시 플레이어 위치 조정
        resetPlayerLayoutOnPage(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The progress bar is hidden and cookies are flushed regardless of null parameters.
        mainActivity.binding.detailProgressBar.visibility = View.GONE
        flushCookies()
        if (view != null) {
            if (view is WebScrollView) {
                view.isLoaded = true
            }
            this.mainActivity.hideKeyboardIfNecessary(view)
        }
        // FlareLane 이벤트 추가
        val appState = AppState.getState()
        // The in-app message needs both push enabled and a non-null URL.
        if (appState.isPushEnabled && url != null) {
            // Example: ".../goods/view?no=1" shows the "goods" message, but
            // ".../goods/view/detail" does not.
            if (url.contains("/goods/view") && !url.contains("/detail")) {
                com.flarelane.FlareLane.displayInApp(mainActivity, "goods")
            }
        }
        if (url != null) {
            val encoded = Base64.encodeToString(url.toByteArray(Charsets.UTF_8), 0)
            // The log line is "f" directly followed by the Base64 text, with no separator. Flag 0
            // is Base64.DEFAULT.
            Log.i("aos_service", "f$encoded")
        }
    }

    /**
     * A null request becomes the string "null" before it reaches handleUrl.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean =
        handleUrl(view, request?.url.toString())

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean = handleUrl(view, url)

    override fun viewPagerChange(view: WebView, url: String, uri: Uri): Boolean {
        // Links the view pager takes pop the top view and are consumed before ClickGuard is
        // touched.
        if (mainActivity.viewPager.handleUrl(url, viewType, view)) {
            mainActivity.mainContainer.popTopView()
            return true
        }

        // ClickGuard is turned on before the type is resolved. Unknown types that return false
        // also leave it on.
        ClickGuard.setEnabled(true)
        // This local value shadows the inherited viewType from here on.
        val viewType = MainApplication.instance.resolveViewType(uri)

        // "main" is consumed with no action. bType, cType, popupType, closePopupType and full go
        // on to tracking and handleAppCloseView.
        when (viewType) {
            "main" -> return true
            "BrowserType" -> {
                mainActivity.openUrl2(url)
                return true
            }
            "bType" -> {}
            "cType" -> {}
            "popupType" -> {}
            "closePopupType" -> {}
            "full" -> {}
            else -> return false
        }

        sendTrackingEvent(url, viewType)
        handleAppCloseView(url, uri)
        return true
    }
}
