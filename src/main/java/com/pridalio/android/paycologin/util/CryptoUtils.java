package com.pridalio.android.paycologin.util;

import com.pridalio.android.paycologin.crypto.PaycoLoginCrypto;

/**
 * Encryption of the values kept in the SDK's preferences.
 */
public class CryptoUtils {
    public static String encode(String data) {
        return PaycoLoginCrypto.encrypt(data);
    }

    public static String decode(String data) {
        return PaycoLoginCrypto.decrypt(data);
    }
}
