/*
 * Handles the biometric login response: result 0 stores the auth key and passes the session key to
 * the page's facetouchIdLoginProc script, while any other outcome may clear stored credentials and
 * shows a confirm-only dialog chosen by result code.
 */
package com.velravio.presentation

import android.webkit.WebView
import app.application.AppState
import app.application.evaluateJavascript
import com.velravio.data.entity.response.ApiResponseBioLogin
import app.common.AppPreferences
import app.resources2.AppStringRes
import app.ui.DialogPresenter

/**
 * 생체인증 로그인 응답 콜백.
 * 성공 시 키와 세션키를 전달하고, 실패 유형별로 다이얼로그를 띄운다.
 */
internal class BioLoginCallback(
    private val webView: WebView?,
) : (ApiResponseBioLogin?) -> Unit {
    override fun invoke(response: ApiResponseBioLogin?) {
        if (response != null && response.result == 0) {
            AppPreferences.setBioKey(response.authKey)
            webView?.evaluateJavascript("facetouchIdLoginProc", response.sessionKey)
        } else {
            // Stored credentials are cleared only when biometrics are reported disabled and the
            // result is 1 or 3; a null response never clears them.
            if (!AppState.getInstance().isBioEnabled()) {
                if (response?.result == 1 || response?.result == 3) {
                    AppPreferences.clearBioCredentials()
                }
            }
            // Results 2 and 3 have their own messages; result 1, any other code and a null
            // response all show the generic failure text.
            val messageRes = when (response?.result) {
                0 -> null
                2 -> AppStringRes.bioLoginErrorCode2
                3 -> AppStringRes.bioLoginErrorCode3
                else -> AppStringRes.bioLoginFailed
            }
            messageRes?.let { res ->
                DialogPresenter.showDialogRes(
                    messageResId = res,
                    positiveButtonResId = AppStringRes.confirmButton,
                    positiveCallback = { dialog, _ -> dialog.dismiss() },
                )
            }
        }
    }
}
