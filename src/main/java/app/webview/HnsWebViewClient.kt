/*
 * Routes URLs passed to handleUrl to native handling instead of ordinary page loads. handleUrl
 * parses the URL and tries its checks in a fixed order: the shop host's own flags and office
 * downloads, the media-player "apps" scheme, intent URLs, an external-app and payment table, SMS,
 * mail, dial, local asset files and the "hnsmallapp" scheme. Anything left unclaimed goes to the
 * registered OverrideUrlLoadingInterface. Helpers report back through Boolean or an Int of -1, 0
 * or 1, where 0 means keep checking. When a page finishes loading, the web server's cookies are
 * read to sync login, lock and cart-count state in AppState and the activity.
 */
package app.webview

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Environment
import android.provider.Telephony
import android.util.Log
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.application.AppState
import app.application.containsAnyOf
import app.application.evaluateJavascript
import app.application.isNotEmptyString
import app.application.isVisible
import app.application.logMessage
import app.application.logTagged
import app.application.requireTestSource
import app.application.urlEncode
import app.common.CommonUtils
import app.common.OfficeFileType
import app.common.PermissionHelper
import app.common.PermissionType
import app.ui.TrackingLogger
import app.url.ClickGuard
import app.url.ServerUrls
import com.velravio.common.thirdparty.hnsplayer.HnsPlayerLayout
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.webkit.OverrideUrlLoadingInterface
import com.tms.sdk.TMS
import com.tms.sdk.api.APIManager
import com.tms.sdk.api.request.NewMsg
import com.tms.sdk.bean.Msg
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Base WebViewClient for the app's WebViews. viewType is the tag used when this client's view is
 * popped or closed in the main container, and it also selects the auto-play and login-reload
 * rules. playerLayout is nullable, and every player action checks it before use.
 */
