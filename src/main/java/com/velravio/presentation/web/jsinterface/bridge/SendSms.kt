/*
 * Hands a message from the page to the activity's sendSms on the main thread; a null message is
 * silently dropped.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import app.application.logTagged
import com.velravio.presentation.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SendSms(private val activity: MainActivity) {

    @JavascriptInterface
    fun callAndroid(message: String?) {
        logTagged("::callAndroid")
        if (message != null) {
            CoroutineScope(Dispatchers.Main).launch {
                activity.sendSms(message);
            }
        }
    }
}
