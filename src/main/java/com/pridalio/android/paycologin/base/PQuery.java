/*
 * Extends the query helper with API calls that configure an ApiCallback or ApiCallbackString and
 * hand it to ajax for a JSONObject or String result. The public entry points differ only in
 * whether access_token and client_id headers are added and where those values come from, and each
 * one funnels into one of three private methods. Those methods set the HTTP method and UTF-8
 * encoding, apply the headers, and, when AuthConfig is in debug mode, log the URL with the
 * callback's current params and its headers with the token masked. Every public entry passes no
 * params map and CACHE_DONOT, so request params must already be set on the callback through
 * param().
 */
package com.pridalio.android.paycologin.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.ApiCallbackString;
import com.pridalio.android.paycologin.auth.AuthConfig;
import com.pridalio.android.paycologin.auth.TokenManager;
import com.pridalio.android.paycologin.external.androidquery.AbstractAQuery;
import com.pridalio.android.paycologin.log.Logger;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

/**
 * - 서비스에 필요한 API 호출 기능을 추가한 Query 클래스.
 *
 */
public class PQuery extends AbstractAQuery<PQuery> {
    private static final String TAG = "PQuery";

    /**
     * Sentinel for the expire argument: when expire equals it, ajax is called without an expire
     * value instead of with one.
     */
    private final int CACHE_DONOT = -100;

    /**
     * Instantiates a new aquery.<br>
     *
     * @param activity
     * @param view
     */
    public PQuery(Activity activity, View view) {
        super(activity, view);
    }

    /**
     * Instantiates a new aquery.<br>
     *
     * @param activity
     */
    public PQuery(Activity activity) {
        super(activity);
    }

    /**
     * Instantiates a new aquery.<br>
     *
     * @param context
     */
    public PQuery(Context context) {
        super(context);
    }

    /**
     * Instantiates a new aquery.<br>
     *
     * @param view
     */
    public PQuery(View view) {
        super(view);
    }

    /**
     * Sends no headers, and the Activity is only attached to the callback so failures can get a
     * localized message.
     */
    public void api(int method, String url, ApiCallback callback, Activity activity) {
        api(method, false, url, null, callback, CACHE_DONOT, activity);
    }

    /**
     * The headers are filled at call time from the TokenManager singleton's current access token
     * and AuthConfig's client id.
     */
    public void apiByHeader(int method, String url, ApiCallback callback, Activity activity) {
        api(method, true, url, null, callback, CACHE_DONOT, activity);
    }

    /**
     * Same as the header variant above, but the token and client id come from the caller instead
     * of from TokenManager and AuthConfig.
     */
    public void apiByHeader(int method, String url, ApiCallback callback, Activity activity,
            String accessToken, String clientId) {

        api(method, url, null, callback, CACHE_DONOT, activity, accessToken, clientId);
    }

    /**
     * Passes isHeader false, so no headers are added and the call is identical to api().
     */
    public void apiByHeaderNonAuth(int method, String url, ApiCallback callback, Activity activity) {
        api(method, false, url, null, callback, CACHE_DONOT, activity);
    }

    /**
     * Requests a raw String body with no headers and no Activity.
     */
    public void apiByString(int method, String url, ApiCallbackString callback) {
        apiByString(method, url, null, callback, CACHE_DONOT);
    }

