/*
 * Handles push-notification consent and device registration for the settings screen.
 * registerDeviceToken reads the stored token, version and new-device flag, registers the device,
 * and either shows the consent popup or registers silently. It then saves the new token and
 * version and sets a web cookie. The agreement calls send flags as "1"/"0" strings plus a quiet
 * window of 2100 to 0800 when late-night push is off, and update AppPreferences and callbacks on
 * success. _pushState tracks whether order or event push is enabled.
 */
package com.velravio.presentation

import android.content.DialogInterface
import android.webkit.CookieManager
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.application.AppState
import app.application.handleErrorSuspend
import app.application.handleSuccessSuspend
import app.application.isNotEmptyString
import app.application.logMessage
import app.common.AppPreferences
import app.common.AuthSession
import app.page.BaseTrackingViewModel
import app.resources2.AppStringRes
import app.ui.DialogPresenter
import app.ui.TrackingLogger
import app.url.ServerUrls
import com.velravio.data.entity.response.ApiResponseDeviceInfo
import kotlinx.coroutines.launch
import java.util.regex.PatternSyntaxException

class SettingViewModel : BaseTrackingViewModel() {
    /**
     * Starts false and is recomputed as buyInfo || eventInfo after agreement calls, so it is true
     * when either order or event push is on.
     */
    private val _pushState = MutableLiveData(false)
    val pushStatusLiveData: LiveData<Boolean> get() = _pushState

    /**
     * Only the exact string "1" maps to true; "0", empty or any other value stores false.
     */
    private fun saveLocalPushSettings(eventPushYn: String, orderPushYn: String, latePushYn: String) {
        AppPreferences.setBuyInfo(orderPushYn == "1")
        AppPreferences.setEventInfo(eventPushYn == "1")
        AppPreferences.setPushEtiquetteInfo(latePushYn == "1")
    }

    /**
     * Matches the dialog click-listener signature; the button index is ignored.
     */
    private fun dismissDialog(di: DialogInterface, i: Int) = di.dismiss()

    fun registerDeviceToken(regId: String, channelCode: String) {
        val ldm = localDataUseCase
        val prefs = ldm.getPrefs()
        // The old token, version and new-device flag must be read before the writes below
        // overwrite them.
        val oldToken = prefs.getString("device_token")
        val oldVer = prefs.getInt("app_version_code", 0)
        val isNew = prefs.getBoolean("new_device", true)
        val currentVer = AuthSession.appVersionCode
        val isUpdate = oldVer < currentVer
        // The stored channel code takes precedence, and the parameter is used only when it is
        // empty. Clearing it below means a stored code is used once.
        val chCode = prefs.getChannelCode().ifEmpty { channelCode }

        prefs.putValue("device_token", regId)
        prefs.setChannelCode("")

        // New devices always get the popup. Updates get it only when event_info is false. For
        // example, with oldVer 3, currentVer 4, event_info true and an existing device, the else
        // branch runs.
        val updateWithoutPopup = isUpdate && !prefs.getBoolean("event_info", false)
        if (updateWithoutPopup || isNew) {
            // showPopup is false because the popup is shown directly here, so the success handler
            // skips its re-sync and dialog.
            updatePushDevice(regId, isNew, chCode, isUpdate, oldToken, false)
            DialogPresenter.showPushSettingPopup(
                bundleOf(
                    "is_initial" to isNew,
                    "is_update" to isUpdate,
                    "channel_code" to chCode
                )
            )
            sendTrackingData2("60000016^8000811^1056361")
        } else {
            // isNew is passed as false because this branch only runs when isNew is already false.
            updatePushDevice(regId, false, chCode, isUpdate, oldToken, true)
        }

        // Writing these after the branch makes the next launch see a known device at the current
        // version, so neither path triggers again until the version rises.
        prefs.putValue("new_device", false)
        prefs.putValue("app_version_code", currentVer)

        // Puts the token in a cookie at the web server root and flushes it to storage. A
        // PatternSyntaxException is only logged.
        try {
            val cm = CookieManager.getInstance()
            if (cm != null) {
                cm.setCookie(ServerUrls.WEB_SERVER + "/", "deviceToken=" + regId)
                cm.flush()
            }
        } catch (e: PatternSyntaxException) {
            logMessage(this, "CookieManager.getInstance().setCookie::PatternSyntaxException")
        }
    }

    /**
     * Order and late-night flags come from AppPreferences, and only the event flag comes from the
     * argument. A null callType is sent as an empty string.
     */
    fun syncPushAgreement(deviceToken: String, isEventAgreed: Boolean, callType: String? = null, callback: ((Boolean?) -> Unit)? = null) {
        viewModelScope.launch {
            val remote = remoteRepository
            val response = remote.agreePush(
                deviceToken, "android", AppPreferences.getMemId(),
                if (AppPreferences.buyInfo) "1" else "0",
                if (AppPreferences.pushEtiquetteInfo) "1" else "0",
                if (isEventAgreed) "1" else "0",
                if (AppPreferences.pushEtiquetteInfo) "" else "2100",
                if (AppPreferences.pushEtiquetteInfo) "" else "0800",
                callType ?: ""
            )

            handleSuccessSuspend(response) {
                // The event preference is saved before the callback, and the push state is
                // recomputed after it.
                AppPreferences.setEventInfo(isEventAgreed)
                callback?.invoke(true)
                _pushState.value = AppPreferences.buyInfo || AppPreferences.eventInfo
            }

            handleErrorSuspend(response) { _, _ ->
                callback?.invoke(false)
            }
        }
    }

