/*
 * Runs the app's main screen: a pager of web page fragments built from GNB data, with a header,
 * footer, side menu, a container of stacked web layers, a settings layer and a video player laid
 * over it. At start-up a start task checks the app version and loads GNB data. Applying that data
 * sets the server hosts, fills the pager adapter and routes the entry URL from a push, widget or
 * deep link through openUrl2, which picks a pager tab, the main page, a layer or an external
 * browser. Most shared state lives in the AppState singleton (current layer path, GNB tags, tab
 * URLs, pager-ready flag), while private flags pass decisions between onNewIntent, openUrl2 and
 * onResume. Click handlers for the footer, header and settings, the back-press chain, the home
 * bottom popup, a keyboard ad banner and an accelerometer shake gesture all work on the same
 * views.
 */
package com.velravio.presentation

import app.adapter.InfinitePagerAdapter
import app.adapter.MainFragmentPagerAdapter
import app.adapter.MainPageChangeListener
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.Glide
import com.flarelane.FlareLane
import com.google.android.material.appbar.AppBarLayout
import com.velravio.common.custom.SwipeBackLayout
import com.velravio.common.receiver.FileDownLoadReceiver
import com.velravio.common.thirdparty.hnsplayer.HnsPlayerLayout
import com.velravio.data.entity.response.ApiResponseGnbData
import com.velravio.data.entity.response.ApiResponseKeyboardAdBanner
import com.velravio.presentation.dev.DevRootUrlDialog
import com.velravio.presentation.main.pager.InfiniteViewPager
import com.velravio.presentation.main.pager.PullRefreshLayout
import com.velravio.presentation.main.view.FooterView
import com.velravio.presentation.main.view.MainContainerView
import com.velravio.presentation.menu.SideMenuView
import com.velravio.presentation.popup.AlarmSetDescDialog
import com.velravio.presentation.popup.BiometricInfoDialog
import com.velravio.presentation.popup.BottomPasswordPopup
import com.velravio.presentation.popup.BottomPopup
import com.velravio.presentation.popup.FooterBottomSheetDialog
import com.velravio.presentation.popup.RestrictedDialog
import com.velravio.presentation.popup.ShakeGesturePopup
import com.velravio.presentation.popup.ShakeInfoDialog
import com.velravio.presentation.setting.AlarmSettingView
import com.velravio.presentation.setting.SettingView
import com.velravio.presentation.web.jsinterface.JSManager
import com.velravio.presentation.web.jsinterface.WebScrollView
import com.velravio.presentation.web.jsinterface.WebViewScrollListener
import com.tms.sdk.TMS
import com.tms.sdk.common.util.StringUtil
import com.tms.sdk.common.util.TMSUtil
import app.common.AppPreferences
import app.common.AuthSession
import app.common.CacheFiles
import app.common.CommonUtils
import app.common.ImageHelper
import app.common.InAppUpdateHelper
import config.AppConfig
import app.url.ServerUrls
import app.databinding.MainLayoutBinding
import app.databinding.SettingBinding
import app.application.AppState
import app.application.callJavascript
import app.application.gone
import app.application.hide
import app.application.isGone
import app.application.isNotEmptyString
import app.application.isValidString
import app.application.isVisible
import app.application.logError
import app.application.logMessage
import app.application.logTagged
import app.application.visible
import app.ui.DialogPresenter
import app.ui.KeyboardVisibilityDetector
import helper.OrientationDetector
import app.ui.TrackingLogger
import com.flarelane.InAppMessage
import com.flarelane.InAppMessageActionHandler
import com.velravio.base.KakaoLoginCallback
import com.velravio.base.NaverLoginCallback
import com.velravio.base.PaycoLoginCallback
import com.pridalio.android.paycologin.PaycoLoginManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingManager
import resources.R
import app.web.fragment.WebPageFragment
import java.io.InputStream
import kotlin.math.sqrt

/**
 * Acts as its own WebViewScrollListener, which setMainVideoWebView attaches to the player's main
 * web view. It is also its own accelerometer listener, registered in onResume and removed in
 * onPause.
 */
class MainActivity : InjectableActivity(), WebViewScrollListener, SensorEventListener {

    /**
     * The getter gets another JVM name because the plain getBinding would clash with the explicit
     * getBinding() function further down. The layout is inflated on first access, which happens in
     * onCreate's setContentView.
     */
    @get:JvmName("mainBinding")
    val binding: MainLayoutBinding by lazy { MainLayoutBinding.inflate(layoutInflater) }

    /**
     * Scoped to this activity by the viewModels() delegate, so it outlives configuration changes
     * that recreate the activity.
     */
    val viewModel: MainViewModel by viewModels()

    /**
     * Inflated in initViews. Every settings getter reads it, so calling one before initViews
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var settingRootBinding: SettingBinding

    /** 다운로드 완료 브로드캐스트를 수신합니다. */
    private val downloadReceiver = FileDownLoadReceiver()

    /** 마지막으로 GNB 데이터를 적용한 시간 */
    private var lastGnbUpdateTime = 0L

    /** 마지막으로 GNB 변경을 확인한 시간 */
    private var lastGnbRefreshTime = System.currentTimeMillis()

    /** 현재 Activity가 일시정지 상태인지 여부 */
    private var isPaused = false

    /** onResumeFragments 시점에 하단 팝업 표시를 다시 시도할지 여부 */
    private var pendingPopupCheck = false

    /** 두 번째 뒤로가기 입력 시 앱을 종료할지 여부 */
    @Volatile
    private var finishOnBack = false

    /** 팝업 노출을 막는 상태 */
    private var isBlockingPopup = false

    /** AppBar 세로 오프셋 */
    private var appBarOffset = 0

    /** 외부 URL(위젯, 딥링크, 푸시)로 진입했는지 여부 */
    private var pendingUrlLoad = false

    /** onResume 시 메인 웹뷰 갱신을 건너뛸지 여부 */
    private var pendingRefresh = false

    /** 진입 URL 처리를 마쳤는지 여부 */
    private var intentHandled = false

    /** 생명주기 초기화 여부 */
    @set:JvmName("setCreatedValue")
    var isCreated = true

    /** 진입 시 이동할 GNB 페이지 인덱스 */
    var currentPageIndex = -1
        /**
         * currentPageIndex stays -1 until setupPager records the tab an entry URL asked for.
         * DEEPLINK_PAGER_INDEX exposes it read-only.
         */
        private set

    /** 웹뷰 스크롤 상태 */
    private var isScrolling = true

    /** 홈 하단 팝업입니다. */
    @get:JvmName("bottomPopupValue")
    lateinit var bottomPopup: BottomPopup

    /**
     * Created in initViews over supportFragmentManager. Each setupAdapter call wraps it in a new
     * InfinitePagerAdapter, and every lookup of a page fragment, its web view or its cache
     * settings goes through it.
     */
    @get:JvmName("mainAdapterValue")
    lateinit var mainAdapter: MainFragmentPagerAdapter

    /** 하단 "더보기" 탭의 TV 라이브 시트 */
    @get:JvmName("footerBottomSheetValue")
    var footerBottomSheet: FooterBottomSheetDialog? = null

    /** 업로드할 이미지(POST 본문) */
    @set:JvmName("setImageBytesValue")
    var imageBytes: ByteArray? = null

    /** 마지막 onResume 시각 */
    var lastResumeTime = 0L

    /** 페이저의 세로 위치(AppBar 오프셋) */
    var pagerPosition = 0
    /**
     * The getter gets another JVM name so it does not clash with getJsManager(). The manager is
     * built in initViews with this activity.
     */
    @get:JvmName("jsManagerValue")
    lateinit var jsManager: JSManager

    /** onNewIntent로 다시 진입했는지 여부와 그때 홈 탭을 눌렀는지 여부 */
    var onNewIntentFlag = false
    var onNewIntentHomeTapFlag = false

    // Shake Gesture
    private lateinit var sensorManager: SensorManager
    /**
     * Null on devices without an accelerometer. In that case onResume registers nothing but still
     * sets isSensorRegistered.
     */
    private var accelerometer: Sensor? = null
    /**
     * Time of the last reading strong enough to count. A following strong reading within 1000 ms
     * raises shakeCount; a later one restarts the count at 1.
     */
    private var lastShakeTime = 0L
    private var shakeCount = 0
    /**
     * Kept so showShakePopup can tell whether a popup fragment is already added or visible. It is
     * replaced by a fresh instance each time one is shown.
     */
    private var shakeGesturePopup: ShakeGesturePopup? = null
    /**
     * Set just before a shake popup is shown and cleared by that popup's dismiss callback. While
     * it is set, showBottomPopupIfNeeded will not show the home popup.
     */
    private var isShakePopupShowing = false
    /**
     * Prevents double registration: onResume registers only when this is false, and onPause
     * unregisters only when it is true.
     */
    private var isSensorRegistered = false

    /** 웹뷰 전체화면 동영상 재생 시 표시되는 커스텀 뷰 */
    var customView: View? = null

    /** IME 가시성 감지 보조 도구 */
    @get:JvmName("keyboardHelperValue")
    var keyboardHelper: KeyboardVisibilityDetector? = null
        /**
         * Created in initViews and cleaned up in onDestroy. Callers treat null as having no
         * keyboard information and skip keyboard-dependent work. The getter is renamed to avoid a
         * clash with getKeyboardHelper().
         */
        private set

    /** 인앱 업데이트 도우미 */
    private lateinit var inAppUpdateHelper: InAppUpdateHelper

    // ==================== 초기화 및 구성 ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        // Publishes this activity in the companion's instance right after super.onCreate.
        // onDestroy clears it only if it still points here, so a newer instance is not wiped out.
        super.onCreate(savedInstanceState)
        instance = this

        // On API 35 and later the content is laid out edge to edge, so the insets listener
        // registered below supplies the system bar padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }

        // Reading binding here inflates the layout, so every view lookup must come after this
        // line.
        setContentView(binding.root)

        // Registers the push handlers. A notification click stores its URL in AppState, and
        // handleIntentUrl later prefers that URL over the other entry sources.
        registerFlareLaneHandlers()

