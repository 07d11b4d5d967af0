/*
 * Provides a shared ViewModel base that holds injected local and remote data sources, per-screen
 * event channels for errors, permissions and activity results, and two fire-and-forget tracking
 * calls. Each tracking call logs first, then launches in viewModelScope, so pending requests are
 * cancelled when the ViewModel is cleared; failures passed to onError are only logged.
 */
package com.velravio.base

import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.SingleLiveEvent
import app.application.handleErrorSuspend
import app.datasource.RemoteDataSource
import app.usecase.LocalUseCase
import app.application.logd
import app.application.loge
import javax.inject.Inject
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {

    /**
     * Field-injected, so reading either property before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var localDataUseCase: LocalUseCase

    @Inject
    lateinit var remoteRepository: RemoteDataSource

    companion object {
        /**
         * Lives in the companion object, so every subclass instance shares this one event.
         */
        private val mPageEvent = SingleLiveEvent<Any>()
    }

    var mPageId = ""
    val mErrorEvent = SingleLiveEvent<Bundle>()
    val mPermissionEvent = SingleLiveEvent<Boolean>(true)
    val mActivityResultEvent = SingleLiveEvent<ActivityResult>(true)

    fun sendTrackingData1(area: String, action: String) {
        logd(this, "Send : sendTrackingData1 [$area]")
        viewModelScope.launch {
            remoteRepository.sendTrackingData(area, action)
                .handleErrorSuspend(onError = {code, message ->
                    loge(this, "FAIL: sendTrackingData1 [$code]${message ?: ""}")
                })
        }
    }

    fun sendTrackingData2(trackingArea: String) {
        logd(this, "Send : sendTrackingData2 [$trackingArea]")
        viewModelScope.launch {
            remoteRepository.sendTrackingData2(trackingArea)
                .handleErrorSuspend(onError = {code, message ->
                    loge(this, "FAIL: sendTrackingData2 [$code]${message ?: ""}")
                })
        }
    }

    /**
     * No-op by default; subclasses override to navigate.
     */
    open fun goHome() {}

}
