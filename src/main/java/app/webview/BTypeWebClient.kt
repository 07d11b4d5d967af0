/*
 * Drives the bType web view inside MainActivity. Page start and finish callbacks keep the footer
 * URL, container URL, header, payment overlay and progress bar in step with the page. URL loads go
 * to the base client's handleUrl, and this class registers itself as the handler whose overrides
 * answer in-page control actions (handleWebViewControl) and choose where a link opens
 * (viewPagerChange). State carries across callbacks in epayServiceFlag and in WebScrollView's
 * startFlag, linkFlag, closeLinkFlag and startUrl. onPageStarted sets these, viewPagerChange marks
 * a close, and onPageFinished reads them and then clears them.
 */
package app.webview

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Browser
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import app.application.AppState
import app.application.gone
import app.application.isNotEmptyString
import app.application.isVisible
import app.application.logMessage
import app.common.AppPreferences
import app.common.AuthSession
import app.common.CommonUtils
import app.resources2.AppStringRes
import app.ui.DialogPresenter
import app.url.ClickGuard
import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.WebScrollView
import com.velravio.presentation.web.webkit.OverrideUrlLoadingInterface
import com.tms.sdk.common.util.TMSUtil

/**
 * Passes the "bType" tag and the activity's hnsPlayer binding to the base client, and overrides
 * mainActivity to return the same activity.
 */
