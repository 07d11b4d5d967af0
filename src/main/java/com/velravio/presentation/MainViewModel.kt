package com.velravio.presentation

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.application.handleErrorSuspend
import app.application.handleSuccessSuspend
import app.application.urlEncode
import app.common.AppPreferences
import app.common.AuthSession
import cloud.ixmerio.sdk.IxmeRio
import com.velravio.data.entity.response.ApiResponseBroadcastInfo
import com.velravio.data.entity.response.ApiResponseCheckPasswdChg
import com.velravio.data.entity.response.ApiResponseGnbData
import com.velravio.data.entity.response.ApiResponseImageUpload
import com.velravio.data.entity.response.ApiResponseKeyboardAdBanner
import com.velravio.data.entity.response.ApiResponseLoginStatus
import com.velravio.data.entity.response.ApiResponseMainLayerPopup
import com.velravio.data.entity.response.ApiResponseSaveNextPasswdChg
import com.velravio.data.entity.response.ApiResponseSearchAd
import com.velravio.data.entity.response.ApiResponseSplashImage
import com.velravio.data.entity.response.ApiResponseTvOnair
import com.velravio.data.entity.response.ApiResponseVersion
import com.velravio.data.entity.response.ApiResponseWebToAppLogin
import app.page.BaseTrackingViewModel
import com.velravio.presentation.main.search.MainGNBSearchView
import com.google.gson.JsonObject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.InputStream

/**
 * Main screen state and one-shot server calls, each launched in viewModelScope so they are
 * cancelled when the ViewModel is cleared.
 */
class MainViewModel: BaseTrackingViewModel() {
    private var isPushChecking = false
    private var isLayerPopupLoading = false
    private var isBusy = false

    val badgeCount = MutableLiveData<Int>(0)

    private val cartCount = MutableLiveData<String>("0")

    private val logoutEvent = MutableLiveData<Unit>()

    /** The logo the splash answer names for the GNB header. */
    val gnbLogoImg = MutableLiveData<String>()

    /** Set when the server has no splash image to show. */
    var splashImageNone = false

    private var splashLoaded = false

    private val loadingLive = MutableLiveData(false)

    private val indicatorLive = MutableLiveData(false)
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
    fun saveNextPasswordChange(callback: (ApiResponseSaveNextPasswdChg?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().saveNextPasswdChg(AppPreferences.custNo)
            // Success and error go to the same callback, so the caller tells them apart by the
            // argument it receives.
            result.handleSuccessSuspend { (it as? ApiResponseSaveNextPasswdChg)?.let(SaveNextPasswdChgSuccess(callback)::handleResponse) }
                .handleErrorSuspend { code, message -> SaveNextPasswdChgError(callback).handleError(code, message.orEmpty()) }
        }
    }

    // 앱 정보 조회
    fun sendAppInfo(callback: (ApiResponseGnbData?) -> Unit) {
        // An exception thrown in the coroutine is logged and reported as null, so it cannot
        // crash the app.
        val handler = SendAppInfoExceptionHandler(this, callback)
        viewModelScope.launch(handler) {
            val result = remoteDataSource().getAppInfo(environment().device().appVersion())
            result.handleSuccessSuspend { callback(it as? ApiResponseGnbData) }
                .handleErrorSuspend { code, message -> SendAppInfoError(this@MainViewModel, callback).handleError(code, message.orEmpty()) }
        }
    }

    fun loadAppInfo(callback: (ApiResponseGnbData?) -> Unit) {
        viewModelScope.launch(SendAppInfoExceptionHandler(this, callback)) {
            val result = remoteDataSource().getAppInfoJson()
            result.handleSuccessSuspend { callback(it as? ApiResponseGnbData) }
                .handleErrorSuspend { code, message -> SendAppInfoError(this@MainViewModel, callback).handleError(code, message.orEmpty()) }
        }
    }

    /** The GNB tab data (app info file); null when it could not be read. */
    fun getGnb(callback: (ApiResponseGnbData?) -> Unit) = loadAppInfo(callback)

