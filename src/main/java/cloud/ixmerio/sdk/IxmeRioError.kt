/*
 * Pairs each fixed error with a numeric-string code and a message. For example, REQUIRED_SHARE_URL
 * carries "9001".
 */
package cloud.ixmerio.sdk

internal enum class IxmeRioError(val code: String, val message: String) {
    REQUIRED_ENDPOINT("9000","Endpoint is required."),
    REQUIRED_SHARE_URL("9001","There is no shared URL."),
    UNSUPPORTED_OS_PIP_MODE("9500","Unsupported OS version to use OS PIP mode."),
    REQUIRED_PIP_MODE("10000","Required to use PIP mode.")
}