class BTypeWebClient(private val activity: MainActivity) :
    HnsWebViewClient(
        activity,
        HnsWebViewClient.javaClass.simpleName,
        "bType",
        activity.binding.hnsPlayer
    ),
    OverrideUrlLoadingInterface {

    /**
     * Set to true only when the page that starts loading is the epay service page. If the next
     * page to start is the client action page, the flag is consumed there. Any other page start
     * overwrites it with false.
     */
    private var epayServiceFlag = false

    init {
        // Registers this instance, as OverrideUrlLoadingInterface, with the base client.
        setUrlHandler(this)
    }

    override val mainActivity: MainActivity
        get() = activity

    /**
     * Wired to the dialog's negative button. It requests login with the auth key and hides this
     * view type inside the request callback, whatever the response is.
     */
    private fun confirmAppLogin(authKey: String, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        mainActivity.mainViewModel.requestAppLogin(authKey, false) {
            mainActivity.mainContainer.hideView(viewType)
        }
    }

    /**
     * Wired to the positive button, with three outcomes. A null response or a nonzero result shows
     * a failure dialog. Success with a package name opens that app or its store page. Success
     * without a package name shows a dialog that hides the view when confirmed.
     */
    private fun confirmAppLoginWithPackage(
        authKey: String,
        packageName: String?,
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        mainActivity.mainViewModel.requestAppLogin(authKey, false) { responseLogin ->
            if (responseLogin == null || responseLogin.result != 0) {
                DialogPresenter.showDialog(
                    "로그인 실패",
                    "로그인이 실패 하였습니다.",
                    mainActivity.getString(AppStringRes.dialogConfirm),
                    null,
                    { d, w -> onLoginFailureDismiss(d, w) },
                    null
                )
            } else if (isNotEmptyString(packageName)) {
                // The let below exists only because packageName is still a nullable type;
                // emptiness was already ruled out above.
                if (CommonUtils.isPackageInstalled(mainActivity, packageName)) {
                    packageName?.let {
                        val intent = mainActivity.packageManager.getLaunchIntentForPackage(it)
                        mainActivity.startActivity(intent)
                    }
                } else {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Tags the store intent with this app's package name as the application id.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, mainActivity.getPackageName())
                    mainActivity.startActivity(intent)
                }
            } else {
                DialogPresenter.showDialog(
                    "로그인 성공",
                    "로그인을 요청한[브라우저 또는 앱]으로 이동해 주세요.",
                    mainActivity.getString(AppStringRes.dialogConfirm),
                    null,
                    { d, w -> onLoginSuccessDismiss(d, w) },
                    null
                )
            }
        }
    }

    private fun onLoginSuccessDismiss(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        mainActivity.mainContainer.hideView(viewType)
    }

    private fun onLoginFailureDismiss(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        mainActivity.mainContainer.hideView(viewType)
    }

    /**
     * Reads the action query parameter and dispatches on it. If reading the parameter throws (for
     * example on an opaque URI), the call logs and does nothing. A missing action is null and
     * falls to the else branch, which logs it.
     */
    override fun handleWebViewControl(view: WebView, url: String, uri: Uri) {
        val action: String?
        try {
            action = uri.getQueryParameter("action")
        } catch (e: Exception) {
            logMessage("::handleWebViewControl + url: $url, exception -> $e")
            return
        }
        when (action) {
            "history_back" -> goBackInHistory(view)
            "hideGnb" -> mainActivity.mainContainer.bTypeHeaderView?.visibility = View.INVISIBLE
            "showGnb" -> mainActivity.mainContainer.bTypeHeaderView?.visibility = View.VISIBLE
            "ready" -> try {
                val paymentLoading = mainActivity.binding.hnspayLoading
                // On ready, the overlay is hidden unless the current URL is the client action
                // page, so the overlay shown for that page in onPageStarted stays up.
                if (paymentLoading.getVisibility() == View.VISIBLE && !url.contains("checkpay.kr/epay_client_action.act")) {
                    paymentLoading.setVisibility(View.GONE)
                }
            } catch (e: Exception) {
                logMessage("::handleWebViewControl + ready exception -> $e")
            }
            "onLoad" -> {}
            "typeViewClose" -> mainActivity.mainContainer.hideView(viewType)
            "popupapplogin" -> try {
                val authKey = uri.getQueryParameter("authKey")
                // Without an authKey parameter no dialog is shown at all.
                authKey?.let {
                    val custNo = AppPreferences.custNo
                    val packageName = uri.getQueryParameter("package")
                    logMessage(
                        "::popupapplogin param\n" +
                                "authKey : ****\n" +
                                "custNo : $custNo\n" +
                                "packageName : $packageName"
                    )

                    val message = mainActivity.getString(AppStringRes.appLoginMessage)
                    val positiveText = mainActivity.getString(AppStringRes.appLoginPositive)
                    val negativeText = mainActivity.getString(AppStringRes.appLoginNegative)
                    val listener = DialogInterface.OnClickListener { d, w ->
                        confirmAppLogin(authKey, d, w)
                    }
                    val packageListener = DialogInterface.OnClickListener { d, w ->
                        confirmAppLoginWithPackage(authKey, packageName, d, w)
                    }
                    // Both buttons send the app login; confirm then opens the requesting app (or
                    // its store page), and the other closes this view.
                    DialogPresenter.showDialog(
                        "예시몰 앱 로그인",
                        message,
                        positiveText,
                        negativeText,
                        packageListener,
                        listener
                    )
                }
            } catch (e: Exception) {
                logMessage("::handleWebViewControl + popupapplogin exception -> $e")
            }
            "pushBadgeClean" -> mainActivity.handleMessage("N")
            "swipe" -> selectTab(uri)
            else -> logMessage("::handleWebViewControl + webcontrol - unsupported action : $action")
        }
    }

    /**
     * The order of steps matters. Header and URL syncing come first. The link-close check reads
     * the WebScrollView flags, so they are cleared only in the last block. Null view or URL
     * returns right after super runs.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (view == null || url == null) return

        val app = MainApplication.instance
        try {
            // A chat host page shows the bType view; the rest of the finish handling still runs.
            if (url.contains("mchat.shop.example")) {
                mainActivity.mainContainer.showView("bType")
            }
            // A blank page clears history so back navigation cannot return to earlier pages. The
            // bType view is then hidden if it is topmost, or shown if it exists lower in the
            // stack.
            if (url == "about:blank") {
                view.clearHistory()
                if (app.peekViewTag() == "bType") {
                    mainActivity.mainContainer.hideView("bType")
                } else if (app.hasViewWithTag("bType")) {
                    mainActivity.mainContainer.showView("bType")
                }
            }
            val uri = Uri.parse(url)
            uri?.let {
                val headerView = mainActivity.mainContainer.bTypeHeaderView
                headerView?.let { hv ->
                    if (it.host != null && app.peekViewTag() == "bType") {
                        val host = it.host
                        hv.setVisibility(
                            if (host != null && host.contains("shop.example"))
                                View.VISIBLE
                            else
                                View.INVISIBLE
                        )
                    } else {
                        hv.setVisibility(View.VISIBLE)
                    }
                }
            }
        } catch (e: Exception) {
            logMessage("::onPageFinished + url: $url, exception -> $e")
        }

        // Footer and container URLs are updated only while bType is the topmost view.
        if (app.peekViewTag() == "bType") {
            mainActivity.updateFooterUrl(url)
            mainActivity.mainContainer.updateUrl(url)
        }

        if (view is WebScrollView) {
            // Because && binds tighter than ||, this reads as (closeLinkFlag and linkFlag) or
            // (closeLinkFlag and startUrl does not contain url), so closeLinkFlag is always
            // required. When it holds, startUrl is cleared and the view steps back, or the bType
            // view is hidden if there is no history.
            if (view.closeLinkFlag && view.linkFlag || (!view.startUrl.contains(url) && view.closeLinkFlag)) {
                view.startUrl = ""
                if (app.hasViewWithTag("bType")) {
                    if (view.canGoBack()) view.goBack()
                    else mainActivity.mainContainer.hideView("bType")
                }
            }
        }

        if (url.contains("cert.vno.co.kr/ipin.cb")) {
            // The ipin certification page is loaded at a 50 percent initial scale.
            view.setInitialScale(50)
        }
        if (url.contains("/mypage/pushmsg")) {
            requestPushMessages()
            // The page script is wrapped in try/catch, so a page without window.hnsapp does not
            // raise a script error.
            view.loadUrl("javascript:try{window.hnsapp.getMessageIcoNew('N');}catch(err){}")
            mainActivity.handleMessage("N")

            // The device info is looked up by push token. The agree popup appears only when info
            // arrives and event push is not agreed; a null info shows nothing.
            mainActivity.settingViewModel.fetchDeviceInfo(
                TMSUtil.getGCMToken(mainActivity)
            ) { info ->
                if (info != null && !info.agreeEventPush()) {
                    mainActivity.showPushAgreePopup()
                }
            }
        }
        if (isVisible(mainActivity.binding.hnspayLoading) &&
            !url.contains("checkpay.kr/epay_client_action.act")
        ) {
            gone(mainActivity.binding.hnspayLoading)
        }
        val progressBar = mainActivity.binding.detailProgressBar
        gone(progressBar)

        flushCookies()

        // While bType is topmost the overlay is hidden even on the client action page, which
        // overrides the URL check above.
        if (app.peekViewTag() == "bType") {
            gone(mainActivity.binding.hnspayLoading)
        }

        if (url.contains("customer/login")) {
            // Without a fragment under this tag the check passes, and the login request goes
            // ahead.
            val fragment = mainActivity.supportFragmentManager.findFragmentByTag("bioFragment")
            // Skip the login request while the biometric dialog is still on screen
            if (fragment !is DialogFragment ||
                fragment.dialog == null ||
                !fragment.dialog!!.isShowing ||
                fragment.isRemoving
            ) {
                // Login is requested only when the user is logged out. The session check runs only
                // if biometric credentials are stored.
                if (!AppState.current().isLoggedIn) {
                    AuthSession.requestLogin(mainActivity)
                    if (AppPreferences.hasBioCredentials()) {
                        mainActivity.checkLoginSession(view)
                    }
                }
            }
        }

        // Reset after every finished load, so the next load starts a fresh start, link and close
        // cycle; isLoaded stays true from here on.
        if (view is WebScrollView) {
            if (view.closeLinkFlag) view.closeLinkFlag = false
            if (view.startFlag) view.startFlag = false
            if (view.linkFlag) view.linkFlag = false
            view.isLoaded = true
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (view == null || url == null) return

        val app = MainApplication.instance
        if (app.peekViewTag() == "bType") {
            mainActivity.updateFooterUrl(url)
            mainActivity.mainContainer.updateUrl(url)
        }

        // The first start of a load records startFlag and startUrl. A further start before the
        // load finishes, such as a redirect, sets linkFlag. For example, A starts (startUrl = A),
        // then redirects to B (linkFlag = true), and onPageFinished later runs for B.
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
        // Clicks are unblocked again at every page start.
        ClickGuard.setBlocked(false)

        try {
            // The payment overlay is shown only when the client action page follows the service page
            if (url.contains("checkpay.kr/epay_client_action.act") && epayServiceFlag) {
                val paymentLoading = mainActivity.binding.hnspayLoading
                paymentLoading.visibility = View.VISIBLE
                paymentLoading.bringToFront()
                epayServiceFlag = false
            } else {
                // For example, service page start sets true, client action start shows the overlay
                // and sets false, and any other page start sets false.
                epayServiceFlag = url.contains("checkpay.kr/epay_service_00100.act")
            }
        } catch (e: Exception) {
            logMessage("::onPageStarted + url: $url, exception -> $e")
        }

        if (url.contains("/mypage/main")) {
            // The My Shop push popup shows on the mypage main page only when it is allowed and no
            // event info is stored.
            if (AppPreferences.isMyshopPushPopupAllowed() && !AppPreferences.getEventInfo()) {
                DialogPresenter.dismissDialog()
            }
        }
    }

    /**
     * The String overload goes straight to the base class's handleUrl.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        super@BTypeWebClient.handleUrl(view, url)

    /**
     * Returns true when the link was handled here and false to let the web view load it.
     * Non-http(s) URLs, for example a tel: link, go to an ACTION_VIEW intent, and false is
     * returned if no activity can start. For http(s) links, the view pager is tried first, then
     * the view type that AppState resolves decides the outcome.
     */
    override fun viewPagerChange(view: WebView, url: String, uri: Uri): Boolean {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                mainActivity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                logMessage("Btype::viewPagerChange::app intent execute exception!!")
                return false
            }
            return true
        }
        // When the view pager takes the URL, any overlay in the container is cleared.
        if (mainActivity.viewPager.handleUrl(url, viewType, view)) {
            mainActivity.mainContainer.clearOverlay()
            return true
        }
        val checkTypeView = AppState.current().resolveViewType(uri)
        when (checkTypeView) {
            "main" -> return true
            "sideMenu" -> {
                mainActivity.sideMenuView.showMenu("")
                mainActivity.mainContainer.clearOverlay()
                return true
            }
            "BrowserType" -> {
                mainActivity.openUrl2(url)
                return true
            }
            "popupType",
            "closePopupType",
            "full",
            "cType" -> {
                // Marking closeLinkFlag during a load makes onPageFinished step back or hide the
                // bType view once this page finishes.
                if (view is WebScrollView) {
                    if (view.startFlag) view.closeLinkFlag = true
                }
                sendTrackingEvent(url, checkTypeView)
                handleAppCloseView(url, uri)
                return true
            }
            "goodsType" -> {
                if (view is WebScrollView) {
                    if (view.startFlag) view.closeLinkFlag = true
                }
                sendTrackingEvent(url, checkTypeView)
                handleAppCloseView(url, uri)
                try {
                    val clickUrl = view.url
                    // If the current page is the direct order API, the view goes back, or the
                    // bType view is shown when there is no history.
                    if (clickUrl != null && clickUrl.contains("api/directorder")) {
                        if (view.canGoBack()) {
                            view.goBack()
                        } else {
                            mainActivity.mainContainer.showView("bType")
                        }
                    }
                } catch (e: Exception) {
                    logMessage(
                        "::handleWebViewControl + GOODS_VIEW_TYPE " +
                                "checkTypeView: $checkTypeView, exception -> $e"
                    )
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * A null request turns into the string "null" here, because toString is called on a nullable
     * Uri.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean =
        handleUrl(view, request?.url.toString())
}