    /** Whether the shop answers its preload call, which tells the main page to be opened anew. */
    fun checkGnbChanged(callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            remoteDataSource().fetchHomeInfo()
                .handleSuccessSuspend { (it as? JsonObject)?.let(AppInfoSuccess(callback)::handleResponse) }
                .handleErrorSuspend { code, message -> SendAppInfoFalse(callback).handleError(code, message.orEmpty()) }
        }
    }

    fun loginWebToApp(authKey: String, isNew: Boolean, callback: (ApiResponseWebToAppLogin?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().webToAppLogin(authKey, AppPreferences.custNo, isNew)
            result.handleSuccessSuspend { (it as? ApiResponseWebToAppLogin)?.let(WebToAppLoginSuccess(callback)::handleResponse) }
                .handleErrorSuspend { code, message -> WebToAppLoginError(callback).handleError(code, message.orEmpty()) }
        }
    }

    fun requestAppLogin(authKey: String, isNew: Boolean, callback: (ApiResponseWebToAppLogin?) -> Unit) =
        loginWebToApp(authKey, isNew, callback)

    fun setCartCount(cartCnt: String) {
        // LiveData.setValue, so this must be called on the main thread.
        cartCount.value = cartCnt
    }

    // Search 광고 Text 가져옴
    fun loadSearchAd(gnbSearchView: MainGNBSearchView) {
        viewModelScope.launch {
            val result = remoteDataSource().getSearchAd()
            result.handleSuccessSuspend {
                SearchAdSuccess(gnbSearchView).handleResponse(it as? ApiResponseSearchAd)
            }
                .handleErrorSuspend { code, message ->
                    SearchAdError(gnbSearchView).handleError(code, message.orEmpty())
                }
        }
    }

    fun setSearch(gnbSearchView: MainGNBSearchView) = loadSearchAd(gnbSearchView)

    // 이미지 업로드
    fun uploadImage(uploadUrl: String, imageUri: Uri, callback: ((ApiResponseImageUpload?) -> Unit)?) {
        viewModelScope.launch {
            isBusy = true
            loadingLive.value = true
            // The upload path names the board; MainViewModelUpload builds the file part from the
            // picked image. With a null callback the upload still runs and its result is dropped.
            uploadImage(imageUri, uploadUrl, callback)
            isBusy = false
            loadingLive.value = false
        }
    }

    fun loadMainLayerPopup(callback: (List<*>) -> Unit) {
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
            result.handleSuccessSuspend { PopupResultCollector(callback).startSuspend(it as? ApiResponseMainLayerPopup) }

            // Reached after the request finishes, which allows the next load.
            isLayerPopupLoading = false
        }
    }

    /** The home bottom popup's items; called only when the server has some. */
    @Suppress("UNCHECKED_CAST")
    fun getBottomPopupData(callback: (List<ApiResponseMainLayerPopup.ResultList>) -> Unit) =
        loadMainLayerPopup { callback(it as List<ApiResponseMainLayerPopup.ResultList>) }

    // 비밀번호 변경 대상 안내
    fun checkPasswordChange(callback: (ApiResponseCheckPasswdChg?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().checkPasswdChg()
            result.handleSuccessSuspend { PasswordChangeCollector(callback).startSuspend(it as? ApiResponseCheckPasswdChg) }
                .handleErrorSuspend { _, _ -> callback(null) }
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
                    NewMsgCollector(this@MainViewModel, this@MainViewModel).startSuspend(it as? com.velravio.data.entity.response.ApiResponseNewMsg)
                }
                delay(pushCheckDelay)
                isPushChecking = false
            }
        }
    }

    // 최신버전 확인
    fun checkLatestVersion(callback: (ApiResponseVersion?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().getLatestVersion()
            result.handleSuccessSuspend { VersionCheckCollector(callback, this@MainViewModel).startSuspend(it as? ApiResponseVersion) }
                .handleErrorSuspend { _, _ -> callback(null) }
        }
    }

    fun checkVersion(callback: (ApiResponseVersion?) -> Unit) = checkLatestVersion(callback)

    // Splash Image Loading
    fun loadSplashImage(imageType: String, callback: (Pair<InputStream, String?>?) -> Unit) {
        // Exceptions in the coroutine are logged and reported as null.
        val handler = SplashImageExceptionHandler(this, callback)
        viewModelScope.launch(handler) {
            val resolution = environment().device().resolution()
            val result = remoteDataSource().getSplashImage("1", imageType)
            // An image already stored under the same file name is not downloaded again.
            val previous = localDataUseCase.getPrefs().getSplashImageFileName()
            result.handleSuccessSuspend { SplashImageLoader(this@MainViewModel, previous, callback).startSuspend(it as? ApiResponseSplashImage) }
                .handleErrorSuspend { _, _ -> callback(null) }
        }
    }

    /** The splash image: its stream and file name when a new one was downloaded, else null. */
    fun getSplash(imageType: String, callback: (Pair<InputStream, String?>?) -> Unit) =
        loadSplashImage(imageType) {
            splashLoaded = true
            callback(it)
        }

    fun isSplashLoaded(): Boolean = splashLoaded || splashImageNone

    fun getLoadingLive(): LiveData<Boolean> = loadingLive

    fun getIndicatorLive(): LiveData<Boolean> = indicatorLive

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
    fun registerPushToken(deviceToken: String, callback: (ApiResponseLoginStatus?) -> Unit) {
        // If encoding yields null, no request is made and the callback is never called.
        val encToken = deviceToken.urlEncode() ?: return
        viewModelScope.launch {
            val result = remoteDataSource().getLoginStatus(encToken)
            result.handleSuccessSuspend { LoginStatusCollector(callback).startSuspend(it as? ApiResponseLoginStatus) }
                .handleErrorSuspend { _, _ -> callback(null) }
        }
    }

    /**
     * Whether the session is logged in. The member numbers it names are stored (LoginStatusCallback), and a logged-in
     * answer goes through LoginStatusHandler: side menu, settings, biometric owner, the push SDK's customer id.
     */
    fun checkLoginStatus(deviceToken: String, activity: MainActivity, callback: (Boolean) -> Unit) =
        registerPushToken(deviceToken) {
            LoginStatusCallback(it)
            LoginStatusHandler({}, activity)(it)
            callback(it?.isLogin == true)
        }

    fun loadFooterBroadcast(callback: (ApiResponseBroadcastInfo?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().getFooterBroadcastInfo()
            result.handleSuccessSuspend { BroadcastInfoCollector(callback).startSuspend(it as? ApiResponseBroadcastInfo) }
                .handleErrorSuspend { code, message -> BroadcastInfoErrorHandler(this@MainViewModel, callback).startWithError(code, message) }
        }
    }

    fun requestBroadcastInfo(callback: (ApiResponseBroadcastInfo?) -> Unit) = loadFooterBroadcast(callback)

    // TV Air 상품 조회
    fun loadTvAirGoods(callback: (ApiResponseTvOnair?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().getTvAirGoods()
            result.handleSuccessSuspend { TvOnairCollector(callback).startSuspend(it as? ApiResponseTvOnair) }
                .handleErrorSuspend { _, _ -> callback(null) }
        }
    }

    fun fetchTvOnair(callback: (ApiResponseTvOnair?) -> Unit) = loadTvAirGoods(callback)

    // 키보드 올라가는 배너
    fun loadKeyboardAdBanner(callback: (ApiResponseKeyboardAdBanner?) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().getKeyboardAdBanner()
            result.handleSuccessSuspend { KeyboardAdBannerSuccess(callback).handleResponse(it as? ApiResponseKeyboardAdBanner) }
                .handleErrorSuspend { code, message -> LoadKeyboardAdInfoError(this@MainViewModel, callback).handleError(code, message.orEmpty()) }
        }
    }

    fun getKeyboardAdBanner(callback: (ApiResponseKeyboardAdBanner?) -> Unit) = loadKeyboardAdBanner(callback)

    fun logout(callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            val result = remoteDataSource().logout()
            result.handleSuccessSuspend { (it as? com.velravio.data.entity.response.ApiResponseLogout)?.let(LogoutSuccess(callback)::handleResponse) }
                .handleErrorSuspend { code, message -> LogoutError(callback).handleError(code, message.orEmpty()) }
        }
    }

    /** The page cleared its push badge ("pushBadgeClean"): the badge goes to zero. */
    fun sendPushDisagree() {
        // Called from the page's bridge thread; the badge LiveData is set on the main thread.
        viewModelScope.launch { clearBadgeCount() }
    }

    /** Reads the new-message badge again. */
    fun refresh() = checkNewMessage()

    /** A live-commerce link: the player opens the broadcast its "ck" parameter names. */
    fun startIxmeRioUrl(uri: Uri) {
        uri.getQueryParameter("ck")?.let { IxmeRio.play(it) }
    }
}
