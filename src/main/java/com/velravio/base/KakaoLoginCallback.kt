package com.velravio.base

import android.webkit.WebView
import app.application.AppState
import com.velravio.common.extension.jsFunc

internal class KakaoLoginCallback(
    private val webView: WebView
) : (Long?, String?, String?, String?, Throwable?) -> Unit {
    override fun invoke(userId: Long?, accessToken: String?, profileImageUrl: String?, thumbnailImageUrl: String?, error: Throwable?) {
        // error is never read, and a null accessToken means the page gets no call.
        if (accessToken != null) {
            AppState.setSnsLogin(true)
            webView.jsFunc("procKakaoLogin", userId, accessToken, profileImageUrl, thumbnailImageUrl)
            webView.jsFunc("kakaoSetToken", accessToken)
        }
    }
}
