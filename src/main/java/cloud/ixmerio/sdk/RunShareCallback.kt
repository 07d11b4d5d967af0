/*
 * Runs the supplied share action and yields briefly. It then shows the web view and clears
 * shareLock after another 100 ms.
 */
package cloud.ixmerio.sdk

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

suspend fun VideoViewActivity.runShareCallback(shareCallback: ()->Unit, shareLock: AtomicBoolean) {
    shareCallback()
    delay(1)
    showWebView()
    delay(100)
    shareLock.set(false)
}
