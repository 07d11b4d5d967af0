/*
 * Lists log severities in order from VERBOSE to ERROR, and the enum ordinals follow that order.
 */
package cloud.ixmerio.sdk

enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
