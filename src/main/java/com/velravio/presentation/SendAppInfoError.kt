/*
 * On error, logs the code and message against the log target, then reports null to the callback in
 * place of GNB data.
 */
package com.velravio.presentation

import app.application.logMessage
import com.velravio.data.entity.response.ApiResponseGnbData

class SendAppInfoError(
    private val logTarget: Any,
    private val onResult: (ApiResponseGnbData?) -> Unit,
) {
    fun handleError(code: Int, message: String) {
        logMessage(logTarget, "sendAppInfo onError -> code: $code, message: $message")
        onResult(null)
    }
}
