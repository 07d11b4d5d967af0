/*
 * Checks that play starts the video activity on a landing URL built from the endpoint and the keys
 * that were set. It then checks that the started activity loads exactly that URL and reports full
 * status.
 */
package cloud.ixmerio.sdk

import android.net.Uri
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IxmeRioPlayTest {
    @After
    fun tearDown() {
        // The parameters and the endpoint live in the SDK's static state, so they are cleared to
        // keep later tests apart.
        IxmeRio.clearParameters()
        IxmeRio.setEndpoint(null)
    }

    @Test
    fun playOpensThePlayerOnTheCampaignsLandingPage() {
        val application = RuntimeEnvironment.getApplication()
        IxmeRio.init(application)
        IxmeRio.setAccessKey("ak1")
        // The endpoint only needs to parse, because the test reads the URL from the intent and the
        // shadow WebView records the load.
        IxmeRio.setEndpoint("http://127.0.0.1:9/v1/sdk.html")

        IxmeRio.play("ck1")

        val intent = shadowOf(application).nextStartedActivity
        assertEquals(VideoViewActivity::class.java.name, intent.component?.className)
        val url = Uri.parse(intent.getStringExtra("url"))
        assertEquals("127.0.0.1", url.host)
        assertEquals("ck1", url.getQueryParameter("ck"))
        assertEquals("ak1", url.getQueryParameter("ak"))
        // Besides the campaign and access keys, the URL carries where it was opened from and the
        // SDK version.
        assertEquals("sdk_direct", url.getQueryParameter("_from"))
        assertEquals("1.4.7", url.getQueryParameter("version"))

        val activity = Robolectric.buildActivity(VideoViewActivity::class.java, intent).setup().get()
        assertEquals(url.toString(), shadowOf(activity.webView).lastLoadedUrl)
        assertEquals(IxmeRio.Status.Full, IxmeRio.getStatus())
    }
}
