package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import app.application.logd
import com.velravio.presentation.MainActivity
import com.velravio.presentation.panglive.b_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SauceFlex(private val activity: MainActivity) {
    @JavascriptInterface
    fun sauceflexMoveExit() {
        logd(this, "::sauceflexMoveExit")
        // If b_2.g() is false and no WebView is current, this call does nothing.
        if (b_2.g()) {
            if (b_2.h() && !b_2.i()) {
                b_2.c()
            } else {
                // JavaScript interface calls arrive on a WebView background thread, so view work
                // is moved to Main.
                CoroutineScope(Dispatchers.Main).launch {
                    activity.mainContainer.selectCloseTypeView("goodsType")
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
        b_2.m()
    }
}
