/*
 * Declares reading and writing of a stored guest uid string.
 */
package cloud.ixmerio.sdk.common.utils

interface IxmeRioPreferencesUtil {
    fun getGuestUid(): String?
    fun setGuestUid(value: String?)
}
