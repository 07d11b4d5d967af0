/*
 * Acts as a coroutine exception handler: it logs the exception message against the view model and
 * then reports null to the callback.
 */
package com.velravio.presentation

import app.application.logMessage
import com.velravio.data.entity.response.ApiResponseGnbData
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SendAppInfoExceptionHandler(
    private val model: MainViewModel,
    private val onResult: (ApiResponseGnbData?) -> Unit,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Called for uncaught coroutine exceptions when this element, keyed as
     * CoroutineExceptionHandler, is in the context.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        logMessage(model, "sendAppInfo exception -> message: ${exception.message}")
        onResult(null)
    }
}
