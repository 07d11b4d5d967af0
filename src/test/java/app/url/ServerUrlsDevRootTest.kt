/*
 * Checks that a developer root URL saved in preferences replaces the web and API servers, but only
 * while debug mode is on.
 */
package app.url

import app.common.AppPreferences
import com.velravio.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class ServerUrlsDevRootTest {
    @Before
    fun setUp() {
        RuntimeEnvironment.getApplication().injectAsAppCtx()
        // The root is saved before every case, and the debug-mode flag decides whether it is used.
        AppPreferences.setDevRootUrl("http://127.0.0.1:8080")
    }

    @After
    fun tearDown() {
        // The flag and the stored root are both shared state, so they are reset for the next test.
        Constants.isDebugMode = false
        AppPreferences.setDevRootUrl("")
    }

    @Test
    fun devRootUrlReplacesServersInDevMode() {
        Constants.isDebugMode = true
        assertEquals("http://127.0.0.1:8080", ServerUrls.webServer)
        assertEquals("http://127.0.0.1:8080/main/tap/home", ServerUrls.webUrl("/main/tap/home"))
        assertEquals("127.0.0.1", ServerUrls.getApiHost())
        // The authority keeps the port, while the API host leaves it out.
        assertEquals("127.0.0.1:8080", ServerUrls.getWebAuthority())
    }

    @Test
    fun devRootUrlIsIgnoredOutsideDevMode() {
        assertEquals("https://m.shop.example", ServerUrls.webServer)
        assertEquals("m.shop.example", ServerUrls.getWebHost())
    }
}
