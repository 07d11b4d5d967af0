/*
 * Reports a failed version check to the callback as null, discarding the error code and message.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseVersion

private class VersionCheckErrorHandler(
    private val callback: (ApiResponseVersion?) -> Unit
) {

    suspend fun startWithError(code: Int, message: String) {
        callback(null)
    }

}
