/*
 * Wraps a single private SharedPreferences file named "fsn_tracker" that holds the tracker's
 * cached values, such as the advertising ID, the ad-tracking-limit flag and the deeplink
 * parameters with their expiry time. The Context-based setters open an editor, write one key and
 * commit synchronously before returning. Getters return the caller's default when a key is
 * missing.
 */
package com.fsn.cauly.tracker;

import android.content.Context;
import android.content.SharedPreferences;

public class TrackerPrefUtil {
    
    public static final String DEF_PREF_NAME = "fsn_tracker";
    /**
     * These key names match the literal strings TrackerInternalConst uses to read and clear the
     * deeplink values.
     */
    public static final String DEEPLINK_EXPIRE_TIME   = "deeplink_expire_time";
    public static final String CAULY_RT_CODE   = "cauly_rt_code";
    public static final String CAULY_EGMT_SEC   = "cauly_egmt_sec";
    public static final String CAULY_PARAM_ETC   = "cauly_param_etc";
    
    /**
     * Used only by the no-argument getPref, which fails until setContext has been called.
     */
    private static Context mContext;
    

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void clearAll(Context context) {
        // Wipes every key in the file, including the cached advertising ID and ad-tracking-limit
        // flag, so getSCode waits and finds nothing until initSCode runs again.
        SharedPreferences.Editor editor = getPref(context, DEF_PREF_NAME).edit();
        editor.clear();
        editor.commit();
    }

    public static SharedPreferences getPref() {
        return mContext.getSharedPreferences(DEF_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPref(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void setStrValue(SharedPreferences.Editor editor, String key, String value){
        // Only stages the value; the caller must commit or apply the editor itself.
        editor.putString(key, value);
    }

    public static void setStrValue(Context context, String key, String value){
        SharedPreferences.Editor editor = getPref(context,DEF_PREF_NAME).edit();
        editor.putString(key, value);
        // commit() writes to disk before returning, so a read straight after this sees the new
        // value.
        editor.commit();
    }
    
    public static void setIntValue(Context context, String key, int value){
        SharedPreferences.Editor editor = getPref(context,DEF_PREF_NAME).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setLongValue(Context context, String key, long value){
        SharedPreferences.Editor editor = getPref(context,DEF_PREF_NAME).edit();
        editor.putLong(key, value);
        editor.commit();
    }
    
    public static void setBoolValue(Context context, String key, boolean value){
        SharedPreferences.Editor editor = getPref(context,DEF_PREF_NAME).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    public static String getStrValue(Context context, String key, String defValue){
        SharedPreferences pref = getPref(context,DEF_PREF_NAME);
        return pref.getString(key, defValue);
    }

    public static int getIntValue(Context context, String key, int defValue){
        SharedPreferences pref = getPref(context,DEF_PREF_NAME);
        return pref.getInt(key, defValue);
    }

    public static long getLongValue(Context context, String key, long defValue){
        SharedPreferences pref = getPref(context,DEF_PREF_NAME);
        return pref.getLong(key, defValue);
    }

    public static boolean getBoolValue(Context context, String key, boolean defValue){
        SharedPreferences pref = getPref(context,DEF_PREF_NAME);
        return pref.getBoolean(key, defValue);
    }

    public static void removeValue(Context context, String key) {
        SharedPreferences.Editor editor = getPref(context,DEF_PREF_NAME).edit();
        editor.remove(key);
        editor.commit();
    }
}
