/*
 * Reports false to the callback on error, discarding the code and message.
 */
package com.velravio.presentation

class SendAppInfoFalse(
    private val onResult: (Boolean) -> Unit,
) {
    fun handleError(code: Int, message: String) {
        onResult(false)
    }
}
