/*
 * Passes a login status response straight to the callback, null included, with no checks or
 * changes.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseLoginStatus

internal class LoginStatusCollector(
    private val callback: (ApiResponseLoginStatus?) -> Unit
) {

    suspend fun startSuspend(status: ApiResponseLoginStatus?) {
        callback(status)
    }

}
