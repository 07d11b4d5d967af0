package com.velravio.presentation.panglive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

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

    fun pipModeLiveData(): LiveData<Boolean> = pipMode

    fun finishLiveData(): LiveData<Boolean> = finish
}
