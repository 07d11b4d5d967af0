package app.page

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.application.handleErrorSuspend
import app.application.logMessage
import app.application.logTagged
import app.ui.PopupEventDispatcher
import kotlinx.coroutines.launch
import app.datasource.RemoteDataSource
import app.usecase.LocalUseCase

/**
 * Abstract base class for view models that track user interactions in the application.
 */
abstract class BaseTrackingViewModel : ViewModel() {
    /**
     * The remote data source used for tracking user interactions.
     */
    lateinit var remoteRepository: RemoteDataSource

    lateinit var localDataUseCase: LocalUseCase

    val remoteDataSource: RemoteDataSource
        get() = remoteRepository

    fun remoteDataSource(): RemoteDataSource = remoteRepository

    /** The local data (stored settings, login) as the screens reach it. */
    val dataSource: LocalUseCase
        get() = localDataUseCase

    private var screenName: String = ""

    private val trackingFlow = PopupEventDispatcher()

    private val progressFlow = PopupEventDispatcher(null, true)

    val resultFlow = PopupEventDispatcher(null, true)

    /**
     * Sends tracking data for the given area and action.
     */
    fun sendTrackingData1(area: String, action: String) {
        logTagged("Send : sendTrackingData1 [$area]")
        // Runs in viewModelScope, so the request is cancelled when the view model is cleared.
        // Failures go to the handler below, which logs them.
        viewModelScope.launch {
            // remoteRepository must be assigned before this runs, or the lateinit access throws.
            remoteRepository.sendTrackingData(area, action).handleErrorSuspend { code, message ->
                logMessage("FAIL: sendTrackingData1 [$code]${message ?: ""}")
            }
        }
    }

    /**
     * Sends tracking data for the given tracking area.
     */
    fun sendTrackingData2(trackingArea: String) {
        logTagged("Send : sendTrackingData2 [$trackingArea]")
        viewModelScope.launch {
            remoteRepository.sendTrackingData2(trackingArea).handleErrorSuspend { code, message ->
                logMessage("FAIL: sendTrackingData2 [$code]${message ?: ""}")
            }
        }
    }

    /**
     * Companion object for the view model.
     */
    companion object {
        private val emptyState = PopupEventDispatcher()
    }
}
