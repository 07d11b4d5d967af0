/*
 * String-bodied counterpart of the JSON callback. It logs the raw response in debug mode and
 * passes it unchanged to onSuccess on HTTP 200, or to onFailure for every other code, with no
 * error object or localized message. Its param() drops null and empty values the same way.
 */
package com.pridalio.android.paycologin.api.base;

import com.pridalio.android.paycologin.auth.AuthConfig;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxCallback;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxStatus;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.StringUtil2;

public abstract class ApiCallbackString extends AjaxCallback<String> {

    private static final boolean API_RESPONSE_LOG = true; // API response값이 width를 넘어서지 않도록 처리하기 위함
    private static final int STATUS_CODE_OK = 200;
    private static final String TAG = ApiCallbackString.class.getName(); // 디버깅 메시지의 TAG
    public static boolean DEBUG = AuthConfig.isDebug();

    public abstract void onSuccess(String result);

    public abstract void onFailure(String result);

    /**
     * 콜백시 처리한다
     */
    @Override
    public void callback(String url, String json, AjaxStatus status) {
        // Runs the base class handling first. The body handed to either subclass method is the
        // same string the base received, which may be null.
        super.callback(url, json, status);

        if (DEBUG) { // 디버그모드일 경우에만 로그를 발생 시킴
            callbackLog(url, json, status);
        }

        if (status.getCode() == STATUS_CODE_OK) {
            onSuccess(json);
        } else {
            onFailure(json);
        }
    }

    private void callbackLog(String url, String json, AjaxStatus status) {
        if (json != null) {
            String jsonTemp = json;
            if (API_RESPONSE_LOG) {
                // Long bodies are split into 3000-char log lines. For example, 6000 chars gives
                // one 3000 piece inside the loop and the other 3000 after it, because the loop
                // needs more than 3000 left to continue.
                if (jsonTemp.length() > 3000) {
                    Logger.a(TAG, "--------------------------------------------------------------");
                    while (jsonTemp.length() > 3000) {
                        String copy = jsonTemp.substring(0, 3000);
                        Logger.a(TAG, copy);
                        jsonTemp = jsonTemp.substring(3000);
                    }
                    Logger.a(TAG, jsonTemp);
                    Logger.a(TAG, "--------------------------------------------------------------");
                } else { // 길이가 길지 않을때
                    Logger.a(TAG, jsonTemp);
                }
            }
        }
    }

    @Override
    public ApiCallbackString param(String key, Object value) {

        // Skipping null and empty strings keeps them out of the request while still returning this
        // for chaining.
        if (value == null) {
            return this;
        } else if (value instanceof String) {
            if (StringUtil2.isEmpty(value.toString())) {
                return this;
            }
        }

        super.param(key, value);
        return this;
    }

}
