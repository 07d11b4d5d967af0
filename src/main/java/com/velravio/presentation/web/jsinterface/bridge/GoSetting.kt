package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import app.application.AppState
import app.application.logTagged
import com.velravio.presentation.MainActivity

class GoSetting(private val activity: MainActivity) {

    @JavascriptInterface
    fun callAndroid() {
        logTagged("::callAndroid")
        if (AppState.instance.isLoggedIn()) return
        activity.viewPager.reset()
        AppState.instance.setPending(true)
        activity.getLoginStatus { resp ->
            if (resp != null) {
                activity.refreshMain(false)
                if (AppState.instance.userId() != "") {
                    activity.mainContainer.reload()
                    activity.loadMainUrl()
                }
            }
        }
    }
}
