package com.velravio.presentation

import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.pridalio.android.paycologin.OnMemberProfileListener
import com.pridalio.android.paycologin.PaycoLoginError
import com.pridalio.android.paycologin.PaycoLoginManager
import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity
import com.pridalio.android.paycologin.model.user.PaycoMemberProfile
import com.velravio.R
import com.velravio.presentation.web.jsinterface.bridge.EasyLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.time.Duration
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Kakao, Naver and Payco sign-in, started as the page starts them (the page URL hnsmallapp://kakaologin, the
 * easyLogin bridge), end in the page's JS callback with the stand-in account, and a cancelled one gives the page
 * nothing. Kakao and Naver answer by the setting signin.account; Payco signs in at the stand-in sign-in server.
 */
@RunWith(RobolectricTestRunner::class)
class EasyLoginTest {
    @get:Rule val app = AppUnderTest()
    private lateinit var activity: MainActivity
    private lateinit var page: WebView
    private val pageCalls = ArrayList<String>()

    @Before
    fun setUp() {
        app.answers["appInfo"] = APP_INFO
        activity = app.start()
        idleUntil { activity.getCurrentWebView()?.let { shadowOf(it).getJavascriptInterface("easyLogin") } != null }
        page = activity.getCurrentWebView()!!
    }

    @After
    fun tearDown() {
        System.clearProperty("signin.account")
    }

