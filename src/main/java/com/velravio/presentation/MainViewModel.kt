package com.velravio.presentation

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.application.handleErrorSuspend
import app.application.handleSuccessSuspend
import app.application.urlEncode
import app.common.AppPreferences
import app.page.BaseTrackingViewModel
import com.velravio.presentation.main.search.MainGNBSearchView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Main screen state and one-shot server calls, each launched in viewModelScope so they are
 * cancelled when the ViewModel is cleared.
 */
class MainViewModel: BaseTrackingViewModel() {
    private var isPushChecking = false
    private var isLayerPopupLoading = false
    private var isBusy = false

    private val badgeCount = MutableLiveData<Int>(0)

    private val cartCount = MutableLiveData<String>("0")

    private val logoutEvent = MutableLiveData<Unit>()
    /**
     * In milliseconds: 2 * 1000 = 2 s, passed to delay().
     */
    private val pushCheckDelay: Long = 2 * 1000
    private val layerPopupTimeout: Long = 60

    fun clearBadgeCount() {
        // Sends the tracking event only when the count actually changes from non-zero, so repeated
        // clears log nothing.
        if (badgeCount.value != 0) {
            badgeCount.value = 0
            sendTrackingData2("60000016^8000811^1070922")
        }
    }

    // 다음에 비밀번호 변경을 선택했을경우 저장
    fun saveNextPasswordChange(callback: (Any?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().saveNextPasswdChg(AppPreferences.custNo)
            // Success and error go to the same callback, so the caller tells them apart by the
            // argument it receives.
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }

    // 앱 정보 조회
    fun sendAppInfo(callback: (Any?) -> Unit) {
        // Swallows any exception thrown in the coroutine so it cannot crash the app; in that case
        // the callback is never called.
        val handler = CoroutineExceptionHandler { _, _ -> }
        viewModelScope.launch(handler) {
            val result = remoteDataSource().getAppInfo(environment().device().appVersion())
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }

    fun loadAppInfo(callback: (Any?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().getAppInfoJson()
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }

    fun loginWebToApp(authKey: String, isNew: Boolean, callback: (Any?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().webToAppLogin(authKey, AppPreferences.custNo, isNew)
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }

    fun setCartCount(cartCnt: String) {
        // LiveData.setValue, so this must be called on the main thread.
        cartCount.value = cartCnt
    }

    // Search 광고 Text 가져옴
    fun loadSearchAd(gnbSearchView: MainGNBSearchView) {
        viewModelScope.launch {
            val result = remoteDataSource().getSearchAd()
            result.handleSuccessSuspend {
                gnbSearchView.setSearch(this)
            }
                .handleErrorSuspend {
                    gnbSearchView.setSearch(this)
                }
        }
    }

    // 이미지 업로드
    fun uploadImage(uploadUrl: String, imageUri: Uri, callback: ((Any?) -> Unit)?) {
        viewModelScope.launch {
            val result = remoteDataSource().uploadImage(uploadUrl, imageUri)
            // With a null callback the upload still runs and its result is dropped.
            result.handleSuccessSuspend { callback?.invoke(this) }
                .handleErrorSuspend { callback?.invoke(this) }
        }
    }

    fun loadMainLayerPopup(callback: (Any?) -> Unit) {
        // Only one popup request at a time; later calls return without invoking the callback.
        if (isLayerPopupLoading) {
            return
        }
        isLayerPopupLoading = true

        viewModelScope.launch {
            // Waits 1.5 s before requesting the popup.
            delay(1500)
            val result = remoteDataSource().getMainLayerPopupCall()
            // Only a successful result reaches the callback.
            result.handleSuccessSuspend { callback(this) }

            // Reached after the request finishes, which allows the next load.
            isLayerPopupLoading = false
        }
    }

    // 비밀번호 변경 대상 안내
    fun checkPasswordChange(callback: (Any?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().checkPasswdChg()
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }

    // 푸시 메시지 확인
    fun checkNewMessage() {
        // The flag stays set for the request plus pushCheckDelay, so calls within about 2 s after
        // a check are ignored.
        if(!isPushChecking) {
            isPushChecking = true
            viewModelScope.launch {
                val result = remoteDataSource().checkPushMagNew()
                result.handleSuccessSuspend {
                }
                delay(pushCheckDelay)
                isPushChecking = false
            }
        }
    }

    // 최신버전 확인
    fun checkLatestVersion(callback: (Any?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().getLatestVersion()
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }

    // Splash Image Loading
    fun loadSplashImage(imageType: String, callback: (Any?) -> Unit) {
        // Exceptions in the coroutine are swallowed here as well, and the callback is then
        // skipped.
        val handler = CoroutineExceptionHandler { _, _ -> }
        viewModelScope.launch(handler) {
            val resolution = environment().device().resolution()
            val result = remoteDataSource().getSplashImage("1", imageType)
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }

    /**
     * Exposed as read-only LiveData so observers cannot post values.
     */
    fun logoutEvent(): LiveData<Unit> {
        return logoutEvent
    }

    fun badgeCount(): LiveData<Int> {
        return badgeCount
    }

    fun cartCount(): LiveData<String> {
        return cartCount
    }

    fun uploadResultIsBusy(): Boolean {
        return isBusy
    }

    // 토큰 인코딩 후 로그인 상태 조회
    fun registerPushToken(deviceToken: String, callback: (Any?) -> Unit) {
        // If encoding yields null, no request is made and the callback is never called.
        val encToken = deviceToken.urlEncode() ?: return
        viewModelScope.launch {
            val result = remoteDataSource().getLoginStatus(encToken)
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }

    fun loadFooterBroadcast(callback: (Any?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().getFooterBroadcastInfo()
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }

    // TV Air 상품 조회
    fun loadTvAirGoods(callback: (Any?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().getTvAirGoods()
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }

    // 키보드 올라가는 배너
    fun loadKeyboardAdBanner(callback: (Any?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().getKeyboardAdBanner()
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }

    fun logout(callback: (Any?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().logout()
            result.handleSuccessSuspend { callback(this) }
                .handleErrorSuspend { callback(this) }
        }
    }
}
