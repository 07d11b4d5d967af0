package com.velravio.presentation

import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.application.AppState
import com.velravio.R
import com.velravio.common.thirdparty.hnsplayer.HnsPlayerCustomLayout
import com.velravio.common.thirdparty.hnsplayer.HnsPlayerView2
import com.velravio.common.thirdparty.hnsplayer.HnsWebViewClient
import com.velravio.presentation.popup.ShakeGesturePopup
import com.velravio.presentation.web.jsinterface.bridge.GoSetting
import com.velravio.presentation.web.jsinterface.bridge.HnsApp
import com.velravio.presentation.web.jsinterface.bridge.WebScrolled
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The inline player, the live sheet, fullscreen video and two bridges, from the app's start against a local server. */
@RunWith(RobolectricTestRunner::class)
class PlayersAndBridgesTest {
    @get:Rule val app = AppUnderTest()
    private lateinit var activity: MainActivity
    private lateinit var page: WebView

    @Before
    fun setUp() {
        // The answer is registered before start() so it is already in place for any broadcastInfo
        // request the start makes.
        app.answers["broadcastInfo"] = BROADCAST
        activity = app.start()
        // start() can return before the pager has a current web view, so the test waits here
        // before taking it with !!.
        app.idleUntil { activity.getPagerCurrentWebView() != null }
        page = activity.getPagerCurrentWebView()!!
    }

