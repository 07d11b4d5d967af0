/*
 * Receives a Naver login profile, marks the app as SNS-logged-in, and then passes the profile to
 * the page's naverIdLoginProc function.
 */
package com.velravio.base

import android.webkit.WebView
import app.application.AppState
import com.velravio.common.extension.jsFunc

internal class NaverLoginCallback(
    private val webView: WebView
) : (String, String?, String?, String?, String?) -> Unit {
    override fun invoke(id: String, email: String?, birthday: String?, name: String?, mobile: String?) {
        // The flag is set before the page call is issued.
        AppState.setSnsLogin(true)
        webView.jsFunc("naverIdLoginProc", id, email, birthday, name, mobile)
    }
}
