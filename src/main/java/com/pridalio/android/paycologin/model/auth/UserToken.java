/*
 * Reads the token fields from the OAuth token answer on demand. Token keys are snake_case, while
 * displayId is camelCase.
 */
package com.pridalio.android.paycologin.model.auth;

import org.json.JSONObject;

/**
 * Token answer of the OAuth server.
 */
public class UserToken {
    private final JSONObject json;

    public UserToken(JSONObject json) {
        this.json = json;
    }

    public String getAccessToken() {
        return json.optString("access_token");
    }

    public String getRefreshToken() {
        return json.optString("refresh_token");
    }

    /**
     * optLong gives 0 when expires_in is missing or not numeric.
     */
    public long getExpiresIn() {
        return json.optLong("expires_in");
    }

    public String getDisplayId() {
        return json.optString("displayId");
    }
}
