package config

import android.content.Context
import app.prefs.AppPreferences
import com.velravio.Constants
import splitties.init.appCtx

/** Build flags and the start-up settings MainActivity reads. */
object AppConfig {
    // The same two preference files the DI graph gives its AppPreferences.
    private val prefs by lazy {
        AppPreferences(appCtx.getSharedPreferences("HnsSetting", Context.MODE_PRIVATE),
            appCtx.getSharedPreferences("VelraVio_Prefs", Context.MODE_PRIVATE))
    }

    @JvmStatic fun isDebug(): Boolean = Constants.isDebugMode

    /** Store build: this is the Play Store build, not the ONE store one. */
    @JvmStatic fun isOneStore(): Boolean = false

    /** Build flag: the app bar collapses with the page. */
    @JvmStatic fun isKeepAppBar(): Boolean = false

    @JvmStatic fun isFirstLaunch(): Boolean = prefs.isFirstLaunch()

    @JvmStatic fun setAdidEnabled(value: Boolean) = prefs.setAdidEnabled(value)
}
