/*
 * Opens the SDK's own share dialog for the URL on the sharing activity, then shows this activity's
 * web view. It clears shareLock only after a further 100 ms.
 */
package cloud.ixmerio.sdk

import cloud.ixmerio.sdk.common.extension.showShareDialog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

suspend fun VideoViewActivity.showCustomShareDialog(sharingActivity: VideoViewActivity,shareLock: AtomicBoolean, url:String) {
    sharingActivity.showShareDialog(url)
    delay(1)
    showWebView()
    delay(100)
    shareLock.set(false)
}
