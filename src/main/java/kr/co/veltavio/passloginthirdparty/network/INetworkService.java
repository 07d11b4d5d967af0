/*
 * Declares the five sign-in server calls that Retrofit turns into HTTP requests. Each returns the
 * body as a String, which the scalars converter set in NetworkService passes through untouched, so
 * parsing into the response models happens after the call.
 */
package kr.co.veltavio.passloginthirdparty.network;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The sign-in server's API (paths relative to the server URL); every answer is read as a string.
 */
public interface INetworkService {

    @FormUrlEncoded
    @POST("oauth2/login")
    Call<String> getLoginTxId(@Header("Authorization") String authorization,
                              @Header("Cookie") String cookie,
                              @Header("User-Agent") String userAgent,
                              @Field("client_id") String clientId,
                              @Field("appName") String appName,
                              @Field("teleType") String teleType,
                              @Field("resType") String resType,
                              @Field("autoLoginYn") String autoLoginYn,
                              @Field("prompt") String prompt);

    /**
     * Exchanges code and state for a token with the client's id and secret, as in an OAuth 2.0
     * token request.
     */
    @FormUrlEncoded
    @POST("oauth2/token")
    Call<String> getAccessToken(@Header("Content-Type") String contentType,
                                @Field("grant_type") String grantType,
                                @Field("client_id") String clientId,
                                @Field("client_secret") String clientSecret,
                                @Field("code") String code,
                                @Field("state") String state);

    /**
     * Both user reads are GETs whose only input is the Authorization header.
     */
    @GET("v1/user/id")
    Call<String> getLoginId(@Header("Authorization") String authorization);

    @GET("v1/user/me")
    Call<String> getLoginInfo(@Header("Authorization") String authorization);

    /**
     * Sends the token to end as the access_token field, alongside the Authorization header.
     */
    @FormUrlEncoded
    @POST("v1/user/disconnect")
    Call<String> disconnect(@Header("Authorization") String authorization,
                            @Header("Content-Type") String contentType,
                            @Field("access_token") String accessToken);
}
