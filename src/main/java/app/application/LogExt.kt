package app.application

// Logging hooks; these produce no output.
fun Any.logMessage(message: String?) {}

fun Any.logErrorMessage(message: String?) {}

fun Any.logTagged(tag: String?) {}

/**
 * Passes null as the message, so this has no output.
 */
fun Any.log() { logMessage(null) }

fun Any.logError() { logErrorMessage(null) }

// Forms with the receiver (or a tag) as the first argument, as most callers write them.
@JvmName("logMessageOf")
fun logMessage(obj: Any?, message: String?) {}

@JvmName("logErrorMessageOf")
fun logErrorMessage(obj: Any?, message: String?) {}

@JvmName("logTaggedOf")
fun logTagged(obj: Any?, message: String?) {}

fun logError(obj: Any?, message: String?) {}

@JvmName("logErrorWith")
fun Any.logError(message: String?) {}

// Debug and error logging under the short names some screens use; no output either.
fun logd(obj: Any?, message: String?) {}

fun loge(obj: Any?, message: String?) {}

@JvmName("logeOf")
fun Any.loge(message: String?) {}
