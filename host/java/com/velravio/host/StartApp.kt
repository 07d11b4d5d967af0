package com.velravio.host

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.common.AppPreferences
import com.velravio.Constants
import com.velravio.presentation.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part, not a test: Robolectric, the app's host here, starts MainApplication and MainActivity
 * with the dev server settings pointed at the stand-in shop and waiting-room servers on this machine
 * (build/start.sh starts them), lets the start-up calls answer, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        Constants.isDebugMode = true
        AppPreferences.setDevRootUrl(System.getProperty("velravio.root", "http://127.0.0.1:8800"))
        AppPreferences.setDevQuavifenServer(System.getProperty("velravio.waitingRoom", "http://127.0.0.1:8810"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
        println("== screen of ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
        show(activity.window.decorView, "")
    }

    private fun show(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val what = when (view) {
            is TextView -> view.text.takeIf { it.isNotEmpty() }?.let { "\"$it\"" }
            is WebView -> view.url
            else -> null
        }
        if (id != null || what != null) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${what?.let { " $it" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