    private void api(int method, boolean isHeader, String url, Map<String, Object> params,
            ApiCallback callback, long expire, Activity activity) {

        if (activity != null & callback instanceof ApiCallback) {
            callback.setActivity(activity);
        }
        callback.method(method);
        if (callback != null) {
            callback.encoding("UTF-8");
        }

        if (isHeader) {
            callback.header("access_token", TokenManager.getInstance().getAccessToken());
            callback.header("client_id", AuthConfig.getClientId());
        }

        if (params != null) {
            callback.params(params);
        }

        if (AuthConfig.isDebug()) {
            StringBuilder logBuffer = new StringBuilder();
            logBuffer.append(url);
            logBuffer.append("?");
            // Only params already on the callback are logged, in the map's key order. For example,
            // url /user with a=1 logs "api: /user?a=1&", keeping the trailing ampersand, and with
            // no params the line ends in "?".
            Map<String, Object> paramValues = callback.getParams();
            if (paramValues != null) {
                Set<String> names = paramValues.keySet();
                for (String name : names) {
                    logBuffer.append(name);
                    logBuffer.append("=");
                    logBuffer.append(paramValues.get(name));
                    logBuffer.append("&");
                }
            }
            Logger.a(TAG, String.format("api: %s", logBuffer.toString()));
            Map<String, String> pairs = callback.getHeaders();
            if (pairs != null) {
                for (Entry<String, String> entry : pairs.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // 토큰 값은 로그에 남기지 않는다
                    if ("access_token".equals(key)) {
                        value = "****";
                    }
                    Logger.a(TAG, String.format("api header %s:%s", key, value));
                }
            }
        }

        // Every current caller passes CACHE_DONOT, so the expire overload is not reached from this
        // class's public methods.
        if (expire == CACHE_DONOT) {
            ajax(url, JSONObject.class, callback);
        } else {
            ajax(url, JSONObject.class, expire, callback);
        }
    }

    private void api(int method, String url, Map<String, Object> params, ApiCallback callback,
            long expire, Activity activity, String accessToken, String clientId) {

        if (activity != null & callback instanceof ApiCallback) {
            callback.setActivity(activity);
        }
        callback.method(method);
        if (callback != null) {
            callback.encoding("UTF-8");
        }

        // Both headers are set unconditionally with whatever values the caller passed.
        callback.header("access_token", accessToken);
        callback.header("client_id", clientId);

        if (params != null) {
            callback.params(params);
        }

        if (AuthConfig.isDebug()) {
            StringBuilder logBuffer = new StringBuilder();
            logBuffer.append(url);
            logBuffer.append("?");
            Map<String, Object> paramValues = callback.getParams();
            if (paramValues != null) {
                Set<String> names = paramValues.keySet();
                for (String name : names) {
                    logBuffer.append(name);
                    logBuffer.append("=");
                    logBuffer.append(paramValues.get(name));
                    logBuffer.append("&");
                }
            }
            Logger.a(TAG, String.format("api: %s", logBuffer.toString()));
            Map<String, String> pairs = callback.getHeaders();
            if (pairs != null) {
                for (Entry<String, String> entry : pairs.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // 토큰 값은 로그에 남기지 않는다
                    if ("access_token".equals(key)) {
                        value = "****";
                    }
                    Logger.a(TAG, String.format("api header %s:%s", key, value));
                }
            }

        }

        if (expire == CACHE_DONOT) {
            ajax(url, JSONObject.class, callback);
        } else {
            ajax(url, JSONObject.class, expire, callback);
        }
    }

    private void apiByString(int method, String url, Map<String, Object> params,
            ApiCallbackString callback, long expire) {

        // Logging happens before the method, encoding and params are applied, and no headers are
        // logged because this path sets none.
        if (AuthConfig.isDebug()) {
            StringBuilder logBuffer = new StringBuilder();
            logBuffer.append(url);
            logBuffer.append("?");
            Map<String, Object> paramValues = callback.getParams();
            if (paramValues != null) {
                Set<String> names = paramValues.keySet();
                for (String name : names) {
                    logBuffer.append(name);
                    logBuffer.append("=");
                    logBuffer.append(paramValues.get(name));
                    logBuffer.append("&");
                }
            }
            Logger.a(TAG, String.format("api: %s", logBuffer.toString()));
        }

        callback.method(method);
        if (callback != null) {
            callback.encoding("UTF-8");
        }
        if (params != null) {
            callback.params(params);
        }

        // Same cache switch as the JSON path, but the result type is String, matching
        // ApiCallbackString.
        if (expire == CACHE_DONOT) {
            ajax(url, String.class, callback);
        } else {
            ajax(url, String.class, expire, callback);
        }
    }
}
