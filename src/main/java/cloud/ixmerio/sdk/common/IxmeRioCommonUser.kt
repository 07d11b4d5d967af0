/*
 * Describes one user by a required id plus optional name, age, gender, score and free-form
 * attributes; setUserJWT passes it to IxmeRioJWT.make.
 */
package cloud.ixmerio.sdk.common

import androidx.annotation.Keep
import cloud.ixmerio.sdk.IxmeRioUserGender
import kotlin.jvm.JvmField

@Keep
data class IxmeRioCommonUser(
        @JvmField val userId: String,
        @JvmField var name: String? = null,
        @JvmField var age: Int? = null,
        @JvmField var gender: IxmeRioUserGender? = null,
        @JvmField var userScore: Int? = null,
        @JvmField var custom: Map<String, Any?>? = null,
) {
    /**
     * Lets Java callers build a user from the id alone.
     */
    constructor(userId: String) : this(userId, null, null, null, null, null)
}
