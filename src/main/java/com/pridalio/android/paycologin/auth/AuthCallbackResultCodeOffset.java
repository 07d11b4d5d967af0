package com.pridalio.android.paycologin.auth;

/**
 * Result codes the sign-in screens and the PAYCO app answer with, besides RESULT_OK and RESULT_CANCELED.
 */
public enum AuthCallbackResultCodeOffset {
    LOGIN_FAIL(0), JOIN_FAIL(1), ONETIME_SUCCESS(2), JOIN_PAYCOAPP_SUCCESS(3), AGREEMENT_SUCCESS(4), ENV_MATCH_FAIL(5);

    private static final int BASE = 0xa200;
    private static final int OLD_BASE = 0x3200;
    private final int offset;

    AuthCallbackResultCodeOffset(int offset) {
        this.offset = offset;
    }

    public int toResultCode() {
        return BASE + offset;
    }

    public int getOldResultCode() {
        return OLD_BASE + offset;
    }
}
