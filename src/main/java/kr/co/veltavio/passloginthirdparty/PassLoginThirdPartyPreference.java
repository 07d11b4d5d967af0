/*
 * Persists SDK settings and the current access token in one private SharedPreferences file named
 * pass_login_sdk. The constructor must run with a non-null Context before any read or write,
 * because it fills the static mPreference that every PREF_KEY constant reads and writes through.
 * That file is opened once and shared by all instances. Each PREF_KEY constant pairs a stored key
 * with a value type, and its getValue and setValue pick the matching typed SharedPreferences call
 * from that type. The named getters and setters forward to those constants, and getAccessToken
 * also checks the stored expiry against the current time.
 */
package kr.co.veltavio.passloginthirdparty;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import kr.co.veltavio.passloginthirdparty.util.LogUtil;

public class PassLoginThirdPartyPreference {
    private static final String TAG = PassLoginThirdPartyPreference.class.getSimpleName();

    /**
     * Static, so it is opened by the first constructor call that has a non-null Context and is
     * then reused by every later instance and by the enum methods. While it is null, PREF_KEY
     * reads give null and PREF_KEY writes return false.
     */
    private static SharedPreferences mPreference = null;
    private static Context mContext = null;

    /**
     * A constant's declared type decides which typed preference call is made, so a key has to be
     * read and written with that same type.
     */
    protected enum PREF_KEY {
        LOG_DATA("LOG_DATA", String.class),
        SAVE_LOG_DATA("SAVE_LOG_DATA", boolean.class),

        AUTHORIZATION_DATA("AUTHORIZATION_DATA", String.class),
        ACCESS_TOKEN("ACCESS_TOKEN", String.class),
        EXPIRES_DATE("EXPIRES_DATE", long.class),
        TOKEN_TYPE("TOKEN_TYPE", String.class),
        CLIENT_ID("CLIENT_ID", String.class),
        CLIENT_SECRET("CLIENT_SECRET", String.class),
        APP_NAME("APP_NAME", String.class),
        CALLBACK_URL("CALLBACK_URL", String.class),
        HOST("HOST", String.class),
        SCHEME("SCHEME", String.class),

        PASS_PACKAGE_NAME("PASS_PACKAGE_NAME", String.class),
        URL("URL", String.class),
        TELE_TYPE("TELE_TYPE", String.class),
        TEST_TYPE("TEST_TYPE", boolean.class),
        COOKIE("COOKIE", String.class),
        USER_AGENT("USER_AGENT", String.class);

        private String mKey;
        /**
         * Canonical name of the value type, such as long or java.lang.String, which getValue and
         * setValue compare against.
         */
        private String mType;

        PREF_KEY(String key) {
            this.mKey = key;
        }

        PREF_KEY(String key, Class type) {
            this.mKey = key;
            this.mType = type.getCanonicalName();
        }

        public String getKey() {
            return mKey;
        }

