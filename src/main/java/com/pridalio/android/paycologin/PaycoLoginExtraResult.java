/*
 * Carries a successful login as an immutable object assembled by its Builder. Set any of the four
 * values in any order, then build() copies them into final fields. Values never set stay null, or
 * 0 for expiresIn.
 */
package com.pridalio.android.paycologin;

import java.util.Hashtable;

/**
 * What a login hands back: the tokens, their lifetime and the service's extra info.
 */
public class PaycoLoginExtraResult {
    /**
     * The table is kept by reference, not copied, so later changes to the Hashtable passed to the
     * builder show up here too.
     */
    private final Hashtable<String, String> extraInfo;
    private final String accessToken;
    private final long expiresIn;
    private final String refreshToken;

    private PaycoLoginExtraResult(Builder builder) {
        this.extraInfo = builder.extraInfo;
        this.accessToken = builder.accessToken;
        this.expiresIn = builder.expiresIn;
        this.refreshToken = builder.refreshToken;
    }

    public Hashtable<String, String> getExtraInfo() {
        return extraInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * A builder can be reused: each build() reads its current fields, so setter calls made
     * afterwards do not change results already built, except through a shared table.
     */
    public static class Builder {
        private Hashtable<String, String> extraInfo;
        private String accessToken;
        private long expiresIn;
        private String refreshToken;

        public Builder setExtraInfo(Hashtable<String, String> extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Stored as given, with no unit conversion or range check.
         */
        public Builder setExpiresIn(long expiresIn) {
            this.expiresIn = expiresIn;
            return this;
        }

        public Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public PaycoLoginExtraResult build() {
            return new PaycoLoginExtraResult(this);
        }
    }
}
