/*
 * Reads the return code and the nested token from the answer JSON on each call.
 */
package com.pridalio.android.paycologin.model.user;

import org.json.JSONObject;

/**
 * Answer of getTokenByOnetimeCode: a return code ("0" is success) and the token.
 */
public class TokenResponse {
    private final JSONObject json;

    public TokenResponse(JSONObject json) {
        this.json = json;
    }

    public String getReturnCode() {
        // Gives null rather than an empty string when returnCode is absent, so isSuccess is false
        // in that case.
        return json.optString("returnCode", null);
    }

    public boolean isSuccess() {
        return "0".equals(getReturnCode());
    }

    public Token getToken() {
        // A missing token object gives null rather than an empty Token.
        JSONObject token = json.optJSONObject("token");
        return token == null ? null : new Token(token);
    }
}
