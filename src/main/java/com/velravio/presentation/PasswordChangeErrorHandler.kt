/*
 * Reports a failed password-change check to the callback as null; the error code and message are
 * dropped.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseCheckPasswdChg

private class PasswordChangeErrorHandler(
    private val callback: (ApiResponseCheckPasswdChg?) -> Unit
) {

    suspend fun startWithError(code: Int, message: String) {
        callback(null)
    }

}
