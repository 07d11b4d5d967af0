package app.application

import android.content.Context
import android.net.Uri
import android.view.View
import app.common.AppPreferences
import app.url.ServerUrls
import com.velravio.data.entity.response.ApiResponseGnbData
import com.velravio.domain.model.gnb.GnbListData
import org.json.JSONObject
import splitties.init.appCtx

/**
 * 앱 전역 상태: GNB 탭 URL/태그 목록, 레이어 뷰 태그 스택, 딥링크, 로그인 쿠키 상태, 뷰 타입 판별.
 * Every accessor of the companion gives the same instance.
 */
class AppState private constructor() {

    // ---- tab lists, index-aligned with the GNB menu (filled by MainFragmentPagerAdapter.setItems)
    private val baseUrls = ArrayList<String>()
    private val pendingUrls = ArrayList<String>()
    private val tags = ArrayList<String>()

    /** Each tab's own URL. */
    fun getUrls(): MutableList<String> = baseUrls
    fun getTabUrls(): MutableList<String> = baseUrls
    val defaultTabUrls: MutableList<String> get() = baseUrls
    val popupList: MutableList<String> get() = baseUrls
    val pages: MutableList<String> get() = baseUrls

    /** The URL still to be loaded in each tab; reset to the tab's own URL once loaded. */
    fun getPageUrls(): MutableList<String> = pendingUrls
    fun getPendingUrls(): MutableList<String> = pendingUrls
    val tabUrls: MutableList<String> @JvmName("tabUrlsPending") get() = pendingUrls
    val pendingList: MutableList<String> get() = pendingUrls

    fun getTags(): MutableList<String> = tags
    fun getHistoryList(): MutableList<String> = tags
    val gnbTags: MutableList<String> get() = tags
    val tabCodes: MutableList<String> get() = tags

    // ---- pager
    private var pageCount = 0
    private var mainPageIndex = 0
    var currentGnb = 0
    private var pagerReady = false
    private var loaded = false
    private var homePending = false
    private var backPressed = false
    private var swiped = false
    private var hasTabs = false
    var preloadEnabled = false

    fun getPageCount(): Int = pageCount
    fun setPageCount(count: Int) { pageCount = count }
    fun getMainPageIndex(): Int = mainPageIndex
    /** The main tab is also where the pager starts (currentGnb), until setupAdapter moves it. */
    fun setMainPageIndex(index: Int) { mainPageIndex = index; currentGnb = index }
    fun getHomeIndex(): Int = mainPageIndex
    val startOffset: Int get() = mainPageIndex
    fun setCursor(index: Int) { currentGnb = index }
    fun getTargetIndex(): Int = currentGnb
    fun isPagerReady(): Boolean = pagerReady
    fun setPagerReady(ready: Boolean) { pagerReady = ready }
    fun isReady(): Boolean = pagerReady
    fun isLoaded(): Boolean = loaded
    fun setLoaded(value: Boolean) { loaded = value }
    fun setHomePending(value: Boolean) { homePending = value }
    fun isLoadDeferred(): Boolean = homePending
    fun setBackPressed(value: Boolean) { backPressed = value }
    fun isRestoreMode(): Boolean = backPressed
    fun setSwiped(value: Boolean) { swiped = value }
    fun isSwipeHandled(): Boolean = swiped
    fun setHasTabs(value: Boolean) { hasTabs = value }
    fun isPreloadEnabled(): Boolean = preloadEnabled

    /** Wrap-around neighbours: before 0 comes the last page, after the last comes 0. */
    fun getPrevIndex(index: Int): Int = if (index - 1 < 0) pageCount - 1 else index - 1
    fun getNextIndex(index: Int): Int = if (index + 1 >= pageCount) 0 else index + 1

    /** The tab's tag as a JS string literal, the argument of the page's actionSwipe. */
    fun getSwipeParam(index: Int): String = JSONObject.quote(tags.getOrElse(index) { "" })

    // ---- GNB data
    var gnbResponse: ApiResponseGnbData? = null
        private set
    var gnbIndex: Int? = null
        private set

    fun setGnbData(data: ApiResponseGnbData?, index: Int) {
        gnbResponse = data
        gnbIndex = index
    }

    fun getGnbData(): ApiResponseGnbData? = gnbResponse
    fun getGnbListData(): GnbListData? = gnbIndex?.let { gnbResponse?.gnbList?.getOrNull(it) }
    fun isBioEnabled(): Boolean = gnbResponse?.bioLogin == true

    // ---- layer views: tag stack (top last) and the layer view list
    val viewTags = ArrayList<String>()
    val layerList = ArrayList<View>()

    fun peekViewTag(): String = viewTags.lastOrNull() ?: ""
    fun getTopView(): View? = layerList.lastOrNull()

    /** Puts the layer view on top of the stack, with its tag. */
    fun pushView(view: View) {
        popView(view)
        layerList.add(view)
        viewTags.add(view.tag.toString())
    }

    fun popView(view: View) {
        val index = layerList.indexOf(view)
        if (index >= 0) {
            layerList.removeAt(index)
            viewTags.removeAt(index)
        }
    }
    fun hasViewWithTag(tag: String): Boolean = viewTags.contains(tag)
    val currentPath: String get() = peekViewTag()
    /** The open layer whose bottom margin follows the footer. */
    fun getMarginTargetView(): View? = layerList.lastOrNull()
    /** The footer slides with the app bar only while no layer is open. */
    fun getSlideLockTag(): String = peekViewTag()
    /** The my-shop badge shows new push messages when the GNB data turns the push display on. */
    fun isBadgeEnabled(): Boolean = gnbResponse?.pushDisplayGroup == true

