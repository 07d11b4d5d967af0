/*
 * Builds an unsigned JWT-style token from SDK user data. The public overloads gather the user's
 * fields and an access key into a Payload. The Payload overload adds a typ header. The Header and
 * Payload overload turns both into JSON, encodes them as Base64 without padding and joins them
 * with dots.
 */
package cloud.ixmerio.sdk.common.utils

import android.util.Base64
import androidx.annotation.Keep
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonUser
import cloud.ixmerio.sdk.IxmeRioUserGender
import java.sql.Timestamp
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class IxmeRioJWT private constructor() {

    @Keep
    internal data class Header(@JvmField val data: Map<String, Any>)

    @Keep
    internal data class Payload(@JvmField val data: Map<String, Any>)

    companion object {
        @JvmStatic
        internal fun make(header: Header, payload: Payload): String {

            // Header JSON becomes one Base64 line with '=' padding removed, since JWT segments
            // carry none.
            val base64Header = Base64.encodeToString(
                JSONObject(header.data).toString().toByteArray(),
                Base64.NO_WRAP
            ).replace("=", "")

            // Works on a copy and adds iat in whole seconds only when it is absent, e.g. 12345678
            // ms becomes 12345.
            val check = payload.data.toMutableMap().apply {
                if (!containsKey("iat")) {
                    this["iat"] = Timestamp(System.currentTimeMillis() / 1000).time
                }
            }

            // Sorting the keys first fixes their order in the encoded payload, whatever order the
            // map had.
            val base64Payload = Base64.encodeToString(
                JSONObject(check.toSortedMap(naturalOrder())).toString().toByteArray(),
                Base64.NO_WRAP
            ).replace("=", "")

            // The trailing dot leaves an empty third part where a signature would go.
            return "$base64Header.$base64Payload."
        }

        @JvmStatic
        internal fun make(payload: Payload): String {
            return make(Header(mapOf(Pair("typ", "JWT"))), payload)
        }

        @Throws(IxmeRioCommonError::class)
        @JvmStatic
        fun make(userData: IxmeRioCommonUser): String {
            // Fails when no access key has been set on IxmeRioCommon.
            val accessKey = IxmeRioCommon.getAccessKey() ?: throw IxmeRioCommonError("AccessKey is null")
            return make(accessKey, userData)
        }

        @JvmStatic
        fun make(accessKey: String, userData: IxmeRioCommonUser): String {
            // userId and accessKey are always present. name, age, gender (as its value) and
            // userScore appear only when non-null.
            val payload = Payload(data = buildMap {
                put("userId", userData.userId)
                userData.name?.let { put("name", it) }
                userData.age?.let { put("age", it) }
                userData.gender?.let { put("gender", it.value) }
                userData.userScore?.let { put("userScore", it) }
                put("accessKey",accessKey)
                // Added last, so a custom key such as accessKey replaces the value put above. A
                // null custom adds nothing.
                @Suppress("UNCHECKED_CAST") putAll((userData.custom ?: emptyMap<String, Any>()) as Map<String, Any>)
            })

            return make(payload)
        }
    }
}
