/*
 * Starts the share intent from the sharing activity, then shows this activity's web view.
 * shareLock is released only after a further 100 ms delay.
 */
package cloud.ixmerio.sdk

import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

suspend fun VideoViewActivity.showShareIntent(sharingActivity: VideoViewActivity,shareLock: AtomicBoolean, intent: Intent) {
    sharingActivity.startActivity(intent)
    delay(1)
    showWebView()
    delay(100)
    shareLock.set(false)
}
