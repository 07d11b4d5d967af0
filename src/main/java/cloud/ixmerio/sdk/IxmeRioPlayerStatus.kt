/*
 * Pairs the isPipMode flag with a nullable IxmeRio.PlayerLifecycle value.
 */
package cloud.ixmerio.sdk

import androidx.annotation.Keep

@Keep
internal data class IxmeRioPlayerStatus (
    val isPipMode: Boolean,
    val playerLifecycle: IxmeRio.PlayerLifecycle?
)
