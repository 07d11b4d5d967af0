/*
 * Receives a Payco login profile and token, marks the app as SNS-logged-in, and then passes them
 * to the page's paycoIdLoginProc function.
 */
package com.velravio.base

import android.webkit.WebView
import app.application.AppState
import com.velravio.common.extension.jsFunc

internal class PaycoLoginCallback(
    private val webView: WebView
) : (String, String?, String?, String?, String) -> Unit {
    override fun invoke(id: String, email: String?, birthday: String?, name: String?, token: String) {
        // The flag is set before the page call is issued.
        AppState.setSnsLogin(true)
        webView.jsFunc("paycoIdLoginProc", id, email, birthday, name, token)
    }
}
