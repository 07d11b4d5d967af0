package cloud.ixmerio.sdk.common

import androidx.annotation.Keep

/**
 * The screen corner where the in-app preview popup is placed.
 */
@Keep
enum class IxmeRioPreviewPositionConfig {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
