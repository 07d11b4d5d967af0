/*
 * Persists the guest uid in a private SharedPreferences file that is opened lazily on first use; a
 * read returns null when nothing is stored.
 */
package cloud.ixmerio.sdk.common.utils

import android.content.Context
import android.content.SharedPreferences

internal class IxmeRioPreferencesUtilImpl(private val context: Context): IxmeRioPreferencesUtil {

    companion object {
        private const val KEY_GUEST_UID = "key_guest_uid"
    }

    private val sharedPreferences: SharedPreferences? by lazy {
        context.getSharedPreferences("IxmeRio-Preference", Context.MODE_PRIVATE)
    }

    override fun getGuestUid(): String? {
        return sharedPreferences?.getString(KEY_GUEST_UID, null)
    }

    override fun setGuestUid(value: String?) {
        sharedPreferences?.edit()?.apply {
            // Null or empty input is written as null, so getGuestUid then returns null rather than
            // an empty string.
            putString(KEY_GUEST_UID,
                if (value.isNullOrEmpty()) null else value
            )
            // commit saves synchronously on the calling thread.
            commit()
        }
    }
}
