package com.velravio.base

import android.webkit.WebView
import app.application.AppState
import com.velravio.common.extension.jsFunc

internal class PaycoLoginCallback(
    private val webView: WebView
) : (String, String?, String?, String?, String) -> Unit {
    override fun invoke(id: String, p2: String?, p3: String?, p4: String?, token: String) {
        // This order is what paycoIdLoginProc receives; null middle values are passed through.
        AppState.setSnsLogin(true)
        webView.jsFunc("paycoIdLoginProc", id, p2, p3, p4, token)
    }
}
