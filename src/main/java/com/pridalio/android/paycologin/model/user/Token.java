/*
 * Reads each field from a camelCase JSON object whenever its getter is called. Missing string
 * fields come back as empty strings, never null.
 */
package com.pridalio.android.paycologin.model.user;

import org.json.JSONObject;

/**
 * The token part of a getTokenByOnetimeCode answer.
 */
public class Token {
    private final JSONObject json;

    public Token(JSONObject json) {
        this.json = json;
    }

    public String getAccessToken() {
        return json.optString("accessToken");
    }

    /**
     * A missing or non-numeric expiresIn gives 0.
     */
    public long getExpiresIn() {
        return json.optLong("expiresIn");
    }

    public String getDisplayId() {
        return json.optString("displayId");
    }

    public String getRefreshToken() {
        return json.optString("refreshToken");
    }

    /**
     * The provision and terms tokens are read from the same object as the login tokens.
     */
    public String getProvisionToken() {
        return json.optString("provisionToken");
    }

    public String getTermsToken() {
        return json.optString("termsToken");
    }
}
