/*
 * Builds the POST requests for the OAuth token and logout endpoints and fires each one through a
 * fresh PaycoApiExecutor aimed at the server base URL. Results reach the caller only through the
 * HttpExecutor.OnResponseListener. The token call reads the client credentials from
 * PaycoLoginConfig, while logout takes them as arguments.
 */
package com.pridalio.android.paycologin.api;

import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.auth.PaycoLoginConstants;
import com.pridalio.android.paycologin.env.UrlManager;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.PaycoApiExecutor;
import com.pridalio.android.paycologin.http.request.DefaultHttpRequest;
import com.pridalio.android.paycologin.http.response.factory.JsonHttpResponseFactory;

import org.json.JSONObject;

/**
 * The sign-in service's OAuth calls on its sign-in host (token by authorization code, logout), answered on the
 * executor's thread: every value goes as a query parameter, the answer is the whole JSON body.
 */
public class AuthApi {

    /**
     * Exchanges an authorization code for tokens: the grant type comes from PaycoLoginConstants,
     * the client id and secret from PaycoLoginConfig, and the code and state are passed on as
     * received.
     */
    public static void getUserTokenInfos(String code, String state, HttpExecutor.OnResponseListener<JSONObject> listener) {
        DefaultHttpRequest httpRequest = new DefaultHttpRequest.Builder("POST")
                .path(UrlManager.buildPath(UrlManager.BASE_PATH_OAUTH, "token"))
                .addQueryParameter("grant_type", PaycoLoginConstants.PARAM_AUTH_GRANT_TYPE)
                .addQueryParameter("client_id", PaycoLoginConfig.getClientId())
                .addQueryParameter("client_secret", PaycoLoginConfig.getClientSecret())
                .addQueryParameter(PaycoLoginConstants.PARAM_CODE, code)
                .addQueryParameter(PaycoLoginConstants.PARAM_STATE, state)
                .build();
        // A null parser works here because JsonHttpResponseFactory.getResult ignores its parser
        // and parses the whole body itself.
        new PaycoApiExecutor(UrlManager.getPaycoServerBaseUrl()).executeAsync(httpRequest, null, new JsonHttpResponseFactory(), listener);
    }

    /**
     * Unlike the token call, this takes the client credentials from the caller, so they need not
     * match PaycoLoginConfig's values.
     */
    public static void logout(String clientId, String clientSecret, String accessToken, HttpExecutor.OnResponseListener<JSONObject> listener) {
        DefaultHttpRequest httpRequest = new DefaultHttpRequest.Builder("POST")
                .path(UrlManager.buildPath(UrlManager.BASE_PATH_OAUTH, "logout"))
                .addQueryParameter("client_id", clientId)
                .addQueryParameter("client_secret", clientSecret)
                .addQueryParameter("access_token", accessToken)
                .build();
        new PaycoApiExecutor(UrlManager.getPaycoServerBaseUrl()).executeAsync(httpRequest, null, new JsonHttpResponseFactory(), listener);
    }
}
