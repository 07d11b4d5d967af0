package com.velravio.base

import android.webkit.WebView
import app.application.AppState
import com.velravio.common.extension.jsFunc

internal class NaverLoginCallback(
    private val webView: WebView
) : (String, String?, String?, String?, String?) -> Unit {
    override fun invoke(id: String, p2: String?, p3: String?, p4: String?, p5: String?) {
        // Arguments are positional, so this order is what the page receives, nulls included.
        AppState.setSnsLogin(true)
        webView.jsFunc("naverIdLoginProc", id, p2, p3, p4, p5)
    }
}
