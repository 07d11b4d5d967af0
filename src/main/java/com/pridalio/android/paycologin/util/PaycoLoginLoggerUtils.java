/*
 * Logs one error line: the message followed directly by the JSON data's text.
 */
package com.pridalio.android.paycologin.util;

import com.pridalio.android.paycologin.log.Logger;

import org.json.JSONObject;

public class PaycoLoginLoggerUtils {
    public static void printError(String tag, JSONObject data, String message) {
        Logger.e(tag, message + data);
    }
}
