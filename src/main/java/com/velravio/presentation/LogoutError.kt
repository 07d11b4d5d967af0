/*
 * Reports logout failure as false, ignoring the error code and message.
 */
package com.velravio.presentation

class LogoutError(
    private val onResult: (Boolean) -> Unit,
) {
    fun handleError(code: Int, message: String) {
        onResult(false)
    }
}
