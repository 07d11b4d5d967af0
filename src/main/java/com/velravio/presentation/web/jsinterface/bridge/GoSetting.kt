/*
 * Lets the page ask the app to re-check login state. If the user is already logged in, the call
 * does nothing. Otherwise, on the main thread, it resets the viewPager, marks AppState as pending
 * and requests the login status. A non-null response refreshes the main screen, and a main reload
 * follows only when a user id is then known.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import app.application.AppState
import app.application.logTagged
import com.velravio.presentation.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GoSetting(private val activity: MainActivity) {

    @JavascriptInterface
    fun callAndroid() {
        logTagged("::callAndroid")
        // Runs before any main-thread work, so a logged-in user sees no reset.
        if (AppState.instance.isLoggedIn()) return
        CoroutineScope(Dispatchers.Main).launch {
            activity.viewPager.reset()
            AppState.instance.setPending(true)
            activity.getLoginStatus { resp ->
                if (resp != null) {
                    activity.refreshMain(false)
                    // If the response arrives but the user id is still empty, only
                    // refreshMain(false) has run.
                    if (AppState.instance.userId() != "") {
                        activity.mainContainer.reload()
                        activity.loadMainUrl()
                    }
                }
            }
        }
    }
}
