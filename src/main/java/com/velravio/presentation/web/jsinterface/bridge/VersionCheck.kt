/*
 * Gives the page the app version only when jsManager.isVelraVio() is true, and null otherwise.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import app.application.logTagged
import app.common.AuthSession
import com.velravio.presentation.web.jsinterface.JSManager

class VersionCheck(val jsManager: JSManager) {

    @JavascriptInterface
    fun callAndroid(): String? {
        logTagged("::callAndroid")
        return if(jsManager.isVelraVio()) AuthSession.getAppVersion() else null
    }
}
