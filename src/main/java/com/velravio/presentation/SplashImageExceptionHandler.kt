/*
 * Serves as a coroutine exception handler for the splash image download: an uncaught exception in
 * a coroutine using it is logged with the view model as tag, and the callback receives null.
 */
package com.velravio.presentation

import app.application.logMessage
import java.io.InputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SplashImageExceptionHandler(private val model: MainViewModel, private val callback: (Pair<InputStream, String?>?) -> Unit) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        logMessage(model, "downloadSplashImage exception -> message: ${exception.message}")
        callback(null)
    }

}
