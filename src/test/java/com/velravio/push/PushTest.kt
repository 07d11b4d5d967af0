package com.velravio.push

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.NetworkInfo.DetailedState
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.application.AppState
import app.common.AppPreferences
import app.url.ServerUrls
import com.google.firebase.messaging.RemoteMessage
import com.tms.sdk.api.APIManager
import com.tms.sdk.api.request.ReadMsg
import com.tms.sdk.common.util.Prefs
import com.tms.sdk.common.util.TMSUtil
import com.tms.sdk.push.FCMPushService
import com.tms.sdk.push.PushReceiver
import com.velravio.presentation.AppUnderTest
import com.velravio.presentation.push.TmsPushPopupActivity
import com.velravio.presentation.web.jsinterface.bridge.GoSetting
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWebSettings
import java.net.URLDecoder
import java.time.Duration

/**
 * Push from the app's start: the SDK's device certificate and login after a shop login, an FCM message that becomes
 * a notification whose tap opens its page and is read, the push box filled by the new-message check with MQTT
 * delivery through the broker, the silent push's badge, and the receiver's error paths; against the push stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule val shop = AppUnderTest().apply {
        answers["logincheck"] = """{"resultCode": 0, "resultMsg": "", "mem_id": "member1", "cust_no": "C0001", "userAge": 30, "wtGoal": ""}"""
    }
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun waitFor(what: String, step: Duration = Duration.ofMillis(250), done: () -> Boolean) =
        assertTrue("waited for $what", shop.idleUntil(step, done))

    private fun startMain() = shop.start().also { waitFor("the tabs") { AppState.instance().isPagerReady() } }

    /** The web views in the screen's view tree whose last loaded URL starts with the given one. */
    private fun webViews(activity: Activity, url: String): List<WebView> {
        val found = ArrayList<WebView>()
        fun walk(v: View) {
            if (v is WebView && shadowOf(v).lastLoadedUrl?.startsWith(url) == true) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    /** Hands an FCM message on to the SDK's messaging service, as FCM does. */
    private fun deliverFcm(from: String, messageId: String, data: JSONObject) {
        val bundle = Bundle()
        bundle.putString("from", from)
        bundle.putString("google.message_id", messageId)
        data.keys().forEach { bundle.putString(it, data.getString(it)) }
        Robolectric.setupService(FCMPushService::class.java).onMessageReceived(RemoteMessage(bundle))
    }

    private fun receive(data: JSONObject) = app.sendBroadcast(
        Intent(app, PushReceiver::class.java).setAction("com.google.android.fcm.intent.RECEIVE")
            .putExtra("org.mosquitto.android.mqtt.MSG", data.toString())
    )

    /** Taps a notification: its intent must reach the push tap screen, which then hands the app its page. */
    private fun tap(notification: Notification): Intent {
        notification.contentIntent.send()
        val tapped = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TmsPushPopupActivity::class.java.name, app.packageManager.resolveActivity(tapped, 0)!!.activityInfo.name)
        Robolectric.buildActivity(TmsPushPopupActivity::class.java, tapped).setup()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun shopLoginLogsTheDeviceInAndAnFcmPushOpensItsPageAndIsRead() {
        servers.setUpDevice(app, "a1b2c3d4e5f60001")
        // A web view's own User-Agent, as a device's WebView has one (Robolectric's is empty).
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15) AppleWebKit/537.36 Mobile")
        Robolectric.setupService(FCMPushService::class.java).onNewToken("token-0001")
        val first = startMain()
        GoSetting(first).callAndroid()
        waitFor("the SDK login") { TMSUtil.getAppUserId(app).isNotEmpty() && servers.device(TMSUtil.getAppUserId(app)).has("loginDate") }
        val device = servers.device(TMSUtil.getAppUserId(app))
        assertEquals("C0001", device.getString("custId"))
        assertEquals("token-0001", device.getString("pushToken"))

        val link = ServerUrls.getWebServer() + "/event/view/100"
        val sent = servers.send(JSONObject().put("custId", "C0001").put("title", "Sale").put("text", "Today only").put("link", link))
        val queued = servers.fcm("token-0001").getJSONObject(0)
        deliverFcm(queued.getString("from"), queued.getString("messageId"), queued.getJSONObject("data"))
        waitFor("the notification") { notifications.isNotEmpty() }
        assertEquals("Sale", notifications[0].extras.getString(Notification.EXTRA_TITLE))

        val open = tap(notifications[0])
        waitFor("the read receipt") { servers.message(sent.getString("msgId")).getString("readYn") == "Y" }
        // The running app (a single task), with a page open in a layer, takes the tap's intent and shows the push's page.
        first.openUrl2(ServerUrls.getWebServer() + "/event/list")
        waitFor("the layer") { webViews(first, ServerUrls.getWebServer() + "/event/list").any { it.isShown } }
        shop.controller.newIntent(open)
        waitFor("the page") { webViews(first, link).any { it.isShown } }
    }

    @Test
    fun theNewMessageCheckFillsThePushBoxAndMqttDeliversToTheDevice() {
        servers.setUpDevice(app, "a1b2c3d4e5f60002")
        val activity = startMain()
        fun openPushBox(): String {
            val url = ServerUrls.getWebServer() + "/mypage/pushmsg"
            activity.setImageBytes(null)
            activity.openUrl2(url)
            shadowOf(Looper.getMainLooper()).idle()
            // The page has loaded (Robolectric's web view has no engine to say so).
            val box = webViews(activity, url).last()
            shadowOf(box).webViewClient.onPageFinished(box, shadowOf(box).lastLoadedUrl)
            waitFor("the push box data") { activity.imageBytes != null }
            return URLDecoder.decode(String(activity.imageBytes!!).removePrefix("data="), "UTF-8")
        }
        assertEquals("""{"pushes":[]}""", openPushBox())

        // The device certificate switched private push on: the device listens on the broker.
        val appUserId = TMSUtil.getAppUserId(app)
        // Each certificate restarts the client, and a call made while one was under way asks for another: wait until
        // the broker has heard nothing new for 2 s and the client's last connection has subscribed. The app's clock
        // stands still from here: the SDK closes its connection 65 s after it connected.
        var log = ""
        var since = 0L
        waitFor("the broker subscription", Duration.ZERO) {
            val now = servers.brokerLog()
            if (now != log) { log = now; since = System.currentTimeMillis() }
            log.lastIndexOf("Received SUBSCRIBE from $appUserId") > log.lastIndexOf("as $appUserId ") &&
                System.currentTimeMillis() - since > 2000
        }
        servers.send(JSONObject().put("appUserId", appUserId).put("title", "Delivery").put("text", "On its way").put("link", ServerUrls.getWebServer() + "/mypage/order"))
        waitFor("the MQTT notification", Duration.ZERO) { notifications.isNotEmpty() }
        assertEquals("Delivery", notifications[0].extras.getString(Notification.EXTRA_TITLE))

        val box = JSONObject(openPushBox()).getJSONArray("pushes")
        assertEquals(1, box.length())
        assertEquals("Delivery", URLDecoder.decode(box.getJSONObject(0).getString("pushTitle"), "UTF-8"))
    }

    @Test
    fun readsSavedAfterAFailureStayWhenALaterReadGoesThrough() {
        servers.setUpDevice(app, "a1b2c3d4e5f60005")
        startMain()
        val reads = ReadMsg(app)
        var answered = ""
        reads.request(reads.getJsonArrayFromMsgId("m-0"), APIManager.APICallback { code, _ -> answered = code })
        waitFor("a first read, which certifies the device") { answered == "000" }
        TMSUtil.setServerUrl(app, "http://127.0.0.1:1/msg-api/") // nothing answers there
        reads.request(reads.getJsonArrayFromMsgId("m-1"), null as APIManager.APICallback?)
        waitFor("the resends to give up") { Prefs(app).getInt("PREF_READMSG_RESEND_COUNT", 0) == 3 }
        TMSUtil.setServerUrl(app, servers.url)
        answered = ""
        reads.request(reads.getJsonArrayFromMsgId("m-2"), APIManager.APICallback { code, _ -> answered = code })
        waitFor("the second read") { answered == "000" }
        assertEquals("m-1", TMSUtil.getReadMsgResendList(app).getJSONObject(0).getString("msgId"))
    }

    @Test
    fun aDeviceWithoutWifiReadsOverMobileDataAndATabletWithWifiOffIsToldItIsOffline() {
        servers.setUpDevice(app, "a1b2c3d4e5f60006")
        startMain()
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val reads = ReadMsg(app)
        var answer: Pair<String, JSONObject>? = null
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null)
        reads.request(reads.getJsonArrayFromMsgId("m-0"), APIManager.APICallback { code, json -> answer = code to json })
        waitFor("the read over mobile data") { answer != null }
        assertEquals("000", answer!!.first)
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        answer = null
        reads.request(reads.getJsonArrayFromMsgId("m-1"), APIManager.APICallback { code, json -> answer = code to json })
        waitFor("the offline answer") { answer != null }
        assertEquals("902" to "network not available", answer!!.first to answer!!.second.getString("msg"))
    }

    @Test
    fun aSilentPushShowsTheBadge() {
        servers.setUpDevice(app, "a1b2c3d4e5f60003")
        // The start's new-message check sets the badge from the shop's answer: the push comes after that answer.
        var checked = 0L
        shop.answer = { if (it.path!!.contains("/api/pushmsgnew")) checked = System.currentTimeMillis(); null }
        val activity = startMain()
        waitFor("the start's new-message check") { checked > 0 && System.currentTimeMillis() - checked > 1000 }
        val badge = activity.getFooterView().findViewById<View>(com.velravio.R.id.myshopBadgeCountText)!!
        assertEquals(View.GONE, badge.visibility)
        receive(JSONObject().put("i", "S1").put("sm", "Y"))
        waitFor("the badge") { badge.visibility == View.VISIBLE }
        assertEquals(1, AppPreferences.prefs.getInt("badge_count", 0))
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun repeatedOrUntitledPushesAreDroppedAndBadLinkDataOpensTheMainPage() {
        servers.setUpDevice(app, "a1b2c3d4e5f60004")
        val push = JSONObject().put("i", "M1").put("t", "T").put("notiTitle", "Hello").put("notiMsg", "Body")
            .put("message", "Body").put("d", "{l: broken")
        receive(push)
        receive(push)
        receive(JSONObject(push.toString()).put("i", "M2").put("notiTitle", ""))
        shadowOf(Looper.getMainLooper()).idle()
        // Each push the receiver takes is handed on to the app's push listeners ("com.drataro.sdk.push"), then shown.
        val taken = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.filter { it.action == "com.drataro.sdk.push" }
        assertEquals(listOf("M1"), taken.map { it.getStringExtra("i") })
        assertEquals("Hello", notifications.single().extras.getString(Notification.EXTRA_TITLE))

        val open = tap(notifications[0])
        assertEquals(ServerUrls.getWebServer() + "/main", open.getStringExtra("pURL"))
    }

    companion object {
        private lateinit var servers: PushServers

        @BeforeClass
        @JvmStatic
        fun startServers() {
            servers = PushServers()
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            servers.close()
        }
    }
}