    private fun apps(command: String, q: String? = null) =
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "apps://$command" + (q?.let { "?q=" + Uri.encode(it) } ?: ""))

    private fun onBridgeThread(call: () -> Unit) {
        var error: Throwable? = null
        // The call runs on its own thread and any throwable is caught there, so a failure off the
        // main thread is reported by assertNull on the test thread instead of being lost.
        Thread { try { call() } catch (e: Throwable) { error = e } }.apply { start(); join() }
        // Advances the main looper's clock by 1.5 s so that work the bridge posted, including
        // delayed work, runs before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertNull(error)
    }

    @Test
    fun pageCommandsShowAndCloseTheInlinePlayerAndTheControlPageReachesIt() {
        val layout = activity.getBinding().hnsPlayer
        apps("setupVideo", PROPERTY)
        apps("playVideo", """{"src":"http://127.0.0.1:${app.server.port}/v.mp4","autoplay":"false"}""")
        val params = layout.layoutParams as FrameLayout.LayoutParams
        assertEquals(View.VISIBLE, layout.visibility)
        // These come from PROPERTY's layout position: y 100 becomes topMargin and h 200 becomes
        // height.
        assertEquals(listOf(100, 200), listOf(params.topMargin, params.height))
        val player = layout.getChildAt(0) as HnsPlayerView2
        // The player view takes PROPERTY's default position, which has w 240 and h 135.
        assertEquals(listOf(240, 135), (player.layoutParams as FrameLayout.LayoutParams).let { listOf(it.width, it.height) })
        assertTrue(layout.isPlayerViewShown())

        // The control page's pause: the player stops and tells the page its state.
        val control = (0 until player.childCount).map { player.getChildAt(it) }
            .filterIsInstance<WebView>().first { shadowOf(it).webViewClient is HnsWebViewClient }
        shadowOf(control).webViewClient.shouldOverrideUrlLoading(control, "apps://pause")
        // The last loaded URL is also the failure message, so a mismatch shows what the control
        // page received.
        assertTrue(shadowOf(control).lastLoadedUrl, shadowOf(control).lastLoadedUrl.startsWith("javascript:setPlayer('"))

        apps("closeVideo")
        assertEquals(View.GONE, layout.visibility)
        assertFalse(layout.isPlayerViewShown())
    }

    @Test
    fun playerCommandsThatCannotPlayLeaveItHidden() {
        val layout = activity.getBinding().hnsPlayer
        // Between them, these calls cover playVideo before any setupVideo, setupVideo with invalid
        // JSON, an empty src and playVideo with invalid JSON, and none of them may show the
        // player.
        apps("playVideo", """{"src":"http://127.0.0.1/v.mp4"}""") // before any setupVideo
        apps("setupVideo", "not json")
        apps("setupVideo", PROPERTY)
        apps("playVideo", """{"src":""}""")
        apps("playVideo", "not json")
        assertEquals(View.INVISIBLE, layout.visibility)
        assertFalse(layout.isPlayerViewShown())
    }

    @Test
    fun theLiveSheetsPlayButtonStartsTheLivePlayer() {
        activity.onFooterBtnClick(activity.findViewById<View>(R.id.iv_tab_toggle)!!)
        val sheet = activity.getFooterBottomSheet()!!
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerList)!!
        // Position 2 needs the third list item to be bound, so the test waits for the RecyclerView
        // to lay it out.
        app.idleUntil { list.findViewHolderForAdapterPosition(2) != null }
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.itemPlayBtn)!!.performClick()
        val player = sheet.findViewById<HnsPlayerCustomLayout>(R.id.playerLayout)!!
        assertTrue(player.isPlayerShown())
        sheet.onBackPressed() // back closes the player first, then the sheet
        assertFalse(player.isPlayerShown())
        assertTrue(sheet.isShowing)
    }

    @Test
    fun theShakePopupPlaysItsLiveStream() {
        ShakeGesturePopup().show(activity.supportFragmentManager, "ShakeGesturePopup")
        // Idling lets the fragment transaction commit and create the view that requireView()
        // reads.
        shadowOf(Looper.getMainLooper()).idle()
        val popup = activity.supportFragmentManager.findFragmentByTag("ShakeGesturePopup")!!
        val player = popup.requireView().findViewById<PlayerView>(R.id.playerView)!!.player!!
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith(".m3u8"))
    }

    @Test
    fun aFullscreenVideoExitsOnBack() {
        val video = View(activity)
        page.webChromeClient!!.onShowCustomView(video, WebChromeClient.CustomViewCallback {})
        // The first custom view must be attached to the window, and back must then detach it and
        // clear fullscreenView.
        assertTrue(video.isAttachedToWindow)
        var refused = false // a second video while one is shown
        page.webChromeClient!!.onShowCustomView(View(activity), WebChromeClient.CustomViewCallback { refused = true })
        assertTrue(refused)
        activity.onBackPressed()
        assertFalse(video.isAttachedToWindow)
        assertNull(activity.fullscreenView)
    }

    @Test
    fun backInThePlayersFullScreenStopsItInsteadOfLeavingTheApp() {
        // Auto-rotate is switched on before playFullVideo, and the test then checks that the
        // player reports the fullscreen video orientation.
        Settings.System.putInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1) // auto-rotate on
        shadowOf(Looper.getMainLooper()).idle()
        apps("setupVideo", PROPERTY)
        apps("playFullVideo", """{"src":"http://127.0.0.1:${app.server.port}/v.mp4"}""")
        assertTrue(activity.getHnsPlayer().isFullVideoOrientation())
        activity.onBackPressed()
        Thread.sleep(300) // time for an exit hint to arm the next back
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theMessageIconBridgeClearsTheBadgeFromTheBridgeThread() {
        // The badge starts at a nonzero count so that reading 0 afterwards shows the bridge
        // cleared it.
        activity.viewModel.badgeCount.value = 3
        val bridge = shadowOf(page).getJavascriptInterface("hnsapp") as HnsApp
        onBridgeThread { bridge.getMessageIcoNew("N") }
        assertEquals(0, activity.viewModel.badgeCount.value)
    }

    @Test
    fun theScrolledBridgeMovesTheFooterFromTheBridgeThread() {
        val bridge = shadowOf(page).getJavascriptInterface("scrolled") as WebScrolled
        onBridgeThread { bridge.scrollStarted() }
        assertEquals(View.GONE, activity.getFooterView().visibility)
        onBridgeThread { bridge.scrollStopped() }
        assertEquals(View.VISIBLE, activity.getFooterView().visibility)
    }

    @Test
    fun theGoSettingBridgeGoesBackToTheMainTabFromTheBridgeThread() {
        val main = AppState.getInstance().startOffset
        // 1 - main selects the other of pages 0 and 1, for example main 0 gives 1, so the bridge
        // has to move the pager back to main.
        activity.viewPager.setCurrentItem(1 - main)
        val bridge = shadowOf(page).getJavascriptInterface("goSetting") as GoSetting
        onBridgeThread { bridge.callAndroid() }
        assertEquals(main, activity.viewPager.currentItem)
        assertEquals("setting", AppState.instance().getPendingPage())
    }

    companion object {
        /**
         * The values are strings: layout positions the container and default positions the player
         * inside it.
         */
        private const val PROPERTY = """{"layout":{"position":{"x":"0","y":"100","w":"300","h":"200"}},
            "default":{"position":{"x":"0","y":"0","w":"240","h":"135"},"dmode":"none"}}"""
        /**
         * The list has four on-air items, g1 to g4, each with linkUrl /goods/view/g<n>.
         */
        private val BROADCAST = """{"success":true,"message":"","onairGoodsList":[""" +
            (1..4).joinToString(",") { """{"goodsCode":"g$it","modifier":"","vodUrl":"","linkUrl":"/goods/view/g$it"}""" } + "]}"
    }
}
