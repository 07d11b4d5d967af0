/*
 * Starts the app through the AppUnderTest rule and checks the tab titles shown once start-up ends.
 * The titles are gathered by walking the tab layout's view tree, so each tab must hold a TextView
 * with the tabTitle id.
 */
package com.velravio.presentation

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velravio.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Start-up: the app info read from the shop server (the dev root URL) becomes the tab strip. */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    @get:Rule val app = AppUnderTest()

    @Test
    fun appInfoBecomesTheTabs() {
        val activity = app.start()
        fun tabTitles(): List<String> {
            val all = ArrayList<String>()
            fun walk(v: View) {
                if (v is TextView && v.id == R.id.tabTitle) all.add(v.text.toString())
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.getBinding().tabLayout)
            return all
        }
        // The tabs are built only after the app info arrives, so the walk is repeated until at
        // least one title shows.
        app.idleUntil { tabTitles().isNotEmpty() }
        val titles = tabTitles()
        assertEquals(listOf("TV", "Home"), titles)
    }
}
