package com.velravio.base

import android.webkit.WebView
import app.application.AppState
import com.velravio.common.extension.jsFunc

internal class KakaoLoginCallback(
    private val webView: WebView
) : (Long?, String?, String?, String?, Throwable?) -> Unit {
    override fun invoke(p1: Long?, p2: String?, p3: String?, p4: String?, p5: Throwable?) {
        // p5 is never read, and a null p2 means the page gets no call.
        if (p2 != null) {
            AppState.setSnsLogin(true)
            webView.jsFunc("procKakaoLogin", p1, p2, p3, p4)
            webView.jsFunc("kakaoSetToken", p2)
        }
    }
}
