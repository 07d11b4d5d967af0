/*
 * Shows one tab's web page in a WebScrollView that is created once in onCreate and reused across
 * view recreations. onCreateView configures it once, then onViewCreated runs loadInitialPage,
 * which checks AppState and MainActivity to decide whether this tab loads now or waits.
 * clearWebView chooses between the pending and tab URL lists at this tab's position, then copies
 * the tab URL into the pending slot. The reloadPending flag is consumed by loadUrl on the home
 * tab. Lifecycle callbacks forward pause, resume and destroy to the web view.
 */
package app.web.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import app.application.AppState
import app.application.isNotEmptyString
import app.application.logErrorMessage
import config.DebugConfig
import app.page.BaseWebFragment
import app.webview.BrowserChromeClient
import app.webview.MainPageWebClient
import com.velravio.data.entity.response.ApiResponseGnbData
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.WebScrollView

class WebPageFragment : BaseWebFragment() {

    /**
     * Lives from onCreate to onDestroy, so it outlasts each fragment view; its isLoaded flag
     * decides which branch clearWebView takes.
     */
    private lateinit var mWeb: WebScrollView

    /**
     * Set by onRefresh or when clearWebView meets a deferred load; it is reset only inside the
     * home-tab branch of loadUrl, after the bottom popup call.
     */
    private var reloadPending = false

    companion object {
        /**
         * code may be null; videotype is stored alongside the keys shared with TextFragment.
         */
        fun newInstance(
            type: Int,
            pos: Int,
            code: String?,
            videoType: Int
        ): WebPageFragment {
            val webPageFragment = WebPageFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("pos", pos)
            bundle.putString("code", code)
            bundle.putInt("videotype", videoType)
            webPageFragment.arguments = bundle
            return webPageFragment
        }
    }

    private fun setupWebView(webView: WebScrollView) {
        // The cast fails unless the fragment is attached to a MainActivity, which also receives
        // scroll changes and supplies the web clients and JS manager.
        val mainActivity = activity as MainActivity

        webView.setOnScrollChangedlistener(mainActivity)
        webView.isNestedScrollingEnabled = true
        // Returning false on a text field leaves the long press unconsumed, so the web view's own
        // handling still runs there; everywhere else it is consumed.
        webView.setOnLongClickListener { v ->
            shouldAllowLongClick(v)
        }
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(webView, true)
        }

        webView.initialize(context, MainPageWebClient(mainActivity), BrowserChromeClient(mainActivity), "main")
        // This setting is static, so it applies to every WebView in the process and follows the
        // debug flag.
        WebView.setWebContentsDebuggingEnabled(DebugConfig.isDebug())

        mainActivity.jsManager.addJavascriptInterface(webView)

