/*
 * On error, passes null to the callback and discards the code and message.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseWebToAppLogin

class WebToAppLoginError(
    private val onResult: (ApiResponseWebToAppLogin?) -> Unit,
) {
    fun handleError(code: Int, message: String) {
        onResult(null)
    }
}
