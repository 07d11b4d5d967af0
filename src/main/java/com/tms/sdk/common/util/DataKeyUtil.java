package com.tms.sdk.common.util;

import android.content.Context;

/**
 * The SDK's keyed values (uuid, notification channel, MQTT sign key, ...), kept in the SDK's preferences.
 * An unset key reads as "".
 */
public class DataKeyUtil {

	public static String getDBKey(Context context, String key) {
		return new Prefs(context).getString(key);
	}

	public static void setDBKey(Context context, String key, String value) {
		new Prefs(context).putString(key, value);
	}
}
