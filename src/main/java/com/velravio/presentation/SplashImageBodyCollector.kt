/*
 * Pairs a downloaded image body's byte stream with the image path from the response this collector
 * was built with.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseSplashImage
import java.io.InputStream
import okhttp3.ResponseBody

internal class SplashImageBodyCollector(
    private val callback: (Pair<InputStream, String?>?) -> Unit,
    private val image: ApiResponseSplashImage
) {

    suspend fun startSuspend(body: ResponseBody?) {
        // A null body sends null instead of a pair, the same result the error handler gives.
        callback(body?.byteStream()?.let { Pair(it, image.img) })
    }

}