        /**
         * A missing key reads as 0, 0L, an empty string or true. The result is cast to whatever
         * type the caller assigns it to, so EXPIRES_DATE must be taken as Long. Any exception
         * inside, including one from a null mPreference, is printed and yields null.
         */
        @SuppressWarnings("unchecked")
        public <V extends Object> V getValue() {
            V v = null;
            try {
                if (mType.equals(int.class.getCanonicalName()))
                    v = (V) Integer.valueOf(mPreference.getInt(mKey, 0));
                else if (mType.equals(long.class.getCanonicalName()))
                    v = (V) Long.valueOf(mPreference.getLong(mKey, 0l));
                else if (mType.equals(String.class.getCanonicalName()))
                    v = (V) mPreference.getString(mKey, "");
                else if (mType.equals(boolean.class.getCanonicalName()))
                    v = (V) Boolean.valueOf(mPreference.getBoolean(mKey, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        /**
         * Deletes the key and returns the synchronous commit result. It returns false when no
         * preference file is open or the edit throws.
         */
        public boolean removeKey() {
            if (mPreference == null)
                return false;

            Editor editor = mPreference.edit();
            if (editor == null)
                return false;

            try {
                editor.remove(mKey);
                return editor.commit();
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * The value must be the boxed form of the constant's type. For example, passing an Integer
         * for EXPIRES_DATE fails the cast to long, the exception is printed, and false is returned
         * with nothing written.
         */
        public boolean setValue(Object value) {
            if (mPreference == null)
                return false;

            boolean bResult = false;
            Editor editor = mPreference.edit();
            if (editor == null)
                return false;

            try {
                if (mType.equals(int.class.getCanonicalName()))
                    editor.putInt(mKey, (int) value);
                else if (mType.equals(long.class.getCanonicalName()))
                    editor.putLong(mKey, (long) value);
                else if (mType.equals(String.class.getCanonicalName()))
                    editor.putString(mKey, (String) value);
                else if (mType.equals(boolean.class.getCanonicalName()))
                    editor.putBoolean(mKey, (boolean) value);

                // commit writes synchronously and returns whether the write reached storage, and
                // that becomes the method's result.
                bResult = editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bResult;
        }
    }

    /**
     * Only the first non-null Context opens the file, while mContext is replaced on every
     * construction, even with null.
     */
    public PassLoginThirdPartyPreference(Context context) {
        mContext = context;
        if (context != null) {
            if (mPreference == null)
                mPreference = context.getSharedPreferences("pass_login_sdk", Context.MODE_PRIVATE);
        } else {
            LogUtil.e(TAG, "context is null");
        }
    }

    /**
     * Clears the token, its type and its expiry; the stored expiry of 0 then makes getAccessToken
     * return null. Client settings such as the id, secret and URLs are kept. Returns false only
     * when no preference file is open.
     */
    public boolean initPreferenceData() {
        boolean bRet = true;

        if (mPreference == null)
            return false;

        setAccessToken("");
        setTokenType("");
        setExpireDate(0);

        return bRet;
    }

    public String getAppName() {
        return PREF_KEY.APP_NAME.getValue();
    }

    public String getCallbackUrl() {
        return PREF_KEY.CALLBACK_URL.getValue();
    }

    public String getHost() {
        return PREF_KEY.HOST.getValue();
    }

    public String getScheme() {
        return PREF_KEY.SCHEME.getValue();
    }

    public String getClientId() {
        return PREF_KEY.CLIENT_ID.getValue();
    }

    public String getClientSecret() {
        return PREF_KEY.CLIENT_SECRET.getValue();
    }

    /**
     * A missing key reads as 0L, so an expiry that was never set and one cleared by
     * initPreferenceData both return 0.
     */
    public long getExpireDate() {
        Long date = PREF_KEY.EXPIRES_DATE.getValue();
        LogUtil.i(TAG, "getExpireDate [ " + date + " ]");
        if (date == null || date == 0)
            return 0;
        else
            return date;
    }

    public String getPassPackageName() {
        return PREF_KEY.PASS_PACKAGE_NAME.getValue();
    }

    /**
     * Returns the stored token only while its expiry lies ahead of System.currentTimeMillis. For
     * example, an expiry of now plus 60000 yields the token for the next minute. An empty token,
     * or any expiry at or before now, gives null.
     */
    public String getAccessToken() {
        String accessToken = PREF_KEY.ACCESS_TOKEN.getValue();
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        } else {
            //.. 토큰 만료시간 확인
            LogUtil.d(TAG, "getAccessToken:: expire time  : " + getExpireDate());

            LogUtil.d(TAG, "getAccessToken:: current time :" + System.currentTimeMillis());
            if (getExpireDate() > System.currentTimeMillis()) {
                return accessToken;

            } else {
                LogUtil.i(TAG, "getAccessToken::access token is expired.");
                return null;
            }

        }
    }

    public String getCookie() {
        return PREF_KEY.COOKIE.getValue();
    }

    public String getLogData() {
        return PREF_KEY.LOG_DATA.getValue();
    }

    /**
     * getValue defaults a missing boolean to true, so this returns true until
     * setSaveLogData(false) has been stored; false also comes back when the read fails and yields
     * null.
     */
    public boolean getSaveLogData() {
        Boolean value = PREF_KEY.SAVE_LOG_DATA.getValue();
        return value != null && value;
    }

    public String getTeleType() {
        return PREF_KEY.TELE_TYPE.getValue();
    }

    /**
     * As with getSaveLogData, a flag that was never written reads as true.
     */
    public boolean getTestVersion() {
        Boolean value = PREF_KEY.TEST_TYPE.getValue();
        return value != null && value;
    }

    public String getTokenType() {
        return PREF_KEY.TOKEN_TYPE.getValue();
    }

    public String getUrl() {
        return PREF_KEY.URL.getValue();
    }

    public String getUserAgent() {
        return PREF_KEY.USER_AGENT.getValue();
    }

    /**
     * Needs the constructor to have opened the file first, since mPreference is used here without
     * a null check.
     */
    public void removeCookie() {
        Editor editor = mPreference.edit();
        editor.remove(PREF_KEY.COOKIE.getKey());
        editor.commit();
    }

    public void getInt(PREF_KEY key) {
        if (mPreference != null) {
            mPreference.getInt(key.getKey(), 0);
            LogUtil.d(TAG, "getInt() key [ " + key.getKey() + " ]");
        }
    }

    public void getLong(PREF_KEY key) {
        if (mPreference != null) {
            mPreference.getLong(key.getKey(), 0);

            LogUtil.d(TAG, "getLong() key [ " + key.getKey() + " ]");
        }
    }

    public void getString(PREF_KEY key) {
        if (mPreference != null) {
            mPreference.getString(key.getKey(), "");

            LogUtil.d(TAG, "getString() key [ " + key.getKey() + " ]");
        }
    }

    public void removeKey(PREF_KEY key) {
        Editor editor;
        if (mPreference != null) {
            editor = mPreference.edit();
            editor.remove(key.getKey());
            editor.commit();
        }

    }

    public void setAccessToken(String value) {
        PREF_KEY.ACCESS_TOKEN.setValue(value);
    }

    public void setAppName(String value) {
        PREF_KEY.APP_NAME.setValue(value);
    }

    public void setCallbackUrl(String value) {
        PREF_KEY.CALLBACK_URL.setValue(value);
    }

    public void setHost(String value) {
        PREF_KEY.HOST.setValue(value);
    }

    public void setScheme(String value) {
        PREF_KEY.SCHEME.setValue(value);
    }

    public void setClientId(String value) {
        PREF_KEY.CLIENT_ID.setValue(value);
    }

    public void setClientSecret(String value) {
        PREF_KEY.CLIENT_SECRET.setValue(value);
    }

    public void setExpireDate(long value) {
        LogUtil.i(TAG, "setExpireDate [ " + value + " ]");
        PREF_KEY.EXPIRES_DATE.setValue(value);
    }

    public void setCookie(String value) {
        PREF_KEY.COOKIE.setValue(value);
    }

    /**
     * Writes by raw key without the type dispatch of PREF_KEY.setValue, and does nothing while no
     * file is open.
     */
    public void setInt(PREF_KEY key, int value) {
        Editor editor;

        if (mPreference != null) {
            editor = mPreference.edit();
            editor.putInt(key.getKey(), value);
            editor.commit();

            LogUtil.d(TAG, "setInt() key [ " + key.getKey() + " ] , value [ " + value + " ]");
        }
    }

    /**
     * The int argument is widened to long before it is stored.
     */
    public void setLong(PREF_KEY key, int value) {
        Editor editor;

        if (mPreference != null) {
            editor = mPreference.edit();
            editor.putLong(key.getKey(), value);
            editor.commit();

            LogUtil.d(TAG, "setLong() key [ " + key.getKey() + " ] , value [ " + value + " ]");
        }
    }

    public void setSaveLogData(boolean value) {
        PREF_KEY.SAVE_LOG_DATA.setValue(value);
    }

    public void setLogData(String value) {
        PREF_KEY.LOG_DATA.setValue(value);
    }

    public void setPassPackageName(String value) {
        PREF_KEY.PASS_PACKAGE_NAME.setValue(value);
    }

    public void setTeleType(String value) {
        PREF_KEY.TELE_TYPE.setValue(value);
    }

    public void setTestVersion(boolean value) {
        PREF_KEY.TEST_TYPE.setValue(value);
    }

    public void setTokenType(String value) {
        PREF_KEY.TOKEN_TYPE.setValue(value);
    }

    public void setUrl(String value) {
        PREF_KEY.URL.setValue(value);
    }

    public void setUserAgent(String value) {
        PREF_KEY.USER_AGENT.setValue(value);
    }

    /**
     * Writes by raw key, bypassing the declared type of the constant, and logs the value written.
     */
    public void setString(PREF_KEY key, String value) {
        Editor editor;

        if (mPreference != null) {
            editor = mPreference.edit();
            editor.putString(key.getKey(), value);
            editor.commit();

            LogUtil.d(TAG, "setString() key [ " + key.getKey() + " ] , value [ " + value + " ]");
        }
    }
}
