/*
 * Drives the pipModeType WebView hosted on the activity's hnsPlayer. URL loads are rewritten by
 * replaceReturnUrl and handed to handleUrl, while the override hooks send control URLs and
 * view-type URLs back to MainActivity. onPageStarted and onPageFinished toggle isLoaded and flush
 * cookies, and the finish callback waits 500 ms before telling the page whether picture-in-picture
 * is usable. Popup and goods routes also put PipModeState into PiP mode when it is usable.
 */
package com.velravio.presentation.web.webkit

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.annotation.RequiresApi
import app.url.ClickGuard
import app.webview.HnsWebViewClient
import com.velravio.MainApplication
import com.velravio.common.extension.isNotNullEmpty
import app.application.loge
import app.application.logd
import com.velravio.presentation.MainActivity
import com.velravio.presentation.panglive.PipModeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PipModeWebViewClient(private val activity: MainActivity) : HnsWebViewClient(activity, HnsWebViewClient.Companion.javaClass.simpleName, "pipModeType", activity.binding.hnsPlayer), OverrideUrlLoadingInterface {

    override val mainActivity: MainActivity
        get() = activity

    init {
        // Registers this instance with the base class as its URL handler.
        setUrlHandler(this)
    }

    /**
     * True from onPageFinished until the next onPageStarted, and false before the first page
     * finishes.
     */
    var isLoaded = false

    /**
     * url 이 /customer/login 이고 return_url 에 appsidenav 가 포함된 경우 return_url 값을 비운다.
     */
    private fun replaceReturnUrl(url: String?): String? {
        return url?.let {
            var uri: Uri? = null
            try {
                uri = Uri.parse(it)
            } catch (e: Exception) {
                loge(this, "::replaceReturnUrl + url: $it, exception -> $e")
            }

            // If Uri.parse threw, uri is null, the let yields null and the method returns null.
            uri?.let {
                if (it.path == "/customer/login") {
                    // Only scheme, authority, path and query are copied, so a fragment on a login
                    // URL is dropped.
                    val uriBuilder = Uri.Builder()
                    uriBuilder.scheme(it.scheme)
                    uriBuilder.authority(it.authority)
                    uriBuilder.path(it.path)
                    // queryParameterNames holds each name once and getQueryParameter returns the
                    // first value, so repeated parameters collapse to a single value.
                    for (parameterName in it.queryParameterNames) {
                        val query = it.getQueryParameter(parameterName)
                        if (parameterName == "return_url" && (query?.contains("appsidenav") == true)) {
                            uriBuilder.appendQueryParameter(parameterName, "")
                        } else {
                            uriBuilder.appendQueryParameter(parameterName, query)
                        }
                    }

                    return@let uriBuilder.build()
                } else {
                    return@let uri
                }
            }
        }?.toString()
    }

    override fun handleWebViewControl(view: WebView, url: String, uri: Uri) {
        var control: String? = null
        try {
            control = uri.getQueryParameter("action")
        } catch (e: Exception) {
            loge(this, "::handleWebViewControl + url: $url, exception -> $e")
        }

        // A null action, from a missing parameter or a parse failure, reaches the
        // unsupported-action log like any unknown value.
        if (control == "swipe") {
            activity.sideMenuView.hide()
            selectTab(uri)
        }
        else if (control == "pushBadgeClean") {
            // 뱃지 개수 변경
            activity.handleMessage("N")
        }
        else {
            loge(this, "::handleWebViewControl + webcontrol - unsupported action : $control")
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        flushCookies()
        activity.isCreated = false
        isLoaded = true
        // The wait runs on Default and only loadUrl switches to Main, because WebView methods must
        // be called on the UI thread.
        CoroutineScope(Dispatchers.Default).launch {
            delay(500L)
            withContext(Dispatchers.Main) {
                logd(this,"::onPageFinished + 0.5초후 PIP모드 실행")

                // PipModeState.isPipUsable() is read when the script is built and inlined as a true/false literal.
                // The try/catch keeps a page without sauceflexPictureInPictureUse from raising an
                // error.
                view?.loadUrl("javascript:try{window.dispatchEvent(sauceflexPictureInPictureUse(${PipModeState.isPipUsable()}));}catch(err){}")
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.checkInputMethodActive()
        flushCookies()
        isLoaded = false
        ClickGuard.setBlocked(false)
    }

    /**
     * Both overloads apply the same return_url rewrite before handleUrl, so the legacy and API 24+
     * callbacks route alike.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        return handleUrl(view, replaceReturnUrl(url))
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        return handleUrl(view, replaceReturnUrl(request?.url.toString()))
    }

    override fun viewPagerChange(view: WebView, url: String, uri: Uri): Boolean {
        // ViewPager 처리
        if (activity.viewPager.handleUrl(url, viewType, view)) {
            activity.mainContainer.clearOverlay()
            return true
        }

        when(val controlType = MainApplication.instance().resolveTypeView(uri)) {
            "main" -> {
                activity.sideMenuView.hide()

                var frontType = MainApplication.instance().frontViewType

                // A null or empty frontViewType falls back to main before the view pager is asked.
                if (!isNotNullEmpty(frontType)) {
                    frontType = "main"
                }

                if (activity.viewPager.handleUrlOrSideMenu(url, frontType, view, true)) {
                    // 앞 화면의 이동 시 사이드바의 화면
                    activity.mainContainer.clearOverlay()
                } else {
                    // 선택 타입 view 이동 안 되었을때
                    activity.refreshGnb(true)
                }
                return true
            }
            "closePopupType", "popupType", "bType", "cType", "goodsType" -> {
                sideMenuAction(url, controlType)
                if (PipModeState.isPipUsable()) {
                    PipModeState.setPipMode(true)
                }
                return true
            }
            "BrowserType" -> {
                activity.openUrl2(url)
                return true
            }
        }

        // Types outside these cases, including null, return false so the URL is left to the
        // caller.
        return false
    }

    /** 사이드메뉴 화면 이동 화면 유무에 따라 처리 */
    private fun sideMenuAction(url: String, type: String) {
        activity.sideMenuView.hide()

        // When the front view already has this type, its WebView loads url directly, and nothing
        // happens if that WebView is missing; otherwise only sendTrackingEvent is called.
        if (MainApplication.instance().frontViewType == type) {
            val wb = activity.mainContainer.findWebView(type)
            wb?.loadUrl(url)
        } else {
            sendTrackingEvent(url, type)
        }
    }
}
