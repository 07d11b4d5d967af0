/*
 * Makes the web view visible as the transition animation starts.
 */
package cloud.ixmerio.sdk

import android.view.View

internal suspend fun VideoViewActivity.showWebViewOnAnimationStart() {
    webView.visibility = View.VISIBLE
}
