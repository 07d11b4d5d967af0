package com.velravio.presentation

import app.application.AppState
import app.common.AuthSession

/**
 * What the view models read about the running app and device, as `environment().device()...`.
 */
internal fun environment() = AppEnvironment

internal object AppEnvironment {
    fun device() = Device

    object Device {
        fun appVersion(): String = AuthSession.getAppVersion()

        /** The screen size in pixels, "width x height". */
        fun resolution(): String = AppState.getAppContext().resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }
    }
}
