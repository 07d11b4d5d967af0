/*
 * Hands the URL to the registered share handler and logs the call. If no handler is set, the share
 * step is skipped. It then shows the web view and releases shareLock only after a further 100 ms.
 */
package cloud.ixmerio.sdk

import logviewer.LogCategory
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

suspend fun VideoViewActivity.handleShareAndShowWebView(sharingActivity: VideoViewActivity,shareLock: AtomicBoolean, url:String) {
    IxmeRio.handler?.handleShare(sharingActivity,url)
    IxmeRio.log(LogCategory.CALLBACK, "handleShare >> url=$url")
    delay(1)
    showWebView()
    delay(100)
    shareLock.set(false)
}
