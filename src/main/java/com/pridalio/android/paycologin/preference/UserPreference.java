/*
 * Process-wide singleton over the encrypted preference file named by PREFERENCE_KEY. It stores the
 * access token, id, extra info and version as strings under fixed keys. Reads default to empty
 * strings, except the version, which has a fixed fallback.
 */
package com.pridalio.android.paycologin.preference;

public class UserPreference extends BaseSharedPreference {
    private static final String ACCESS_TOKEN = "access_token";
    private static final String EXTRA_INFO = "extra_info";
    private static final String ID = "id";
    public static final String PREFERENCE_KEY = "com.pridalio.android.paycologin";
    private static final String VERSION = "version";
    private static UserPreference userPreference;

    private UserPreference() {
        // Encryption is on for every value this singleton writes, and every value it loads from
        // the file is decoded.
        setEncrypt(true);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized UserPreference get() {
        if (userPreference == null) {
            userPreference = new UserPreference();
        }
        return userPreference;
    }

    public String getAccessToken() {
        return getString(ACCESS_TOKEN, "");
    }

    public String getExtraInfo() {
        return getString(EXTRA_INFO, "");
    }

    public String getId() {
        return getString(ID, "");
    }

    /**
     * Overridden rather than set, so this file name and mode 0 (Context.MODE_PRIVATE) hold even if
     * setPrefName or setPrefMode is called.
     */
    @Override
    public String getPrefName() {
        return PREFERENCE_KEY;
    }

    @Override
    public int getPrefMode() {
        return 0;
    }

    public String getVersion() {
        // Until a version is stored, this reads as the fixed fallback string rather than empty.
        return getString(VERSION, "1.5.12");
    }

    public void setAccessToken(String accessToken) {
        put(ACCESS_TOKEN, accessToken);
    }

    public void setExtraInfo(String extraInfo) {
        put(EXTRA_INFO, extraInfo);
    }

    public void setId(String id) {
        put(ID, id);
    }

    public void setVersion(String version) {
        put(VERSION, version);
    }
}
