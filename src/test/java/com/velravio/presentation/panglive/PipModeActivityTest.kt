package com.velravio.presentation.panglive

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.velravio.R
import com.velravio.presentation.AppUnderTest
import com.velravio.presentation.web.jsinterface.bridge.SauceLive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The PiP live screen shows the live page it is started with; the page's Sauce live exit closes it. */
@RunWith(RobolectricTestRunner::class)
class PipModeActivityTest {
    @get:Rule val app = AppUnderTest().apply { answers.clear() } // the shop answers "{}" to all

    @Test
    fun loadsTheLivePageAndSauceLiveExitFinishesIt() {
        val main = app.start()
        val liveUrl = app.server.url("/live").toString()
        val intent = Intent(main, PipModeActivity::class.java).putExtra("url", liveUrl)
        val pipController = Robolectric.buildActivity(PipModeActivity::class.java, intent).setup()
        val pip = pipController.get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(liveUrl, shadowOf(pip.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertFalse(pip.isFinishing)

        SauceLive(main).sauceliveMoveExit()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pip.isFinishing)
        pipController.pause().stop().destroy() // a screen left running would take the next tests' page events
    }
}
