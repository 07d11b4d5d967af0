/*
 * Declares the network calls as suspend functions, so each one must be called from a coroutine and
 * suspends its caller instead of blocking it. Each call returns a Result. Seven calls carry a
 * typed payload, and the rest carry Any, which the caller has to check or cast before use.
 */
package app.datasource

import com.velravio.data.entity.response.ApiResponseAgreePush
import com.velravio.data.entity.response.ApiResponseBioLogin
import com.velravio.data.entity.response.ApiResponseBioLoginOff
import com.velravio.data.entity.response.ApiResponseBioLoginOn
import com.velravio.data.entity.response.ApiResponseDeviceInfo
import com.velravio.data.entity.response.ApiResponseInitDevice
import com.velravio.domain.model.Result
import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * The shop server's calls as the view models make them; every call ends in a Result.
 */
interface RemoteDataSource {
    /**
     * All nine arguments are Strings; the only Boolean parameters in the interface are in
     * updateDevice and webToAppLogin.
     */
    suspend fun agreePush(
        payload: String,
        deviceResetAllowed: String,
        marketingAgreement: String,
        marketingAgreeMethod: String,
        bypassRecentMember: String,
        biometricAuth: String,
        biometricEnabled: String,
        appVersion: String,
        bypassAppForceUpdate: String,
    ): Result<ApiResponseAgreePush>

    suspend fun checkPasswdChg(): Result<Any>

    suspend fun checkPushMagNew(): Result<Any>

    suspend fun fetchBanner(url: String): Result<Any>

    /**
     * memberId is the only nullable parameter in the interface, so this is the one call where
     * callers may pass null.
     */
    suspend fun updateDevice(
        deviceId: String,
        memberId: String?,
        pushEnabled: Boolean,
        token: String,
        adPushEnabled: Boolean,
    ): Result<ApiResponseInitDevice>

    suspend fun getAppInfo(appId: String): Result<Any>

    /** The app info file that the settings name (the dev server setting picks another). */
    suspend fun getAppInfoJson(): Result<Any>

    suspend fun getDeviceInfo(deviceId: String): Result<ApiResponseDeviceInfo>

    suspend fun getFooterBroadcastInfo(): Result<Any>

    suspend fun getKeyboardAdBanner(): Result<Any>

    suspend fun getLatestVersion(): Result<Any>

    suspend fun getLoginStatus(sessionKey: String): Result<Any>

    suspend fun getMainLayerPopupCall(): Result<Any>

    suspend fun getSearchAd(): Result<Any>

    suspend fun getTvAirGoods(): Result<Any>

    suspend fun requestBioLogin(id: String, deviceId: String): Result<ApiResponseBioLogin>

    suspend fun requestBioLoginOn(custNo: String): Result<ApiResponseBioLoginOn>

    suspend fun requestBioLoginOff(custNo: String): Result<ApiResponseBioLoginOff>

    suspend fun getSplashImage(osType: String, imageType: String): Result<Any>

    /**
     * The payload is an OkHttp ResponseBody, which holds an open stream until the caller reads and
     * closes it.
     */
    suspend fun downloadImage(img: String, size: Int): Result<ResponseBody>

    suspend fun fetchHomeInfo(): Result<Any>

    suspend fun webToAppLogin(id: String, token: String, autoLogin: Boolean): Result<Any>

    suspend fun logout(): Result<Any>

    suspend fun saveNextPasswdChg(memberId: String): Result<Any>

    suspend fun sendTrackingData(url: String, data: String): Result<Any>

    suspend fun sendTrackingData2(url: String): Result<Any>

    /**
     * The image comes as a MultipartBody.Part that the caller builds, with its own form name and
     * content type.
     */
    suspend fun uploadImage(memberId: String, type: String, fileName: String, image: MultipartBody.Part): Result<Any>
}
