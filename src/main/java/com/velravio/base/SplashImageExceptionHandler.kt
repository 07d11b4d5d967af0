/*
 * Coroutine exception handler for the splash image download that only logs the failure message.
 */
package com.velravio.base

import app.application.loge
import app.page.InitActivityBase
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 스플래시 이미지 다운로드 코루틴 예외 핸들러
 */
class SplashImageExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: InitActivityBase,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * The exception is neither rethrown nor shown to the user, and a null message is logged as
     * "null" by the string template.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.apply {
            loge("splashImageDownload exception -> message: ${exception.message}")
        }
    }
}
