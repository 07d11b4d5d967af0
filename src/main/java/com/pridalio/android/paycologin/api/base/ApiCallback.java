/*
 * Base JSON callback for the login API. After the underlying AjaxCallback handles the response, it
 * logs the body in debug mode and sends it to the subclass's onSuccess or onFailure according to
 * the HTTP status. Setting an Activity through setActivity beforehand lets failures carry a
 * localized message. Its param() filters out null and empty values before they reach the request.
 */
package com.pridalio.android.paycologin.api.base;

import android.app.Activity;

import com.pridalio.android.paycologin.ApiError;
import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.StringRes;
import com.pridalio.android.paycologin.auth.AuthConfig;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxCallback;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxStatus;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.ResourceUtil;
import com.pridalio.android.paycologin.util.StringUtil2;

import org.json.JSONObject;

/**
 * API의 Callback에 대한 처리를 담당한다.
 *
 */
public abstract class ApiCallback extends AjaxCallback<JSONObject> {
    private static final boolean API_RESPONSE_LOG = true; // API reponse값이 로그의 WIDTH를 넘어서지 않도록 처리하기 위함

    private static final int STATUS_CODE_OK = 200;

    private static final String TAG = ApiCallback.class.getName(); // 디버깅 메시지의 TAG
    /**
     * Read once when the class loads, so later changes in AuthConfig are not seen unless this
     * field is reassigned.
     */
    public static boolean DEBUG = AuthConfig.isDebug();
    private Activity activity;

    public abstract void onSuccess(ApiResult2 result);

    public abstract void onFailure(JSONObject result, ApiError error);

    /**
     * 콜백시 처리한다
     */
    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        // The base class is called first, so its response handling runs before this class
        // dispatches to the subclass.
        super.callback(url, json, status);

        if (DEBUG) {
            callbackLog(url, json, status);
        }

        // Only exactly 200 counts as success, and the raw JSON is wrapped in ApiResult2 for the
        // subclass.
        if (status.getCode() == STATUS_CODE_OK) {
            onSuccess(new ApiResult2(json));
        } else {
            // -101: 네트워크 오류
            if (status.getCode() == -101) {
                onFailure(json, new ApiError(Errors.ERROR_NETWORK));
            } else {
                // Any other code gets an ApiError whose message is the localized auth failure
                // text, but only when an Activity was set; otherwise no message is set here.
                ApiError apiError = new ApiError();
                if (getActivity() != null) {
                    apiError.setMessage(ResourceUtil.getString(activity,
                            AuthConfig.getLanguage(), StringRes.com_pridalio_android_paycologin_auth_fail_msg));
                }
                onFailure(json, apiError);
            }
        }
    }

    private Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void callbackLog(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            String jsonTemp = json.toString();
            if (API_RESPONSE_LOG) {
                // Bodies over 3000 chars are logged in 3000-char pieces between dashed lines. For
                // example, 7000 chars prints 3000, then 3000, then the last 1000, while exactly
                // 3000 chars takes the single-line branch.
                if (jsonTemp.length() > 3000) {
                    Logger.a(TAG,
                            "--------------------------------------------------------------");
                    while (jsonTemp.length() > 3000) {
                        String copy = jsonTemp.substring(0, 3000);
                        Logger.a(TAG, copy);
                        jsonTemp = jsonTemp.substring(3000);
                    }
                    Logger.a(TAG, jsonTemp);
                    Logger.a(TAG,
                            "--------------------------------------------------------------");
                } else { // 길이가 길지 않을때
                    Logger.a(TAG, jsonTemp);
                }
            }
        }
    }

    @Override
    public ApiCallback param(String key, Object value) {

        // Null values and empty strings are dropped so they are never added as parameters, and
        // this is returned either way for chaining.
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
