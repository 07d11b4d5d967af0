/*
 * Opens deep links through the link activity and checks which activity it starts next, and with
 * what data. open first asks the package manager, so each link must also match the manifest's
 * filters. AppUnderTest lets a case run the main screen on the intent that was handed over.
 */
package com.velravio

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import app.application.AppState
import app.common.AppPreferences
import com.velravio.presentation.AppUnderTest
import com.velravio.presentation.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

/** Deep links: the manifest hands hnsmallapp:// and Singular links to the link screen, which opens them in MainActivity. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkActivityTest {
    @get:Rule val main = AppUnderTest()
    private val app = RuntimeEnvironment.getApplication()

    private fun open(link: String): DeepLinkActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Fails early if the manifest stops routing this link to the link activity, instead of
        // building the activity by hand anyway.
        assertEquals(DeepLinkActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(DeepLinkActivity::class.java, intent).setup().get()
    }

    /**
     * Encodes the target as Base64 without line breaks, then URL-encodes it, because Base64 text
     * can contain plus, slash and equals signs that would not survive in the host part as they
     * stand.
     */
    private fun base64Host(text: String) = "hnsmallapp://" + URLEncoder.encode(Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP), "UTF-8")

    @Test
    fun base64HostOpensItsLinkInMainActivity() {
        val started = shadowOf(open(base64Host("https://m.shop.example/goods/1?no=12"))).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("https://m.shop.example/goods/1?no=12", started.dataString)
    }

    @Test
    fun badBase64HostOrNoWebAddressOpensNothing() {
        // The flag is cleared first, so the later check shows that the visit itself set it.
        AppPreferences.setDeepLinkCheck(false)
        val bad = open("hnsmallapp://not-base64!")
        assertTrue(bad.isFinishing)
        assertNull(shadowOf(bad).nextStartedActivity)
        // A decoded target that is not a web address is dropped without starting anything.
        assertNull(shadowOf(open(base64Host("javascript:alert(1)"))).nextStartedActivity)
        // the entry is recorded even though nothing opens
        assertTrue(AppPreferences.prefs.getBoolean("deep_link_check", false))
    }

    @Test
    fun anAppSchemePageLinkOpensItsPageInTheMainScreen() {
        val handed = shadowOf(open("hnsmallapp://m.shop.example/mktcpgn/goods/view/87654321")).nextStartedActivity
        main.start(handed)
        // The check waits until the resolved view tag appears. An eight-digit goods id under this
        // path gives goodsType.
        assertTrue(main.idleUntil { AppState.instance().peekViewTag() == "goodsType" })
    }

    @Test
    fun singularLinkOpensMainActivityThenTheLinkItResolvesTo() {
        val link = "https://m.shop.example/event/7"
        val activity = open("https://velravio.sng.link/A1b2/c3d4?_dl=" + URLEncoder.encode(link, "UTF-8"))
        // Drains the main looper so that the delayed start of the resolved link runs before the
        // started activities are read.
        shadowOf(Looper.getMainLooper()).idle()
        // most recent first: the resolved link, then the main screen opened at once without data
        val resolved = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, resolved.component!!.className)
        assertEquals(link, resolved.dataString)
        assertNull(shadowOf(activity).nextStartedActivity.data)
    }
}
