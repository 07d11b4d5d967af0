/*
 * Page script calls these two methods to leave the live view or to switch PipModeState into
 * picture-in-picture. Bridge calls arrive off the UI thread, so the exit paths that touch views or
 * back navigation are launched on Dispatchers.Main.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import app.application.logd
import com.velravio.presentation.MainActivity
import com.velravio.presentation.panglive.PipModeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SauceFlex(private val activity: MainActivity) {
    @JavascriptInterface
    fun sauceflexMoveExit() {
        logd(this, "::sauceflexMoveExit")
        // If PipModeState.isOpen() is false and no WebView is current, this call does nothing.
        if (PipModeState.isOpen()) {
            // With PiP usable but not yet active, finishing the state is enough; in PiP mode, or
            // when PiP is not usable, the goodsType view is closed instead.
            if (PipModeState.isPipUsable() && !PipModeState.isPipMode()) {
                PipModeState.finish()
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    activity.mainContainer.closeView("goodsType")
                }
            }
        } else if (activity.getCurrentWebView() != null) {
            CoroutineScope(Dispatchers.Main).launch {
                activity.onBackPressed()
            }
        }
    }

    /**
     * 플렉스에서 PIP 모드 사용
     */
    @JavascriptInterface
    fun sauceflexPictureInPicture() {
        logd(this, "::sauceflexPictureInPicture")
        PipModeState.setPipMode(true)
    }
}
