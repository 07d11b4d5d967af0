package com.velravio.common.extension

/** isNotNullEmpty with the string as argument, as some callers write it. */
fun isNotNullEmpty(value: String?): Boolean = value.isNotNullEmpty()

// Logging with the caller as first argument; like logDebug/logError, no output.
fun logd(obj: Any?, message: String?) {}

fun loge(obj: Any?, message: String?) {}

@JvmName("logeOf")
fun Any.loge(message: String?) {}
