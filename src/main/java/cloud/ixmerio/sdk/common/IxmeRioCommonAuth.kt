package cloud.ixmerio.sdk.common

import android.os.Parcelable
import androidx.annotation.Keep
import kotlin.jvm.JvmField
import kotlinx.parcelize.Parcelize

/**
 * IxmeRioCommon replaces this with copies rather than changing fields in place.
 */
@Keep
@Parcelize
data class IxmeRioCommonAuth(
    @JvmField var userJWT: String? = null,
    @JvmField var guestUid: String? = null,
    @JvmField var accessKey: String? = null,
    @JvmField var adId: String? = null,
) : Parcelable
