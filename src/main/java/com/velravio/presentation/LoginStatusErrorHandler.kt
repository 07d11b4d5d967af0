/*
 * Turns a failed login status request into a null result for the callback, ignoring the code and
 * message.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseLoginStatus

private class LoginStatusErrorHandler(
    private val callback: (ApiResponseLoginStatus?) -> Unit
) {

    suspend fun startWithError(code: Int, message: String) {
        callback(null)
    }

}
