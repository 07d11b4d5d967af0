package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import app.application.logd
import com.velravio.presentation.MainActivity
import com.velravio.presentation.panglive.PipModeState

/**
 * Sauce 라이브 전용 브릿지
 */
class SauceLive(private val activity: MainActivity) {
    @JavascriptInterface
    fun sauceliveMoveExit() {
        logd(this, "::sauceliveMoveExit")
        // Called from page script on the bridge thread, so PipModeState.finish() runs there, not on Main.
        PipModeState.finish()
    }
}
