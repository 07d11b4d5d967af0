/*
 * Handles a failed broadcast info load by logging a fixed message and sending null to the
 * callback.
 */
package com.velravio.presentation

import app.application.logMessage
import com.velravio.data.entity.response.ApiResponseBroadcastInfo

internal class BroadcastInfoErrorHandler(
    private val tag: Any,
    private val callback: (ApiResponseBroadcastInfo?) -> Unit
) {

    /**
     * The code and message are not used, so every failure looks the same to the callback.
     */
    suspend fun startWithError(code: Int, message: String?) {
        logMessage(tag, "loadBroadcastInfo :: onError ")
        callback(null)
    }

}