    /** Runs the main looper task by task until [done], noting each script the page is given. */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            val looper = shadowOf(Looper.getMainLooper())
            if (looper.isIdle) looper.idleFor(Duration.ofMillis(10)).also { Thread.sleep(5) } else looper.runOneTask()
            if (::page.isInitialized) shadowOf(page).lastLoadedUrl?.takeIf { it != pageCalls.lastOrNull() }?.let { pageCalls.add(it) }
        }
        assertTrue("timed out", done())
    }

    private fun calls(name: String) = pageCalls.filter { it.contains("$name(") }

    @Test
    fun kakaoSignInReachesThePage() {
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "hnsmallapp://kakaologin")
        idleUntil { shadowOf(Looper.getMainLooper()).isIdle }
        assertEquals(emptyList<String>(), calls("procKakaoLogin"))

        System.setProperty("signin.account", "kim")
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "hnsmallapp://kakaologin")
        idleUntil { calls("kakaoSetToken").isNotEmpty() }
        val token = Regex("kakaoSetToken\\('([^']+)'\\)").find(calls("kakaoSetToken").single())!!.groupValues[1]
        assertTrue(token.contains("kim"))
        assertTrue(calls("procKakaoLogin").single().contains("procKakaoLogin(${"kim".hashCode().toLong() and 0x7fffffff},'$token','','')"))
    }

    @Test
    fun naverSignInReachesThePage() {
        val easyLogin = shadowOf(page).getJavascriptInterface("easyLogin") as EasyLogin
        easyLogin.loginOrJoinNaverID()
        idleUntil { shadowOf(Looper.getMainLooper()).isIdle }
        assertEquals(emptyList<String>(), calls("naverIdLoginProc"))

        System.setProperty("signin.account", "park")
        easyLogin.loginOrJoinNaverID()
        idleUntil { calls("naverIdLoginProc").isNotEmpty() }
        assertTrue(calls("naverIdLoginProc").single().contains("naverIdLoginProc('${Integer.toHexString("park".hashCode())}','','','park','')"))
        // The settings show the SNS login type until logout.
        val settings = activity.getSettingView()
        fun loginType() = settings.findViewById<TextView>(R.id.loginType)!!.text.toString()
        settings.refreshSettings()
        assertEquals(activity.getString(R.string.snsLoginType), loginType())
        activity.logout(false)
        settings.refreshSettings()
        assertEquals(activity.getString(R.string.defaultLoginType), loginType())
    }

    @Test
    fun paycoSignInReachesThePage() {
        val state = Files.createTempDirectory("payco").toFile()
        val server = ProcessBuilder("python3", "stubs/server/payco_server.py", "--port", "0", "--account", "lee",
            "--state", state.path).redirectError(ProcessBuilder.Redirect.INHERIT).start()
        val defaultSockets = HttpsURLConnection.getDefaultSSLSocketFactory()
        try {
            // This machine reaches the sign-in service's hosts through the stand-in server, its https proxy.
            System.setProperty("https.proxyHost", "127.0.0.1")
            System.setProperty("https.proxyPort", Regex(":(\\d+) ").find(server.inputStream.bufferedReader().readLine())!!.groupValues[1])
            trust(File(state, "cert.pem"))
            val easyLogin = shadowOf(page).getJavascriptInterface("easyLogin") as EasyLogin
            val payco = PaycoLoginManager.getInstance()

            paycoSignIn(easyLogin, cancel = false)
            idleUntil { calls("paycoIdLoginProc").isNotEmpty() }
            val first = payco.accessToken
            assertTrue(calls("paycoIdLoginProc").single().endsWith(",'','','lee','$first'); }catch(err){}"))

            // Logout ends the token at the server: its member profile is refused.
            easyLogin.logoutPaycoID()
            idleUntil { payco.accessToken == "" }
            var refused: PaycoLoginError? = null
            payco.getMemberProfile(first, object : OnMemberProfileListener {
                override fun onMemberProfile(memberProfile: PaycoMemberProfile) {}
                override fun onFail(paycoLoginError: PaycoLoginError) { refused = paycoLoginError }
            })
            idleUntil { refused != null }

            // A cancelled login gives the page nothing, and the next one is not dropped.
            paycoSignIn(easyLogin, cancel = true)
            idleUntil { shadowOf(Looper.getMainLooper()).isIdle }
            assertEquals(1, calls("paycoIdLoginProc").size)
            paycoSignIn(easyLogin, cancel = false)
            idleUntil { calls("paycoIdLoginProc").size == 2 }
            assertNotEquals(first, payco.accessToken)
            assertTrue(calls("paycoIdLoginProc").last().endsWith(",'lee','${payco.accessToken}'); }catch(err){}"))
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultSockets)
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
            server.destroy()
        }
    }

    /** The page's loginPaycoID opens the SDK's sign-in screen; as its web view would, the auth page is read and
     * its redirect to the app's redirect URI handed to the screen's client, or the user backs out. */
    private fun paycoSignIn(easyLogin: EasyLogin, cancel: Boolean) {
        easyLogin.loginPaycoID()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(PaycoLoginAuthWebViewActivity::class.java, started.intent).setup().get()
        if (cancel) {
            screen.onBackPressed()
        } else {
            val web = screen.findViewById<WebView>(com.pridalio.android.paycologin.R.id.com_pridalio_android_paycologin_auth_webview)
            val authPage = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
            authPage.instanceFollowRedirects = false
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, authPage.getHeaderField("Location"))
        }
        idleUntil { screen.isFinishing }
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** This machine's host trusts the stand-in server's self-signed certificate. */
    private fun trust(certificate: File) {
        val keys = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null) }
        keys.setCertificateEntry("signin", certificate.inputStream().use { CertificateFactory.getInstance("X.509").generateCertificate(it) })
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keys) }
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
    }

    companion object {
        private val APP_INFO = """
            {"isRestricted": false, "isGnbAdapterOn": true, "cacheMode": "1", "gnbList": [{"percent": "100",
             "gnbTypeTag": "default", "gnbTVButton": true, "autoPlay": false, "subTextColor": "#333333", "gnbMenu": [
              {"pos": 0, "title": "Home", "isMainPage": true, "type": "W", "scheme": "http", "path": "/main/tap/home", "tag": "home"}]}],
             "viewType": [], "dlMode": "0", "BioLogin": true, "mainLogAdd": false, "mainLogoType": "0", "pushDisplayGroup": true, "inAppUpdatePriority": "0", "restrictedTitle": "", "restrictedMessage": "", "restrictedMessageUrl": "", "restrictedDuration": "", "specialPage": "", "apiHost": "m.shop.example", "webHost": "m.shop.example"}
        """.trimIndent()
    }
}
