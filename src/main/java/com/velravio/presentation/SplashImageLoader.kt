package com.velravio.presentation

import app.application.handleErrorSuspend
import app.application.handleSuccessSuspend
import app.application.isNotBlankString
import com.velravio.data.entity.response.ApiResponseSplashImage
import java.io.InputStream

private class SplashImageLoader(
    private val model: MainViewModel,
    private val previousImage: String?,
    private val callback: (Pair<InputStream, String?>?) -> Unit
) {

    suspend fun startSuspend(image: ApiResponseSplashImage?) {
        if (image == null) {
            return callback(null)
        }

        // The logo is applied before the image checks, so it updates even when no download
        // follows.
        if (image.gnbLogoImg.isNotBlankString()) {
            model.gnbLogoImg.postValue(image.gnbLogoImg)
        }

        // Copied to a local so the blank check lets it be passed to the download as non-null.
        val img = image.img
        if (img.isNullOrBlank()) {
            // no splash image to show; the callback is not invoked here
            model.splashImageNone = true
            return
        }

        // An unchanged image reports null instead of being downloaded again.
        if (previousImage == image.img) {
            return callback(null)
        }

        model.remoteRepository
            .downloadImage(img, image.size)
            .handleSuccessSuspend(SplashImageBodyCollector(callback, image)::startSuspend)
            .handleErrorSuspend(SplashImageErrorHandler(callback)::startWithError)
    }

}
