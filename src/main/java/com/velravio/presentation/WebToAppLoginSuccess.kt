/*
 * Forwards the received WebToAppLogin response unchanged to the callback given at construction.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseWebToAppLogin

class WebToAppLoginSuccess(
    private val onResult: (ApiResponseWebToAppLogin) -> Unit,
) {
    fun handleResponse(login: ApiResponseWebToAppLogin) {
        onResult(login)
    }
}
