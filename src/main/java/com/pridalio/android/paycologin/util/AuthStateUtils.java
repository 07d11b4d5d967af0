package com.pridalio.android.paycologin.util;

import java.util.UUID;

public class AuthStateUtils {
    /**
     * A fresh OAuth state, checked against the one the answer carries.
     */
    public static String generateAuthState() {
        return UUID.randomUUID().toString();
    }
}