        // 위젯(pURL), 딥링크, 푸시를 통한 진입 감지
        val isFromWidget = intent != null && intent.hasExtra("pURL") && !intent.getStringExtra("pURL").isNullOrEmpty()
        // The entry source is fixed here from the launching intent and AppState. A non-empty pURL
        // extra means a widget, the from_deeplink extra means a deep link, and a pending deep link
        // or the push flag means a push. The insets listener captures these values, so later
        // intents do not change its padding choice.
        val isFromDeeplink = intent?.getBooleanExtra("from_deeplink", false) ?: false
        val isFromPush = AppState.instance().deepLink.length > 0 || AppState.instance().isFromPush()
        logMessage("isFromWidget:[$isFromWidget], isFromDeeplink:[$isFromDeeplink], isFromPush:[$isFromPush]")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Only registered when edge-to-edge is on. applyWindowInsets decides the root padding
            // each time insets are dispatched.
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
                applyWindowInsets(this, isFromWidget, isFromDeeplink, isFromPush, v, insets)
            }
        }

        currentPageIndex = -1

        // Builds the adapter, popups, JS bridge, keyboard helper and settings layer. mainAdapter,
        // bottomPopup and settingRootBinding are lateinit and first set there, so this must run
        // before anything that touches them.
        initViews()

        if (intent != null && intent.data != null) {
            logTagged("onCreate URL : " + intent.data)
        } else {
            logTagged("onCreate no URL ")
        }

        viewModel.dataSource.prefs.setAppStarted(false)
        // Created before the start task so that checkAppVersion can use it, and so that onResume
        // and onDestroy always find it initialized.
        inAppUpdateHelper = InAppUpdateHelper(this)
        inAppUpdateHelper.setUpdateType(0)
        // When the context listener fires, startCheck runs the start task from libViewModel. Its
        // completion block checks the app version first, then loads GNB data with forceRefresh
        // set, which sends applyGnbData down its first-launch path.
        registerContextListener { _ ->
            startCheck("start", libViewModel.createStartTask(QuavifenResultHandler(this)) {
                checkAppVersion()
                loadGnbData(true)
            })
        }
        // The splash request runs alongside the start task. hideSplash later waits for it only if
        // it has not finished.
        loadSplashImage()
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        // getDefaultSensor returns null when there is no accelerometer, which leaves shake
        // detection off.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    /**
     * Both handlers are set on the FlareLane SDK. A clicked notification's URL, or an empty string
     * when it has none, becomes AppState's deep link, which handleIntentUrl reads before the pURL
     * extra and then clears. On API 35 and later the push is also marked as tracked.
     */
    private fun registerFlareLaneHandlers() {
        // 푸시 알림 클릭
        FlareLane.setNotificationClickedHandler { notification ->
            try {
                AppState.instance().setDeepLink(notification.url ?: "")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    AppState.instance().setTracked(true)
                }
            } catch (e: Exception) {
                logError("FlareLane::pushNotificationClickedHandler::Error=" + notification.url)
            }
        }

        // In-app message actions are forwarded as the actionId argument of a JavaScript call in
        // whatever web view getCurrentWebView returns. Nothing is sent while that is null, for
        // example on the settings path.
        FlareLane.setInAppMessageActionHandler(object : InAppMessageActionHandler {
            override fun onExecute(iam: InAppMessage, actionId: String) {
                logTagged("FlareLane::setInAppMessageActionHandler::actionId=$actionId")
                getCurrentWebView()?.callJavascript("hnsTracking.flarelane.setInAppMessageActionHandler", "", actionId)
            }
        })
    }

    /** WindowInsets를 적용하여 시스템 바 패딩을 조정합니다. */
    private fun applyWindowInsets(
        context: MainActivity,
        isFromWidget: Boolean,
        isFromDeeplink: Boolean,
        isFromPush: Boolean,
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // The bottom padding uses the navigation bar inset while the navigation bar is visible,
        // and the combined system bar inset otherwise.
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val bottomInset = if (insets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
            navigationBars.bottom
        } else {
            systemBars.bottom
        }
        // While the splash is showing on a plain launch, the root gets no padding, so the splash
        // covers the whole screen under the bars. Launches from a widget, deep link or push, and
        // every pass after the splash is gone, pad all four sides.
        if (context.binding.splashView.visibility == View.VISIBLE) {
            if (!isFromWidget && !isFromDeeplink && !isFromPush) {
                v.setPadding(0, 0, 0, 0)
            } else {
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, bottomInset)
            }
        } else {
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, bottomInset)
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    /**
     * Teardown order: auth and push SDK state first, then the side menu web view, player, keyboard
     * helper and update listener, then the container's layer views, and finally the shared
     * AppState. The orientation listener and keyboard cleanup are wrapped so that an exception
     * from them does not skip the later steps.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null

        AuthSession.clear(this)
        TMS.clear()

        getMenuView().destroyWebView()
        try {
            getHnsPlayer().orientationListener.disable()
        } catch (_: Exception) {
        }
        getHnsPlayer().stopPlayer()
        try {
            keyboardHelper?.cleanup()
        } catch (_: Exception) {
        }
        inAppUpdateHelper.unregisterInstallListener()

        // 컨테이너의 모든 레이어 뷰 정리 후 초기화
        getMainContainer().clearAllViews()
        AppState.instance().reset()
    }

    /**
     * 하단 탭(Footer) 버튼 클릭 리스너
     */
    fun onFooterBtnClick(v: View) {
        // Dispatches on the clicked view's id; a tab's icon and its line view share a branch.
        // Every branch except the toggle closes the bottom sheet first. After any branch,
        // checkHnsPlayerOnBack leaves fullscreen video and sends the pause and close-layer scripts
        // to the pager's web view. An unknown id only triggers that final call.
        when (v.id) {
            /** 홈 탭 */
            R.id.iv_tab_home, R.id.line_tab_home -> {
                footerBottomSheet?.dismiss()
                AppConfig.setAdidEnabled(false)
                goHome()
                getFooterView().selectTab(v.id)
                // The click tracking code depends on whether AppState holds a GNB index. The codes
                // are passed to TrackingLogger as they are.
                TrackingLogger.sendClick(if (AppState.instance().gnbIndex == null) "60000015^8000622^1044840" else "60000015^8000622^1044929")
            }
            /** 카테고리 탭 */
            R.id.iv_tab_category, R.id.line_tab_category -> {
                footerBottomSheet?.dismiss()
                // Calls stopPlanYoutube on plan pages before the side menu covers the page.
                stopPlanVideoIfNeeded()
                TrackingLogger.sendClick("60000016^8000617^1067729")

                // 사이드 메뉴 열 때 키보드 숨기기
                currentFocus?.let { focused ->
                    focused.clearFocus()
                    DialogPresenter.hideKeyboard(focused)
                }

                getMenuView().showMenu("")
            }
            /** 더보기 탭 */
            R.id.iv_tab_toggle -> {
                // The sheet opens only when it is not already showing, the current layer is not
                // goodsType, and the footer is visible and not animating. Otherwise the tap is
                // ignored.
                val dialog = footerBottomSheet
                if ((dialog == null || !dialog.isShowing) && AppState.instance().currentPath != "goodsType"
                    && !getFooterView().isAnimating() && getFooterView().isVisible()
                ) {
                    if (footerBottomSheet == null) {
                        // Created on the first tap and reused after that, so its onResume and
                        // onPause hooks keep following the activity.
                        footerBottomSheet = FooterBottomSheetDialog(this)
                    }
                    footerBottomSheet?.show()
                }
            }
            /** 마이쇼핑 탭 */
            R.id.iv_tab_mypage, R.id.line_tab_mypage -> {
                footerBottomSheet?.dismiss()
                // My Shopping opens only when checkLogin returns true. When it returns false, this
                // branch neither selects the tab nor tracks or opens anything.
                if (libViewModel.dataSource.account.checkLogin()) {
                    getFooterView().selectTab(v.id)
                    TrackingLogger.sendEvent("appFooter", "myShopping")
                    openUrl2(ServerUrls.webUrl("/mypage/main") + if (AppState.instance().gnbIndex == null) "?trackingarea=60000015%5E8000622%5E1044841" else "?trackingarea=60000015%5E8000622%5E1044930")
                }
            }
            /** 최근 본 탭 */
            R.id.iv_tab_recent, R.id.line_tab_recent -> {
                footerBottomSheet?.dismiss()
                getFooterView().selectTab(v.id)
                TrackingLogger.sendEvent("appFooter", "recentGoods")
                // Both footer links carry a trackingarea query whose value again depends on
                // whether a GNB index is set.
                openUrl2(ServerUrls.webUrl("/category/recently") + if (AppState.instance().gnbIndex == null) "?trackingarea=60000015%5E8000622%5E1044941" else "?trackingarea=60000015%5E8000622%5E1044936")
            }
        }
        checkHnsPlayerOnBack()
    }

    /** 새로 받은 GNB 데이터를 메인에 적용합니다. */
    private fun applyGnbData(gnbData: ApiResponseGnbData, isOnCreated: Boolean) {
        // Stamps the update time first, so loadGnbData's five-second guard counts from the start
        // of this call.
        lastGnbUpdateTime = System.currentTimeMillis()
        binding.mainAppBarLayout.setExpanded(true)
        // The previous GNB response is read before setGnbData replaces it; the change check below
        // compares against it.
        val currentGnbData = AppState.instance().gnbResponse
        // Every GNB response sets the API and web hosts, so all later URL building through
        // ServerUrls uses them.
        ServerUrls.setApiServer(gnbData.apiHost)
        ServerUrls.setWebServer(gnbData.webHost)
        AppState.instance().setHasTabs(gnbData.isGnbAdapterOn)
        // Debug builds show the web server and the chosen dev root file name, without its .json
        // suffix, in the search bar.
        if (AppConfig.isDebug()) {
            binding.searchView.debugUrl.visible()
            binding.searchView.debugUrl.text =
                ServerUrls.getWebServer() + " [" + AppPreferences.devRootUrl().replace(".json", "") + "]"
        }
        // Rebuild path: runs only when an older response exists and differs from the new one as
        // JSON. The adapter items are swapped with check skipping on, and the chosen type tag and
        // its percent are saved for the next findGnbIndex. The adapter is then rebuilt on the
        // current tab, the main page refreshed, and every covered web view given the response's
        // cache mode and a fresh User-Agent.
        if (currentGnbData != null && !CommonUtils.isSameJson(gnbData, currentGnbData)) {
            // setSkipCheck(true) brackets the item swap and is turned off right after setGnbData.
            mainAdapter.setSkipCheck(true)
            val gnbIndex = findGnbIndex(gnbData)
            mainAdapter.setItems(gnbData.gnbList[gnbIndex].gnbMenu)
            viewModel.dataSource.prefs.put("gnb_type_tag", gnbData.gnbList[gnbIndex].gnbTypeTag)
            viewModel.dataSource.prefs.put("gnb_p", gnbData.gnbList[gnbIndex].percent.toInt())
            AppState.instance().setGnbData(gnbData, gnbIndex)
            mainAdapter.setSkipCheck(false)
            setupAdapter(AppState.instance().currentGnb)
            refreshMain(true)
            // useNoCacheMode maps to WebSettings.LOAD_NO_CACHE; anything else maps to
            // LOAD_DEFAULT.
            if (gnbData.useNoCacheMode()) {
                applyCacheMode(WebSettings.LOAD_NO_CACHE)
            } else {
                applyCacheMode(WebSettings.LOAD_DEFAULT)
            }
            resetSideMenuWebViews()
        }
        // First-launch path: reads login cookies with the clearing rule for users without
        // auto-login, then fills the adapter from the chosen GNB entry. It records the refresh
        // time, binds the search bar and routes the entry URL before the tabs are redrawn and the
        // splash is hidden. It runs even when the rebuild path above has already run.
        if (isOnCreated) {
            loadLoginCookie(true)
            val gnbIndex = findGnbIndex(gnbData)
            mainAdapter.setItems(gnbData.gnbList[gnbIndex].gnbMenu)
            viewModel.dataSource.prefs.put("gnb_type_tag", gnbData.gnbList[gnbIndex].gnbTypeTag)
            viewModel.dataSource.prefs.put("gnb_p", gnbData.gnbList[gnbIndex].percent.toInt())
            AppState.instance().setGnbData(gnbData, gnbIndex)
            lastGnbRefreshTime = System.currentTimeMillis()
            viewModel.setSearch(binding.searchView.mainSearch)
            getMenuView().clearCache(true)
            // handleIntentUrl(true) relies on the adapter items and AppState GNB data set just
            // above, because it may open a tab or set up the pager.
            handleIntentUrl(true)
            binding.tabLayout.updateTabs()
            // Hiding the splash is the last step, after the entry URL has been routed.
            hideSplash()
        } else {
            // On later loads the main page is only refreshed, which checks again whether the GNB
            // changed.
            refreshMain(true)
        }
        // Both paths end by asking the view model to refresh.
        refreshGnb()
    }

    /** 지정된 GNB 페이지로 이동할 페이저를 구성합니다. */
    private fun setupPager(index: Int) {
        // Records the requested tab. If the GNB response says not to load home, the adapter is
        // built straight on that tab. Otherwise it is built on the current GNB tab and the pager
        // switches to the requested tab one second later. That delayed step also marks AppState
        // loaded and is skipped when the activity is finishing.
        currentPageIndex = index
        val currentGnbData = AppState.instance().gnbResponse
        if (currentGnbData != null && currentGnbData.noLoadHome()) {
            setupAdapter(index)
        } else {
            setupAdapter(AppState.instance().currentGnb)
            Handler(Looper.getMainLooper()).postDelayed({
                if (isFinishing) return@postDelayed
                AppState.instance().setLoaded(true)
                getViewPager().setCurrentItem(index)
            }, 1000L)
        }
    }

    /** 모든 웹뷰의 User-Agent를 다시 설정합니다. */
    private fun resetSideMenuWebViews() {
        // Covers three groups: each WebPageFragment's web view, the side menu, and those
        // SwipeBackLayout layers that are open, walked from the top of the layer list down. Any
        // exception ends the walk and is ignored, so later views may keep their old User-Agent.
        try {
            for (i in 0 until mainAdapter.count) {
                val fragment = mainAdapter.getFragmentAt(i)
                if (fragment != null && fragment is WebPageFragment) {
                    fragment.webScrollView?.setUserAgent()
                }
            }
            getMenuView().configureUserAgent()
            val layerList = AppState.instance().layerList
            for (i in layerList.size - 1 downTo 0) {
                if (layerList[i] is SwipeBackLayout) {
                    val swipeBackLayout = layerList[i] as SwipeBackLayout
                    if (swipeBackLayout.isOpened()) {
                        swipeBackLayout.webView.setUserAgent()
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Applies one WebSettings cache mode to the same three groups as resetSideMenuWebViews. Closed
     * layers and pages that are not WebPageFragment keep their mode, and this method has no
     * exception guard.
     */
    private fun applyCacheMode(cacheMode: Int) {
        for (i in 0 until mainAdapter.count) {
            val fragment = mainAdapter.getFragmentAt(i)
            if (fragment != null && fragment is WebPageFragment) {
                fragment.webScrollView?.settings?.cacheMode = cacheMode
            }
        }
        getMenuView().setCacheMode(cacheMode)
        val layerList = AppState.instance().layerList
        for (i in layerList.size - 1 downTo 0) {
            if (layerList[i] is SwipeBackLayout) {
                val swipeBackLayout = layerList[i] as SwipeBackLayout
                if (swipeBackLayout.isOpened()) {
                    swipeBackLayout.webView.settings.cacheMode = cacheMode
                }
            }
        }
    }

    /** 모든 웹뷰의 캐시를 삭제합니다. */
    private fun clearWebViewCache() {
        // clearCache(true) also removes the disk cache files. Closed layers are left untouched.
        for (i in 0 until mainAdapter.count) {
            val fragment = mainAdapter.getFragmentAt(i)
            if (fragment != null && fragment is WebPageFragment) {
                fragment.webScrollView?.clearCache(true)
            }
        }
        getMenuView().clearCache(true)
        val layerList = AppState.instance().layerList
        for (i in layerList.size - 1 downTo 0) {
            if (layerList[i] is SwipeBackLayout) {
                val swipeBackLayout = layerList[i] as SwipeBackLayout
                if (swipeBackLayout.isOpened()) {
                    swipeBackLayout.webView.clearCache(true)
                }
            }
        }
    }

    /**
     * Hides the menu, lets the adapter rebuild its personal fragments around the current item, and
     * asks the view model to refresh.
     */
    private fun resetSideMenu() {
        getMenuView().hide()
        mainAdapter.updatePersonalFragments(getViewPager().currentItem)
        refreshGnb()
    }

    /** 저장된 GNB 타입 태그와 비율로 사용할 GNB 인덱스를 결정합니다. */
    private fun findGnbIndex(data: ApiResponseGnbData): Int {
        // Prefers the tab set whose type tag was saved last time. When that tag is found, the
        // saved percent is compared with the entry's current percent through shouldReselect; only
        // if that says so is a new index picked, with the tag index as a hint. Otherwise the
        // tagged index is kept. An empty or unknown tag falls back to pickGnbIndex with -1.
        val savedTag = viewModel.dataSource.prefs.getString("gnb_type_tag")
        if (savedTag.length > 0) {
            val tagIndex = CommonUtils.findGnbIndexByTag(data, savedTag)
            if (tagIndex != -1) {
                val percent = data.gnbList[tagIndex].percent.toInt()
                return if (CommonUtils.shouldReselect(viewModel.dataSource.prefs.getInt("gnb_p"), percent)) {
                    CommonUtils.pickGnbIndex(data, tagIndex)
                } else {
                    tagIndex
                }
            }
        }
        return CommonUtils.pickGnbIndex(data, -1)
    }

    /**
     * Each call installs a new InfinitePagerAdapter over the same mainAdapter, sets the cursor,
     * marks the pager ready, and rewires the tab layout and its page change listener. A negative
     * index, such as the -1 handleIntentUrl passes in landscape, stops before moving the pager;
     * any other index jumps there without animation.
     */
    private fun setupAdapter(index: Int) {
        AppState.instance().setCursor(index)
        AppState.instance().setPagerReady(true)
        binding.viewPager.setAdapter(InfinitePagerAdapter(mainAdapter))
        binding.tabLayout.setViewPager(binding.viewPager)
        binding.tabLayout.setOnPageChangeListener(MainPageChangeListener(this))
        if (index < 0) return
        binding.viewPager.setCurrentItem(index, false)
    }

    /**
     * Brings the main page forward: hides the keyboard, builds the adapter if the pager was never
     * set up, moves to the main item if needed, and closes open layers. After 400 ms on the main
     * thread, the current fragment receives a scroll-changed event at 0, 0.
     */
    private fun loadMainPage() {
        DialogPresenter.hideKeyboard(getMainContainer())
        if (!AppState.instance().isPagerReady()) {
            setupAdapter(AppState.instance().currentGnb)
        }
        if (!getViewPager().isOnMainPage()) {
            getViewPager().moveToMainItem()
        }
        closeMainPopups(true)
        CoroutineScope(Dispatchers.Main).launch {
            delay(400L)
            mainAdapter.getCurrentFragment()?.onScrollChanged(0, 0)
        }
    }

    /** 기획전 페이지의 유튜브 재생을 멈춥니다. */
    private fun stopPlanVideoIfNeeded() {
        // Only pages under /category/eventbanner/ or /category/planshop/ get the stopPlanYoutube
        // call. A missing web view or URL ends the method.
        val wv = getCurrentWebView() ?: return
        val url = wv.url ?: return
        if (url.contains("/category/eventbanner/") || url.contains("/category/planshop/")) {
            wv.callJavascript("stopPlanYoutube")
        }
    }

    /** GNB 데이터를 받아 적용합니다. 5초 이내 재요청은 무시합니다. */
    private fun loadGnbData(forceRefresh: Boolean = false) {
        // Example: data applied at 10000 ms and a call at 13000 ms gives 3000 < 5000, so the call
        // returns without loading.
        if (System.currentTimeMillis() - lastGnbUpdateTime < 5000L) {
            return
        }
        // The loaded flag is cleared for the time of the request. In this class, only setupPager's
        // delayed step sets it again.
        AppState.instance().setLoaded(false)
        viewModel.getGnb { apiResponse ->
            val gnbData = apiResponse ?: CommonUtils.getCachedGnb(this)
            // A failed request falls back to the cached GNB. With neither available, nothing
            // happens and the loaded flag stays off.
            if (gnbData == null) return@getGnb

            // A restricted response shows either RestrictedDialog, when it carries a message URL,
            // or a plain dialog with the server's texts or defaults whose OK button finishes the
            // activity. The data is never applied in this case.
            if (gnbData.isRestricted) {
                if (!isFinishing) {
                    if (gnbData.restrictedMessageUrl.isNotEmptyString()) {
                        RestrictedDialog(this, gnbData).show()
                    } else {
                        val title = gnbData.restrictedTitle.ifEmpty { getString(R.string.infoTitle) }
                        val message = gnbData.restrictedMessage.ifEmpty { getString(R.string.noticeGnbRestrictedDesc) }
                        val btnText = getString(R.string.ok)
                        showDialog(
                            title = title,
                            message = message,
                            positiveText = btnText,
                            positiveListener = { dialog, _ ->
                                dialog.dismiss()
                                finish()
                            }
                        )
                    }
                }
                return@getGnb
            }

            // Stops if the activity is gone by the time the response arrives.
            if (!isActivityAlive()) return@getGnb

            // In release builds a forced load first shows the change notice, and its callback
            // applies the data as a first launch. Debug builds and unforced loads apply at once,
            // with isOnCreated equal to forceRefresh.
            if (!AppConfig.isDebug() && forceRefresh) {
                showGnbChangedNotice(gnbData.restrictedTitle, gnbData.restrictedMessage) {
                    applyGnbData(gnbData, true)
                }
            } else {
                applyGnbData(gnbData, forceRefresh)
            }
        }
    }

    /** 앱 버전을 확인하고 업데이트를 안내합니다. */
    private fun checkAppVersion() {
        // Sends a tracking log of type 1 and ignores any failure from it.
        try {
            TrackingLogger.sendLog(1, "")
        } catch (_: Exception) {
        }
        viewModel.checkVersion { version ->
            val forceVersion = if (version != null && version.isForceUpdate) version else null
            // A forced update shows a dialog that ends the activity whichever button is pressed,
            // and stops here. Otherwise builds for which isOneStore is true show the optional
            // dialog when compCheck is set, and other builds start the in-app update check.
            if (forceVersion != null) {
                logMessage("compCheck [" + forceVersion.compCheck + "], compCheckForce [" + forceVersion.compCheckForce + "], last_version [" + forceVersion.last_version + "]")
                showUpdateDialog(forceVersion.isForceUpdate)
                return@checkVersion
            }
            if (AppConfig.isOneStore()) {
                if (version != null && version.compCheck) {
                    showUpdateDialog(false)
                }
            } else {
                logMessage("In-App Updates 실행")
                inAppUpdateHelper.checkForUpdates()
            }
        }
        // The login status check starts right away rather than after the version result. It passes
        // an empty push token and ignores the result.
        if (AppState.instance().isLoggedIn()) {
            viewModel.checkLoginStatus("", this) { }
        }
    }

    /** 비밀번호 변경 안내 대상이면 안내 팝업을 띄웁니다. */
    private fun checkPasswordChange() {
        // Shows BottomPasswordPopup only for result code "0" and only while the activity is not
        // finishing. commitAllowingStateLoss lets the add go through even after the activity state
        // has been saved.
        viewModel.checkPasswordChange { response ->
            if (response?.resultCode == "0" && !isFinishing) {
                val transaction = supportFragmentManager.beginTransaction()
                val popup = BottomPasswordPopup()
                popup.setListener(PasswordChangeListener(this))
                transaction.add(popup, "BottomPasswordPopup").commitAllowingStateLoss()
            }
        }
    }

    /**
     * 스토어 열기
     */
    private fun openAppStore(isForceUpdate: Boolean) {
        // Clears the app cache before leaving for the store.
        CommonUtils.clearCache(this)

        // Only building the intent is guarded. A parse failure is logged and leaves intent null,
        // so nothing opens.
        val intent = try {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(if (AppConfig.isOneStore()) "http://tsto.re/0000413175" else "market://details?id=" + application.packageName)
            )
        } catch (e: Exception) {
            Log.e("handleUpdateAction", "Failed to create update intent", e)
            null
        }

        intent?.let {
            startActivity(it)
            // A forced update finishes the activity after the store opens.
            if (isForceUpdate) finish()
        }
    }

    /**
     * 업데이트 다이얼로그 표시
     */
    private fun showUpdateDialog(isForceUpdate: Boolean) {
        // Both buttons dismiss the dialog. With a forced update either button ends the activity;
        // the update button first opens the store.
        val title = getString(R.string.updateTitle)
        val message = getString(if (isForceUpdate) R.string.forcedUpdate else R.string.updateMessage)
        val btnUpdateText = getString(R.string.update)
        val btnLaterText = getString(R.string.later)

        showAlert(
            title,
            message,
            btnUpdateText,
            btnLaterText,
            { dialog, _ ->
                dialog.dismiss()
                openAppStore(isForceUpdate)
            },
            { dialog, _ ->
                dialog.dismiss()
                if (isForceUpdate) finish()
            }
        )
    }

    /**
     * Handles back presses as an ordered chain in which the first matching step consumes the
     * press. Any exception in the chain is logged and the press is dropped.
     */
    override fun onBackPressed() {
        try {
            // 1. 종료 안내 후 다시 누른 경우
            if (finishOnBack) {
                finish()
                return
            }

            // 2. HnsPlayer 전체화면 처리
            if (checkHnsPlayerOnBack()) {
                return
            }

            // 3. 웹뷰 전체화면 비디오 처리
            if (customView != null) {
                // Leaving web fullscreen video goes through the current web view's chrome client.
                // If there is no current web view, the chain continues.
                val wv = getCurrentWebView()
                if (wv != null) {
                    wv.webChromeClient?.onHideCustomView()
                    return
                }
            }

            // 4. 결제 로딩 중에는 무시
            if (getPaymentLoading().isVisible()) {
                return
            }

            // 5. 사이드 메뉴가 열려있는 경우 닫음
            if (getMenuView().isVisible()) {
                getMenuView().hide()
                return
            }

            // Looked up before the error-page check and used at step 7; it is the container's web
            // view for the current path.
            val layerWebView = getMainContainer().getWebView(AppState.instance().currentPath)

            // 6. 에러 페이지인 경우 종료 안내
            val wv = getPagerCurrentWebView()
            // Only the pager's web view is checked, so an error page there shows the exit hint
            // even while a layer is on top.
            if (AppState.instance().isPagerReady() && wv != null && wv.url != null) {
                val url = wv.url!!
                if (url.contains("404.html") || url.contains("500.html") || url.contains("503.html")) {
                    showBackPressHint()
                    return
                }
            }

            // 7. 열린 레이어 닫기
            if (layerWebView != null) {
                getMainContainer().closeWebView(layerWebView)
            }
            // 8. 알림 설정 화면에서 설정 화면으로
            else if (getAlarmSettingView().isVisible() && AppState.instance().currentPath == "setting") {
                showSettingView(ViewType.SETTING)
            }
            // 9. 설정 화면 닫기
            else if (getSettingView().isVisible() && AppState.instance().currentPath == "setting") {
                getMainContainer().returnToMain()
            }
            // 10. 메인 페이지가 아닌 경우 메인으로 이동
            else if (!getViewPager().isOnMainPage()) {
                getViewPager().moveToMainItem()
            } else {
                // On the main page with nothing else open, the press becomes the first half of a
                // double-press exit.
                showBackPressHint()
            }
        } catch (e: Exception) {
            logError("onBackPressed Error")
        }
    }

    /**
     * HnsPlayer 전체화면 뒤로가기 처리
     */
    private fun checkHnsPlayerOnBack(): Boolean {
        // Returns true only when the player is in fullscreen orientation and not held. The
        // fragment view is then reset to -1 by -1, which is MATCH_PARENT, and the player stops.
        var handled = false

        if (getHnsPlayer().isFullVideoOrientation() && !getHnsPlayer().isOrientationHeld()) {
            // 프래그먼트 뷰의 레이아웃 파라미터를 전체화면 해제 상태로 리셋
            getCurrentFragmentView()?.let { fragmentView ->
                val params = fragmentView.layoutParams
                if (params != null) {
                    params.width = -1
                    params.height = -1
                    fragmentView.layoutParams = params
                }
            }
            getHnsPlayer().stopPlayer()
            handled = true
        }

        // 웹뷰 영상 및 레이어 정리
        val wv = getPagerCurrentWebView()
        // Whatever the player state, the pager's web view gets homeVodPause and mainCloseLayer.
        // Each is wrapped in try, so pages that lack them ignore the call.
        if (wv != null) {
            wv.loadUrl("javascript:try{homeVodPause();}catch(err){}")
            wv.loadUrl("javascript:try{mainCloseLayer();}catch(err){}")
        }

        return handled
    }

    /**
     * 종료 안내 표시. 1.8초 안에 다시 누르면 종료됩니다.
     */
    private fun showBackPressHint() {
        // Example: a press at 0 s shows the toast and sets finishOnBack. A second press at 1.5 s
        // finishes the activity, while one at 2 s finds the flag cleared at 1.8 s and shows the
        // hint again.
        if (isFinishing) return
        CommonUtils.showExitToast(binding.root, getString(R.string.finish_app))
        // The timer runs on an IO coroutine while onBackPressed reads the flag on the main thread,
        // which is why finishOnBack is volatile. Each hint starts its own timer.
        CoroutineScope(Dispatchers.IO).launch {
            finishOnBack = true
            delay(1800L)
            finishOnBack = false
        }
    }

    /**
     * Only a return to portrait is handled. The tab indicator is updated after 50 ms, the
     * fullscreen window flag is cleared, and if CacheFiles reports a changed display mode, the
     * bottom sheet closes when any display reports mode id 3.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val mainScope = CoroutineScope(Dispatchers.Main)
            mainScope.launch {
                delay(50L)
                binding.tabLayout.updateIndicator()
            }
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            try {
                if (CacheFiles.isDisplayModeChanged(this)) {
                    val displayManager = getSystemService(DISPLAY_SERVICE) as? DisplayManager
                    displayManager?.displays?.let { displays ->
                        for (display in displays) {
                            if (display.mode.modeId == 3) {
                                footerBottomSheet?.dismiss()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                logError("onConfigurationChanged Display Mode : err")
            }
        }
    }

    /**
     * Changes reported by OrientationDetector set the player's orientation hold.
     */
    private fun initViews() {
        OrientationDetector.observe(this) { state ->
            if (state is OrientationDetector.State.Changed) {
                getHnsPlayer().setOrienHold(state.isHold)
            }
        }
        // Removes every fragment the manager already holds, such as ones restored from saved
        // state, so pages come only from the adapter built here.
        for (fragment in supportFragmentManager.fragments) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }

        bottomPopup = BottomPopup()
        // Links tapped in the home popup go through openUrl2.
        bottomPopup.setCallback { url -> openUrl2(url) }
        bottomPopup.onAutoPlayCallback { }
        mainAdapter = MainFragmentPagerAdapter(supportFragmentManager)
        jsManager = JSManager(this)

        keyboardHelper = KeyboardVisibilityDetector(this)
        with(binding) {
            // The loading state also updates LoadingManager, which the home popup and the shake
            // popup check before showing.
            viewModel.getLoadingLive().observe(this@MainActivity) { isLoading ->
                LoadingManager.setShowing(isLoading)
                detailProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
            viewModel.cartCount().observe(this@MainActivity, CartCountUpdater(binding)::invoke)
            viewModel.getIndicatorLive().observe(this@MainActivity) { isPlay ->
                playLottieIndicator(isPlay)
            }
            // An empty click listener makes the splash consume taps.
            splashView.setOnClickListener { }
            lottieIndicator.speed = 2.0f

            settingRootBinding = SettingBinding.inflate(layoutInflater, null, false)
            // Tagged "setting" and added to the main container. openSettingView later adds this
            // same root as a layer.
            settingRootBinding.root.tag = "setting"

            // 개발용 서버 설정 버튼
            if (AppConfig.isDebug()) {
                settingRootBinding.testBtn.visible()
            }

            mainContainer.addView(settingRootBinding.root)
            hnsPlayer.orientationListener.enable()
            hnsPlayer.setOnChangeStyleListener(object : HnsPlayerLayout.StyleChangeListener {
                // The app bar collapses while the player is fullscreen and expands again when it
                // leaves fullscreen.
                override fun OnIsFull(isFullScreen: Boolean) {
                mainAppBarLayout.setExpanded(!isFullScreen)
                }
                override fun OnBuy(buy: String) {}
                override fun OnCart(cart: String) {}
                override fun OnCloseVideo() {}
                override fun OnIsZoom(isZoom: Boolean) {}
                override fun OnScreenHold(isHold: Boolean) {}
            })
            val behavior = AppBarLayout.Behavior()
            // Because canDrag always returns true, the app bar can be dragged directly.
            behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return true
                }
            })
            (mainAppBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior = behavior
            // Pull to refresh is enabled only while the app bar is fully expanded, at offset 0.
            mainAppBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (appBarOffset != verticalOffset) {
                    appBarOffset = verticalOffset
                    pullRefresh.isEnabled = verticalOffset == 0
                }
            })
            pullRefresh.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
                override fun onRefreshCancelled() {
                    // A cancelled pull gives drag control back to the pager.
                    viewPager.setDragDisable(false)
                }

                override fun onRefreshStarted() {
                    // A started pull marks the current page fragment as not loaded, asks it to
                    // refresh and tries the home popup again.
                    val fragment = mainAdapter.getFragmentAt(viewPager.currentItem)
                    if (fragment != null) {
                        fragment.isLoaded = false
                        fragment.onRefresh()
                        showBottomPopupIfNeeded()
                    }
                }
            })
        }
    }

    /** 해상도에 맞는 스플래시 이미지를 받아 표시합니다. */
    private fun loadSplashImage() {
        // Example: a 280 dpi screen requests splash variant "2", a 420 dpi screen variant "1".
        val densityDpi = resources.displayMetrics.densityDpi
        viewModel.getSplash(if (densityDpi < 320) "2" else "1") { result ->
            val splashPath = viewModel.dataSource.prefs.getSplashImage()
            // Without a result the default splash is shown with the stored splash path. Otherwise
            // the result pair is used as an InputStream and a String.
            if (result == null) {
                showDefaultSplash(binding.splashView, splashPath)
            } else {
                showSplashImage(binding.splashView, splashPath, result.first as InputStream, result.second as String)
            }
        }
    }

    /** 스플래시 화면 숨김. 스플래시 로딩이 끝나지 않았으면 2.5초 대기합니다. */
    private fun hideSplash(isFromIntent: Boolean = false) {
        // Returns at once if the splash is already gone. Otherwise it waits 2.5 s on an IO
        // coroutine if the splash has not loaded yet, then hides it on the main thread through the
        // hideSplash overload that takes the activity.
        if (binding.splashView.isGone()) return

        CoroutineScope(Dispatchers.IO).launch {
            if (!viewModel.isSplashLoaded()) {
                delay(2500L)
            }
            withContext(Dispatchers.Main) {
                hideSplash(this@MainActivity, isFromIntent)
            }
        }
    }

    /**
     * Hides the splash and, unless the hide came from an entry URL, tries the home popup.
     */
    private fun hideSplashInternal(isFromIntent: Boolean) {
        binding.splashView.gone()
        if (!isFromIntent) {
            showBottomPopupIfNeeded()
        }
    }

    /** 설정 화면 또는 알람 설정 화면 표시 */
    fun showSettingView(views: ViewType) {
        // Hides both settings panels before showing the requested one. MAIN leaves both hidden.
        getSettingView().gone()
        getAlarmSettingView().gone()

        when (views) {
            ViewType.SETTING -> {
                settingRootBinding.topTitle.text = getString(R.string.app_setting)
                getSettingView().visible()
            }

            ViewType.ALARM -> {
                settingRootBinding.topTitle.text = getString(R.string.setting_alarm)
                getAlarmSettingView().visible()
            }

            else -> {}
        }
    }

    fun refreshGnb(isForce: Boolean = false) {
        viewModel.refresh()
    }

    /**
     * Does nothing until the keyboard helper exists. url must not be null. While the splash is
     * visible, the keyboard is reported as hidden.
     */
    fun updateFooterUrl(url: String?) {
        val helper = keyboardHelper
        if (helper != null) {
            val keyboardShowing = helper.isKeyboardVisible()
            getFooterView().onLayoutChanged(url!!, if (binding.splashView.visibility == View.VISIBLE) false else keyboardShowing)
        }
    }

    /** URL 종류(메인 탭, 메인, 레이어, 브라우저 등)에 맞게 화면을 엽니다. */
    fun openUrl2(paramUrl: String) {
        // Ignored while the activity is finishing. The side menu closes before any routing.
        if (isFinishing) return
        getMenuView().hide()

        // A URL containing "javascript" gets no system parameters and becomes empty, so neither
        // main branch matches it.
        val isJavascript = paramUrl.contains("javascript")
        var viewType = ""
        var url = if (!isJavascript) CommonUtils.addSystemParam(paramUrl) else ""

        // Tab branch: the first default tab URL found inside the URL picks the tab, and the full
        // URL is stored as that tab's URL. If the pager was never set up, setupPager builds it on
        // that tab. If that tab is already showing, a non-default URL is loaded into its fragment
        // and the stored URL goes back to the default. Otherwise the pager moves to the tab.
        if (url.contains(ServerUrls.webUrl("/main/tap/")) || url.contains("m.shop.example/main/tap/")) {
            // 메인 탭 URL
            for (tabUrl in AppState.instance().defaultTabUrls) {
                if (url.contains(tabUrl)) {
                    val index = AppState.instance().defaultTabUrls.indexOf(tabUrl)
                    AppState.instance().tabUrls[index] = url
                    if (!AppState.instance().isPagerReady()) {
                        setupPager(index)
                    } else if (getViewPager().currentItem == index) {
                        if (AppState.instance().tabUrls[index].length > 0
                            && AppState.instance().tabUrls[index] != AppState.instance().defaultTabUrls[index]
                        ) {
                            mainAdapter.getFragmentAt(index)?.loadUrl(url)
                            // While an entry URL from a new intent is being handled, loading into
                            // the current GNB tab sets pendingRefresh. The next onResume then
                            // skips the live-time scripts and clears both flags.
                            if (pendingUrlLoad && index == AppState.instance().currentGnb) {
                                pendingRefresh = true
                            }
                        }
                        AppState.instance().tabUrls[index] = AppState.instance().defaultTabUrls[index]
                    } else {
                        getViewPager().setCurrentItem(index)
                    }
                    // Any open layer closes so the tab can be seen.
                    if (AppState.instance().currentPath != "") {
                        getMainContainer().closeAllLayers()
                    }
                    break
                }
            }
            viewType = "main"
        } else if (url.contains(ServerUrls.webUrl("/main")) || url.contains("m.shop.example/main")) {
            // 메인 URL (#태그로 탭 지정)
            var found = false
            // Main branch: a #tag matching a GNB tag selects that tab, with the URL rewritten by
            // makeTabUrl. For example, a URL ending in #tvschedule selects the tab whose tag is
            // tvschedule. The tab is then handled the same way as in the branch above.
            val size = AppState.instance().gnbTags.size
            for (i in 0 until size) {
                if (url.contains("#" + AppState.instance().gnbTags[i])) {
                    url = CommonUtils.makeTabUrl(i, url)
                    AppState.instance().tabUrls[i] = url
                    if (!AppState.instance().isPagerReady()) {
                        setupPager(i)
                    } else if (getViewPager().currentItem == i) {
                        if (AppState.instance().tabUrls[i].length > 0
                            && AppState.instance().tabUrls[i] != AppState.instance().defaultTabUrls[i]
                        ) {
                            mainAdapter.getFragmentAt(i)?.loadUrl(url)
                            if (pendingUrlLoad && i == AppState.instance().currentGnb) {
                                pendingRefresh = true
                            }
                        }
                        AppState.instance().tabUrls[i] = AppState.instance().defaultTabUrls[i]
                    } else {
                        getViewPager().setCurrentItem(i)
                    }
                    if (AppState.instance().currentPath != "") {
                        getMainContainer().closeAllLayers()
                    }
                    found = true
                    break
                }
            }
            if (!found) {
                // No tag matched. A URL with a query string targets the current GNB tab: on the
                // main page it loads at once only when that tab already holds a non-default URL,
                // otherwise it is stored and the pager moves to the main item. A URL without a
                // query just refreshes the main page.
                if (paramUrl.contains("?")) {
                    val cursor = AppState.instance().currentGnb
                    val tabUrl = CommonUtils.makeTabUrl(cursor, url)
                    if (getViewPager().isOnMainPage()) {
                        if (AppState.instance().tabUrls[cursor].length > 0
                            && AppState.instance().tabUrls[cursor] != AppState.instance().defaultTabUrls[cursor]
                        ) {
                            mainAdapter.getCurrentFragment()?.loadUrl(tabUrl)
                            if (pendingUrlLoad) {
                                pendingRefresh = true
                            }
                        }
                        AppState.instance().tabUrls[cursor] = AppState.instance().defaultTabUrls[cursor]
                    } else {
                        AppState.instance().tabUrls[cursor] = tabUrl
                        getViewPager().moveToMainItem()
                    }
                } else {
                    if (pendingUrlLoad) {
                        pendingRefresh = true
                    }
                    refreshMain(true)
                }
            }
            viewType = "main"
        } else {
            try {
                // Other URLs go by the view type AppState resolves from the URI. Layer types open
                // in the main container and are remembered, sideMenu only hides the menu,
                // BrowserType opens an external browser, and other types do nothing. Parse errors
                // are swallowed.
                val uri = Uri.parse(url)

                // 파라미터에 따른 UI 타입 확인 (팝업, 풀뷰, 브라우저 등)
                val type = AppState.instance().resolveViewType(uri)

                when (type) {
                    "popupType", "closePopupType", "full", "bType", "cType", "goodsType" -> {
                        getMainContainer().openView(type, url)
                        viewType = type
                    }
                    "sideMenu" -> getMenuView().hide()
                    "BrowserType" -> openExternalBrowser(url)
                }
            } catch (_: Exception) {
            }
        }

        // When the GNB says not to load home and a layer opens before the pager exists, AppState
        // marks home as pending.
        val gnbData = AppState.instance().gnbResponse
        if (gnbData != null && gnbData.noLoadHome() && !AppState.instance().isPagerReady()
            && (viewType == "goodsType" || viewType == "bType" || viewType == "cType" || viewType == "popupType" || viewType == "full")
        ) {
            AppState.instance().setHomePending(true)
        }
        // Every call ends with a pager in place, built on the current GNB tab if none existed.
        if (!AppState.instance().isPagerReady()) {
            setupAdapter(AppState.instance().currentGnb)
        }
    }

    /** 위젯 pURL, 푸시 딥링크 또는 intent data의 URL을 엽니다. */
    private fun handleIntentUrl(isFromCreate: Boolean) {
        // Picks one entry URL: AppState's deep link first, then the pURL extra, then the intent
        // data. applyGnbData calls it with isFromCreate true; onNewIntent calls it with false.
        val intent = intent
        val uri = intent.data
        try {
            var url: String? = AppState.instance().deepLink
            if (url?.isEmpty() == true) {
                url = intent.getStringExtra("pURL")
            }

            if (url != null && url.trim() != "") {
                // On a new intent, open layers close and pendingUrlLoad is set for openUrl2 and
                // onResume. In landscape the adapter is also rebuilt with index -1, which does not
                // move the pager.
                if (!isFromCreate) {
                    if (AppState.instance().currentPath != "") {
                        getMainContainer().closeAllLayers()
                    }
                    pendingUrlLoad = true
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setupAdapter(-1)
                    }
                }

                // The URL is logged in Base64 with flag 0.
                val urlBytes = url.toByteArray(Charsets.UTF_8)
                Log.i("aos_service", "pu" + Base64.encodeToString(urlBytes, 0))
                openUrl2(url)
                // At start-up, hideSplash is called with isFromIntent true and the side menu is
                // prepared.
                if (isFromCreate) {
                    hideSplash(true)
                    getMenuView().prepare(true)
                }
            } else if (uri != null) {
                if (!isFromCreate) {
                    pendingUrlLoad = true
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setupAdapter(-1)
                    }
                }
                val uriBytes = uri.toString().toByteArray(Charsets.UTF_8)
                Log.i("aos_service", "u  " + Base64.encodeToString(uriBytes, 0))

                // 딥링크 처리
                if (uri.host == "kakaolink") {
                    val extractedUrl = uri.getQueryParameter("url")
                    openUrl2(extractedUrl ?: "")
                } else if (uri.scheme == "hnsmallapp") {
                    // A page under the app's scheme (as TmsPushPopupActivity.toAppUri writes it) opens under the web server's.
                    openUrl2(uri.toString().replaceFirst("hnsmallapp", Uri.parse(ServerUrls.getWebServer()).scheme ?: ServerUrls.httpsScheme(false)))
                } else {
                    openUrl2(Regex("shopapp://").replace(uri.toString(), ServerUrls.getWebRoot(true)))
                }

                if (isFromCreate) {
                    getMenuView().prepare(true)
                }
            } else if (isFromCreate) {
                setupAdapter(AppState.instance().currentGnb)
                getMenuView().prepare(true)
            } else {
                // A new intent with no URL still sets pendingUrlLoad.
                pendingUrlLoad = true
            }
        } catch (_: Exception) {
        }

        // The deep link is cleared after every call, even after a caught exception, so a push link
        // is used only once. From this point onNewIntent may route URLs.
        AppState.instance().setDeepLink("")
        intentHandled = true
    }

    /** 설정 화면 뷰 반환 */
    fun getSettingView(): SettingView {
        // Every settings getter reads the binding inflated in initViews.
        return settingRootBinding.settingView
    }

    /** 알람 설정 화면 뷰 반환 */
    fun getAlarmSettingView(): AlarmSettingView {
        return settingRootBinding.alarmSettingView
    }

    /** 설정 화면 루트 뷰 반환 */
    fun getSettingRootView(): View {
        return settingRootBinding.root
    }

    /** 메인 컨테이너 뷰 반환 */
    fun getMainContainer(): MainContainerView {
        return binding.mainContainer
    }

    /** 카테고리 슬라이드 메뉴 뷰 반환 */
    fun getMenuView(): SideMenuView {
        return binding.menuView
    }

    /** HnsPlayer(동영상 플레이어) 레이아웃 반환 */
    fun getHnsPlayer(): HnsPlayerLayout {
        return binding.hnsPlayer
    }

    /** 하단 네비게이션 푸터 뷰 반환 */
    fun getFooterView(): FooterView {
        return binding.footerview
    }

    fun getDetailProgressBar(): ProgressBar {
        return binding.detailProgressBar
    }

    /** 현재 경로(레이어 또는 메인 탭)에서 보이는 웹뷰를 반환합니다. */
    fun getCurrentWebView(): WebScrollView? {
        // Layer types map to the container's web view for that path, and the settings path has no
        // web view. On any other path the pager's current page is used when the pager has a
        // current item and default tab URLs exist; otherwise the container lookup is used.
        val currentPath = AppState.instance().currentPath
        return when (currentPath) {
            "popupType", "closePopupType", "full", "bType", "cType", "goodsType" -> binding.mainContainer.getWebView(currentPath)
            "setting" -> null
            else -> {
                if (binding.viewPager.currentItem != -1 && AppState.instance().defaultTabUrls.size > 0) {
                    getPagerCurrentWebView()
                } else {
                    binding.mainContainer.getWebView(currentPath)
                }
            }
        }
    }

    /** 뷰 페이저의 현재 페이지 웹뷰를 반환합니다. */
    fun getPagerCurrentWebView(): WebScrollView? {
        // Any exception during the lookup is logged, and the method returns null.
        var wv: WebScrollView? = null
        try {
            wv = mainAdapter.getFragmentAt(getViewPager().currentItem)?.webScrollView
        } catch (e: Exception) {
            logError("getPagerCurrentWebView error -> $e")
        }
        return wv
    }

    /** 현재 페이지 프래그먼트의 루트 뷰를 반환합니다. */
    fun getCurrentFragmentView(): View? {
        // Returns the current page fragment's content view, or null on any failure.
        // checkHnsPlayerOnBack resizes this view.
        var view: View? = null
        try {
            view = mainAdapter.getFragmentAt(getViewPager().currentItem)?.contentView
        } catch (_: Exception) {
        }
        return view
    }

    /** 지정된 인덱스의 프래그먼트에서 웹뷰를 반환합니다. */
    fun getWebViewAt(index: Int): WebScrollView? =
        mainAdapter.getFragmentAt(index)?.webScrollView

    /** 결제 로딩 뷰 반환 */
    fun getPaymentLoading(): View {
        return binding.hnspayLoading
    }

    fun getViewPager(): InfiniteViewPager {
        return binding.viewPager
    }

    /** 현재 GNB 탭을 처음 주소로 다시 엽니다. */
    private fun selectCurrentPage(isAllCloseView: Boolean) {
        // Needs at least one GNB tag. Reloads the current GNB tab from its /main/tap/<tag> URL
        // with system parameters: the pager is built if needed, AppState is told a back press is
        // under way, the pager jumps to the tab without animation, and the adapter loads the URL
        // there. Layers close when asked, and the footer reappears if it was gone.
        if (!isFinishing && AppState.instance().gnbTags.size != 0) {
            val cursor = AppState.instance().currentGnb
            val currentURL = CommonUtils.addSystemParam(ServerUrls.webUrl("/main/tap/") + AppState.instance().gnbTags[cursor])
            DialogPresenter.hideKeyboard(getMainContainer())
            if (!AppState.instance().isPagerReady()) {
                setupAdapter(cursor)
            }
            AppState.instance().setBackPressed(true)
            getViewPager().setCurrentItem(cursor, false)
            mainAdapter.setItemData(currentURL, cursor)
            closeMainPopups(isAllCloseView)
            if (getFooterView().isGone()) {
                getFooterView().showFooter(false)
            }
        }
    }

    /** GNB 변경 여부를 확인하고 메인을 갱신합니다. */
    fun refreshMain(isAllCloseView: Boolean) {
        // Asks the view model whether the GNB changed. If it changed, the refresh time resets, the
        // menu hides, the app bar expands unless it is set to stay, and the current tab reloads
        // from its start. If it did not change, loadMainPage runs only when isAllCloseView is
        // true, so a call with false leaves the screen as it is.
        viewModel.checkGnbChanged { isChanged ->
            if (isChanged) {
                lastGnbRefreshTime = System.currentTimeMillis()
                getMenuView().hide()
                if (!AppConfig.isKeepAppBar()) {
                    binding.mainAppBarLayout.setExpanded(true)
                }
                selectCurrentPage(isAllCloseView)
            } else if (isAllCloseView) {
                loadMainPage()
            }
        }
    }

    /** 홈 이동. 갱신 주기가 지났으면 GNB 변경 여부부터 확인합니다. */
    fun goHome() {
        // Within the refresh period, home is simply brought forward. After it, the GNB change
        // check runs and the refresh time is reset here as well.
        if (!CommonUtils.isRefreshTime(lastGnbRefreshTime)) {
            loadMainPage()
        } else {
            refreshMain(true)
            lastGnbRefreshTime = System.currentTimeMillis()
        }
    }

    fun handleMessage(message: String) {
        // Only "N" has an effect: it reports that the user declined push.
        if (message == "N") {
            viewModel.sendPushDisagree()
        }
    }

    fun getAppBarBottom(): Int {
        // The result equals top plus totalScrollRange. Example: top -50, height 300 and range 200
        // give -50 + 300 - 100 = 150.
        val height = binding.mainAppBarLayout.height
        val totalScrollRange = binding.mainAppBarLayout.totalScrollRange
        return binding.mainAppBarLayout.top + height - (height - totalScrollRange)
    }

    /** 로딩 인디케이터를 재생합니다. 재생 시 5초 후 자동으로 멈춥니다. */
    fun playLottieIndicator(isPlay: Boolean) {
        // Playing restarts the animation if it is already running and schedules an automatic stop
        // 5 s later through an IO coroutine that switches back to the main thread.
        val binding = binding
        if (isPlay) {
            binding.lottieIndicator.visible()
            if (binding.lottieIndicator.isAnimating) {
                binding.lottieIndicator.cancelAnimation()
            }
            binding.lottieIndicator.playAnimation()
            CoroutineScope(Dispatchers.IO).launch {
                delay(5000L)
                withContext(Dispatchers.Main) {
                    playLottieIndicator(false)
                }
            }
        } else {
            binding.lottieIndicator.hide()
            binding.lottieIndicator.cancelAnimation()
        }
    }

    fun setPendingRefresh(refresh: Boolean) {
        pendingRefresh = refresh
    }

    fun getLoginStatus(callback: (Boolean) -> Unit) {
        logTagged("getLoginStatus")
        // Passes the TMS push token to the view model's login status check and hands the boolean
        // result to the callback.
        val gcmToken: String = TMSUtil.getGCMToken(this)
        viewModel.checkLoginStatus(gcmToken, this) { callback(it) }
    }

    fun setPushMute(isMute: Boolean) {
        val tms = TMS.getInstance(AppState.context())
        if (tms != null) {
            // Ring mode and vibration mode receive the same flag. Nothing happens when TMS has no
            // instance.
            tms.setRingMode(isMute)
            tms.setVibeMode(isMute)
        }
    }

    fun setScrolling(scrolling: Boolean) {
        isScrolling = scrolling
    }

    /** GNB 동영상을 재생할 메인 웹뷰를 지정합니다. */
    fun setMainVideoWebView(webView: WebScrollView, type: Int, closeVideo: Boolean) {
        // Stops a fullscreen player first when asked to. Then this activity is detached as scroll
        // listener from the previous main web view, attached to the new one, and the player is
        // synced with that view's scroll.
        if (closeVideo && getHnsPlayer().isFullVideoOrientation()) {
            getHnsPlayer().stopPlayer()
        }
        if (getHnsPlayer().mainWebView != null && getHnsPlayer().mainWebView is WebScrollView) {
            (getHnsPlayer().mainWebView as WebScrollView).setOnScrollChangedlistener(null)
        }
        getHnsPlayer().mainWebView = webView
        webView.setOnScrollChangedlistener(this)
        getHnsPlayer().setGnbType(type)
        getHnsPlayer().syncWebScroll()
    }

    fun isPendingUrlLoad(): Boolean {
        return pendingUrlLoad
    }

    /**
     * 홈 하단 BottomPopup을 표시합니다.
     */
    fun showBottomPopupIfNeeded() {
        // Shows the home popup only when it is enabled, the main page is showing, the splash is
        // gone, the bottom sheet and menu are closed, and nothing is loading. While paused, the
        // check is deferred to onResumeFragments. Otherwise popup data is fetched, and the page,
        // layer, menu and shake conditions are checked again before the popup is shown.
        logMessage("isCreated:[$isCreated], isAdded:[${shakeGesturePopup?.isAdded}], isVisible:[${shakeGesturePopup?.isVisible}], isShowingShakePopup:[${canShowShakePopup()}]")
        if (AppPreferences.isMainPopupOn() && getViewPager().isOnMainPage()) {
            if (!binding.splashView.isVisible()) {
                val dialog = footerBottomSheet
                if ((dialog == null || !dialog.isShowing) && !getMenuView().isMenuVisible() && !LoadingManager.isShowing()) {
                    if (isPaused) {
                        pendingPopupCheck = true
                    } else {
                        viewModel.getBottomPopupData { dataList ->
                            bottomPopup.setDataList(ArrayList(dataList))
                            if (getViewPager().isOnMainPage() && AppState.instance().currentPath.length == 0
                                && !getMenuView().isMenuVisible() && !isBlockingPopup && !isShakePopupShowing
                            ) {
                                bottomPopup.show(supportFragmentManager.beginTransaction(), "bottom_dialog")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignored while the activity is finishing. Messages appear as snack bars on the root view.
     */
    override fun showToast(msg: String) {
        if (isFinishing) return
        CommonUtils.showSnackBar(binding.root, msg)
    }

    /** 키보드 광고 배너를 조회해 표시합니다. */
    fun loadKeyboardAdBanner() {
        // A missing or unsuccessful banner response hides the banner.
        viewModel.getKeyboardAdBanner { banner ->
            if (banner != null && banner.success) {
                showAdBanner(banner)
            } else {
                hideAdBannerIfVisible()
            }
        }
    }

    private fun showAdBanner(data: ApiResponseKeyboardAdBanner) {
        with(binding) {
            val adContainer = adBannerContainer
            // The banner starts fully transparent, 100 px lower and invisible. After the next
            // layout pass it becomes visible and fades and slides in over 300 ms.
            adContainer.alpha = 0f
            adContainer.translationY = 100f
            adContainer.visibility = View.INVISIBLE
            adContainer.post {
                adContainer.visibility = View.VISIBLE
                adContainer.animate().alpha(1f).translationY(0f).setDuration(300L).start()
            }
            adGoodsName.text = data.goodsName
            adPrice.text = data.finalDcAmtStr
            // The discount rate shows only when it is non-empty, the ad badge only when isAdGoods
            // is "1", and the product image only after it loads.
            if (data.dcRateStr.length > 0) {
                adDiscountRate.text = data.dcRateStr
                adDiscountRate.visibility = View.VISIBLE
            } else {
                adDiscountRate.visibility = View.GONE
            }
            adBadge.visibility = if (data.isAdGoods == "1") View.VISIBLE else View.GONE
            ImageHelper.loadImage(
                this@MainActivity,
                data.goodsImageR,
                adProductImage,
                true,
                onReady = { adProductImage.visible() },
                onFail = { adProductImage.gone() }
            )
            adContainer.setOnClickListener {
                // An empty link makes the tap do nothing.
                if (data.linkUrl.length > 0) {
                    openUrl2(data.linkUrl)
                }
            }
        }
    }

    fun hideAdBannerIfVisible() {
        val adContainer = binding.adBannerContainer
        // A visible banner fades and slides down over 200 ms before becoming GONE. Otherwise it is
        // reset directly to the start values that showAdBanner animates from.
        if (adContainer.visibility == View.VISIBLE) {
            adContainer.animate()
                .alpha(0f)
                .translationY(100f)
                .setDuration(200L)
                .withEndAction { adContainer.visibility = View.GONE }
                .start()
        } else {
            adContainer.visibility = View.GONE
            adContainer.alpha = 0f
            adContainer.translationY = 100f
        }
    }

    /** 쿠키에서 로그인 정보를 읽어 앱 상태에 반영합니다. */
    fun loadLoginCookie(isOnCreated: Boolean = false) {
        // Parses the web server's cookies; hns_info sets the member flag every time. On first
        // launch without auto-login, the login and UID flags are cleared and session cookies are
        // removed and flushed. Otherwise those flags follow the lgdCstNm and UID cookies.
        val cookieMap = CommonUtils.parseCookie(CookieManager.getInstance().getCookie(ServerUrls.getWebServer()))
        AppState.instance().setHnsMember(cookieMap["hns_info"].isValidString())
        getSettingView().refreshSettings()
        if (isOnCreated && !AppState.instance().isAutoLogin()) {
            AppState.instance().setLoginCookie(false)
            AppState.instance().setUidCookie(false)
            CookieManager.getInstance().removeSessionCookies(null)
            CookieManager.getInstance().flush()
        } else {
            AppState.instance().setLoginCookie(cookieMap["lgdCstNm"].isValidString())
            AppState.instance().setUidCookie(cookieMap["UID"].isValidString())
        }
    }

    fun logout(isApiLogout: Boolean) {
        // Turns off SNS login and resets the login settings. An API logout also refreshes the main
        // page, which closes its layers.
        AppState.setSnsLogin(false)
        getSettingView().resetLoginSettings()
        if (isApiLogout) {
            refreshMain(true)
        }
    }

    fun openPlayer(movieUrl: String, linkUrl: String) {
        logTagged("::openPlayer -> movieUrl: $movieUrl, linkUrl: $linkUrl")
        // Only the exact link "javascript:;" launches an external video/mp4 viewer; other links
        // are only logged.
        if (linkUrl == "javascript:;") {
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(movieUrl), "video/mp4"))
        }
    }

    /** 생체 인증 후 생체 로그인을 요청합니다. */
    fun loginWithBiometric(webView: WebView) {
        try {
            // Runs only when biometrics are usable. After successful authentication, the stored
            // biometric user id and token are sent for login, and the result goes to the given web
            // view. Any exception shows the biometric error dialog.
            if (canUseBiometric()) {
                authenticateBiometric(false) {
                    libViewModel.loginBiometric(AppPreferences.getBioUserId(), AppPreferences.getBioToken(), BioLoginCallback(webView))
                }
            }
        } catch (e: Exception) {
            DialogPresenter.show(
                messageRes = R.string.bioErrorMessage,
                positiveRes = R.string.confirm,
                positiveListener = { dialog, _ -> dialog.dismiss() }
            )
        }
    }

    /** 생체 인증 후 생체 로그인을 등록합니다. */
    fun registerBiometric() {
        try {
            // Same pattern for registration, using the stored customer number; here only
            // RuntimeException is caught.
            if (canUseBiometric()) {
                authenticateBiometric(true) {
                    val custNo = AppPreferences.getCustNo()
                    libViewModel.registerBiometric(custNo, BioLoginOnCallback(custNo, this))
                }
            }
        } catch (e: RuntimeException) {
            DialogPresenter.show(
                messageRes = R.string.bioErrorMessage,
                positiveRes = R.string.confirm,
                positiveListener = { dialog, _ -> dialog.dismiss() }
            )
        }
    }

    fun hideKeyboardIfNecessary(view: View) {
        val helper = keyboardHelper
        // Hides the keyboard for the given view only when the helper reports it open.
        if (helper != null && helper.isKeyboardOpen(this)) {
            DialogPresenter.hideKeyboard(view)
        }
    }

    /** 앱 설정 화면을 엽니다. */
    fun openSettingView(callBioReg: Boolean = false) {
        // callBioReg clears the stored biometric login before settings opens. If settings is
        // already the current path, registration runs when asked and no second layer is added.
        // Otherwise the settings root is added as a layer, device info is sent with the push
        // token, and notification permission is requested when alarms are not agreed.
        if (callBioReg) {
            AppPreferences.clearBioLogin()
        }
        getFooterView().setVisibilityForViewType(true)
        showSettingView(ViewType.SETTING)
        getSettingView().refreshSettings()
        if (AppState.instance().currentPath == "setting") {
            if (callBioReg) {
                registerBiometric()
            }
            return
        }
        getMainContainer().prepareLayer()
        getMainContainer().addLayer(getSettingRootView(), "", true, callBioReg)
        val gcmToken: String = TMSUtil.getGCMToken(this)
        settingViewModel.sendDeviceInfo(gcmToken) { _ ->
            if (!AppPreferences.isAlarmAgreed()) {
                requestNotificationPermission()
            }
        }
    }

    /** 앱 PV 스크립트를 현재 웹뷰에 전달합니다. */
    private fun sendAppPageView() {
        val currentPath = AppState.instance().currentPath
        // Sends the app_pv script to the side menu when it is open. Otherwise it goes to
        // goodsType, bType, cType or popupType layers only when they are loaded and on the web
        // host, or to the pager's web view when it is loaded. The settings path sends nothing.
        if (getMenuView().isMenuVisible()) {
            getMenuView().sideMenuWebView.loadUrl("javascript:try{gaCall('app_pv');}catch(err){}")
        } else if (!currentPath.equals("setting", true)) {
            if (getCurrentWebView() != null && (currentPath.equals("goodsType", true) || currentPath.equals("bType", true)
                    || currentPath.equals("cType", true) || currentPath.equals("popupType", true))
            ) {
                val wv = getCurrentWebView()
                val url = wv?.url ?: ""
                if (wv != null && wv.isLoaded && url.length > 0) {
                    val host = Uri.parse(url).host
                    if (host != null && host == ServerUrls.getWebHost()) {
                        wv.loadUrl("javascript:try{gaCall('app_pv');}catch(err){}")
                    }
                }
            } else if (getViewPager().currentItem >= 0 && mainAdapter.count > 0) {
                val wv = getCurrentWebView()
                if (wv != null && wv.isLoaded) {
                    wv.loadUrl("javascript:try{gaCall('app_pv');}catch(err){}")
                }
            }
        }
    }

    // ==================== 생명 주기 ====================

    override fun onStop() {
        // Cookies are flushed to storage and Glide requests are paused before the activity stops.
        CookieManager.getInstance().flush()
        Glide.with(this).pauseRequests()
        super.onStop()
    }

    /**
     * Updates the tab indicator, and closes all layers only when one is open and isClose is true.
     */
    private fun closeMainPopups(isClose: Boolean) {
        binding.tabLayout.updateIndicator()
        if (AppState.instance().currentPath != "" && isClose) {
            getMainContainer().closeAllLayers()
        }
    }

    /**
     * Records the resume time. The live-time script goes to every pager page unless an entry URL
     * set pendingRefresh, and both pending flags are cleared right after.
     */
    override fun onResume() {
        super.onResume()
        lastResumeTime = System.currentTimeMillis()

        // 메인 웹뷰 방송 시간 체크
        if (!pendingRefresh) {
            try {
                for (i in 0 until mainAdapter.count) {
                    val fragment = mainAdapter.getFragmentAt(i)
                    if (fragment != null && fragment is WebPageFragment) {
                        fragment.webScrollView?.loadUrl("javascript:try{if(typeof tvLiveTimeCheck === 'function'){tvLiveTimeCheck();}}catch(err){}")
                    }
                }
            } catch (_: Exception) {
            }
        }

        pendingUrlLoad = false
        pendingRefresh = false
        val helper = keyboardHelper
        // Tells the footer about a keyboard that is already open.
        if (helper != null && helper.isKeyboardOpen(this)) {
            getFooterView().setShowKeyboard(true)
        }

        getHnsPlayer().onHostResume()
        try {
            getHnsPlayer().orientationListener.enable()
        } catch (_: Exception) {
        }

        Glide.with(this).resumeRequests()

        // The search bar is bound again only once AppState is loaded.
        if (AppState.instance().isLoaded()) {
            viewModel.setSearch(binding.searchView.mainSearch)
        }
        sendAppPageView()
        footerBottomSheet?.onResume()
        // On API 34 and later the receiver is registered with RECEIVER_EXPORTED; earlier versions
        // use the call without flags. It listens for DOWNLOAD_COMPLETE and is unregistered in
        // onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(
                downloadReceiver,
                IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"),
                Context.RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(downloadReceiver, IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"))
        }
        // Registers the accelerometer at UI rate only if it is not already registered.
        if (!isSensorRegistered) {
            accelerometer?.let { sensor ->
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
            }
            isSensorRegistered = true
        }
        inAppUpdateHelper.resumeUpdateIfNeeded()
    }

    override fun onResumeFragments() {
        // isPaused is cleared here rather than in onResume, so deferred home popups run once the
        // fragments have resumed.
        super.onResumeFragments()
        isPaused = false

        if (pendingPopupCheck) {
            pendingPopupCheck = false
            showBottomPopupIfNeeded()
        }

        try {
            // When preferences ask for it and a layer path is set, the home popup fragment is
            // removed and the request cleared. Errors are ignored.
            if (viewModel.dataSource.prefs.isBottomPopupRemoveNeeded() && !StringUtil.isEmpty(AppState.instance().currentPath)) {
                supportFragmentManager.beginTransaction().remove(bottomPopup).commit()
                viewModel.dataSource.prefs.setBottomPopupRemoveNeeded(false)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Stops orientation tracking and pauses the player, bottom sheet and shake popup. After super,
     * it marks the activity paused and unregisters the receiver and sensor registered in onResume.
     */
    override fun onPause() {
        try {
            getHnsPlayer().orientationListener.disable()
        } catch (_: Exception) {
        }
        getHnsPlayer().onHostPause()
        footerBottomSheet?.onPause()
        shakeGesturePopup?.onPause()
        super.onPause()
        isPaused = true
        unregisterReceiver(downloadReceiver)
        if (isSensorRegistered) {
            sensorManager.unregisterListener(this)
            isSensorRegistered = false
        }
    }

    /** 웹뷰 페이지의 스크롤 발생 시 호출됩니다. */
    override fun onScrollEvent(x: Int, y: Int, oldx: Int, oldy: Int, webview: WebScrollView) {
        // Scrolling back to the top of a main page, from a non-zero oldy to y 0, expands the app
        // bar, except on first launch.
        if (oldy != 0 && y == 0 && !AppConfig.isFirstLaunch() && AppState.instance().currentPath.length == 0) {
            binding.mainAppBarLayout.setExpanded(true)
        }

        getHnsPlayer().setWebScroll(x, y, oldx, oldy)

        val helper = keyboardHelper
        // Footer hiding applies only on cType layers with the keyboard closed. && binds tighter
        // than ||, so either an open keyboard or any other path returns here.
        if (helper != null && helper.isKeyboardOpen(this) || "cType" != AppState.instance().currentPath)
            return

        val uri = Uri.parse(webview.url)

        // 검색 화면일 경우 스크롤 방향에 따라 푸터 숨김 처리
        if (uri != null && uri.path == "/search") {
            // Search pages hide the footer when scrolling down by more than 5 px and show it when
            // scrolling up by more than 5 px. Example: oldy 100 to y 106 hides it, oldy 100 to y
            // 94 shows it, and smaller moves change nothing.
            if (getFooterView().isVisible() && y > oldy + 5) {
                getFooterView().setFooterHidden(true)
            } else if (getFooterView().isGone() && y < oldy - 5) {
                getFooterView().setFooterHidden(false)
            }
        }
    }

    override fun onScrollState(isState: Boolean) {
        isScrolling = isState
    }

    // ==================== Shake Gesture ====================

    override fun onSensorChanged(event: SensorEvent) {
        // Counts strong readings: the acceleration magnitude minus standard gravity must exceed
        // 12. Example: (0, 0, 25) gives 25 - 9.81 = 15.19, which counts. A strong reading within
        // 1000 ms of the last one raises shakeCount; at 2 with the shake setting on, the popup is
        // requested and the count resets. A later reading restarts the count at 1.
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            if (sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > 12f) {
                val now = System.currentTimeMillis()
                if (now - lastShakeTime < 1000L) {
                    shakeCount++
                    if (shakeCount >= 2 && AppPreferences.getShakeGesture()) {
                        showShakePopup()
                        shakeCount = 0
                    }
                } else {
                    shakeCount = 1
                }
                lastShakeTime = now
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    /**
     * Proceeds only when isCreated is false, no shake popup is added or visible, and
     * canShowShakePopup allows it. The showing flag stays set until the popup's dismiss callback
     * runs.
     */
    private fun showShakePopup() {
        logMessage("isCreated:[$isCreated], isAdded:[${shakeGesturePopup?.isAdded}], isVisible:[${shakeGesturePopup?.isVisible}], shakeCount:[$shakeCount], isShowingShakeGesturePopup:[${canShowShakePopup()}]")
        if (!isCreated) {
            val currentPopup = shakeGesturePopup
            if (currentPopup == null || !currentPopup.isAdded) {
                if (currentPopup == null || !currentPopup.isVisible) {
                    if (!canShowShakePopup()) return
                    isShakePopupShowing = true
                    val popup = ShakeGesturePopup()
                    popup.setOnDismissCallback {
                        isShakePopupShowing = false
                    }
                    shakeGesturePopup = popup
                    popup.show(supportFragmentManager, "ShakeGesturePopup")
                }
            }
        }
    }

    /** 흔들기 팝업을 띄울 수 있는 상태인지 확인합니다. */
    private fun canShowShakePopup(): Boolean {
        // Allowed only when the splash is gone, the bottom sheet and home popup are closed,
        // nothing is loading, the player is not in fullscreen orientation and popups are not
        // blocked. A null home popup state counts as not showing.
        if (!binding.splashView.isVisible()) {
            val dialog = footerBottomSheet
            if ((dialog == null || !dialog.isShowing) && bottomPopup.isShowingMainPopup() != true
                && !LoadingManager.isShowing() && !getHnsPlayer().isFullVideoOrientation() && !isBlockingPopup
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Header clicks. Every branch, and any unknown id, ends with checkHnsPlayerOnBack.
     */
    fun onHeaderBtnClick(view: View) {
        when (view.id) {
            R.id.btn_layer_close -> {
                getMainContainer().closeLayer(AppState.instance().currentPath)
            }
            R.id.iv_header_logo, R.id.btn_header_home -> {
                // The logo and home buttons close the current layer and reload GNB data unforced;
                // the reload is skipped within five seconds of the last apply.
                AppConfig.setAdidEnabled(false)
                getMainContainer().closeLayer(AppState.instance().currentPath)
                TrackingLogger.sendClick("60000016^8000618^1013450")
                loadGnbData()
            }
            R.id.btn_header_search -> {
                stopPlanVideoIfNeeded()
                getMainContainer().openView("cType", ServerUrls.webUrl("/search/page"))
            }
            R.id.btn_search_bar -> {
                getMainContainer().openView("cType", ServerUrls.webUrl("/search/page") + "?trackingarea=60000016%5E8000617%5E1096652")
            }
            R.id.layout_main_search -> {
                // The search bar opens its prepared URL when it is ready, otherwise the search
                // page as a cType layer.
                if (binding.searchView.mainSearch.isSearchReady) {
                    openUrl2(binding.searchView.mainSearch.getUrl())
                } else {
                    getMainContainer().openView("cType", ServerUrls.webUrl("/search/page") + "?trackingarea=60000016%5E8000617%5E1096652")
                }
            }
            R.id.btn_tv_schedule -> {
                // The TV schedule opens its GNB tab when a tvschedule tag exists, otherwise a
                // cType layer.
                val index = AppState.instance().gnbTags.indexOf("tvschedule")
                if (index != -1) {
                    TrackingLogger.sendClick("60000016^8000621^1051310")
                    openUrl2(AppState.instance().defaultTabUrls[index])
                } else {
                    getMainContainer().openView("cType", ServerUrls.webUrl("/display/tvtable_3") + "?trackingarea=60000016%5E8000621%5E1051310")
                }
            }
            R.id.btn_cart -> {
                getMainContainer().openView("bType", ServerUrls.webUrl("/order/cart") + "?trackingarea=60000016%5E8000617%5E1066362")
            }
        }
        checkHnsPlayerOnBack()
    }

    fun onSettingBtnClick(v: View) {
        when (v.id) {
            // The dev server dialog's callback resets the dev root and server type and finishes
            // the activity.
            R.id.btn_dev_root_url -> {
                DevRootUrlDialog {
                    AppPreferences.setDevRootUrl("")
                    AppPreferences.setDevServerType(0)
                    finish()
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(300L)
                    }
                }.show(supportFragmentManager, "DevRootUrlDialog")
            }
            R.id.btn_setting_back -> {
                // Back on settings needs a pager web view. With an app=1 page and settings hidden,
                // it reopens settings; otherwise it steps from alarm settings to settings, or from
                // settings back to main.
                val wv = getPagerCurrentWebView()
                if (wv != null) {
                    val url = wv.url
                    if (url != null && url.contains("app=1") && !getSettingView().isVisible()) {
                        openSettingView()
                        checkHnsPlayerOnBack()
                        return
                    }
                    if (getAlarmSettingView().isVisible()) {
                        showSettingView(ViewType.SETTING)
                    } else if (getSettingView().isVisible()) {
                        getMainContainer().returnToMain()
                    }
                }
            }
            R.id.btn_setting_login -> {
                // When logged in, confirming runs the API logout and then the local logout. When
                // logged out, it opens the secure login page.
                if (AppState.instance().isLoggedIn()) {
                    val message = getString(R.string.logoutMessage)
                    showDialog(
                        message = message,
                        positiveText = getString(R.string.confirm),
                        negativeText = getString(R.string.cancel),
                        positiveListener = { dialog, _ ->
                            viewModel.logout {
                                dialog.dismiss()
                                logout(true)
                            }
                        }
                    )
                } else {
                    openUrl2(ServerUrls.getSecureWebServer() + "/customer/login?app=1")
                }
            }
            R.id.btn_bio_info -> {
                BiometricInfoDialog().show(supportFragmentManager, "bioInfoFragment")
            }
            R.id.btn_alarm_desc -> {
                AlarmSetDescDialog().show(supportFragmentManager, "settingAlarmDesc")
            }
            R.id.switch_bio_login -> {
                // A checked switch turns biometric login off, and local data is cleared only when
                // the server result is 0. Otherwise a logged-in user with a stored key and secret
                // registers; anyone else confirms, loses the stored data and goes to login with
                // the biometric flag.
                if (getSettingView().isBioLoginChecked()) {
                    libViewModel.bioLoginOff(AppPreferences.getBioUserId()) { response ->
                        if (response != null && response.result == 0) {
                            AppPreferences.clearBioLogin()
                            getSettingView().updateBioLoginLayout()
                        }
                    }
                } else if (AppState.instance().isLoggedIn() && AppPreferences.getBioKey().length > 0 && AppPreferences.getBioSecret().length > 0) {
                    registerBiometric()
                } else {
                    val message = getString(R.string.bioLoginRequired)
                    showDialog(
                        message = message,
                        positiveText = getString(R.string.confirm),
                        positiveListener = { dialog, _ ->
                            dialog.dismiss()
                            AppPreferences.clearBioLogin()
                            openUrl2(ServerUrls.getSecureWebServer() + "/customer/login?app=1&faceTouchId=1")
                        }
                    )
                }
            }
            R.id.btn_shake_info -> {
                ShakeInfoDialog().show(supportFragmentManager, "shakeInfoFragment")
            }
            R.id.switch_shake -> {
                getSettingView().toggleShakeGesture()
            }
            R.id.btn_alarm_setting -> {
                showSettingView(ViewType.ALARM)
            }
            R.id.btn_notice -> {
                openUrl2(ServerUrls.webUrl("/contents/main?app=1"))
            }
            R.id.btn_policy -> {
                openUrl2(ServerUrls.webUrl("/contents/policy?app=1"))
            }
            R.id.btn_privacy -> {
                openUrl2(ServerUrls.webUrl("/contents/privacy?app=1"))
            }
            R.id.btn_app_reset -> {
                // Clears the cache and resets the app; failures are ignored.
                try {
                    CommonUtils.clearCache(this)
                    resetApp()
                } catch (_: Exception) {
                }
            }
            R.id.btn_cache_clear -> {
                // Clears the caches of all covered web views, then confirms with a dialog.
                clearWebViewCache()
                val title = getString(R.string.cacheClearTitle)
                val message = getString(R.string.cacheClearMessage)
                showDialog(title = title, message = message, positiveText = getString(R.string.confirm))
            }
        }
        checkHnsPlayerOnBack()
    }

    /**
     * After a multi-window change, a home popup that was showing is dismissed and shown again with
     * fresh data.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        logMessage("isInitialized [" + ::bottomPopup.isInitialized + "], isShowingMainPopup [" + bottomPopup.isShowingMainPopup() + "]")
        if (::bottomPopup.isInitialized && bottomPopup.isShowingMainPopup() == true) {
            bottomPopup.dismissAllowingStateLoss()
            viewModel.getBottomPopupData { dataList ->
                bottomPopup.setDataList(ArrayList(dataList))
                bottomPopup.show(supportFragmentManager.beginTransaction(), "bottom_dialog")
            }
        }
    }

    /**
     * 포커스 획득/해제 시 로그인, 주문 등의 웹뷰에 포커스 상태 전달
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Passes focus to nativeFocusHandler on login, join, order input, goods view and payment
        // pages. Other pages, or a missing web view or URL, get nothing.
        super.onWindowFocusChanged(hasFocus)
        val wv = getCurrentWebView() ?: return
        val url = wv.url ?: return

        if (url.length > 0 && (url.contains("customer/login") || url.contains("customer/joinIntro") ||
                url.contains("order/input") || url.contains("payment.tvhub.co.kr") ||
                url.contains("/goods/view") || url.contains("customer/join/1"))
        ) {
            wv.evaluateJavascript("javascript:nativeFocusHandler($hasFocus);", null)
        }
    }

    /**
     * With AppState loaded but no GNB response left, GNB data is requested again before restoring;
     * loadGnbData's throttle still applies.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        val gnbData = AppState.instance().gnbResponse
        if (AppState.instance().isLoaded() && gnbData == null) {
            loadGnbData()
        }
        super.onRestoreInstanceState(savedInstanceState, persistentState)
    }

    /**
     * Same check for the single-argument restore.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        val gnbData = AppState.instance().gnbResponse
        if (AppState.instance().isLoaded() && gnbData == null) {
            loadGnbData()
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * handleNewIntent gets the new intent as a parameter before setIntent. After setIntent,
     * getIntent() and handleIntentUrl read the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onNewIntentFlag = true
        handleNewIntent(intent)
        // 이후 getIntent()가 새 intent를 반환하도록 설정
        setIntent(intent)
        // A new intent with data, the NEED_SEND_INIT_DEVICE extra and a valid customer number
        // registers the device with the push token and push consent.
        if (getIntent() != null && getIntent().data != null
            && getIntent().getBooleanExtra("NEED_SEND_INIT_DEVICE", false) && getCustomerNumber().isValidString()
        ) {
            val gcmToken: String = TMSUtil.getGCMToken(this)
            settingViewModel.registerDevice(gcmToken, AppPreferences.isPushAgreed(), getCustomerNumber(), false, "")
        }
        // URLs from new intents are routed only after the first handleIntentUrl, which runs once
        // GNB data has been applied.
        if (intentHandled) {
            footerBottomSheet?.dismiss()
            handleIntentUrl(false)
        }
    }

    /** The Payco sign-in screens answer here; the SDK hands their result to LibViewModel.paycoLogin's listener. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PaycoLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Passing MAIN makes showSettingView hide both settings panels.
     */
    enum class ViewType {
        MAIN,
        SETTING,
        ALARM,
    }

    // ==================== 다른 화면 요소가 부르는 이름 ====================

    val mainContainer: MainContainerView @JvmName("mainContainerValue") get() = getMainContainer()
    /**
     * These properties expose the getters under other names. Several have renamed JVM getters
     * because names such as getSideMenuView and getMainContainer are already declared as
     * functions.
     */
    val sideMenuView: SideMenuView @JvmName("sideMenuViewValue") get() = getMenuView()
    val viewPager: InfiniteViewPager @JvmName("viewPagerValue") get() = getViewPager()
    val footerView: FooterView @JvmName("footerViewValue") get() = getFooterView()
    val hnsPlayer: HnsPlayerLayout @JvmName("hnsPlayerValue") get() = getHnsPlayer()
    val player: HnsPlayerLayout get() = getHnsPlayer()
    val currentWebView: WebScrollView? @JvmName("currentWebViewValue") get() = getCurrentWebView()
    val pagerWebView: WebScrollView? get() = getPagerCurrentWebView()
    val paymentLoading: View @JvmName("paymentLoadingValue") get() = getPaymentLoading()
    val detailProgressBar: ProgressBar @JvmName("detailProgressBarValue") get() = getDetailProgressBar()
    val settingView: SettingView @JvmName("settingViewValue") get() = getSettingView()
    val mainViewModel: MainViewModel get() = viewModel
    val fullscreenView: View? get() = customView

    fun getBinding(): MainLayoutBinding = binding
    fun getJsManager(): JSManager = jsManager
    /**
     * Reports AppState's preload setting.
     */
    fun isTripleLoading(): Boolean = AppState.instance().isPreloadEnabled()
    /**
     * -1 until setupPager records a tab.
     */
    val DEEPLINK_PAGER_INDEX: Int get() = currentPageIndex
    /**
     * Both this and attachWebView delegate to setMainVideoWebView.
     */
    fun setWebViewOnPlayer(webView: WebScrollView, type: Int, closeVideo: Boolean) = setMainVideoWebView(webView, type, closeVideo)
    fun showBottomPopupDialog() = showBottomPopupIfNeeded()
    fun getBottomPopup(): BottomPopup = bottomPopup
    fun getMainAdapter(): MainFragmentPagerAdapter = mainAdapter
    fun getFooterBottomSheet(): FooterBottomSheetDialog? = footerBottomSheet
    fun getKeyboardHelper(): KeyboardVisibilityDetector? = keyboardHelper
    fun setCreated(value: Boolean) { isCreated = value }
    fun setImageBytes(bytes: ByteArray?) { imageBytes = bytes }
    fun getSideMenuView(): SideMenuView = getMenuView()
    fun getSettingRoot(): View = getSettingRootView()
    fun openUrl(url: String) = openUrl2(url)
    fun toggleLottieIndicator(isPlay: Boolean) = playLottieIndicator(isPlay)
    fun openAppSetting() = openSettingView()
    fun showSettingPage(callBioReg: Boolean) = openSettingView(callBioReg)
    fun setMuteMode(isMute: Boolean) = setPushMute(isMute)
    fun openVideoPlayer(movieUrl: String, linkUrl: String) = openPlayer(movieUrl, linkUrl)
    fun requestLoginStatus(callback: (Boolean) -> Unit) = getLoginStatus(callback)
    fun loadKeyboardAd() = loadKeyboardAdBanner()
    fun hideKeyboardAd() = hideAdBannerIfVisible()
    fun attachWebView(webView: WebScrollView, type: Int, closeVideo: Boolean) = setMainVideoWebView(webView, type, closeVideo)
    fun bottomPopupShow() = showBottomPopupIfNeeded()
    fun isLogin(): Boolean = AppState.instance().isLoggedIn()
    fun logoutFromApi(isApiLogout: Boolean) = logout(isApiLogout)
    fun loadMainUrl() = loadMainPage()
    /**
     * Only a reset value of true touches the User-Agents.
     */
    fun setUserAgents(reset: Boolean) { if (reset) resetSideMenuWebViews() }
    internal fun applyGnbDataFor(gnbData: ApiResponseGnbData, isOnCreated: Boolean) = applyGnbData(gnbData, isOnCreated)
    internal fun checkAppVersionFor() = checkAppVersion()
    internal fun checkPasswordChangeFor() = checkPasswordChange()
    internal fun resetSideMenuFor() = resetSideMenu()

    /** GNB 갱신 주기가 지났으면 메인을 갱신합니다. */
    fun refreshMainIfExpired() {
        // Passing false means an unchanged GNB leaves the screen alone, and a changed one reloads
        // the tab without closing layers.
        if (CommonUtils.isRefreshTime(lastGnbRefreshTime)) refreshMain(false)
    }

    /**
     * 갱신 주기가 지났으면 메인 데이터(GNB)를 다시 받습니다. Each page's end calls it, so it keeps the open
     * layers: the GNB load (loadGnbData) would close them all, the settings layer that
     * hnsmallapp://facetouchidreg has just opened too.
     */
    fun reloadMainData() = refreshMainIfExpired()

    /** 키보드가 열려 있으면 닫습니다. */
    fun checkInputMethodActive() {
        // Uses the focused view, if there is one.
        currentFocus?.let { hideKeyboardIfNecessary(it) }
    }

    /**
     * The app bar offset is zero or negative. Example: -120 gives 120.
     */
    fun getAppBarScrollY(): Int = -appBarOffset

    /**
     * Each social login is started by libViewModel with a callback that reports to the given web
     * view.
     */
    fun observeKakaoLogin(webView: WebView) = libViewModel.kakaoLogin(this, KakaoLoginCallback(webView))
    fun observeNaverLogin(webView: WebView) = libViewModel.naverLogin(this, NaverLoginCallback(webView))
    fun observePaycoLogin(webView: WebView) = libViewModel.paycoLogin(this, PaycoLoginCallback(webView))
    fun logoutPayco() = libViewModel.paycoLogout { }
    fun clearCache2() = clearWebViewCache()
    /**
     * Delegates to the biometric login.
     */
    fun checkLoginSession(webView: WebView) = loginWithBiometric(webView)

    /** 이벤트 푸시 미동의 시 푸시 설정 팝업을 요청합니다. */
    fun showPushAgreePopup() = DialogPresenter.showPushSettingPopup(Bundle())

    /**
     * smsto: without a number opens a message composer with the body filled in. A failure to start
     * it is logged.
     */
    fun sendSms(message: String) {
        try {
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", message))
        } catch (e: Exception) {
            logError("sendSms error -> $e")
        }
    }

    /**
     * instance holds the running MainActivity between onCreate and onDestroy.
     */
    companion object {
        /** 실행 중인 메인 화면 */
        var instance: MainActivity? = null
    }
}
