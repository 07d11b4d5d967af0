package com.velravio.presentation

import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import app.application.AppState
import app.common.AppPreferences
import com.velravio.Constants
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.InetAddress
import java.time.Duration

/**
 * The app from MainActivity against a shop server on 127.0.0.1 that the dev settings point it at. At each test's end
 * the screens it started close (a screen left running would take the next tests' page events), the process-wide state
 * that the next start would find (open layers, tabs, cookies) is cleared and the server shuts down.
 */
class AppUnderTest : ExternalResource() {
    val server = MockWebServer()
    /** A test's own answer to a request, or null for [answers]. */
    var answer: (RecordedRequest) -> String? = { null }
    /** Bodies by a piece of the path, the first that the path contains, else "{}"; at first the start-up calls' answers. */
    val answers = linkedMapOf("appInfo" to APP_INFO,
        "appversion" to """{"resultCode": 0, "version": "1.0", "force_yn": "0", "last_version": "1.0"}""",
        "/?opcode=" to """{"code":200,"key":"k1"}""")
    /** The main screen that [start] started last. */
    lateinit var controller: ActivityController<MainActivity>
    private val screens = ArrayList<ActivityController<MainActivity>>()

    override fun before() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(answer(request)
                ?: answers.entries.firstOrNull { request.path!!.contains(it.key) }?.value ?: "{}")
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppState.instance().reset()
        Constants.isDebugMode = true
        AppPreferences.setDevRootUrl("http://127.0.0.1:${server.port}")
        AppPreferences.setDevQuavifenServer("http://127.0.0.1:${server.port}/")
    }

    override fun after() {
        screens.forEach { it.pause().stop().destroy() }
        AppState.instance().reset()
        CookieManager.getInstance().removeAllCookies(null)
        Constants.isDebugMode = false
        server.shutdown()
    }

    fun start(intent: Intent? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        screens.add(controller)
        return controller.get()
    }

    /**
     * Runs the main looper (where the server's answers are posted from OkHttp's threads) until [done], for up to 20 s,
     * moving its clock on by [step] each turn.
     */
    fun idleUntil(step: Duration = Duration.ofMillis(250), done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(25)
        }
        return done()
    }

    companion object {
        private val APP_INFO = """
            {"isRestricted": false, "isGnbAdapterOn": true, "cacheMode": "1", "gnbList": [{"percent": "100",
             "gnbTypeTag": "default", "gnbTVButton": true, "autoPlay": false, "subTextColor": "#333333", "gnbMenu": [
              {"pos": 0, "title": "TV", "type": "W", "scheme": "http", "path": "/main/tap", "tag": "tv"},
              {"pos": 1, "title": "Home", "isMainPage": true, "type": "W", "scheme": "http", "path": "/main/tap", "tag": "home"}]}],
             "viewType": [], "dlMode": "0", "BioLogin": true, "mainLogAdd": false, "mainLogoType": "0", "pushDisplayGroup": true, "inAppUpdatePriority": "0", "restrictedTitle": "", "restrictedMessage": "", "restrictedMessageUrl": "", "restrictedDuration": "", "specialPage": "", "apiHost": "m.shop.example", "webHost": "m.shop.example"}
        """.trimIndent()
    }
}
