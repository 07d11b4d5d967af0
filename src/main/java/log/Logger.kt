package log

/**
 * The log line the older fragments write (`Logger.log(...)`); like app.application's log
 * helpers, it has no output.
 */
object Logger {
    fun log(message: String?) {}
}
