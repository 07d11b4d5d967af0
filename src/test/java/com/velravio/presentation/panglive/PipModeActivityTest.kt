package com.velravio.presentation.panglive

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import app.common.AppPreferences
import com.velravio.Constants
import com.velravio.R
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.bridge.SauceLive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The PiP live screen shows the live page it is started with; the page's Sauce live exit closes it. */
@RunWith(RobolectricTestRunner::class)
class PipModeActivityTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody("{}")
        }
        server.start()
        Constants.isDebugMode = true
        AppPreferences.setDevRootUrl(server.url("/").toString().trimEnd('/'))
        AppPreferences.setDevQuavifenServer(server.url("/").toString())
    }

    @After
    fun tearDown() {
        Constants.isDebugMode = false
        server.shutdown()
    }

    @Test
    fun loadsTheLivePageAndSauceLiveExitFinishesIt() {
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainController.get()
        val liveUrl = server.url("/live").toString()
        val intent = Intent(main, PipModeActivity::class.java).putExtra("url", liveUrl)
        val pipController = Robolectric.buildActivity(PipModeActivity::class.java, intent).setup()
        val pip = pipController.get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(liveUrl, shadowOf(pip.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertFalse(pip.isFinishing)

        SauceLive(main).sauceliveMoveExit()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pip.isFinishing)
        // Screens left running would take the next tests' page events.
        pipController.pause().stop().destroy()
        mainController.pause().stop().destroy()
    }
}
