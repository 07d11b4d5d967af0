/*
 * Reports true to the callback, ignoring the app info it receives.
 */
package com.velravio.presentation

import com.google.gson.JsonObject

class AppInfoSuccess(
    private val onResult: (Boolean) -> Unit,
) {
    fun handleResponse(appInfo: JsonObject) {
        onResult(true)
    }
}