abstract class HnsWebViewClient(
    private val activity: MainActivity,
    private val classTag: String,
    open val viewType: String,
    open val playerLayout: HnsPlayerLayout?,
) : WebViewClient() {

    /**
     * All navigation and UI calls below go through this property, not the constructor's activity,
     * so each subclass decides which activity receives them.
     */
    abstract val mainActivity: MainActivity

    // url handler for setWebViewClient interface
    private var urlHandler: OverrideUrlLoadingInterface? = null
    /**
     * While no handler is set, URLs that reach the final fallback in handleUrl return false, and
     * "webcontrol" hosts are consumed without any action.
     */
    fun setUrlHandler(urlHandler: OverrideUrlLoadingInterface) {
        this.urlHandler = urlHandler
    }

    /**
     * go back to previous webview
     * (move from current webview to previous history)
     * * @param view
     */
    fun goBackInHistory(view: WebView) {
        // With no back history there is nothing to navigate to, so this view itself is popped from
        // the main container.
        if (view.canGoBack()) {
            try {
                val histories: WebBackForwardList = view.copyBackForwardList()
                // Dumps the whole back/forward list, newest entry first, inside the
                // requireTestSource block.
                requireTestSource {
                    for (i in histories.size - 1 downTo -1 + 1) {
                        val temp: WebHistoryItem = histories.getItemAtIndex(i)
                        val url: String? = temp.url
                        logTagged(this, "::handleWebViewControl + history_back, i:" + i + ", url: " + url)
                    }
                }
                // Walks back from the current entry and counts steps in idx, which is negative for
                // goBackOrForward. It skips entries whose URL contains push-message, about:blank
                // or direct-order paths. Example: at current index 3, if entry 2 is skipped and
                // entry 1 is normal, idx reaches -2 and the view goes back two steps.
                var i = histories.currentIndex
                var idx = 0
                while (i > -1) {
                    idx--
                    val pageUrl: String = histories.getItemAtIndex(i - 1).url
                    if (!pageUrl.containsAnyOf("/mypage/pushmsg", "about:blank", "api/directorder")) {
                        logTagged(this, "::handleWebViewControl + history_back, [3] i: " + i)
                        view.goBackOrForward(idx)
                        break
                    }
                    // When the skipped entry is the very first in history, no normal page remains
                    // behind it, so this view is popped.
                    if (i - 1 == 0) {
                        logTagged(this, "::handleWebViewControl + history_back, [1] i: " + i)
                        mainActivity.mainContainer.popView(viewType)
                    } else logTagged(this, "::handleWebViewControl + history_back, [2] i: " + i)
                    i--
                }
            } catch (e: Exception) {
                logMessage(this, "::handleWebViewControl + history_back exception -> $e")
            }
        } else {
            mainActivity.mainContainer.popView(viewType)
        }
    }

    /**
     * Closes only when the URL text contains appCloseView and the query parameter of that name is
     * present and non-empty. For example, "?appCloseView=Y" closes the view, while
     * "?appCloseView=" does not.
     */
    fun handleAppCloseView(url: String, uri: Uri) {
        if (url.contains("appCloseView") && uri.getQueryParameter("appCloseView") != null && "" != uri.getQueryParameter("appCloseView")) {
            mainActivity.mainContainer.closeView(viewType)
        }
    }

    /**
     * Opens a new view of the given type at url in the main container. Nothing in this method
     * records a tracking event.
     */
    fun sendTrackingEvent(url: String, type: String) {
        mainActivity.mainContainer.openView(type, url)
    }

    /**
     * Pops whichever view tag is on top of the app's view stack, if any. It then moves the view
     * pager to the position of the "tag" query parameter in the history list. A tag missing from
     * the list gives index -1, which is passed on unchanged.
     */
    fun selectTab(uri: Uri) {
        val app = AppState.application
        if (app.peekViewTag() != "") {
            mainActivity.mainContainer.popView(app.peekViewTag())
        }

        uri.getQueryParameter("tag")?.let { tag ->
            val index = app.getHistoryList().indexOf(tag)
            mainActivity.viewPager.setCurrentItem(index)
        }
    }

    /**
     * Restores a full-size WebView and closes the video in two cases. The first is when the URL
     * contains the API server's main, TV goods, goods or TV-table path. The second is when a
     * player is shown but not scaled. Without a player layout nothing happens.
     */
    fun resetPlayerLayoutOnPage(view: WebView, url: String) {
        var changeFlag: Boolean
        val layout = playerLayout
        if (layout != null) {
            changeFlag = url.contains(ServerUrls.apiUrl("/main"))
                    || url.contains(ServerUrls.apiUrl("/goods/tvview"))
                    || url.contains(ServerUrls.apiUrl("/goods/view"))
                    || url.contains(ServerUrls.apiUrl("/display/tvtable_3"))
                    || (layout.isPlayerViewShown() && !layout.isScaled()
                    )
            if (changeFlag) {
                // Layout params can be null, for example on a view with no parent, and then only
                // the video is closed.
                var param = view.layoutParams
                if (param != null) {
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT
                    param.height = ViewGroup.LayoutParams.MATCH_PARENT
                    view.layoutParams = param
                }
                layout.closeVideo()
            }
        }
    }

    /**
     * Returns true when the URL was handled here and false otherwise. Checks run in order, so a
     * URL matched by an earlier branch never reaches later ones; for example, an "intent" URL
     * never reaches the external-app table.
     */
    fun handleUrl(view: WebView, url: String?): Boolean {
        logTagged(this, "::handleUrls + url -> $url")
        if (url != null) {
            val uri: Uri
            val scheme: String
            val host: String?

            try {
                // A missing scheme and any exception while parsing both end in false before any
                // other check.
                uri = Uri.parse(url)
                scheme = uri.scheme ?: run {
                    logMessage(this, "::handleUrls + scheme is null, url: $url} ")
                    return false
                }

                host = uri.host
            } catch (e: Exception) {
                logTagged(this, "::handleUrls + url: $url, exception: ${Log.getStackTraceString(e)} ")
                return false
            }

            // office 파일 다운로드 처리
            if ((scheme.startsWith(ServerUrls.httpPrefix(false))
                        || scheme.startsWith(ServerUrls.httpsPrefix(false)))
                && host != null && host.contains("webshop.example")
            ) {
                // Only URLs whose scheme starts with the server's http or https prefix and whose
                // host contains the shop domain reach these checks. A webview_no_reload value of
                // "1" makes the activity refresh its main page if expired instead of handling the
                // URL further. Any other value falls through.
                when (uri.getQueryParameter("webview_no_reload")) {
                    "1" -> {
                        mainActivity.refreshMainIfExpired()
                        return true
                    }
                }
                // The side-navigation path opens the native side menu, and the URL is consumed.
                if (url.contains("/api/appsidenav")) {
                    mainActivity.sideMenuView.showMenu("")
                    return true
                }

                // Office documents are downloaded through DownloadManager once storage permission
                // is granted. The URL counts as handled even before permission is answered.
                if (OfficeFileType.isOfficeFile(url)) {
                    downloadWithPermission(url)
                    return true
                }
            }

            // The "apps" scheme drives the native video player. Without a player layout, these
            // URLs fall through to the later checks.
            if (scheme == "apps" && playerLayout != null) {
                handleMediaPlayerAction(view, url, uri, host)
                return true
            }

            // The result is handleIntentUrl's own: true once an intent was started or attempted,
            // false when parsing or the market launch threw.
            if (scheme == "intent") {
                return handleIntentUrl(url)
            }

            // A result of 0 means none of the known app or payment links matched. Otherwise 1
            // becomes true and -1 becomes false, so a failed app launch still ends the checks
            // here.
            val appIntentResult: Int = handleExternalApp(
                context = view.context,
                uri = uri,
                scheme = scheme,
                url = url,
            )
            if (appIntentResult != 0) {
                return appIntentResult == 1
            }

            // Opens the default messaging app with the decoded text and always counts as handled.
            if (scheme == "smsaction") {
                handleSmsAction(url)
                return true
            }

            // adxtracking URLs are consumed without any action.
            if (scheme == "adxtracking") {
                return true
            }

            // Mail and dial intents are fire-and-forget: with no app to handle them the exception
            // is dropped and the URL still counts as handled.
            if (scheme == "mailto") {
                val intent = Intent(
                    Intent.ACTION_SENDTO,
                    uri
                )
                try {
                    mainActivity.startActivity(intent)
                } catch (ignored: ActivityNotFoundException) {
                }
                return true
            }

            if (scheme == "tel") {
                try {
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    mainActivity.startActivity(intent)
                } catch (ignored: ActivityNotFoundException) {
                }
                return true
            }

            // Only file URLs under android_asset/webkit/ are sent to an external viewer. Other
            // file URLs continue to the later checks.
            if (scheme == "file") {
                val path = uri.path
                if (path != null && path.contains("android_asset/webkit/")) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        uri
                    )
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Puts this app's package name in the "com.android.browser.application_id"
                    // extra.
                    intent.putExtra(
                        "com.android.browser.application_id",
                        mainActivity.packageName
                    )
                    try {
                        mainActivity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        logMessage(this, "[handleUrls][scheme: file]$e")
                    }
                    return true
                }
            }

            // Known hnsmallapp hosts end the checks here. An unknown host returns 0 and drops
            // through to the URL handler.
            if (scheme == "hnsmallapp") {
                val resultCode = handleVelravioAppHost(
                    view,
                    url,
                    uri,
                    host
                )
                if (resultCode != 0) {
                    return resultCode == 1
                }
            }

            // Everything unclaimed goes to the registered handler's viewPagerChange. With no
            // handler registered, the URL is reported as unhandled.
            return urlHandler?.viewPagerChange(view, url, uri) ?: false
        } else {
            logMessage(this, "::handleUrls + url is null, url: $url} ")
            return false
        }
    }

    /**
     * Writes the cookies held in memory by CookieManager to persistent storage.
     */
    fun flushCookies() {
        CookieManager.getInstance().flush()
    }

    /**
     * Requests new messages through the push SDK with "-1" and records one of two tracking events,
     * depending on whether the response code is "000". It then serialises the locally stored
     * messages into form bytes on the activity and opens the push-detail page.
     */
    fun requestPushMessages() {
        NewMsg(mainActivity).request(
            "-1",
            object : APIManager.APICallback {
                override fun response(s: String?, jsonBody: JSONObject?) {
                    try {
                        if (jsonBody != null) {
                            // Only the "code" key is inspected. A value other than the string
                            // "000", including a number, records the second tracking event.
                            val at: Iterator<String> = jsonBody.keys()
                            if (at != null) {
                                while (at.hasNext()) {
                                    val keyStr = at.next()
                                    if ("code" == keyStr) {
                                        if ("000" == jsonBody[keyStr]) {
                                            TrackingLogger.instance.trackEvent("60000016^8000811^1069070")
                                        } else {
                                            TrackingLogger.instance.trackEvent("60000016^8000811^1069071")
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failure while reading the response only skips tracking; the stored
                        // messages are still collected below.
                        logMessage(this, "makePushDataAndGoURL error -> $e")
                    }

                    // preprocessRequest data(saved push msg)
                    val tms = TMS.getInstance(AppState.appContext)
                    // Each stored row becomes one object: regDate is kept raw, while image, link,
                    // message and title are URL-encoded.
                    val dp: Cursor = tms.selectMsgList(1, 9999)
                    val dataArr = JSONArray()
                    for (i in 0 until dp.count) {
                        dp.moveToPosition(i)
                        val item = Msg(dp)
                        val dataObj = JSONObject()
                        // Each field has its own try, so a failure on one field still leaves the
                        // others in the object.
                        try {
                            dataObj.put("regDate", item.regDate)
                        } catch (e: Exception) {
                            logMessage(dataObj, "makePushDataAndGoURL error -> $e")
                        }
                        try {
                            dataObj.put("pushImg", urlEncode(item.pushImg))
                        } catch (e: Exception) {
                            logMessage(dataObj, "makePushDataAndGoURL error -> $e")
                        }
                        try {
                            // The link is trimmed before encoding, so leading or trailing
                            // whitespace does not end up encoded in it.
                            dataObj.put("appLink", urlEncode(item.appLink.trim()))
                        } catch (e: Exception) {
                            logMessage(dataObj, "makePushDataAndGoURL error -> $e")
                        }
                        try {
                            dataObj.put("pushMsg", urlEncode(item.pushMsg))
                        } catch (e: Exception) {
                            logMessage(dataObj, "makePushDataAndGoURL error -> $e")
                        }
                        try {
                            dataObj.put("pushTitle", urlEncode(item.pushTitle))
                        } catch (e: Exception) {
                            logMessage(dataObj, "makePushDataAndGoURL error -> $e")
                        }

                        dataArr.put(dataObj)
                    }
                    dp.close()
                    val resultObj = JSONObject()
                    try {
                        resultObj.put("pushes", dataArr)
                        // The payload is "data=" followed by the URL-encoded JSON
                        // {"pushes":[...]}, as UTF-8 bytes. It is stored on the activity before
                        // the detail page is opened.
                        val printable: ByteArray =
                            ("data=" + urlEncode(resultObj.toString())).toByteArray(
                                Charsets.UTF_8
                            )
                        mainActivity.setImageBytes(printable)
                    } catch (e: JSONException) {
                        logMessage(this, "makePushDataAndGoURL error -> $e")
                    } catch (e: UnsupportedEncodingException) {
                        logMessage(this, "makePushDataAndGoURL error -> $e")
                    }
                    // The page is opened on Dispatchers.Main, after the bytes are set, whatever
                    // thread delivered the callback.
                    CoroutineScope(Dispatchers.Main).launch {
                        mainActivity.openUrl2(ServerUrls.webServer + "/mypage/pushDetail")
                    }
                }
            },
        )
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
    }

    /**
     * Legacy error-code overload: only ERROR_CONNECT stops the current load, while other errors
     * are just logged.
     */
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        logMessage(this, "::onReceivedError + failingUrl: $failingUrl, description: $description")
        if (errorCode == WebViewClient.ERROR_CONNECT && view != null) {
            view.stopLoading()
        }
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
    }

    /**
     * Logs the event, then defers to the default WebViewClient handling, which cancels the load.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        logTagged(this, "::onReceivedSslError + view -> $view")
        super.onReceivedSslError(view, handler, error)
    }

    /**
     * Notify the host application that a page has started loading.  This method is called once for each main frame load so a page with iframes or framesets will call
     * onPageStarted one time for the main frame. This also means that onPageStarted will not be called when the contents of an embedded frame change, i.e. clicking a link
     * whose target is an iframe.
     * * @param view The WebView that is initiating the callback.
     * *
     * * @param url The url to be loaded.
     * *
     * * @param favicon The favicon for this page if it already exists in the database.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        logTagged(this, "::onPageStarted + url -> $url")
    }

    /**
     * Notify the host application that a page has finished loading. This method is called only for main frame. When onPageFinished() is called, the rendering picture may not
     * be updated yet.
     * * @param view The WebView that is initiating the callback.
     * *
     * * @param url The url of the page.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        // Cookies are re-read on every finished page. Only a "bType" client passes the URL, so
        // every other view type always reloads main data in checkLoginStatus.
        super.onPageFinished(view, url)
        logTagged(this, "::onPageFinished + url -> $url")
        checkLoginStatus(if (viewType == "bType") url else null)
        // The WebView's own current URL, not the callback argument, goes to the JS manager.
        // Nothing is passed when either is null.
        view?.url?.let { pageUrl ->
            mainActivity.jsManager.setJsUrl(pageUrl)
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
    }

    /**
     * Handles the hosts of the 'hnsmallapp' scheme.
     *
     * @param view  webview
     * @param url   webview url
     * @param uri    webview uri included 'hnsmallapp' as scheme
     * @param host   uri host
     *
     * @return -1: fail, 0: continue, 1: success
     */
    private fun handleVelravioAppHost(
        view: WebView,
        url: String,
        uri: Uri,
        host: String?
    ): Int {
        // A null host is only logged and yields -1. Each listed host acts and yields 1, and every
        // other host yields 0.
        if (host != null) {
            when (host) {
                "kakaologin" -> {
                    // TODO refactoring here!!
                    view.settings.domStorageEnabled = true
                    // DOM storage is enabled on this WebView before the activity starts observing
                    // it for the login flow.
                    mainActivity.observeKakaoLogin(view)
                }

                "facetouchidreg" -> { // 네이티브앱->페이스 터치아이디 등록 안내
                    // A non-empty loginClose parameter closes the current view first. Login state
                    // is then re-synced and the settings view opened in either case.
                    if (url.contains("loginClose") && uri.getQueryParameter("loginClose")
                            .isNotEmptyString()
                    ) {
                        mainActivity.mainContainer.closeView(viewType)
                    }

                    checkLoginStatus(null)
                    mainActivity.openSettingView(true)
                }

                "webcontrol" -> { // web에서 webkit 동작 컨트롤
                    // Delegated to the URL handler. With none registered the method still returns
                    // 1, so the URL is consumed without action.
                    urlHandler?.handleWebViewControl(view, url, uri)
                }

                else -> return 0
            }
            return 1
        } else {
            logMessage(this, "::handleMediaPlayerUrl + host is null!, url: $url")
        }

        return -1
    }

    /**
     * If the intent's target package has no launch intent, a market search for that package is
     * opened instead.
     */
    private fun handleIntentUrl(url: String): Boolean {
        try {
            val intent: Intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.`package`?.let { pkg ->
                if (mainActivity.packageManager.getLaunchIntentForPackage(pkg) == null) {
                    val uri = Uri.parse("market://search?q=pname:$pkg")
                    val installIntent = Intent(Intent.ACTION_VIEW, uri)
                    // This launch has no catch of its own, so a missing market app lands in the
                    // outer catch and the method returns false.
                    mainActivity.startActivity(installIntent)
                    return true
                }
            }
            // An intent with no data is started as it is, limited to what a browser may start.
            val uriIntent = intent.dataString?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
                ?: intent.apply { addCategory(Intent.CATEGORY_BROWSABLE); component = null; selector = null }
            try {
                mainActivity.startActivity(uriIntent)
            } catch (e: ActivityNotFoundException) {
                logMessage(this, "::handleIntentUrl::Intent.ACTION_VIEW::startActivity::ActivityNotFound ERROR")
            }
            return true
        } catch (e: Exception) {
            logMessage(this, "::handleIntentUrl + url: $url, exception -> $e")
        }
        return false
    }

    /**
     * Maps each host of an "apps" URL to a player action, with the q query parameter carrying the
     * video or property value. Hosts are compared one by one, and an unknown host is only logged.
     */
    private fun handleMediaPlayerAction(
        view: WebView,
        url: String,
        uri: Uri,
        host: String?,
    ) {
        if (host != null) {
            // Auto-play needs an auto-play page (see isAutoPlayPage) and no player already shown.
            // Elsewhere the page's closeVideoFn is called instead.
            if ("autoPlayVideo" == host) {
                if (isAutoPlayPage()) {
                    val layout = playerLayout
                    if (layout != null && !layout.isPlayerViewShown()) {
                        playVideoFromUri(uri, true)
                    }
                    return
                } else {
                    evaluateJavascript(view, "closeVideoFn")
                    return
                }
            }
            if ("playVideo" == host) {
                playVideoFromUri(uri, false)
                return
            }
            // killVideo closes any shown player, while closeVideo below leaves a scaled player
            // open.
            if ("killVideo" == host) {
                playerLayout?.run {
                    if (isPlayerViewShown()) {
                        // Before closing, the WebView is returned to full size, as in
                        // resetPlayerLayoutOnPage.
                        val param = view.layoutParams
                        param.width = ViewGroup.LayoutParams.MATCH_PARENT
                        param.height = ViewGroup.LayoutParams.MATCH_PARENT
                        view.layoutParams = param
                        closeVideo()
                    }
                }
            } else {
                if ("closeVideo" == host) {
                    playerLayout?.run {
                        if (isPlayerViewShown() && !isScaled()) {
                            val param = view.layoutParams
                            param.width = ViewGroup.LayoutParams.MATCH_PARENT
                            param.height = ViewGroup.LayoutParams.MATCH_PARENT
                            view.layoutParams = param
                            closeVideo()
                        }
                    }
                    return
                }

                // Pauses only, leaving the player in place.
                if ("stopVideo" == host) {
                    playerLayout?.pausePlayer()
                    return
                }

                if ("playZoomVideo" == host) {
                    playerLayout?.run {
                        setPlayerVideo(uri.getQueryParameter("q"))
                        setZoomVideo()
                    }
                    return
                }

                // Full-screen play brings the player above its siblings before the video is set.
                if ("playFullVideo" == host) {
                    playerLayout?.run {
                        bringToFront()
                        setPlayerVideo(uri.getQueryParameter("q"))
                        setFullVideo(true)
                    }

                    return
                }

                // setupVideo only stores the properties; propertyChange below also refreshes the
                // player state to apply them.
                if ("setupVideo" == host) {
                    playerLayout?.run {
                        setPlayerProperty(uri.getQueryParameter("q"))
                    }

                    return
                }

                if ("propertyChange" == host) {
                    playerLayout?.run{
                        setPlayerProperty(uri.getQueryParameter("q"))
                        refreshPlayerState()
                    }

                    return
                }

                // Answers the page by calling its isWifi JavaScript function with the player's
                // true/false Wi-Fi result.
                if ("isWifi" == host) {
                    playerLayout?.run {
                        view.loadUrl("javascript:isWifi(" + isWifiConnected() + ")")
                    }

                    return
                }

                logTagged(this, "::handleMediaPlayerUrl - unsupported action: $host")
            }
        } else {
            logMessage(this, "::handleMediaPlayerUrl + host is null!, url: $url")
        }
    }

    /**
     * Returns 1 when an app or store intent was started, -1 when starting failed, and 0 when the
     * URL matches none of the recognised app, payment or security-app links. The first group is
     * opened directly with ACTION_VIEW, while the later branches first check for a fixed package.
     */
    private fun handleExternalApp(
        context: Context,
        uri: Uri,
        scheme: String,
        url: String,
    ): Int {
        // && binds tighter than ||, so the ansimclick test is a single clause. A URL containing
        // nhallonepayansimclick therefore skips this group and is caught by its startsWith branch
        // further down. Links ending in .apk or .pdf are also opened externally here.
        if (url.contains("http://market.android.com")
            || "market" == scheme || "tstore" == scheme
            || url.contains("vguard")
            || url.contains("ansimclick") && !url.contains("nhallonepayansimclick")
            || "smshinhancardusim" == scheme
            || "hanaansim" == scheme
            || "kb-acp" == scheme
            || "lottesmartpay" == scheme
            || "kakaotalk" == scheme
            || "kakaolink" == scheme
            || "bandapp" == scheme
            || "visasktsecurity" == scheme
            || "ilkansimmobilevaccine" == scheme
            || url.contains("http://m.ahnlab.com/kr/site/download") ||
            url.contains("v3mobile") || "ahnlabv3mobile" == scheme || url.contains("droidxantivirus")
            || url.endsWith(".apk")
            || url.endsWith(".pdf")
        ) {
            // Any exception, not only ActivityNotFoundException, yields -1, which handleUrl turns
            // into false.
            try {
                mainActivity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        uri
                    )
                )
                return 1
            } catch (e: Exception) {
                logMessage(this, "app intent execute exception!!")
                return -1
            }
        } else if ("nidlogin" == scheme || "naversearchapp" == scheme) { //네이버 사용자 인증(로그인) 연동 및 네이버앱과 연동 URL Scheme - requirement: app naversearchapp(com.nhn.android.search)
            return openAppOrMarket(
                context,
                url,
                "com.nhn.android.search",
            )
        } else if (url.startsWith("smartxpay")) {
            return openAppOrMarket(
                context,
                url,
                "kr.co.uplus.ecredit",
            )
        } else if (url.startsWith("lguthepay")) {
            return openAppOrMarket(
                context,
                url,
                "com.lguplus.paynow",
            )
        } else if (url.startsWith("wooricard") || url.contains("wooricard")) { //외부앱 실행
            return openAppOrMarket(
                context,
                url,
                "com.wooricard.smartapp",
            )
        } else if (url.startsWith("kb-simplepay")) {
            return openAppOrMarket(
                context,
                url,
                "com.kbcard.cxh.appcard",
            )
        } else if (url.startsWith("nhallonepayansimclick")) {
            return openAppOrMarket(
                context,
                url,
                "nh.smart.nhallonepay",
            )
        } else if (url.startsWith("lotteappcard")) {
            return openAppOrMarket(
                context,
                url,
                "com.lcacApp",
            )
        } else if (url.startsWith("hyundaicardappcard")) {
            return openAppOrMarket(
                context,
                url,
                "com.hyundaicard.appcard",
            )
        } else if (url.startsWith("ispmobile")) {
            return openAppOrMarket(
                context,
                url,
                "kvp.jjy.MispAndroid320",
            )
        } else if ("monimopay" == uri.scheme || "monimopayauth" == uri.scheme) {
            return openAppOrMarket(
                context,
                url,
                "net.ib.android.smcard",
            )
        } else if ("onestore" == uri.scheme) {
            // This scheme uses launchBrowsableIntent, which falls back to a web address rather
            // than a market details page.
            return launchBrowsableIntent(
                context,
                uri,
                "com.skt.skaf.A000Z00040",
            )
        } else if ("kakaobank" == uri.scheme) {
            return openAppOrMarket(
                context,
                url,
                "com.kakaobank.channel",
            )
        }

        return 0
    }

    /**
     * When the package is absent, opens in a browser a fixed web address ending in the URI's last
     * path segment, or nothing after the slash when there is none. When it is installed, the URI
     * itself is opened as a browsable intent. Returns 1 once started and -1 otherwise.
     */
    private fun launchBrowsableIntent(
        context: Context,
        uri: Uri,
        pkg: String,
    ): Int {
        if (!CommonUtils.isPackageInstalled(
                context,
                pkg
            )
        ) {
            /* 원스토어 실행시도 */
            val link: String? = uri.lastPathSegment

            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://onesto.re/" + (link ?: ""))
            )
            intent.addCategory(Intent.CATEGORY_BROWSABLE)

            try {
                context.startActivity(intent)
                return 1
            } catch (e: ActivityNotFoundException) {
                logMessage(this, "::urlIntentAction + exception:")
            }
        } else {
            val intent = Intent(
                Intent.ACTION_VIEW,
                uri
            )
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.putExtra(
                "com.android.browser.application_id",
                context.packageName
            )
            try {
                context.startActivity(intent)
                return 1
            } catch (e: ActivityNotFoundException) {
                logMessage(this, "::urlIntentAction + exception: " + e.message)
            }
        }

        return -1
    }

    /**
     * 로그인 상태 체크(hnsInfo 쿠키값 체크)
     */
    private fun checkLoginStatus(url: String? = null) {
        // Parses the cookie string CookieManager holds for the web server. hns_info drives the
        // locked flag, a non-empty lgdCstNm takes the logged-in branch, UID gates visibility, and
        // ccnt feeds the cart badge.
        val cookie = CookieManager.getInstance().getCookie(ServerUrls.webServer)
        val map: MutableMap<String, String> = CommonUtils.parseCookie(cookie)

        logTagged(this, "cookie map:[$viewType] [$map]")

        // locked is rewritten on every call from whether hns_info is non-empty.
        AppState.application.locked = map["hns_info"].isNotEmptyString()

        // finishing records the result of the last check: this branch sets it true and the other
        // sets it false, so the refreshes below run only on a transition.
        if (map["lgdCstNm"].isNotEmptyString()) {
            // First check after login: fetch login status, and mark visible when UID is present.
            // Already logged in but not yet visible: refresh once UID appears.
            if (AppState.application.finishing == false) {
                logTagged(
                    this,
                    "::checkLoginStatus + 로그아웃상태에서 로그인시 호출 화면갱신"
                )
                mainActivity.getLoginStatus { }
                if (map["UID"].isNotEmptyString()) {
                    AppState.application.visible = true
                }
            } else if (!AppState.application.visible && map["UID"].isNotEmptyString()) {
                logTagged(
                    this,
                    "::checkLoginStatus + 로그인상태에서 UID 등록후 화면갱신"
                )
                mainActivity.getLoginStatus { }
                AppState.application.visible = true
            }
            //장바구니 count확인.
            updateCartCount(map["ccnt"])
            AppState.application.finishing = true
        } else {
            // Transition to logged out: the cart is reset to 0 and the activity logs out, with the
            // GNB refreshed only when the side menu is hidden. A track call follows.
            if (AppState.application.finishing) {
                logTagged(
                    this,
                    "::checkLoginStatus + 로그인상태에서 로그아웃시 호출 화면갱신"
                )
                updateCartCount("")

                mainActivity.run {
                    if (this.sideMenuView.isMenuVisible()) {
                        this.logout(false)
                    } else {
                        this.logout(false)
                        this.refreshGnb(false)
                    }
                }

                TrackingLogger.instance.track(5, "")
            }

            // Both flags are cleared on every logged-out check, so the next login is seen as a
            // transition.
            AppState.application.finishing = false
            AppState.application.visible = false
        }

        // main reloading conditions...
        if (url == null) {
            mainActivity.reloadMainData()
        } else if (!url.containsAnyOf("/mypage/pushmsg", "/mypage/pushDetail")) {
            mainActivity.reloadMainData()
        }
    }

    private fun updateCartCount(ccnt: String?) {
        // Null or empty becomes "0", and three or more characters become "99". So "7" stays "7",
        // while "120" shows as "99".
        var cartCount = ccnt
        if (cartCount == null || cartCount.isEmpty()) {
            cartCount = "0"
        } else if (cartCount.length >= 3) {
            cartCount = "99" // 3자리 이상은 '99'로 표시
        }

        mainActivity.mainViewModel.setCartCount(cartCount)
    }

    /**
     * The download starts only from onSuccess. The result callback is empty, so a denial produces
     * no download and no message.
     */
    private fun downloadWithPermission(url: String) {
        PermissionHelper.checkPermissions(
            mainActivity,
            object : PermissionHelper.PermissionCallback {
                override fun onSuccess() {
                    downloadFile(mainActivity, url)
                }
                override fun onPermissionsResult(beforeDenied: List<String>, afterDenied: List<String>, absolutelyDenial: List<String>) { }
            },
            PermissionType.STORAGE
        )
    }

    private fun downloadFile(context: Context, url: String) {
        try {
            // The name is the text after the last slash, query included. It serves as both the
            // notification title and the file name in the public Downloads folder; for example,
            // .../docs/a.xlsx saves as a.xlsx.
            val fileName = url.split("/").last()
            val request = DownloadManager.Request(Uri.parse(url))
            request.apply {
                setTitle(fileName)
                setDescription("파일을 다운로드 합니다.")
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                setAllowedOverMetered(true)
                setAllowedOverRoaming(true)
            }
            // enqueue hands the transfer to the system service. Errors while building or enqueuing
            // the request are only logged.
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)
        } catch (e: Exception) {
            logMessage(this, "::downloadFile + exception -> $e")
        }
    }

    private fun handleSmsAction(url: String) {
        try {
            // Strips the first "smsaction:", turns each "--" into a newline, then URL-decodes,
            // where "+" also becomes a space. For example, smsaction:Hi--there%21 becomes "Hi" and
            // "there!" on two lines.
            val body = Regex("smsaction:").replaceFirst(url, "")
            val sms = Regex("--").replace(body, "\n")
            val smsBody = URLDecoder.decode(sms, "UTF-8")
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, smsBody)
            // The send intent is pinned to the default SMS app when one is set, and otherwise left
            // open to any ACTION_SEND receiver.
            val defaultSMSApp = Telephony.Sms.getDefaultSmsPackage(mainActivity)
            if (defaultSMSApp != null) {
                sendIntent.setPackage(defaultSMSApp)
            }
            // above Android 9, start the SMS app after a 100ms delay on the main thread
            if (Build.VERSION.SDK_INT > 28) {
                val scope = CoroutineScope(Dispatchers.Default)
                scope.launch {
                    delay(100)
                    withContext(Dispatchers.Main) {
                        mainActivity.startActivity(sendIntent)
                    }
                }
            } else {
                mainActivity.startActivity(sendIntent)
            }
        } catch (e: Exception) {
            logMessage(this, "::handleSmsAction() Exception! : $e")
        }
    }

    private fun isAutoPlayPage(): Boolean {
        // True for the main view when the view stack is empty, or for the goods view when
        // "goodsType" is the tag on top of the stack.
        return ("main" == viewType
                && AppState.application.peekViewTag().isEmpty())
                || ("goodsType" == viewType
                && "goodsType" == AppState.application.peekViewTag())
    }

    private fun playVideoFromUri(uri: Uri, isAutoPlay: Boolean) {
        val layout = playerLayout
        if (layout != null) {
            // The player goes to the front first; the footer and, for auto-play, the splash view
            // are then raised again if visible, so they stay above it.
            layout.bringToFront()
            if (mainActivity.getFooterView().isVisible()) {
                mainActivity.getFooterView().bringToFront()
            }

            if (isAutoPlay) {
                if (mainActivity.binding.splashView.isVisible()) {
                    mainActivity.binding.splashView.bringToFront()
                }
            }

            layout.setPlayerVideo(uri.getQueryParameter("q"))
            // In landscape orientation the video switches straight to full screen.
            if (mainActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layout.setFullVideo(true)
            }
        }
    }

    /**
     * An installed package gets the URL itself as a browsable view intent, and otherwise its
     * market details page. Either way it returns 1 once started and -1 when no activity handles
     * the intent.
     */
    private fun openAppOrMarket(
        context: Context,
        url: String,
        pkg: String,
    ): Int {
        if (CommonUtils.isPackageInstalled(
                context,
                pkg
            )
        ) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.putExtra(
                "com.android.browser.application_id",
                context.packageName
            )
            try {
                context.startActivity(intent)
                return 1
            } catch (e: ActivityNotFoundException) {
                logMessage(this, "::urlIntentAction + exception: " + e.message)
            }
        } else {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$pkg")
            )
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.putExtra(
                "com.android.browser.application_id",
                context.packageName
            )
            try {
                context.startActivity(intent)
                return 1
            } catch (e: ActivityNotFoundException) {
                logMessage(this, "::urlIntentAction + exception: " + e.message)
            }
        }

        return -1
    }

    companion object
}
