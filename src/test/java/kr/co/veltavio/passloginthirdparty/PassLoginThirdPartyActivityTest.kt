/*
 * Robolectric tests that run the PASS sign-in activity against a local Python sign-in server,
 * started fresh for each test, once with the right client secret and once with a wrong one. setUp
 * starts the server, reads its address and installs a handler that records every result. signIn
 * writes the client settings to the preference store and registers the PASS package as installed.
 * It then launches the activity and walks the flow by hand: the security-provider callback, the
 * authorize page load and the redirect back. Results arrive off the main thread, so waitFor
 * alternates between draining the main looper and sleeping until a condition holds.
 */
package kr.co.veltavio.passloginthirdparty

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.webkit.WebView
import kr.co.veltavio.passloginthirdparty.model.BaseResponse
import kr.co.veltavio.passloginthirdparty.model.response.AccessTokenResponse
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The PASS sign-in screen, started with its extras, against the stand-in sign-in server (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class PassLoginThirdPartyActivityTest {
    private lateinit var server: Process
    private lateinit var serverUrl: String
    /**
     * Each handler call is kept as (code, success, response), in arrival order; signIn later calls
     * single(), so anything but exactly one call fails the test.
     */
    private val results = ArrayList<Triple<Int, Boolean, BaseResponse>>()

    @Before
    fun setUp() {
        // Port 0 lets the server pick a free port. Its stderr is discarded, so nothing has to read
        // it.
        server = ProcessBuilder("python3", "stubs/server/pass_login_server.py", "--port", "0")
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        // Blocks until the server prints its first stdout line, then keeps the text after " on "
        // as the base URL; a line without " on " would be kept whole.
        serverUrl = server.inputStream.bufferedReader().readLine().substringAfter(" on ")
        // The handler is a class-level member of the connection class rather than per activity, so
        // it must be in place before the activity starts; it appends from whichever thread calls
        // it.
        PassLoginThirdPartyConnection.mPassLoginHandler =
            PassLoginThirdPartyHandler { code, ok, response -> results.add(Triple(code, ok, response)) }
    }

    @After
    fun tearDown() {
        // Kills the server so the next test's setUp starts a new one on a new port.
        server.destroy()
    }

    /**
     * Polls done for at most 10 seconds. Each round runs main-looper tasks due within the next 100
     * ms, then sleeps 20 ms so background threads can post more. On timeout it returns quietly and
     * leaves the following asserts to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Starts the screen with the client settings, signs the stand-in account in, and returns the handler's result. */
    private fun signIn(clientSecret: String): Pair<PassLoginThirdPartyActivity, Triple<Int, Boolean, BaseResponse>> {
        val app = RuntimeEnvironment.getApplication()
        PassLoginThirdPartyPreference(app).apply {
            setClientId("velravio-pass")
            setClientSecret(clientSecret)
            setAppName("velravio")
            setCallbackUrl("com.velravio")
            setTeleType("SKT")
            setPassPackageName(PASS_APP)
            setUrl(serverUrl)
        }
        // Registers PASS_APP, the same name given to setPassPackageName, so package-manager
        // lookups of it succeed under Robolectric.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = PASS_APP })
        val intent = Intent(app, PassLoginThirdPartyActivity::class.java)
            .putExtra("autoLoginYn", "N").putExtra("prompt", "login")
        // setup() takes the activity through create, start and resume with the sign-in extras.
        val activity = Robolectric.buildActivity(PassLoginThirdPartyActivity::class.java, intent).setup().get()
        // Play services' answer to the security-provider check; Robolectric has no Play services.
        activity.onProviderInstalled()
        val webView = shadowOf(activity.findViewById<WebView>(R.id.webView))
        // Waits until the web view has been told to load the server's authorize URL; the query it
        // carries is whatever the activity built from the preferences.
        waitFor { webView.lastLoadedUrl?.startsWith("$serverUrl/oauth2/authorize?") == true }
        // Robolectric's web view loads no page: the test follows the sign-in page's redirect as the web view would.
        val redirect = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(webView.lastLoadedUrl).build()).execute().use { it.header("Location")!! }
        webView.webViewClient.shouldOverrideUrlLoading(activity.findViewById(R.id.webView), redirect)
        // The answer comes on OkHttp's thread (Retrofit's callbacks outside Android), which finishes the screen after it.
        waitFor { results.isNotEmpty() && activity.isFinishing }
        // single() throws unless the handler was called exactly once.
        return activity to results.single()
    }

    @Test
    fun signInHandsTheAccessTokenToTheHandler() {
        val (activity, result) = signIn("velravio-pass-secret-key")
        assertEquals(1000, result.first)
        assertTrue(result.second)
        val token = (result.third as AccessTokenResponse).accessToken
        assertNotNull(token)
        // The same token must also have been stored in the preference store, read here through a
        // new instance.
        assertEquals(token, PassLoginThirdPartyPreference(activity).accessToken)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun serverRefusalEndsWithItsError() {
        val (activity, result) = signIn("wrong-secret")
        // Both outcomes reach the handler with code 1000; only the boolean tells success from
        // refusal.
        assertEquals(1000, result.first)
        assertFalse(result.second)
        // The response's code carries the OAuth error string the server returned for the bad
        // secret.
        assertEquals("invalid_client", result.third.code)
        assertTrue(activity.isFinishing)
    }

    companion object {
        private const val PASS_APP = "com.example.pass"
    }
}
