package com.velravio

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.KeyEvent
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The older splash screen shows the splash image the main screen saved, ignores back, and closes after 5 s. */
@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    @Test
    fun showsTheSavedSplashAndClosesAfterFiveSeconds() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "splash.png")
        file.outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        app.getSharedPreferences("VelraVio_Prefs", 0).edit().putString("splashImagePath", file.path).commit()

        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val bitmap = (activity.findViewById<ImageView>(R.id.launchImage)!!.drawable as BitmapDrawable).bitmap
        assertEquals(30, bitmap.width)
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
    }
}
