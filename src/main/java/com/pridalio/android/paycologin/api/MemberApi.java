/*
 * Sends member requests to the PAYCO API gateway. Each static method builds a DefaultHttpRequest
 * for a path under payco/member and hands it to a new PaycoApiExecutor for
 * UrlManager.getApiGatewayBaseUrl(). It returns at once, and the outcome reaches the caller's
 * OnResponseListener later. The token and third-party calls read JSON replies through
 * JsonHttpResponseFactory, while sendLogAid reads a plain string. No state is kept between calls,
 * and values the caller does not pass come from PaycoLoginConfig or PaycoLoginInstance at call
 * time.
 */
package com.pridalio.android.paycologin.api;

import com.google.gson.JsonElement;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.env.UrlManager;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.PaycoApiExecutor;
import com.pridalio.android.paycologin.http.request.DefaultHttpRequest;
import com.pridalio.android.paycologin.http.response.factory.JsonHttpResponseFactory;
import com.pridalio.android.paycologin.http.response.factory.StringHttpResponseFactory;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.AppInfoUtils;
import com.pridalio.android.paycologin.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberApi {
    private static final String TAG = "MemberApi";


    /**
     * Sends both codes as JSON body fields. addBody can throw JSONException, and here that
     * exception is only logged, so the listener gets no callback when building the request fails.
     */
    public static void getThirdPartyYn(String serviceProviderCode, String serviceClientId, HttpExecutor.OnResponseListener<JSONObject> listener) {
        try {
            DefaultHttpRequest httpRequest = new DefaultHttpRequest.Builder("POST")
                    .path(UrlManager.buildPath("payco", "member", "getThirdPartyYn.json"))
                    .addBody("serviceProviderCode", serviceProviderCode)
                    .addBody("serviceClientId", serviceClientId)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("User-Agent", AppInfoUtils.getDefaultApiUserAgent())
                    .build();

            JsonHttpResponseFactory httpResponseFactory = new JsonHttpResponseFactory();
            new PaycoApiExecutor(UrlManager.getApiGatewayBaseUrl()).executeAsync(httpRequest, null, httpResponseFactory, listener);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * PAYCO TOKEN REQUEST(ONETIME CODE)
     *
     * @param onetimeCode       one time code
     * @param targetClientId    target client id
     * @param isTermsCheckEmpty true : provision false : terms model
     * @param listener          on response listener
     */
    public static void getTokenByOnetimeCode(String serviceProviderCode, String targetClientId, String onetimeCode, boolean isTermsCheckEmpty, HttpExecutor.OnResponseListener<JSONObject> listener) {
        try {
            DefaultHttpRequest.Builder builder = new DefaultHttpRequest.Builder("POST")
                    .path(UrlManager.buildPath("payco", "member", "getTokenByOnetimeCode.json"))
                    .addBody("serviceProviderCode", serviceProviderCode)
                    .addBody("version", "1.0")
                    .addBody("onetimeCode", onetimeCode)
                    .addBody("targetClientId", targetClientId)
                    .addBody("clientIp", AppInfoUtils.getIpAddress())
                    .addHeader("Content-Type", "application/json");

            // The stored provision data is a Gson JsonElement and is turned into an org.json
            // JSONObject by reparsing its text, which throws JSONException unless that text is a
            // JSON object. When no provision data exists, neither key is sent.
            JsonElement provisionByJson = JsonUtils.getProvisionByJson();
            if (provisionByJson != null) {
                // isTermsCheckEmpty picks the body key: true sends the data as provision, false as
                // terms.
                if (isTermsCheckEmpty) {
                    builder.addBody("provision", new JSONObject(provisionByJson.toString()));
                } else {
                    builder.addBody("terms", new JSONObject(provisionByJson.toString()));
                }
            }
            new PaycoApiExecutor(UrlManager.getApiGatewayBaseUrl()).executeAsync(builder.build(), null, new JsonHttpResponseFactory(), listener);
        } catch (JSONException e) {
            // A JSONException from addBody or from the reparse above is passed to the listener as
            // a failure.
            listener.onFailure(e);
        }
    }

    public static void getUserTokenInfosByToken(String accessToken, HttpExecutor.OnResponseListener<JSONObject> listener) {
        // Every value travels as a query parameter of a POST with no body. The client id and
        // service provider code come from PaycoLoginConfig, and informationYn is fixed to Y.
        DefaultHttpRequest httpRequest = new DefaultHttpRequest.Builder("POST")
                .path(UrlManager.buildPath("payco", "member", "getTokenInformationByToken.json"))
                .addQueryParameter("serviceProviderCode", PaycoLoginConfig.getServiceProviderCode())
                .addQueryParameter("version", "1.0")
                .addQueryParameter("client_id", PaycoLoginConfig.getClientId())
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("informationYn", "Y")
                .build();

        JsonHttpResponseFactory httpResponseFactory = new JsonHttpResponseFactory();
        new PaycoApiExecutor(UrlManager.getApiGatewayBaseUrl()).executeAsync(httpRequest, null, httpResponseFactory, listener);
    }

    public static void sendLogAid(String aid, HttpExecutor.OnResponseListener<String> listener) {
        // The access token of the current PaycoLoginInstance and the configured client id go in
        // headers, and the aid goes in a query parameter. The reply is kept as a raw string
        // through StringHttpResponseFactory.
        DefaultHttpRequest httpRequest = new DefaultHttpRequest.Builder("GET")
                .path(UrlManager.buildPath("payco", "member", "exid"))
                .addHeader("access_token", PaycoLoginInstance.getInstance().getAccessToken())
                .addHeader("client_id", PaycoLoginConfig.getClientId())
                .addQueryParameter("sid", "payco_app")
                .addQueryParameter("aid", aid)
                .addQueryParameter("toast_bid", "donotsetcookie")
                .build();

        StringHttpResponseFactory httpResponseFactory = new StringHttpResponseFactory();
        new PaycoApiExecutor(UrlManager.getApiGatewayBaseUrl()).executeAsync(httpRequest, null, httpResponseFactory, listener);
    }


}
