/*
 * Turns suspend callers' requests into network calls by moving each one onto Dispatchers.IO with
 * withContext and returning whatever the underlying API method returns. Each method forwards its
 * arguments unchanged to a single API method. Most requests go to remoteApi, while the splash
 * image, app info and tracking requests go to their own injected APIs. The class keeps no state
 * beyond the injected APIs and does not enforce any call order.
 */
package app.remote

import com.velravio.data.remote.api.AppinfoApi
import com.velravio.data.remote.api.HnsApi
import com.velravio.data.remote.api.ImageApi
import com.velravio.data.remote.api.NaverApi
import com.velravio.data.remote.api.TrackingApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * Return types are inferred from each API method, so a signature change in an API interface
 * changes the matching method here without any edit.
 */
class RemoteApiClient(
    private val remoteApi: HnsApi,
    private val imageApi: ImageApi,
    private val naverApi: NaverApi,
    private val trackingApi: TrackingApi,
    private val appInfoApi: AppinfoApi
) {

    // 팝업/페이지성 공통 정보 조회 계열
    suspend fun getPreload() = withContext(Dispatchers.IO) {
        // The IO switch lets callers on the main dispatcher suspend here instead of blocking while
        // the request runs.
        remoteApi.getPreload()
    }

    suspend fun getFooterBroadcastInfo() = withContext(Dispatchers.IO) {
        remoteApi.getFooterBroadcastInfo()
    }

    suspend fun getKeyboardAdBanner() = withContext(Dispatchers.IO) {
        remoteApi.getKeyboardAdBanner()
    }

    suspend fun getSearchAd() = withContext(Dispatchers.IO) {
        remoteApi.getSearchAd()
    }

    suspend fun getMainLayerPopupCall() = withContext(Dispatchers.IO) {
        remoteApi.getMainLayerPopupCall()
    }

    suspend fun getTvAirGoods() = withContext(Dispatchers.IO) {
        remoteApi.getTvAirGoods()
    }

    // 스플래시
    suspend fun getSplashImagePath(
        osType: String?,
        channel: String?
    ) = withContext(Dispatchers.IO) {
        // Both arguments may be null and are passed through as-is, so any null handling is left to
        // HnsApi.
        remoteApi.getSplashImagePath(osType, channel)
    }

    suspend fun getSplashImage(url: String?) = withContext(Dispatchers.IO) {
        // The image is fetched from a caller-supplied url through imageApi, not remoteApi,
        // typically the path returned by getSplashImagePath.
        imageApi.getSplashImage(url)
    }

    // 최신 버전 조회
    suspend fun getLatestVersion() = withContext(Dispatchers.IO) {
        remoteApi.getLatestVersion()
    }

    // 로그인 / 디바이스 초기화
    suspend fun getDeviceInfo(
        mobileReceiptId: String?
    ) = withContext(Dispatchers.IO) {
        remoteApi.getDeviceInfo(mobileReceiptId)
    }

    suspend fun loginWithBio(
        osType: String?,
        loginKey: String?
    ) = withContext(Dispatchers.IO) {
        // The public name differs from the API method, so searches for bioLogin will not find
        // callers of loginWithBio.
        remoteApi.bioLogin(osType, loginKey)
    }

    suspend fun loginFromWeb(
        userId: String?,
        browser: String?,
        webKey: String?
    ) = withContext(Dispatchers.IO) {
        remoteApi.webToAppLogin(userId, browser, webKey)
    }

    suspend fun logout() = withContext(Dispatchers.IO) {
        remoteApi.logout()
    }

    suspend fun checkHash(hashMessage: String?) = withContext(Dispatchers.IO) {
        remoteApi.checkHash(hashMessage)
    }

    suspend fun checkPasswordChange() = withContext(Dispatchers.IO) {
        // The forwarded method name is checkPasswdChg, so searching for the wrapper name alone
        // will miss the API method.
        remoteApi.checkPasswdChg()
    }

    suspend fun saveNextPasswordChange(nextDate: String?) = withContext(Dispatchers.IO) {
        // nextDate is sent as a raw string with no parsing or format check here.
        remoteApi.saveNextPasswdChg(nextDate)
    }

    suspend fun checkPushMessageNew() = withContext(Dispatchers.IO) {
        remoteApi.checkPushMagNew()
    }

    // 로그인 상태 / 생체 인증 상태
    suspend fun getLoginStatus(userId: String?) = withContext(Dispatchers.IO) {
        remoteApi.getLoginStatus(userId)
    }

    suspend fun enableBioLogin(userId: String?) = withContext(Dispatchers.IO) {
        remoteApi.setBioLoginOn(userId)
    }

    suspend fun disableBioLogin(userId: String?) = withContext(Dispatchers.IO) {
        remoteApi.setBioLoginOff(userId)
    }

    suspend fun initDevice(
        osType: String?,
        pushId: String?,
        macAddress: String?,
        adId: String?,
        deviceId: String?,
        mobileReceiptId: String?,
        usimNumber: String?,
        osVersion: String?,
        modelName: String?
    ) = withContext(Dispatchers.IO) {
        // Arguments are passed by position, so the order of the nine values must match the API
        // method's parameter order exactly.
        remoteApi.initDevice(
            osType,
            pushId,
            macAddress,
            adId,
            deviceId,
            mobileReceiptId,
            usimNumber,
            osVersion,
            modelName
        )
    }

    suspend fun agreePush(
        phoneNo: String?,
        appVersion: String?,
        advertiseAgree: String?,
        nightAgree: String?,
        nightFrom: String?,
        nightTo: String?,
        marketingAgree: String?,
        marketingChannel: String?,
        sdkVersion: String?
    ) = withContext(Dispatchers.IO) {
        // As with initDevice, these nine strings are positional, so reordering either signature
        // silently swaps fields.
        remoteApi.agreePush(
            phoneNo,
            appVersion,
            advertiseAgree,
            nightAgree,
            nightFrom,
            nightTo,
            marketingAgree,
            marketingChannel,
            sdkVersion
        )
    }

    suspend fun sendReferrer(referrer: String?) = withContext(Dispatchers.IO) {
        remoteApi.sendReferrer(referrer)
    }

    suspend fun uploadImage(
        type: String?,
        boardId: String?,
        userId: String?,
        photo: MultipartBody.Part?
    ) = withContext(Dispatchers.IO) {
        // photo may be null and is forwarded unchanged, so whether an upload without a part is
        // accepted depends on the API.
        remoteApi.uploadImage(type, boardId, userId, photo)
    }

    suspend fun getAppInfo(url: String?) = withContext(Dispatchers.IO) {
        appInfoApi.getAppInfo(url)
    }

    suspend fun sendTrackingData(
        url: String?,
        json: String?
    ) = withContext(Dispatchers.IO) {
        // json is an already-serialized string, so the caller must build the payload before
        // calling.
        trackingApi.sendTrackingData(url, json)
    }

    suspend fun sendTrackingDataV2(json: String?) = withContext(Dispatchers.IO) {
        // Unlike sendTrackingData, this takes no url, so the target is fixed by trackingApi's
        // sendTrackingData2.
        trackingApi.sendTrackingData2(json)
    }
}
