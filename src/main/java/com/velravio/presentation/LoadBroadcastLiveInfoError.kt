/*
 * On error, logs a fixed message against the log target, then reports null to the callback; the
 * code and message are not logged.
 */
package com.velravio.presentation

import app.application.logMessage
import com.velravio.data.entity.response.ApiResponseBroadcastInfo

class LoadBroadcastLiveInfoError(
    private val logTarget: Any,
    private val onResult: (ApiResponseBroadcastInfo?) -> Unit,
) {
    fun handleError(code: Int, message: String) {
        logMessage(logTarget, "loadBroadcastLiveInfo :: onError ")
        onResult(null)
    }
}
