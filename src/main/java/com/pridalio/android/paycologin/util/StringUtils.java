/*
 * Blank means null, empty, or only characters that trim removes.
 */
package com.pridalio.android.paycologin.util;

public class StringUtils {
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
