/*
 * Declares the HTTP endpoints the app calls through Retrofit; each method returns a Call that the
 * caller must execute or enqueue. Every path begins with a slash, so it resolves against the host
 * root of the configured base URL rather than any path that URL contains. Responses are mapped
 * onto the ApiResponse classes, Gson's JsonObject, String or a raw ResponseBody.
 */
package com.velravio.api;

import com.google.gson.JsonObject;
import com.velravio.data.entity.response.ApiResponseGnbData;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Retrofit용 API LIST
 */
public interface ApiList {

    @FormUrlEncoded
    @POST("/api/logincheck")
    Call<ApiResponseLoginStatus> getLoginStatus(@Field("device_token") String endPoint);

    @POST("/api/appversion/android")
    Call<ApiResponseVersion> getLatestVersion();

    /**
     * The argument fills the last path segment; Retrofit percent-encodes it, so a slash inside it
     * does not add a segment.
     */
    @GET("/images/mobile2014/common/{server}")
    Call<ApiResponseGnbData> getAppInfo(@Path("server") String param);

    @GET("/log.html")
    Call<String> sendTrackingData(@Query("area") String actionName, @Query("action") String prop);

    @GET("/sample/tracking")
    Call<String> sendTrackingData2(@Query("trackingarea") String trackingarea);

    @GET("/api/marketing/state")
    Call<ApiResponseMarketingPush> getMarketingPushState();

    @GET("/api/app/marketing/message")
    Call<ApiResponseSearchAd> getSearchAd();

    @GET("/api/search/voice/bestSearch")
    Call<ApiResponseSearchWords> getSearchList();

    /**
     * All nine values are sent as form fields; a null argument is left out of the body rather than
     * sent empty.
     */
    @FormUrlEncoded
    @POST("/api/setpush")
    Call<ApiResponseAgreePush> agreePush(@Field("device_token") String token,
                                         @Field("device_type") String deviceType,
                                         @Field("mem_id") String memId,
                                         @Field("order_push_yn") String orderPushYN,
                                         @Field("late_push_yn") String latePushYN,
                                         @Field("event_push_yn") String eventPushYN,
                                         @Field("not_push_start_time") String startTime,
                                         @Field("not_push_end_time") String endTime,
                                         @Field("call_type") String callType);

    /**
     * Although this is a POST, hashString travels in the URL query and the body is empty.
     */
    @POST("/api/appinstall/confirm")
    Call<JsonObject> checkHash(@Query("hashString")String mac);

    /**
     * The three arguments fill the three path segments in order, so the caller chooses the whole
     * upload path; the single part carries the file.
     */
    @Multipart
    @POST("/{url}/{url2}/{url3}")
    Call<ApiResponseImageUpload> uploadImage(@Path("url") String upbit,
                                             @Path("url2") String api,
                                             @Path("url3") String s3upload,
                                             @Part MultipartBody.Part file);

    @GET("/api/select/device")
    Call<ApiResponseDeviceInfo> getDeviceInfo(@Query("device_token") String token);

    @FormUrlEncoded
    @POST("/api/regdevice")
    Call<ApiResponseInitDevice> initDevice(@Field("device_token") String token,
                                    @Field("device_type") String deviceType,
                                    @Field("install_yn") String installYn,
                                    @Field("install_channel_code") String channelCode,
                                    @Field("last_update_yn") String lastUpdateYn,
                                    @Field("app_ver") String appVer,
                                    @Field("device_os_ver") String deviceOsVer,
                                    @Field("device_model") String deviceModel,
                                    @Field("membNo") String membNo);

    @POST("/api/logout")
    Call<ApiResponseLogout> logout();

    @POST("/api/select/onair")
    Call<ApiResponseTvOnair> getTvAirGoods();

    /**
     * The Authorization header is sent exactly as passed, so the caller supplies the complete
     * value.
     */
    @GET("/v1/nid/me")
    Call<ApiResponseEasyLoginInfo> getNaverProfile(@Header("Authorization") String accessToken);

    /**
     * Three query parameters on a POST with an empty body; the bio-login calls below use the same
     * pattern.
     */
    @POST("/api/applogin/check")
    Call<ApiResponseWebToAppLogin> webToAppLogin(@Query("authKey") String authKey, @Query("custNo") String custNo, @Query("loginYn") String loginYn);

    @POST("/api/facetouchid/set")
    Call<ApiResponseBioLoginOn> setBioLoginOn(@Query("custNo") String custNo);

    @POST("/api/facetouchid/login")
    Call<ApiResponseBioLogin> bioLogin(@Query("custNo") String custNo, @Query("authKey") String authKey);

    @Streaming
    @GET("/images/app_splash/{filename}")
    Call<ResponseBody> getSplashImage(@Path("filename") String filename);

    @POST("/api/mainLayerPopup/v1")
    Call<ApiResponseMainLayerPopup> getMainLayerPopupCall();

    @POST("/api/pushmsgnew")
    Call<ApiResponseNewMsg> checkPushMagNew();

    @GET("/api/app/splash/{os_type}/{image_type}")
    Call<ApiResponseSplashImage> getSplashImagePath(@Path("os_type") String osType,
                                                    @Path("image_type") String imageType);

    /**
     * Reports a voice search outcome as three query parameters; a null argument is left out of the
     * URL.
     */
    @GET("/api/search/voice/result")
    Call<JsonObject> sendVoiceSearchResult(@Query("successText") String successText,
                                              @Query("errCode") String errCode,
                                              @Query("successYn") String successYn);

    @GET("/api/preload")
    Call<JsonObject> getPreload();

    @GET("/api/relaypang/state")
    Call<ApiResponseRelaypang> getRelaypangState();

    @GET("/api/marketing/couponSaveamtAlarm/accept")
    Call<JsonObject> setMarketingPush();

    @GET("/api/appinstall/referrer")
    Call<String> sendReferrer(@Query("ref") String refer);

    @POST("/api/facetouchid/unset")
    Call<ApiResponseBioLoginOff> setBioLoginOff(@Query("custNo") String custNo);

}
