package cloud.ixmerio.sdk.extension

import android.util.Log

private const val TAG = "IxmeRio"

/** The SDK's debug log line. */
fun debug(message: String) {
    Log.d(TAG, message)
}

/** The SDK's log of a caught error, with its stack trace. */
fun error(e: Throwable) {
    Log.e(TAG, e.message, e)
}
