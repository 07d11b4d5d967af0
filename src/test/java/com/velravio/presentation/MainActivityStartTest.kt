package com.velravio.presentation

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.AppPreferences
import com.velravio.Constants
import com.velravio.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.time.Duration

/** Start-up: the app info read from the shop server (the dev root URL) becomes the tab strip. */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody(
                when {
                    request.path!!.contains("appInfo") -> APP_INFO
                    request.path!!.contains("appversion") -> """{"resultCode": 0, "version": "1.0", "force_yn": "0", "last_version": "1.0"}"""
                    request.path!!.startsWith("/?opcode=") -> """{"code":200,"key":"k1"}"""
                    else -> "{}"
                }
            )
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        Constants.isDebugMode = true
        AppPreferences.setDevRootUrl("http://127.0.0.1:${server.port}")
        AppPreferences.setDevQuavifenServer("http://127.0.0.1:${server.port}/")
    }

    @After
    fun tearDown() {
        Constants.isDebugMode = false
        server.shutdown()
    }

    @Test
    fun appInfoBecomesTheTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun tabTitles(): List<String> {
            val all = ArrayList<String>()
            fun walk(v: View) {
                if (v is TextView && v.id == R.id.tabTitle) all.add(v.text.toString())
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.getBinding().tabLayout)
            return all
        }
        // The start-up calls answer on OkHttp's threads; the main looper runs what they post.
        val deadline = System.currentTimeMillis() + 20_000
        while (tabTitles().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(25)
        }
        val titles = tabTitles()
        assertEquals(listOf("TV", "Home"), titles)
    }

    companion object {
        val APP_INFO = """
            {"isRestricted": false, "isGnbAdapterOn": true, "cacheMode": "1", "gnbList": [{"percent": "100",
             "gnbTypeTag": "default", "gnbTVButton": true, "autoPlay": false, "subTextColor": "#333333", "gnbMenu": [
              {"pos": 0, "title": "TV", "type": "W", "scheme": "http", "path": "/main/tap/tv", "tag": "tv"},
              {"pos": 1, "title": "Home", "isMainPage": true, "type": "W", "scheme": "http", "path": "/main/tap/home", "tag": "home"}]}],
             "viewType": [], "dlMode": "0", "BioLogin": true, "mainLogAdd": false, "mainLogoType": "0", "pushDisplayGroup": true, "inAppUpdatePriority": "0", "restrictedTitle": "", "restrictedMessage": "", "restrictedMessageUrl": "", "restrictedDuration": "", "specialPage": "", "apiHost": "m.shop.example", "webHost": "m.shop.example"}
        """.trimIndent()
    }
}