    /**
     * All three flags are taken from the caller as strings and saved locally only after a
     * successful response.
     */
    fun sendAgreePush(token: String, orderPushYn: String, latePushYn: String, eventPushYn: String, callType: String, callback: ((Boolean) -> Unit)?) {
        viewModelScope.launch {
            val ldm = localDataUseCase
            val prefs = ldm.getPrefs()
            // When latePushYn is "1", both window bounds are blank. Otherwise "2100" and "0800"
            // are sent.
            val nightStart = if (latePushYn == "1") "" else "2100"
            val morningEnd = if (latePushYn != "1") "0800" else ""
            val remote = remoteRepository
            
            val response = remote.agreePush(
                token, "android", AppPreferences.getMemId(),
                orderPushYn, latePushYn, eventPushYn,
                nightStart, morningEnd, callType
            )

            val successResult = handleSuccessSuspend(response) {
                saveLocalPushSettings(eventPushYn, orderPushYn, latePushYn)
                callback?.invoke(true)
            }

            handleErrorSuspend(successResult) { _, _ ->
                callback?.invoke(false)
            }
        }
    }

    fun refreshPushStatus(deviceToken: String) {
        viewModelScope.launch {
            val remote = remoteRepository
            // Resends the currently stored flags with an empty call type.
            val response = remote.agreePush(
                deviceToken, "android", AppPreferences.getMemId(),
                if (AppPreferences.buyInfo) "1" else "0",
                if (AppPreferences.pushEtiquetteInfo) "1" else "0",
                if (AppPreferences.eventInfo) "1" else "0",
                if (AppPreferences.pushEtiquetteInfo) "" else "2100",
                if (AppPreferences.pushEtiquetteInfo) "" else "0800",
                ""
            )

            handleSuccessSuspend(response) {
                TrackingLogger.log(3, if (AppPreferences.eventInfo) "Y" else "N")
            }

            // Runs whether or not the call succeeded, so the state reflects local preferences
            // either way.
            _pushState.value = AppPreferences.buyInfo || AppPreferences.eventInfo
        }
    }

    fun fetchDeviceInfo(deviceToken: String, callback: (ApiResponseDeviceInfo?) -> Unit) {
        viewModelScope.launch {
            val remote = remoteRepository
            val response = remote.getDeviceInfo(deviceToken)

            // Non-null server flags overwrite the local preferences before the callback. Null data
            // is passed through unchanged, and an error gives the callback null.
            handleSuccessSuspend<ApiResponseDeviceInfo>(response) { data ->
                data?.let {
                    AppPreferences.setBuyInfo(it.orderPushYn == "1")
                    AppPreferences.setEventInfo(it.eventPushYn == "1")
                    AppPreferences.setPushEtiquetteInfo(it.latePushYn == "1")
                }
                callback(data)
            }

            handleErrorSuspend(response) { _, _ ->
                callback(null)
            }
        }
    }

    fun sendDeviceInfo(deviceToken: String, callback: (ApiResponseDeviceInfo?) -> Unit) = fetchDeviceInfo(deviceToken, callback)

    /** Registers the device for push with the member number given, without the consent popup. */
    fun registerDevice(currToken: String, isNewDevice: Boolean, memNo: String, isUpdate: Boolean, chCode: String) {
        viewModelScope.launch {
            // The response is not inspected, so no preference or state changes here.
            remoteRepository.updateDevice(currToken, memNo, isNewDevice, chCode, isUpdate)
        }
    }

    fun updatePushDevice(currToken: String, isNewDevice: Boolean, chCode: String, isUpdate: Boolean, oldDeviceToken: String, showPopup: Boolean = false) {
        viewModelScope.launch {
            val prefs = localDataUseCase.getPrefs()
            // The member number is read from the prefs key "memb_No".
            val memNo = prefs.getString("memb_No")
            val remote = remoteRepository
            val response = remote.updateDevice(currToken, memNo, isNewDevice, chCode, isUpdate)

            handleSuccessSuspend(response) {
                // showPopup is true only from the silent branch of registerDeviceToken.
                if (showPopup) {
                    // The previous token was a placeholder, so the push agreement is sent again for the new token
                    if (oldDeviceToken != currToken && oldDeviceToken.contains("noToken", true)) {
                        syncPushAgreement(currToken, prefs.getBoolean("event_info", false))
                    }
                    // Logs the server's event flag. A dialog is shown only when the server message
                    // is non-empty, and its OK button dismisses it.
                    it?.let { resData ->
                        TrackingLogger.log(3, if (resData.EVENT_PUSH_YN == 1) "Y" else "N")
                        if (resData.eventPushYnDateMsg.isNotEmptyString()) {
                            DialogPresenter.showDialog(null, resData.eventPushYnDateMsg, AppState.context.getString(AppStringRes.ok), null, { di, i -> dismissDialog(di, i) }, null)
                        }
                    }
                }
            }
        }
    }
}
