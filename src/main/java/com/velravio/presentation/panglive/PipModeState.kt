package com.velravio.presentation.panglive

import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import splitties.init.appCtx

/**
 * The picture-in-picture live screen's state: whether it is (or is asked to be) in PiP mode, and
 * whether it is asked to finish. PipModeActivity observes both; the values may be posted from any
 * thread.
 */
object PipModeState {
    private val pipMode = MutableLiveData(false)
    private val finish = MutableLiveData(false)

    /** A new screen starts from "not in PiP, not finishing", so an old request is not replayed. */
    fun init() = reset()

    fun reset() {
        pipMode.postValue(false)
        finish.postValue(false)
    }

    fun setPipMode(isPipMode: Boolean) = pipMode.postValue(isPipMode)

    /** The PiP live screen is open: it observes the state from creation to destruction. */
    fun isOpen(): Boolean = pipMode.hasObservers()

    fun isPipMode(): Boolean = pipMode.value == true

    /** The device can show picture-in-picture (the screen needs API 26). */
    fun isPipUsable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
        appCtx.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    /** Asks the PiP live screen to finish. */
    fun finish() = finish.postValue(true)

    fun pipModeLiveData(): LiveData<Boolean> = pipMode

    fun finishLiveData(): LiveData<Boolean> = finish
}
