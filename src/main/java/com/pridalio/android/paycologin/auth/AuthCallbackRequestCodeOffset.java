package com.pridalio.android.paycologin.auth;

/**
 * Request codes of the sign-in screens; they fit in 16 bits, as a FragmentActivity host needs.
 */
public enum AuthCallbackRequestCodeOffset {
    LOGIN(0), JOIN(1), ONETIME(2), AGREEMENT(3);

    private static final int BASE = 0xa100;
    private static final int OLD_BASE = 0x3100;
    private final int offset;

    AuthCallbackRequestCodeOffset(int offset) {
        this.offset = offset;
    }

    public int toRequestCode() {
        return BASE + offset;
    }

    public int getOldRequestCode() {
        return OLD_BASE + offset;
    }
}
