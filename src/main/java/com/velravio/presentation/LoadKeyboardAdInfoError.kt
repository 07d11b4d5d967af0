/*
 * On error, writes a fixed log line against the log target, then passes null to the callback,
 * dropping the code and message.
 */
package com.velravio.presentation

import app.application.logMessage
import com.velravio.data.entity.response.ApiResponseKeyboardAdBanner

class LoadKeyboardAdInfoError(
    private val logTarget: Any,
    private val onResult: (ApiResponseKeyboardAdBanner?) -> Unit,
) {
    fun handleError(code: Int, message: String) {
        logMessage(logTarget, "loadKeyboardAdInfo :: onError ")
        onResult(null)
    }
}
