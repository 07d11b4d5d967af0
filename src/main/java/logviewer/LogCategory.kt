package logviewer

/**
 * The category of a line in the SDK's debug log: the app's own calls, the page's lines and the
 * host callbacks. The SDK's Kotlin files name it as logging.LogCategory; this is the one enum.
 */
enum class LogCategory {
    APP,
    WEB,
    CALLBACK
}
