package cloud.ixmerio.sdk

import android.content.Intent
import androidx.annotation.Keep

/**
 * The host's share handling, set through IxmeRio.setOnShareListener.
 */
@Keep
interface OnShareListener {
    fun onShare(intent: Intent)
    fun onShare(content: String)
}
