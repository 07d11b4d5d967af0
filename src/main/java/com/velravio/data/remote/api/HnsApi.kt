/*
 * Declares the suspend Retrofit calls to the app's backend: device registration and push consent,
 * login checks and biometric login switches, popups, marketing flags, splash and search data,
 * image upload and install tracking. Each call returns a Retrofit Response, so HTTP error statuses
 * come back as unsuccessful responses for the caller to check, while transport failures are thrown
 * from the suspend call. Every path starts with a slash, so it resolves against the host root of
 * the base URL the Retrofit instance is built with. Form-encoded calls put their arguments in the
 * request body, and the others carry them in the query string or the path.
 */
package com.velravio.data.remote.api

import com.google.gson.JsonObject
import com.velravio.data.entity.response.ApiResponseAgreePush
import com.velravio.data.entity.response.ApiResponseBioLogin
import com.velravio.data.entity.response.ApiResponseBioLoginOff
import com.velravio.data.entity.response.ApiResponseBioLoginOn
import com.velravio.data.entity.response.ApiResponseBroadcastInfo
import com.velravio.data.entity.response.ApiResponseCheckPasswdChg
import com.velravio.data.entity.response.ApiResponseDeviceInfo
import com.velravio.data.entity.response.ApiResponseImageUpload
import com.velravio.data.entity.response.ApiResponseInitDevice
import com.velravio.data.entity.response.ApiResponseKeyboardAdBanner
import com.velravio.data.entity.response.ApiResponseLoginStatus
import com.velravio.data.entity.response.ApiResponseLogout
import com.velravio.data.entity.response.ApiResponseMainLayerPopup
import com.velravio.data.entity.response.ApiResponseMarketingPush
import com.velravio.data.entity.response.ApiResponseNewMsg
import com.velravio.data.entity.response.ApiResponseRelaypang
import com.velravio.data.entity.response.ApiResponseSaveNextPasswdChg
import com.velravio.data.entity.response.ApiResponseSearchAd
import com.velravio.data.entity.response.ApiResponseSearchWords
import com.velravio.data.entity.response.ApiResponseSplashImage
import com.velravio.data.entity.response.ApiResponseTvOnair
import com.velravio.data.entity.response.ApiResponseVersion
import com.velravio.data.entity.response.ApiResponseWebToAppLogin
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface HnsApi {

    /**
     * A null argument is left out of the form body rather than sent empty, so the server receives
     * only the push settings that were supplied.
     */
    @FormUrlEncoded
    @POST("/api/setpush")
    suspend fun agreePush(
        @Field("device_token") token: String?,
        @Field("device_type") deviceType: String?,
        @Field("mem_id") memId: String?,
        @Field("order_push_yn") orderPushYn: String?,
        @Field("late_push_yn") latePushYn: String?,
        @Field("event_push_yn") eventPushYn: String?,
        @Field("not_push_start_time") notPushStartTime: String?,
        @Field("not_push_end_time") notPushEndTime: String?,
        @Field("call_type") callType: String?
    ): Response<ApiResponseAgreePush>

    /**
     * Each null argument is omitted from the form, so fields such as membNo can be left out of a
     * registration entirely.
     */
    @FormUrlEncoded
    @POST("/api/regdevice")
    suspend fun initDevice(
        @Field("device_token") token: String?,
        @Field("device_type") type: String?,
        @Field("install_yn") installFirst: String?,
        @Field("install_channel_code") channelCode: String?,
        @Field("last_update_yn") update: String?,
        @Field("app_ver") appVersion: String?,
        @Field("device_os_ver") osVersion: String?,
        @Field("device_model") model: String?,
        @Field("membNo") membNo: String?
    ) : Response<ApiResponseInitDevice>

    /**
     * This POST has no body: custNo and authKey travel in the query string, and a null value drops
     * its key from the URL.
     */
    @POST("/api/facetouchid/login")
    suspend fun bioLogin(
        @Query("custNo") custNo : String?,
        @Query("authKey") auth_key : String?
    ) : Response<ApiResponseBioLogin>

    /**
     * A null token drops the query parameter, so the request carries no device identifier.
     */
    @GET("/api/select/device")
    suspend fun getDeviceInfo(
        @Query("device_token") deviceToken: String?
    ) : Response<ApiResponseDeviceInfo>

    @FormUrlEncoded
    @POST("/api/logincheck")
    suspend fun getLoginStatus(
        @Field("device_token") deviceToken: String?
    ) : Response<ApiResponseLoginStatus>

    @POST("/api/mainLayerPopup/v4")
    suspend fun getMainLayerPopupCall() : Response<ApiResponseMainLayerPopup>

    @GET("/api/marketing/state")
    suspend fun getMarketingPushState(): Response<ApiResponseMarketingPush>

    /**
     * The body is parsed into a raw JsonObject rather than a typed response, so callers read
     * values by key and must handle absent ones themselves.
     */
    @GET("/api/preload")
    suspend fun getPreload() : Response<JsonObject>

    @GET("/api/broadcastInfo")
    suspend fun getFooterBroadcastInfo() : Response<ApiResponseBroadcastInfo>

    @POST("/api/appversion/android")
    suspend fun getLatestVersion(): Response<ApiResponseVersion>

    @GET("/api/relaypang/state")
    suspend fun getRelaypangState(): Response<ApiResponseRelaypang>

    /**
     * Both arguments become path segments; Retrofit throws before sending if either is null, and
     * it encodes a slash inside a value instead of treating it as a separator.
     */
    @GET("/api/app/splash/{os_type}/{image_type}")
    suspend fun getSplashImagePath(@Path("os_type") osType:String?, @Path("image_type") imageType: String?): Response<ApiResponseSplashImage>

    @POST("/api/select/onair")
    suspend fun getTvAirGoods(): Response<ApiResponseTvOnair>

    @GET("/api/app/marketing/message")
    suspend fun getSearchAd(): Response<ApiResponseSearchAd>

    @GET("/api/keyboardAd")
    suspend fun getKeyboardAdBanner(): Response<ApiResponseKeyboardAdBanner>

    @GET("/api/search/voice/bestSearch")
    suspend fun getSearchList(): Response<ApiResponseSearchWords>

    @POST("/api/logout")
    suspend fun logout() : Response<ApiResponseLogout>

    @POST("/api/pushmsgnew")
    suspend fun checkPushMagNew(): Response<ApiResponseNewMsg>

    @GET("/api/autologin/checkPasswdChg")
    suspend fun checkPasswdChg() : Response<ApiResponseCheckPasswdChg>

    /**
     * custNo goes in the query string, not in a body, even though this is a POST.
     */
    @POST("/api/autologin/saveNextPasswdChg")
    suspend fun saveNextPasswdChg(@Query("custNo") custNo: String?) : Response<ApiResponseSaveNextPasswdChg>

    /**
     * A parameterless GET whose JsonObject result is left for the caller to interpret.
     */
    @GET("/api/marketing/couponSaveamtAlarm/accept")
    suspend fun setMarketingPush() : Response<JsonObject>

    @Multipart
    @POST("/{url}/{url2}/{url3}")
    suspend fun uploadImage(
        @Path("url") url: String?,
        @Path("url2") url2: String?,
        @Path("url3") url3: String?,
        @Part file: MultipartBody.Part?
    ): Response<ApiResponseImageUpload>

    /**
     * All three parameters are non-null Kotlin Strings, so every query key is always sent, even
     * when its value is empty.
     */
    @GET("/api/search/voice/result")
    suspend fun sendVoiceSearchResult(
        @Query("successText") successText : String,
        @Query("errCode") errCode : String,
        @Query("successYn") successYn : String
    ) : Response<JsonObject>

    /**
     * A null ref removes the parameter, so the request then reports no referrer value.
     */
    @GET("/api/appinstall/referrer")
    suspend fun sendReferrer(
        @Query("ref") ref : String?
    ) : Response<JsonObject>

    /**
     * This POST sends hashString as a query parameter and no body.
     */
    @POST("/api/appinstall/confirm")
    suspend fun checkHash(
        @Query("hashString") hashString : String?
    ) : Response<JsonObject>

    /**
     * Differs from setBioLoginOff only in its path; both send custNo as a query parameter.
     */
    @POST("/api/facetouchid/set")
    suspend fun setBioLoginOn(
        @Query("custNo") custNo : String?
    ) : Response<ApiResponseBioLoginOn>

    @POST("/api/facetouchid/unset")
    suspend fun setBioLoginOff(
        @Query("custNo") custNo : String?
    ) : Response<ApiResponseBioLoginOff>

    /**
     * All three values go in the query string, and any null one is dropped from the URL.
     */
    @POST("/api/applogin/check")
    suspend fun webToAppLogin(
        @Query("authKey") authKey : String?,
        @Query("custNo") custNo : String?,
        @Query("loginYn") loginYn : String?
    ): Response<ApiResponseWebToAppLogin>
}
