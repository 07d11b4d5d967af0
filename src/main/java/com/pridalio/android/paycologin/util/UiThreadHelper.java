/*
 * Runs a task on the main thread: at once when the caller is already there, otherwise posted to
 * the main looper's queue.
 */
package com.pridalio.android.paycologin.util;

import android.os.Handler;
import android.os.Looper;

public class UiThreadHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
