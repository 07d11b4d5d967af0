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
