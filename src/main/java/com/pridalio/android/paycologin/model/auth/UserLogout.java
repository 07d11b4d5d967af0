/*
 * Reads the OAuth server's logout answer from its JSON whenever a getter is called.
 */
package com.pridalio.android.paycologin.model.auth;

import org.json.JSONObject;

/**
 * Logout answer of the OAuth server.
 */
public class UserLogout {
    private final JSONObject json;

    public UserLogout(JSONObject json) {
        this.json = json;
    }

    /**
     * Success means only that a "returnData" object is present; its contents are not checked.
     */
    public boolean isSuccess() {
        return json.optJSONObject("returnData") != null;
    }

    /**
     * Call only after isSuccess returns true, because the wrapper keeps whatever optJSONObject
     * returned, null included.
     */
    public UserLogoutReturnData getUserLogoutReturnData() {
        return new UserLogoutReturnData(json.optJSONObject("returnData"));
    }

    public static class UserLogoutReturnData {
        private final JSONObject json;

        UserLogoutReturnData(JSONObject json) {
            this.json = json;
        }

        public String getLoginStatus() {
            return json.optString("loginStatus");
        }
    }
}
