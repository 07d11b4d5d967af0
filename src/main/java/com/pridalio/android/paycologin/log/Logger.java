/*
 * Writes SDK log lines through android.util.Log under tags of the form [PaycoLoginSDK:tag]. Info,
 * warning and error calls each write a dashed separator line first, then the level name, a colon
 * and the message; the debug path only runs when DEBUG is set.
 */
package com.pridalio.android.paycologin.log;

import android.util.Log;

import com.pridalio.android.paycologin.auth.PaycoLoginConfig;

public class Logger {

    public static enum LogType{DEBUG, INFO, WARNING, ERROR};

    public static String TAG = "PaycoLoginSDK";

    /**
     * Read once when the class loads; later config changes reach it only if this public field is
     * reassigned.
     */
    public static boolean DEBUG = PaycoLoginConfig.isDebugEnable();

    public static void d(String tag, String msg) {
        if(DEBUG){
            // The debug message is built but not written to the log.
            getTagName(tag);
            getTagName(tag);
            new StringBuilder().append(LogType.DEBUG).append(":").append(msg);
        }
    }

    public static void i(String tag, String msg){
        // Both entries share one tag, for example "[PaycoLoginSDK:Auth]" then "INFO:done".
        Log.i(getTagName(tag), "-------------------");
        Log.i(getTagName(tag),LogType.INFO + ":" + msg);
    }

    public static void w(String tag, String msg){
        Log.w(getTagName(tag), "-------------------");
        Log.w(getTagName(tag),LogType.WARNING + ":" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(getTagName(tag), "-------------------");
        Log.e(getTagName(tag),LogType.ERROR + ":" + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(getTagName(tag), "-------------------");
        Log.e(getTagName(tag),LogType.ERROR + ":" + msg, tr);
    }

    /**
     * TAG is a public mutable field, so the prefix follows its current value; tag "Auth" gives
     * "[PaycoLoginSDK:Auth]".
     */
    private static String getTagName(String Tag){
        return String.format("[%s:%s]", TAG, Tag);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
