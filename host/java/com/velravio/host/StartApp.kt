package com.velravio.host

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import app.common.AppPreferences
import app.url.ServerUrls
import com.google.firebase.messaging.RemoteMessage
import com.tms.sdk.common.util.Prefs
import com.tms.sdk.common.util.TMSUtil
import com.tms.sdk.push.FCMPushService
import com.velravio.Constants
import com.velravio.presentation.MainActivity
import com.velravio.presentation.push.TmsPushPopupActivity
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The host's part, not a test: Robolectric, the app's host here, starts MainApplication and MainActivity
 * with the dev server settings pointed at the stand-in shop and waiting-room servers on this machine
 * (build/start.sh starts them), lets the start-up calls answer, and prints what the screen shows.
 * As the device, it has an Android id and an FCM registration: it hands the FCM messages that the push stand-in
 * queues for it to the app's messaging service, and prints the notifications the app posts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartApp.PageShadow::class])
class StartApp {
    @Test
    fun start() {
        Constants.isDebugMode = true
        AppPreferences.setDevRootUrl(System.getProperty("velravio.root", "http://127.0.0.1:8800"))
        AppPreferences.setDevQuavifenServer(System.getProperty("velravio.waitingRoom", "http://127.0.0.1:8810"))
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6a7b")
        System.getProperty("velravio.push")?.let {
            Prefs(app).putString("pref_api_server_check", "Y")
            TMSUtil.setServerUrl(app, it)
        }
        System.getProperty("velravio.mqtt")?.let {
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
                .putString("PMS_MQTT_SERVER_URL_TCP", it)
        }
        val fcm = Robolectric.setupService(FCMPushService::class.java)
        fcm.onNewToken(TOKEN)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        var shown = 0
        // Each step runs the main looper's clock on by step ms and waits 50 ms for the calls that answer meanwhile.
        fun run(steps: Int, step: Long) = repeat(steps) { tick ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(50)
            if (tick % 10 == 9) relayFcm(fcm)
            notifications.allNotifications.drop(shown).forEach {
                println("== notification: ${it.extras.getString(Notification.EXTRA_TITLE)} / ${it.extras.getString(Notification.EXTRA_TEXT)}")
            }
            shown = notifications.allNotifications.size
        }
        run(60, 250)
        // A stand-in member (a customer number of stubs/server/data/members.json) signs in at the shop stand-in, as the
        // login page's form would: the web view keeps the cookies the answer sets, and the end of the page's load runs
        // the app's own login check (Robolectric's web view has no engine to do either).
        System.getProperty("velravio.login")?.let { custNo ->
            val login = URL(ServerUrls.getApiServer() + "/api/applogin/check?custNo=$custNo&authKey=host&loginYn=Y")
                .openConnection() as HttpURLConnection
            login.doOutput = true
            login.outputStream.close()
            println("== login of $custNo: " + login.inputStream.use { it.readBytes().decodeToString() })
            login.headerFields["Set-Cookie"]?.forEach { CookieManager.getInstance().setCookie(ServerUrls.getWebServer(), it) }
            val page = activity.getPagerCurrentWebView()!!
            shadowOf(page).webViewClient.onPageFinished(page, page(page))
            run(60, 50)
        }
        // A page to open, as a link would (its load finishes at once: Robolectric's web view has no engine).
        System.getProperty("velravio.open")?.let { path ->
            activity.openUrl2(ServerUrls.getWebServer() + path)
            shadowOf(Looper.getMainLooper()).idle()
            val page = webViews(activity.window.decorView).last()
            shadowOf(page).webViewClient.onPageFinished(page, page(page))
            run(60, 50)
        }
        println("== push device: ${TMSUtil.getAppUserId(app)} (FCM token $TOKEN)")
        run(Integer.getInteger("velravio.seconds", 0) * 20, 50)
        // The first notification tapped: its screen starts, then the app takes the intent that screen hands on.
        if (System.getProperty("velravio.tap") != null && notifications.allNotifications.isNotEmpty()) {
            notifications.allNotifications[0].contentIntent.send()
            val tapped = shadowOf(app).nextStartedActivity
            println("== tap: ${tapped.action}")
            Robolectric.buildActivity(TmsPushPopupActivity::class.java, tapped).setup()
            shadowOf(app).nextStartedActivity?.let { controller.newIntent(it) }
            run(60, 50)
            println("== pages loaded: " + webViews(activity.window.decorView).map { page(it) })
        }
        println("== screen of ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
        show(activity.window.decorView, "")
    }

    /** FCM's part: the messages the push stand-in queued for this device's token go to the messaging service. */
    private fun relayFcm(fcm: FCMPushService) {
        val base = TMSUtil.getApiServerUrl(RuntimeEnvironment.getApplication()).substringBefore("/msg-api/")
        val queued = runCatching { JSONArray(URL("$base/fcm/$TOKEN").readText()) }.getOrNull() ?: return
        for (i in 0 until queued.length()) {
            val message = queued.getJSONObject(i)
            val bundle = Bundle()
            bundle.putString("from", message.getString("from"))
            bundle.putString("google.message_id", message.getString("messageId"))
            val data = message.getJSONObject("data")
            data.keys().forEach { bundle.putString(it, data.getString(it)) }
            fcm.onMessageReceived(RemoteMessage(bundle))
        }
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val what = when (view) {
            is TextView -> view.text.takeIf { it.isNotEmpty() }?.let { "\"$it\"" }
            is WebView -> page(view)
            else -> null
        }
        if (id != null || what != null) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${what?.let { " $it" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }

    /** The page a web view shows: the last URL it loaded that is no script run in it (javascript:). */
    private fun page(view: WebView) = Shadow.extract<PageShadow>(view).page

    /** Robolectric's web view, keeping the page apart from the scripts the app runs in it. */
    @Implements(WebView::class)
    class PageShadow : ShadowWebView() {
        var page: String? = null

        @Implementation
        override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
            if (!url.startsWith("javascript:")) page = url
            super.loadUrl(url, additionalHttpHeaders)
        }
    }

    companion object {
        private const val TOKEN = "host-fcm-token"
    }
}
