/*
 * On error, passes null to the callback; the code and message are discarded.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseSaveNextPasswdChg

class SaveNextPasswdChgError(
    private val onResult: (ApiResponseSaveNextPasswdChg?) -> Unit,
) {
    fun handleError(code: Int, message: String) {
        onResult(null)
    }
}
