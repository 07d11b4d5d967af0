package com.pridalio.android.paycologin.api;

import com.pridalio.android.paycologin.http.HttpExecutor;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Stand-in for the sign-in service's OAuth calls (token by authorization code, logout): the vendor's sign-in
 * server is not to be had here, so each call answers, on its own thread like the real one, with the IOException
 * of a server that can't be reached, and the SDK's own error path runs.
 */
public class AuthApi {

    public static void getUserTokenInfos(String code, String state, HttpExecutor.OnResponseListener<JSONObject> listener) {
        noServer(listener);
    }

    public static void logout(String clientId, String clientSecret, String accessToken, HttpExecutor.OnResponseListener<JSONObject> listener) {
        noServer(listener);
    }

    private static void noServer(final HttpExecutor.OnResponseListener<JSONObject> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new IOException("sign-in server stand-in: no sign-in server"));
            }
        }).start();
    }
}
