/*
 * Wraps one private SharedPreferences file, opened under USER_PREFERENCE_NAME, with typed setters
 * and getters keyed by the string constants declared below. Each setter writes one key through its
 * own editor and commits it synchronously before returning, so the value can be read back at once
 * from the same file. Callers get a wrapper from the constructor or getInstance and then read or
 * write keys in any order.
 */
package com.velravio.util;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Manages user preferences for storing and retrieving various settings.
 */
public class SettingUserPreference {

    // Preference keys
    public static final String USER_PREFERENCE_NAME = "HnsSetting";
    /**
     * The constants from here down are key names inside that one file. A key's value type is fixed
     * by whichever setter overload wrote it, and SharedPreferences throws ClassCastException when
     * a key is read with a getter of a different type.
     */
    public static final String USER_PREFERENCE_AUTOLOGIN = "auto_login";
    public static final String USER_PREFERENCE_LOGINID = "login_id";
    public static final String USER_PREFERENCE_PASSWORD = "password";
    public static final String USER_PREFERENCE_DEVICE_TOKEN = "device_token";
    public static final String USER_PREFERENCE_PUSH_EVENT = "event_info";
    public static final String USER_PREFERENCE_PUSH_BUY = "buy_info";
    public static final String USER_PREFERENCE_TUTORIAL = "tutorial_new";
    public static final String USER_PREFERENCE_APP_VERSION = "app_recent_version";
    public static final String USER_PREFERENCE_APP_VERSION_YN = "app_recent_version_yn";
    public static final String USER_PREFERENCE_APP_VERSION_CODE = "app_version_code";
    public static final String USER_PREFERENCE_MEM_ID = "mem_id";
    public static final String USER_PREFERENCE_NEW_DEVICE = "new_device";
    public static final String USER_PREFERENCE_ADID = "adid";

    /**
     * Push schedule and sound keys. Nothing in this class reads them by name, so their value types
     * are set only by the callers that store them.
     */
    public static final String USER_PREFERENCE_PUSH_DATE  = "push_date";
    public static final String USER_PREFERENCE_PUSH_HOUR1 = "push_hour1";
    public static final String USER_PREFERENCE_PUSH_MIN1  = "push_min1";
    public static final String USER_PREFERENCE_PUSH_HOUR2 = "push_hour2";
    public static final String USER_PREFERENCE_PUSH_MIN2  = "push_min2";
    public static final String USER_PREFERENCE_PUSH_SOUND = "push_sound";


    /**
     * Holds the wrapper made by the latest getInstance call.
     */
    private static SettingUserPreference instance;
    /**
     * Stays null when getSharedPreferences threw in the constructor; every setter then writes
     * nothing.
     */
    private SharedPreferences preferences;

    /**
     * Any exception while opening the file is swallowed, so construction never fails and
     * preferences is left null instead.
     */
    public SettingUserPreference(Context context){
        try{
            preferences = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        } catch(Exception e){

        }
    }

    /**
     * Builds a fresh wrapper on every call and overwrites instance, so two calls return distinct
     * objects backed by the same preferences file.
     */
    public static SettingUserPreference getInstance(Context context){
        instance = new SettingUserPreference(context);
        return instance;
    }
    /*
    * set UserInfo
    * */
    public void setUserPreference(String key, String value){
        // Each setter overload follows the same steps: null check, new editor, one put, then
        // commit. Commit blocks until the write is done, and its boolean result is ignored.
        if(preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }
    public void setUserPreference(String key, int value){
        if(preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }
    public void setUserPreference(String key, float value){
        if(preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }
    public void setUserPreference(String key, long value){
        if(preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }
    public void setUserPreference(String key, boolean value){
        if(preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }
    /*
    * get UserPreference
    * */
    public String getUserPreference(String key){
        // Returns null when the key was never stored, so callers must handle a null string.
        return preferences.getString(key, null);
    }
    public long getUserPreferenceLong(String key, long defValue){
        return preferences.getLong(key, defValue);
    }
    public int getUserPreferenceInteger(String key, int defValue){
        return preferences.getInt(key, defValue);
    }
    public boolean getUserPreferenceBoolean(String key, boolean defValue){
        return preferences.getBoolean(key, defValue);
    }
    /*
    * get USER_PREFERENCE_ADID
    * */
    public String getUserPreferenceAdid(){
        // Defaults to an empty string rather than null, unlike getUserPreference, so callers can
        // compare the result without a null check.
        return preferences.getString(USER_PREFERENCE_ADID, "");
    }
    /*
    * set USER_PREFERENCE_ADID
    * */
    public void setUserPreferenceAdid(String details){
        // Goes through the string setter, so the null guard and the synchronous commit apply here
        // too.
        setUserPreference(USER_PREFERENCE_ADID, details);
    }
}
