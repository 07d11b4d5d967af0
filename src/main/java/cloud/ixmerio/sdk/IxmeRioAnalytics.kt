package cloud.ixmerio.sdk

import androidx.annotation.Keep

/**
 * Where a player start came from; IxmeRio.setFromForAnalytics puts the lowercased name into the
 * landing URL's "_from" (sdk_direct, sdk_preview).
 */
@Keep
object IxmeRioAnalytics {
    @Keep
    enum class From {
        SDK_DIRECT,
        SDK_PREVIEW
    }
}
