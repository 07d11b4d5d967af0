/*
 * Carries the token endpoint's answer on top of the common result fields, with getters only.
 */
package kr.co.veltavio.passloginthirdparty.model.response;

import com.google.gson.annotations.SerializedName;

import kr.co.veltavio.passloginthirdparty.model.BaseResponse;

/**
 * Answer of oauth2/token (OAuth 2.0 token response); the lifetime is in seconds.
 */
public class AccessTokenResponse extends BaseResponse {
    @SerializedName("access_token")
    private String accessToken;
    /**
     * The JSON key expires_in lands in expireDate; the value is a count, not a point in time, and
     * stays 0 when the key is missing.
     */
    @SerializedName("expires_in")
    private long expireDate;
    @SerializedName("token_type")
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public String getTokenType() {
        return tokenType;
    }
}
