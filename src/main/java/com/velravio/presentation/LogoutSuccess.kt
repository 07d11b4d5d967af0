/*
 * Reports true on any logout response without inspecting its contents.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseLogout

class LogoutSuccess(
    private val onResult: (Boolean) -> Unit,
) {
    fun handleResponse(logout: ApiResponseLogout) {
        onResult(true)
    }
}
