package cloud.ixmerio.sdk.common.utils

import android.os.Bundle
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonAuth

/**
 * Keeps the SDK's auth state (IxmeRioCommonAuth) in an activity's saved-state Bundle, so that it
 * survives the activity being recreated, and puts it back when the activity is restored.
 */
object IxmeRioDataSaver {
    private const val KEY_AUTH = "ixmerio_common_auth"

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let { onRestoreInstanceState(it) }
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        @Suppress("DEPRECATION")
        savedInstanceState.getParcelable<IxmeRioCommonAuth>(KEY_AUTH)?.let { IxmeRioCommon.setAuth(it) }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_AUTH, IxmeRioCommon.getAuth())
    }
}
