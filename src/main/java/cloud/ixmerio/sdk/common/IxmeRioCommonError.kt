/*
 * Exception type holding a message and an optional underlying cause.
 */
package cloud.ixmerio.sdk.common

import androidx.annotation.Keep

@Keep
class IxmeRioCommonError(
        override val message: String?,
        override val cause: Throwable? = null
) : Exception(message)
