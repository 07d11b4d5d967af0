/*
 * Maps a failed splash image request to a null callback result; the code and message are unused.
 */
package com.velravio.presentation

import java.io.InputStream

private class SplashImageFailureHandler(
    private val callback: (Pair<InputStream, String?>?) -> Unit
) {

    suspend fun startWithError(code: Int, message: String) {
        callback(null)
    }

}
