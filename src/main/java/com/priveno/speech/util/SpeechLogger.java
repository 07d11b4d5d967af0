package com.priveno.speech.util;

import android.util.Log;

/**
 * The speech engine's log: each message goes to logcat under the caller's tag.
 */
public class SpeechLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
