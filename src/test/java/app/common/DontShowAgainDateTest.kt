/*
 * Checks the "don't show again" dates kept in AppPreferences. A saved date in yyyy.MM.dd form
 * holds a popup back until its period has passed, and an empty date lets the popup show.
 */
package app.common

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import splitties.init.injectAsAppCtx
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DontShowAgainDateTest {
    /**
     * Builds the date that many days before today, in the stored format, so the cases stay valid
     * whatever day the test runs.
     */
    private fun daysAgo(days: Int): String {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DATE, -days)
        return SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(cal.time)
    }

    @Before
    fun setUp() {
        // The preferences open through the injected application context, so this runs before each
        // case.
        RuntimeEnvironment.getApplication().injectAsAppCtx()
    }

    @Test
    fun neverSavedDateAllowsThePopup() {
        AppPreferences.setBottomSheetNoPopupDate("")
        assertTrue(AppPreferences.isBottomSheetPopupAllowed())
    }

    @Test
    fun popupStaysHiddenUntilItsPeriodHasPassed() {
        AppPreferences.setNoMyshopPushPopupDate(daysAgo(3))
        assertFalse(AppPreferences.isMyshopPushPopupAllowed())
        AppPreferences.setNoMyshopPushPopupDate(daysAgo(8))
        assertTrue(AppPreferences.isMyshopPushPopupAllowed())
        // The in-app update popup is still hidden after thirteen days, so its period is longer
        // than the push popup's, which eight days already clears.
        AppPreferences.setNoInAppUpdatePopupDate(daysAgo(13))
        assertFalse(AppPreferences.isInAppUpdatePopupAllowed())
    }

    @Test
    fun eventPushDateExpiresAfterThreeMonths() {
        AppPreferences.clearNoEventPushDate()
        assertTrue(AppPreferences.isEventPushDateExpired())
        AppPreferences.setNoEventPushToday()
        assertFalse(AppPreferences.isEventPushDateExpired())
    }
}