    // ---- login state from cookies: hns_info (member), lgdCstNm (logged in), UID
    var locked = false
    var finishing = false
    var visible = false
    private var autoLogin = false
    private var snsLogin = false

    fun setHnsMember(value: Boolean) { locked = value }
    fun setLoginCookie(value: Boolean) { finishing = value }
    fun setUidCookie(value: Boolean) { visible = value }
    fun isLoggedIn(): Boolean = finishing
    val isLoggedIn: Boolean @JvmName("loggedIn") get() = finishing
    fun isAutoLogin(): Boolean = autoLogin
    fun getSessionToken(): String = if (finishing) AppPreferences.getCustNo() else ""
    fun userId(): String = AppPreferences.getMemId()

    // ---- start, deep link, push
    var deepLink = ""
    private var tracked = false
    var splash = true
    var channelCode = ""
    private var pendingPage = ""
    private var pendingInsets = false

    @JvmName("putDeepLink")
    fun setDeepLink(url: String) { deepLink = url }
    fun setTracked(value: Boolean) { tracked = value }
    fun isFromPush(): Boolean = tracked
    fun setPending(value: Boolean) { pendingPage = if (value) "setting" else "" }
    fun getPendingPage(): String = pendingPage
    fun setPendingInsets(value: Boolean) { pendingInsets = value }
    val isPushEnabled: Boolean get() = AppPreferences.getEventInfo()


    /** Clears the per-start state (tabs, layers, login cookies, flags); the GNB data stays. */
    fun reset() {
        baseUrls.clear(); pendingUrls.clear(); tags.clear(); viewTags.clear(); layerList.clear()
        pagerReady = false; loaded = false; homePending = false; backPressed = false; swiped = false
        locked = false; finishing = false; visible = false
    }

    /**
     * View type of a link: main, sideMenu, enterView, goodsType, bType or cType for http(s) links
     * (the rules of TypeViewUtil.checkTypeView, whose aType view is the goods view); other
     * schemes, or a link without host, give an empty string.
     */
    fun resolveViewType(uri: Uri): String {
        val url = uri.toString()
        val path = uri.path ?: ""
        val host = uri.host ?: return ""
        if (uri.scheme != "http" && uri.scheme != "https") return ""
        if (host == ServerUrls.getWebHost() || host == REAL_WEB_HOST) {
            return when {
                path.startsWith("/main") -> "main"
                path.startsWith("/api/appsidenav") -> "sideMenu"
                path.startsWith("/customer/loginproc") || path.startsWith("/customer/logout") || path.startsWith("/log") -> "enterView"
                (path.startsWith("/goods/view") || path.contains("/display/goods.do")) && !path.contains("/caculator") && !path.contains("/detail") -> "goodsType"
                TYPE_VIEW_PATHS.any { path.startsWith(it) } || DETAIL_URL_PATTERNS.any { it.matches(path) } -> "cType"
                else -> "bType"
            }
        }
        if (host == "mchat.shopmall.example" || host.contains("facebook.com")) return "cType"
        return if (SHORT_URLS.any { url.startsWith(it) }) "cType" else "bType"
    }

    fun resolveTypeView(uri: Uri): String = resolveViewType(uri)

    companion object {
        private const val REAL_WEB_HOST = "m.shop.example"
        private val TYPE_VIEW_PATHS = listOf("/contents/debtgurantee/guide", "/display/tvtable_3", "/search",
            "/display/shoppingnews", "/mypage/commentphoto", "/goods/commentphoto", "/order/hnspay/pay")
        private val DETAIL_URL_PATTERNS = listOf(Regex("/goods/view/[0-9]{8}/detail"))
        private val SHORT_URLS = listOf("http://tr.im", "https://tr.im", "http://goo.gl", "https://goo.gl")

        private val state = AppState()

        @JvmStatic fun getInstance(): AppState = state
        @JvmStatic fun instance(): AppState = state
        val instance: AppState @JvmName("instanceValue") get() = state
        @JvmStatic fun get(): AppState = state
        @JvmStatic fun current(): AppState = state
        @JvmStatic fun getState(): AppState = state
        /**
         * The web views keep their own user agent here, under deepLink, before replacing it
         * (SideMenuView, WebScrollView); a separate state, so it never stands for a deep link.
         */
        private val webViewAgent = AppState()
        @JvmStatic fun getApp(): AppState = webViewAgent
        @JvmStatic fun getApplication(): AppState = webViewAgent
        val application: AppState @JvmName("applicationValue") get() = state

        /** The application context (splitties appCtx, injected at application start). */
        @JvmStatic fun getAppContext(): Context = appCtx
        val appContext: Context @JvmName("appContextValue") get() = appCtx
        val context: Context get() = appCtx
        @JvmStatic fun context(): Context = appCtx

        fun isLoggedIn(): Boolean = state.isLoggedIn()
        @JvmStatic fun isSnsLogin(): Boolean = state.snsLogin
        /** Set when a Kakao, Naver or Payco sign-in hands its account to the page; cleared at logout. */
        @JvmStatic fun setSnsLogin(value: Boolean) { state.snsLogin = value }
        val gnbData: ApiResponseGnbData? get() = state.gnbResponse
    }
}
