/*
 * Drives the main screen through its start-up and its later jobs under Robolectric, with each
 * test's server answers set before the app starts. Every test first calls start on the rule, then
 * waits for the splash view to go before acting, except where the start itself is under test.
 * Actions go in by hand through web view clients, the JavaScript bridge, intents and button
 * clicks. Results are read back from AppState's layer stack, the fragment manager, the latest
 * dialog and the views.
 */
package com.velravio.presentation

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.application.AppState
import app.url.ServerUrls
import app.webview.SideMenuWebClient
import com.velravio.R
import com.velravio.common.custom.SwipeBackLayout
import com.velravio.presentation.popup.MyshopPushPopup
import com.velravio.presentation.popup.OrderCompletePushPopup
import com.velravio.presentation.web.jsinterface.bridge.HnsApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The main screen's jobs from the program's start, against a local server that answers from the stand-in shop data
 * (stubs/server/data); the waiting room lets the app in at once.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    @get:Rule val app = AppUnderTest()
    /**
     * A getter rather than a stored value, so after recreate() it returns the controller's new
     * activity instead of the destroyed one.
     */
    private val activity get() = app.controller.get()

    @Before
    fun setUp() {
        // Runs before each test body, so a test that puts its own entry into answers afterwards
        // replaces or adds to these files' text for that test only.
        DATA.forEach { (piece, file) -> app.answers[piece] = File("stubs/server/data", file).readText() }
    }

    private fun startApp() {
        app.start()
        // The splash view going GONE marks the end of start-up. idleUntil returns false if that
        // never happens, which fails the test here.
        assertTrue(app.idleUntil { activity.getBinding().splashView.visibility == View.GONE })
    }

    /** The page in front finishes loading while the web server holds these cookies. */
    private fun pageFinishesWithCookies(vararg cookies: String) {
        // Robolectric's web view loads nothing, so the cookies are set on the web server's URL and
        // the finish callback is called by hand with the page's own URL. The !! fails the test if
        // no pager page exists.
        cookies.forEach { CookieManager.getInstance().setCookie(ServerUrls.getWebServer(), it) }
        val page = activity.getPagerCurrentWebView()!!
        shadowOf(page).webViewClient.onPageFinished(page, page.url)
    }

    @Test
    fun startsOnTheMainTabWithTheHomePopupAndThePasswordNotice() {
        // The password-change answer is set before the start so the start-up shows the password
        // notice checked below.
        app.answers["checkPasswdChg"] = """{"resultCode":"0"}"""
        startApp()
        val fragments = activity.supportFragmentManager
        assertTrue(app.idleUntil { fragments.findFragmentByTag("bottom_dialog") != null })
        assertTrue(app.idleUntil { fragments.findFragmentByTag("BottomPasswordPopup") != null })
        // The adapter's titles and AppState's URL list share indexes, so the current item selects
        // both the title and the URL checked for the home tab.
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
        // The side menu loads its page only after it opens, so the test waits for the last loaded
        // URL to contain the side-nav path.
        assertTrue(app.idleUntil { shadowOf(menu.sideMenuWebView).lastLoadedUrl?.contains("/api/appsidenav") == true })
        val client = shadowOf(menu.sideMenuWebView).webViewClient as SideMenuWebClient
        // True means the menu's client takes the link itself. The goods page then shows as a
        // goodsType layer, and the menu closes.
        assertTrue(client.shouldOverrideUrlLoading(menu.sideMenuWebView, "https://m.shop.example/goods/view/20001234"))
        assertTrue(app.idleUntil { AppState.instance().peekViewTag() == "goodsType" && !menu.isMenuVisible() })
    }

    @Test
    fun aRunningAppOpensThePageOfTheFirstNewIntent() {
        startApp()
        // Delivers the intent to the already running activity, which opens the pURL page as a
        // goodsType layer.
        app.controller.newIntent(Intent().putExtra("pURL", "https://m.shop.example/goods/view/20001234"))
        assertTrue(app.idleUntil { AppState.instance().peekViewTag() == "goodsType" })
    }

    @Test
    fun theCartCountOfThePageShowsInTheHeader() {
        startApp()
        // The login cookie is set together with ccnt so the header count is filled. Here ccnt=7
        // shows as "7".
        pageFinishesWithCookies("lgdCstNm=kim", "ccnt=7")
        assertEquals("7", activity.getBinding().countText.text.toString())
    }

    @Test
    fun cartCountOfThreeDigitsShowsNinetyNineAndLogoutClearsIt() {
        startApp()
        // Worked number: ccnt=120 has three digits and shows as "99". Once every cookie is removed
        // and the page finishes again, the count falls back to "0".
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
        // Lists the tags of layers whose content is shown, in layerList order, so each expected
        // list reads from the bottom layer to the top one.
        fun shown() = stack.layerList.filterIsInstance<SwipeBackLayout>().filter { it.content?.isShown == true }.map { it.tag }
        val page = activity.getPagerCurrentWebView()!!
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://m.shop.example/event/list"))
        assertTrue(app.idleUntil { shown() == listOf("bType") })
        val layer = (stack.getTopView() as SwipeBackLayout).webView
        assertTrue(shadowOf(layer).webViewClient.shouldOverrideUrlLoading(layer, "https://m.shop.example/goods/view/20001234"))
        assertTrue(app.idleUntil { shown() == listOf("bType", "goodsType") })
        activity.onBackPressed()
        // Each back press removes only the top layer: goodsType first, then bType, until no view
        // tags are left.
        assertTrue(app.idleUntil { stack.viewTags == listOf("bType") && shown() == listOf("bType") })
        activity.onBackPressed()
        assertTrue(app.idleUntil { stack.viewTags.isEmpty() })
    }

    @Test
    fun thePushConsentPopupsShowOnTheirEventsUntilTurnedDown() {
        startApp()
        val page = activity.getPagerCurrentWebView()!!
        // The JavaScript interface registered on the page as "hnsapp" is taken from the shadow, so
        // the bridge call runs as the page would make it.
        val hnsapp = shadowOf(page).getJavascriptInterface("hnsapp") as HnsApp
        hnsapp.openPushNotiPopup()
        val order = ShadowDialog.getLatestDialog()
        assertTrue(order is OrderCompletePushPopup && order.isShowing)
        order.findViewById<View>(R.id.secondButton)!!.performClick() // not again
        assertFalse(order.isShowing)
        hnsapp.openPushNotiPopup()
        // After the decline, a second call shows no new dialog, so the latest dialog is still the
        // first popup.
        assertEquals(order, ShadowDialog.getLatestDialog())

        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://m.shop.example/mypage/main"))
        assertTrue(app.idleUntil { AppState.instance().peekViewTag() == "bType" })
        val layer = (AppState.instance().getTopView() as SwipeBackLayout).webView
        // onPageStarted for the my-page URL on the layer is what brings up the my-shop consent
        // popup.
        shadowOf(layer).webViewClient.onPageStarted(layer, "https://m.shop.example/mypage/main", null)
        assertTrue(ShadowDialog.getLatestDialog().let { it is MyshopPushPopup && it.isShowing })
    }

    @Test
    fun theAppLoginDialogsConfirmLogsInAndOpensTheRequestingAppsStorePage() {
        app.answers["applogin"] = """{"result":0}"""
        startApp()
        val page = activity.getPagerCurrentWebView()!!
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://m.shop.example/event/list"))
        assertTrue(app.idleUntil { AppState.instance().peekViewTag() == "bType" })
        val layer = (AppState.instance().getTopView() as SwipeBackLayout).webView
        // The link carries an auth key and a package name. After the server answers applogin with
        // result 0, the confirm dialog appears.
        shadowOf(layer).webViewClient.shouldOverrideUrlLoading(layer, "hnsmallapp://webcontrol?action=popupapplogin&authKey=k1&package=com.example.partner")
        assertTrue(app.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming starts an activity whose data is the store URI built from the link's package
        // parameter.
        assertTrue(app.idleUntil { shadowOf(activity).peekNextStartedActivity()?.data.toString() == "market://details?id=com.example.partner" })
    }

    @Test
    fun aScreenRecreatedWithTheDevServerDialogOpenComesBack() {
        startApp()
        // A bare View given the button's id is passed in to act as that button's click, which
        // opens the server dialog.
        activity.onSettingBtnClick(View(activity).apply { id = R.id.btn_dev_root_url })
        // Runs queued work so the dialog is open before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle()
        app.controller.recreate()
        assertTrue(app.idleUntil { activity.getBinding().splashView.visibility == View.GONE })
    }

    @Test
    fun aWaitingRoomErrorLetsTheAppIn() {
        // Waiting-room code 500 lets the start go on: the screen stays open after the splash goes.
        app.answers["/?opcode="] = """{"code":500,"key":""}"""
        startApp()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theHomePopupDueWhilePausedShowsOnResume() {
        app.start()
        // Pausing before start-up ends means the home popup falls due while the screen is paused.
        // It shows only after resume.
        app.controller.pause()
        assertTrue(app.idleUntil { activity.getBinding().splashView.visibility == View.GONE })
        app.controller.resume()
        assertTrue(app.idleUntil { activity.supportFragmentManager.findFragmentByTag("bottom_dialog") != null })
    }

    @Test
    fun aBlockedStartFinishesTheScreen() {
        // Waiting-room code 301 ends the start by finishing the screen.
        app.answers["/?opcode="] = """{"code":301,"key":""}"""
        app.start()
        assertTrue(app.idleUntil { activity.isFinishing })
    }

    @Test
    fun theWaitShowsItsFiguresAndCancellingItFinishesTheScreen() {
        // Code 201 keeps the user waiting, and the dialog shows the answer's figures. The expected
        // count text carries nwait's 3.
        app.answers["/?opcode="] = """{"code":201,"key":"k1","ttl":1,"tps":1,"nwait":3,"nnext":0,"wait_time":3,"percent":25}"""
        app.start()
        fun figure(id: Int) = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)
        assertTrue(app.idleUntil { figure(R.id.tvWaitCount)?.text?.isNotEmpty() == true })
        assertTrue(figure(R.id.tvWaitTime)!!.isShown)
        assertEquals("3명", figure(R.id.tvWaitCount)!!.text.toString())
        // Cancelling the wait finishes the screen rather than letting the app in.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel)!!.performClick()
        assertTrue(app.idleUntil { activity.isFinishing })
    }

    companion object {
        /**
         * Each answer key maps to the file under stubs/server/data whose text setUp installs
         * before every test.
         */
        private val DATA = mapOf("appInfo" to "appinfo/appInfo_v14.json", "appversion" to "version.json",
            "mainLayerPopup" to "main_layer_popup.json")
    }
}
