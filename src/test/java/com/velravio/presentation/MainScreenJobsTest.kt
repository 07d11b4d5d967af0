package com.velravio.presentation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import app.application.AppState
import app.common.AppPreferences
import app.url.ServerUrls
import app.webview.SideMenuWebClient
import com.velravio.Constants
import com.velravio.R
import com.velravio.common.custom.SwipeBackLayout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetAddress
import java.time.Duration

/**
 * The main screen's jobs from the program's start, against a local server that answers from the stand-in shop data
 * (stubs/server/data), [answers] first (a piece of the path to the body; the waiting room lets the app in at once).
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    private val server = MockWebServer()
    private val answers = linkedMapOf("/?opcode=" to """{"code":200,"key":"k1"}""")
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                return MockResponse().setBody(answers.entries.firstOrNull { path.contains(it.key) }?.value
                    ?: DATA.entries.firstOrNull { path.contains(it.key) }?.let { File("stubs/server/data", it.value).readText() } ?: "{}")
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        Constants.isDebugMode = true
        AppPreferences.setDevRootUrl("http://127.0.0.1:${server.port}")
        AppPreferences.setDevQuavifenServer("http://127.0.0.1:${server.port}/")
    }

    /** Also clears the process-wide state (open layers, tabs, cookies) that the next start would find. */
    @After
    fun tearDown() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        AppState.instance().reset()
        CookieManager.getInstance().removeAllCookies(null)
        Constants.isDebugMode = false
        server.shutdown()
    }

    /** Runs the main looper (where the server's answers are posted) until [done], for up to 20 s. */
    private fun idleUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(25)
        }
        return done()
    }

    private fun startApp() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(idleUntil { activity.getBinding().splashView.visibility == View.GONE })
    }

    /** The page in front finishes loading while the web server holds these cookies. */
    private fun pageFinishesWithCookies(vararg cookies: String) {
        cookies.forEach { CookieManager.getInstance().setCookie(ServerUrls.getWebServer(), it) }
        val page = activity.getPagerCurrentWebView()!!
        shadowOf(page).webViewClient.onPageFinished(page, page.url)
    }

    @Test
    fun startsOnTheMainTabWithTheHomePopupAndThePasswordNotice() {
        answers["checkPasswdChg"] = """{"resultCode":"0"}"""
        startApp()
        val fragments = activity.supportFragmentManager
        assertTrue(idleUntil { fragments.findFragmentByTag("bottom_dialog") != null })
        assertTrue(idleUntil { fragments.findFragmentByTag("BottomPasswordPopup") != null })
        val tab = activity.getViewPager().currentItem
        assertEquals("홈", activity.getMainAdapter().getPageTitle(tab))
        assertTrue(AppState.instance().getUrls()[tab].endsWith("/main/tap/home"))
    }

    @Test
    fun footerCategoryTabOpensTheMenuWhoseLinksReachItsClient() {
        startApp()
        activity.findViewById<View>(R.id.iv_tab_category)!!.performClick()
        val menu = activity.getMenuView()
        assertTrue(menu.isMenuVisible())
        assertTrue(idleUntil { shadowOf(menu.sideMenuWebView).lastLoadedUrl?.contains("/api/appsidenav") == true })
        val client = shadowOf(menu.sideMenuWebView).webViewClient as SideMenuWebClient
        assertTrue(client.shouldOverrideUrlLoading(menu.sideMenuWebView, "https://m.shop.example/goods/view/20001234"))
        assertTrue(idleUntil { AppState.instance().peekViewTag() == "goodsType" && !menu.isMenuVisible() })
    }

    @Test
    fun aRunningAppOpensThePageOfTheFirstNewIntent() {
        startApp()
        controller.newIntent(Intent().putExtra("pURL", "https://m.shop.example/goods/view/20001234"))
        assertTrue(idleUntil { AppState.instance().peekViewTag() == "goodsType" })
    }

    @Test
    fun theCartCountOfThePageShowsInTheHeader() {
        startApp()
        pageFinishesWithCookies("lgdCstNm=kim", "ccnt=7")
        assertEquals("7", activity.getBinding().countText.text.toString())
    }

    @Test
    fun cartCountOfThreeDigitsShowsNinetyNineAndLogoutClearsIt() {
        startApp()
        pageFinishesWithCookies("lgdCstNm=kim", "ccnt=120")
        assertEquals("99", activity.getBinding().countText.text.toString())
        CookieManager.getInstance().removeAllCookies(null)
        pageFinishesWithCookies()
        assertEquals("0", activity.getBinding().countText.text.toString())
    }

    @Test
    fun aPageLinkOpensALayerThatShowsASecondStacksOverItAndBackPopsThemInOrder() {
        startApp()
        val stack = AppState.instance()
        fun shown() = stack.layerList.filterIsInstance<SwipeBackLayout>().filter { it.content?.isShown == true }.map { it.tag }
        val page = activity.getPagerCurrentWebView()!!
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://m.shop.example/event/list"))
        assertTrue(idleUntil { shown() == listOf("bType") })
        val layer = (stack.getTopView() as SwipeBackLayout).webView
        assertTrue(shadowOf(layer).webViewClient.shouldOverrideUrlLoading(layer, "https://m.shop.example/goods/view/20001234"))
        assertTrue(idleUntil { shown() == listOf("bType", "goodsType") })
        activity.onBackPressed()
        assertTrue(idleUntil { stack.viewTags == listOf("bType") && shown() == listOf("bType") })
        activity.onBackPressed()
        assertTrue(idleUntil { stack.viewTags.isEmpty() })
    }

    @Test
    fun aBlockedStartFinishesTheScreen() {
        answers["/?opcode="] = """{"code":301,"key":""}"""
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(idleUntil { activity.isFinishing })
    }

    @Test
    fun theWaitShowsItsFiguresAndCancellingItFinishesTheScreen() {
        answers["/?opcode="] = """{"code":201,"key":"k1","ttl":1,"tps":1,"nwait":3,"nnext":0,"wait_time":3,"percent":25}"""
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun figure(id: Int) = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)
        assertTrue(idleUntil { figure(R.id.tvWaitCount)?.text?.isNotEmpty() == true })
        assertTrue(figure(R.id.tvWaitTime)!!.isShown)
        assertEquals("3명", figure(R.id.tvWaitCount)!!.text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel)!!.performClick()
        assertTrue(idleUntil { activity.isFinishing })
    }

    companion object {
        private val DATA = mapOf("appInfo" to "appinfo/appInfo_v14.json", "appversion" to "version.json",
            "mainLayerPopup" to "main_layer_popup.json")
    }
}
