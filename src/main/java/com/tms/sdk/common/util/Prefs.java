/*
 * Wraps the SharedPreferences file, reading with fixed defaults and committing each write at once.
 * The getters catch any exception, such as a ClassCastException when a key holds another type, and
 * return their defaults: false, -1 or "".
 */
package com.tms.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tms.sdk.ITMSConsts;

public class Prefs implements ITMSConsts {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/**
	 * Every instance uses the shared "pref_tms" file (PREF_FILE_NAME). MODE_MULTI_PROCESS lets reads see writes
	 * from other processes, and each put commits synchronously.
	 */
	public Prefs(Context context) {
		prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
		editor = prefs.edit();
	}

	/**
	 * A missing key and a non-boolean value both give false, so the result is never null.
	 */
	public Boolean getBoolean(String key) {
		Boolean value = null;
		try {
			value = prefs.getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
			value = false;
		}
		return value;
	}

	public int getInt(String key) {
		int value = -1;
		try {
			value = prefs.getInt(key, -1);
		} catch (Exception e) {
			e.printStackTrace();
			value = -1;
		}
		return value;
	}

	/**
	 * A missing key gives defaultVal, but a failed read gives -1.
	 */
	public int getInt(String key, int defaultVal) {
		int value = -1;
		try {
			value = prefs.getInt(key, defaultVal);
		} catch (Exception e) {
			e.printStackTrace();
			value = -1;
		}
		return value;
	}
	/**
	 * A missing key gives "", which callers such as TMSUtil.getGcmProjectId and
	 * appendToJsonArrayPref test for.
	 */
	public String getString(String key) {
		String value = "";
		try {
			value = prefs.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
			value = "";
		}
		return value;
	}

	/**
	 * The editor is made once in the constructor and reused. commit runs even when the put failed,
	 * writing any edits still pending.
	 */
	public void putBoolean(String key, boolean value) {
		try {
			editor.putBoolean(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		editor.commit();
	}


	public void putInt(String key, int value) {
		try {
			editor.putInt(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		editor.commit();
	}

	public void putString(String key, String value) {
		try {
			editor.putString(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		editor.commit();
	}
}
