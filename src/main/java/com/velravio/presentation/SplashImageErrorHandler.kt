/*
 * Reports a failed splash image download to the callback as null, ignoring the code and message.
 */
package com.velravio.presentation

import java.io.InputStream

internal class SplashImageErrorHandler(
    private val callback: (Pair<InputStream, String?>?) -> Unit
) {

    suspend fun startWithError(code: Int, message: String?) {
        callback(null)
    }

}
