/*
 * Argument and thread checks that throw at once: NullPointerException for null,
 * IllegalArgumentException for a null or empty string, IllegalStateException when called on the
 * main thread.
 */
package com.pridalio.android.paycologin.util;

import android.os.Looper;

public class Validate {
    public static void notNull(Object arg, String message) {
        if (arg == null) {
            throw new NullPointerException(message);
        }
    }

    public static void notNullOrEmpty(String arg, String message) {
        if (arg == null || arg.length() == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void runningOnWorkerThread(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
