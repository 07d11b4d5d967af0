/*
 * Builds an activity under the real MainApplication and gets view models through
 * ViewModelProvider. It checks that each view model comes with the data layer the graph wires in.
 */
package com.velravio

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import app.data.remote.RemoteDataSourceImpl
import app.page.InitActivityBase
import com.velravio.presentation.InitViewModel
import com.velravio.presentation.SettingViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The graph MainApplication builds, reached the way an activity of the app reaches it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class AppGraphTest {
    /**
     * A bare subclass of the app's base init activity. The test reaches the graph through the same
     * base class the app's screens use.
     */
    class Screen : InitActivityBase()

    @Test
    fun viewModelsComeOutOfTheGraphWithTheirDataLayer() {
        val activity = Robolectric.buildActivity(Screen::class.java).create().get()

        val init = ViewModelProvider(activity)[InitViewModel::class.java]
        assertTrue(init.remoteRepository is RemoteDataSourceImpl)
        /**
         * Writing through the use case and then reading the raw HnsSetting file shows that the
         * preference wrapper stores channel_code in that file.
         */
        init.localDataUseCase.getPrefs().setChannelCode("CH01")
        val stored = activity.getSharedPreferences("HnsSetting", Context.MODE_PRIVATE)
        assertEquals("CH01", stored.getString("channel_code", ""))

        // Another view model gets its own use case over the same stored preferences.
        val setting = ViewModelProvider(activity)[SettingViewModel::class.java]
        assertEquals("CH01", setting.localDataUseCase.getPrefs().getChannelCode())
    }
}