        // Only the tab at the target index is handed to MainActivity as the main video web view.
        if (position == AppState.getInstance().getTargetIndex()) mainActivity.setMainVideoWebView(webView, videoType, false)
    }
    private fun shouldAllowLongClick(v: View): Boolean {
        if (v is WebView) {
            val result = v.hitTestResult
            return result.type != WebView.HitTestResult.EDIT_TEXT_TYPE
        }
        return true
    }

    /**
     * Decides whether this tab loads when its view is created; every load goes through
     * clearWebView. Example: target index 2, triple loading on, this tab at 1: it loads only if
     * getPrevIndex(2) or getNextIndex(2) returns 1 and isPageLoadable agrees.
     */
    private fun loadInitialPage() {
        val data: ApiResponseGnbData? = AppState.getInstance().getGnbData()
        if (data != null && data.noLoadHome() && AppState.getInstance().isLoadDeferred()) {
            return
        }

        // In restore mode each tab loads as soon as its view exists, regardless of the target
        // index.
        if (AppState.getInstance().isRestoreMode() && AppState.getInstance().isReady()) {
            logErrorMessage(this, "  Fragment restoreLoadUrl : $position")
            clearWebView()
            return
        }

        val targetIdx = AppState.getInstance().getTargetIndex()
        // When getTargetIndex returns -1 this method loads nothing.
        if (targetIdx != -1) {
            if (position == AppState.getInstance().getTargetIndex()) {
                clearWebView()
            } else if (AppState.getInstance().isReady()) {
                // 트리플 로딩 중이면 인접 탭인지 확인 후 로드
                val mainActitiy: MainActivity = context as MainActivity
                if (mainActitiy.isTripleLoading()) {
                    val indexA = AppState.getInstance().getPrevIndex(targetIdx)
                    val indexB = AppState.getInstance().getNextIndex(targetIdx)

                    // An adjacent tab must neighbour both the target index and the activity's
                    // current page index.
                    if ((position == indexA || position == indexB) && isPageLoadable()) {
                        clearWebView()
                    }
                }
            }
        }
    }
    /**
     * Returns true when currentPageIndex is negative; otherwise true only for the two neighbours
     * of the current page.
     */
    private fun isPageLoadable(): Boolean {
        //  트리플 로딩 시 Page Load 가능한지 체크.
        val mainActitiy: MainActivity = context as MainActivity
        val currentIndex: Int = mainActitiy.currentPageIndex

        var isLoad = true
        if (currentIndex >= 0) {
            val indexA = AppState.getInstance().getPrevIndex(currentIndex)
            val indexB = AppState.getInstance().getNextIndex(currentIndex)

            isLoad = (position == indexA || position == indexB)
        }
        val log = StringBuilder()
        log.append("Fragment tripleLoad : ")
            .append(position)
            .append(" , deepLinkIdx : ")
            .append(currentIndex)
            .append(" , isLoad : ")
            .append(isLoad)
        return isLoad
    }

    override val contentView: View get() {
        return mWeb
    }
    override val webScrollView: WebScrollView? get() {
        return mWeb
    }

    /**
     * Marking the web view unloaded and blanking it sends the next clearWebView into its first
     * branch, which reloads this tab or defers it.
     */
    override fun initView() {
        mWeb.isLoaded = false
        mWeb.loadUrl("about:blank")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWeb = WebScrollView(requireContext())
    }

    /**
     * isLoaded guards setupWebView so it runs only while that flag is false; the web view is
     * resumed on every view creation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (!isLoaded) {
            setupWebView(mWeb)
            isLoaded = true
        }
        mWeb.onResume()
        return mWeb
    }

    override fun onDestroy() {
        // Stops, empties and detaches the web view before destroying it; any exception is
        // swallowed so super.onDestroy still runs.
        try {
            mWeb.stopLoading()
            mWeb.removeAllViews()
            (mWeb.parent as? ViewGroup)?.removeView(mWeb)
            mWeb.destroy()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        mWeb.onPause()
        super.onPause()
    }

    override fun onResume() {
        mWeb.onResume()
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts here, once the view exists, rather than in onCreateView.
        loadInitialPage()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun loadUrl(url: String) {

        // On the home tab, a pending refresh or a query containing system=app or webview_reload=1
        // triggers the bottom popup. Example: "...?webview_reload=1" has the query
        // "webview_reload=1", which matches.
        if (position == AppState.getInstance().getHomeIndex()) {
            // 홈 탭 리로드 시 하단 팝업 노출
            val parsed = Uri.parse(url)
            val query = parsed.query
            // A URL without a query gives null, which counts as no match.
            if(reloadPending || query?.contains("system=app") == true || query?.contains("webview_reload=1") == true) {
                (activity as MainActivity).showBottomPopupIfNeeded()
                reloadPending = false
            }
        }

        mWeb.loadUrl(url)
        mWeb.requestFocus()
        // Marked loaded before the page finishes, so later clearWebView calls only react to a
        // changed pending URL.
        mWeb.isLoaded = true
    }
    override fun clearWebView() {
        // Both URL lists are indexed by this tab's position, which must lie within their size; a
        // detached fragment or an empty pending list makes this a no-op.
        if (context == null || AppState.getInstance().getPendingUrls().size == 0) return
        // Unloaded: load the pending URL when it differs from the tab URL, else load the tab URL,
        // or only set reloadPending while loading is deferred; the view is then marked loaded even
        // in the deferred case.
        if (!mWeb.isLoaded) {
            logErrorMessage(
                this,
                "LoginProcess::restoreLoadUrl webFragment : $position , isLoaded : "
            )
            if (isNotEmptyString(AppState.getInstance().getPendingUrls().get(position))) {
                if (AppState.getInstance().getPendingUrls()[position] != AppState.getInstance().getTabUrls()[position]) {
                    loadUrl(AppState.getInstance().getPendingUrls()[position])
                } else {
                    if (AppState.getInstance().isLoadDeferred()) {
                        reloadPending = true
                    } else {
                        loadUrl(AppState.getInstance().getTabUrls()[position])
                    }
                }
            } else {
                if (AppState.getInstance().isLoadDeferred()) {
                    reloadPending = true
                } else {
                    loadUrl(AppState.getInstance().getTabUrls()[position])
                }
            }
            mWeb.isLoaded = true
            val isLogin: Boolean =
                (context as MainActivity).isLogin()
            // A logged-in home tab asks MainActivity for a later refresh.
            if (isLogin && position == AppState.getInstance().getHomeIndex()) {
                (context as MainActivity).setPendingRefresh(true)
            }
        } else {
            // 변경된 URL이 있으면 다시 로드
            if (isNotEmptyString(AppState.getInstance().getPendingUrls().get(position))) {
                // Already loaded: reload only when a non-empty pending URL differs from the tab
                // URL. Example: pending "a" and tab "b" loads "a".
                if (AppState.getInstance().getPendingUrls()[position] != AppState.getInstance().getTabUrls()[position]) {
                    loadUrl(AppState.getInstance().getPendingUrls()[position])

                    val isLogin: Boolean =
                        (context as MainActivity).isLogin()
                    if (isLogin && position == AppState.getInstance().getHomeIndex()) {
                        (context as MainActivity).setPendingRefresh(true)
                    }
                }
            }
        }
        // Copying the tab URL into the pending slot makes both lists agree, so a repeat call finds
        // no difference and does not reload.
        AppState.getInstance().getPendingUrls()[position] = AppState.getInstance().getTabUrls()[position]
    }

    override fun onScrollChanged(x: Int, y: Int) {
        // Ignores x and y and pins the page to its top-left corner.
        mWeb.scrollTo(0, 0)
    }

    override fun onVisibilityChanged(isLoaded: Boolean) {
        // The flag copied here picks the branch the next clearWebView takes.
        mWeb.isLoaded = isLoaded
    }

    override fun onRefresh() {
        // Does not reload; the flag only affects the next loadUrl on the home tab.
        reloadPending = true
    }
}
