/*
 * Holds one log entry: an id, a LogCategory, a time in milliseconds and an optional message.
 */
package cloud.ixmerio.logger

import androidx.annotation.Keep
import logviewer.LogCategory

@Keep
internal data class IxmeRioLog(
    val logId: Int,
    val type: LogCategory,
    val timeMillis: Long,
    val message: String?
)
