package com.pridalio.android.paycologin;

/**
 * Server environment of the sign-in service; REAL is the default.
 */
public enum EnvType {
    DEMO, ALPHA, REAL
}
