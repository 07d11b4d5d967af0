/*
 * Handles the reply to a biometric registration request: on result 0 it saves the given customer
 * number and the returned auth_key, then refreshes the settings screen; otherwise it clears stored
 * biometric credentials and shows the server's msg, or a default failure text, in a confirm
 * dialog.
 */
package com.velravio.presentation

import app.application.AppState
import com.velravio.data.entity.response.ApiResponseBioLoginOn
import app.common.AppPreferences
import app.resources2.AppStringRes
import app.ui.DialogPresenter

/** 생체인증 활성화 요청 결과 콜백 */
internal class BioLoginOnCallback(
    private val bioCustNo: String,
    private val activity: MainActivity,
) : (ApiResponseBioLoginOn?) -> Unit {
    override fun invoke(response: ApiResponseBioLoginOn?) {
        if (response != null && response.result == 0) {
            AppPreferences.setBioCustNo(bioCustNo)
            AppPreferences.setBioKey(response.auth_key)
            activity.settingView.refreshSettings()
        } else {
            AppPreferences.clearBioCredentials()
            val msg = response?.msg ?: AppState.getAppContext().getString(AppStringRes.bioRegisterFailed)
            DialogPresenter.showDialog(
                message = msg,
                positiveButton = AppState.getAppContext().getString(AppStringRes.confirmButton),
                positiveCallback = { dialog, _ -> dialog.dismiss() },
            )
        }
    }
}
