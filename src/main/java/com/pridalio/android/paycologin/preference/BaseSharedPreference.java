/*
 * Wraps an Android SharedPreferences file, opened through the app context held by
 * PaycoLoginInstance, with an in-memory cache and optional encryption. With auto-commit on, put
 * writes to disk at once. With it off, values wait in dataMap until commit() writes only those
 * differing from dirtyMap, the record of what was last loaded or written. get either reads the
 * file directly (ignoreDataMap) or, on a cache miss, loads the whole file into both maps. The
 * typed getters convert what get returns. With encrypt set, non-null values are stored as
 * CryptoUtils-encoded strings and decoded on load.
 */
package com.pridalio.android.paycologin.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.CryptoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class BaseSharedPreference {
    private static final String TAG = "BaseSharedPreference";
    /**
     * commit() and clear() set this back to true, so every batch needs its own
     * setAutoCommit(false) first.
     */
    private boolean autoCommit = true;
    /**
     * Chooses the blocking Editor.commit over the queued apply in commitEditor.
     */
    private boolean commitOnUiThread = false;
    /**
     * Values as callers see them, decoded, filled by put and by get's bulk load.
     */
    private Map<String, Object> dataMap;
    /**
     * Last value per key known to be on disk; commit skips keys whose cached value is the same
     * object.
     */
    private Map<String, Object> dirtyMap;
    private boolean encrypt = false;
    /**
     * When true, get bypasses both maps and reads the file on every call.
     */
    private boolean ignoreDataMap = false;
    private int prefMode = 0;
    private String prefName;

    /**
     * The Editor method is chosen by runtime type. Double, String and any other object are stored
     * via toString, so a put Double reads back from the file as a String. A null goes to
     * putString, which Android treats as removing the key.
     */
    private void putData(Editor editor, String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value != null) {
            editor.putString(key, value.toString());
        } else {
            editor.putString(key, null);
        }
    }

    /**
     * prefName stays null unless setPrefName is called or getPrefName is overridden, as
     * UserPreference does.
     */
    public BaseSharedPreference() {
    }

    public BaseSharedPreference(String prefName, int prefMode) {
        setPrefName(prefName);
        setPrefMode(prefMode);
    }

    /**
     * Also discards batched puts not yet committed and restores auto-commit.
     */
    public void clear() {
        Editor editor = getSharedPreferences().edit();
        editor.clear();
        commitEditor(editor);
        getDataMap().clear();
        getDirtyMap().clear();
        setAutoCommit(true);
    }

    public void commit() {
        if (!getAutoCommit()) {
            Editor editor = getSharedPreferences().edit();
            for (Entry<String, Object> data : getDataMap().entrySet()) {
                String key = data.getKey();
                Object value = data.getValue();
                // The comparison is by reference, so an equal but distinct object, such as a new
                // String with the same text, still counts as changed and is rewritten.
                if (!getDirtyMap().containsKey(key) || getDirtyMap().get(key) != value) {
                    // Null is never encoded; it reaches putData and removes the key.
                    if (!getEncrypt() || value == null) {
                        putData(editor, key, value);
                    } else {
                        putData(editor, key, encode(value.toString()));
                    }
                    // Records the plain value, not the encoded one, so the next commit compares
                    // against what callers put.
                    getDirtyMap().put(key, value);
                }
            }
            commitEditor(editor);
            setAutoCommit(true);
        }
    }

    private void commitEditor(Editor editor) {
        // commit blocks until the write finishes; apply queues it and returns at once.
        if (getCommitOnUiThread()) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public boolean containsValue(String key) {
        // Checks the file only, so a value put with auto-commit off reports false until commit()
        // writes it.
        if (getSharedPreferences() == null || !getSharedPreferences().contains(key)) {
            return false;
        }
        return true;
    }

    /**
     * If CryptoUtils throws, the error is logged and the input is returned as given.
     */
    protected String decode(String data) {
        try {
            data = CryptoUtils.decode(data);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return data;
    }

    /**
     * On failure the text is logged and returned as given, and the caller stores it in that form.
     */
    protected String encode(String data) {
        try {
            data = CryptoUtils.encode(data);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return data;
    }

    public Object get(String key) {
        return get(key, null);
    }

    public boolean getAutoCommit() {
        return this.autoCommit;
    }

    /**
     * Non-Boolean values go through parseBoolean, which gives true only for "true" in any letter
     * case, so "yes" or "1" read as false.
     */
    public Boolean getBoolean(String key) {
        Object value = get(key, null);
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        try {
            return Boolean.valueOf(Boolean.parseBoolean(value.toString()));
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public boolean getCommitOnUiThread() {
        return this.commitOnUiThread;
    }

    /**
     * Every file access depends on PaycoLoginInstance already holding an application context.
     */
    public Context getContext() {
        return PaycoLoginInstance.getInstance().getAppContext();
    }

    protected Map<String, Object> getDataMap() {
        if (this.dataMap == null) {
            this.dataMap = new HashMap();
        }
        return this.dataMap;
    }

    protected Map<String, Object> getDirtyMap() {
        if (this.dirtyMap == null) {
            this.dirtyMap = new HashMap();
        }
        return this.dirtyMap;
    }

    public double getDouble(String key, double defValue) {
        // Passing a Double default makes direct, unencrypted reads return the raw stored object. A
        // put of 1.5 was stored as the string "1.5" and is parsed back below.
        Object value = get(key, Double.valueOf(defValue));
        if (value == null) {
            return defValue;
        }
        if (value instanceof Double) {
            return ((Double) value).doubleValue();
        }
        if (value instanceof Float) {
            return (double) ((Float) value).floatValue();
        }
        if (value instanceof Integer) {
            return (double) ((Integer) value).intValue();
        }
        try {
            return Double.parseDouble(value.toString());
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            return defValue;
        }
    }

    public boolean getEncrypt() {
        return this.encrypt;
    }

    public float getFloat(String key, float defValue) {
        Object value = get(key, Float.valueOf(defValue));
        if (value == null) {
            return defValue;
        }
        if (value instanceof Float) {
            return ((Float) value).floatValue();
        }
        if (value instanceof Double) {
            return (float) ((Double) value).doubleValue();
        }
        if (value instanceof Integer) {
            return (float) ((Integer) value).intValue();
        }
        try {
            return Float.parseFloat(value.toString());
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            return defValue;
        }
    }

    public boolean getIgnoreDataMap() {
        return this.ignoreDataMap;
    }

    /**
     * A Long is narrowed by cast, so out-of-range values wrap: 4294967297L becomes 1.
     */
    public int getInt(String key, int defValue) {
        Object value = get(key, Integer.valueOf(defValue));
        if (value == null) {
            return defValue;
        }
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        if (value instanceof Long) {
            return (int) ((Long) value).longValue();
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        Object value = get(key, Long.valueOf(defValue));
        if (value == null) {
            return defValue;
        }
        if (value instanceof Integer) {
            return (long) ((Integer) value).intValue();
        }
        if (value instanceof Long) {
            return ((Long) value).longValue();
        }
        try {
            // Decoded encrypted values arrive as strings: "12" gives 12, and text that is not a
            // whole number is logged and gives defValue.
            return Long.parseLong(value.toString());
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            return defValue;
        }
    }

    public int getPrefMode() {
        return this.prefMode;
    }

    public String getPrefName() {
        return this.prefName;
    }

    /**
     * Looked up on each call; Android returns the same instance per file name within a process.
     */
    protected SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences(getPrefName(), getPrefMode());
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key, defaultValue);
        if (value != null) {
            return value.toString();
        }
        return defaultValue;
    }

    /**
     * With auto-commit off nothing is written here and the value waits for commit(). With
     * encryption on, the value becomes encoded text, whatever its type.
     */
    public void put(String key, Object value) {
        if (getAutoCommit()) {
            Editor editor = getSharedPreferences().edit();
            if (!getEncrypt() || value == null) {
                putData(editor, key, value);
            } else {
                putData(editor, key, encode(value.toString()));
            }
            commitEditor(editor);
        }
        // The cache is updated in both modes, so a following get sees this value even before a
        // batched commit.
        getDataMap().put(key, value);
    }

    public void put(String key, boolean value) {
        put(key, Boolean.valueOf(value));
    }

    public void put(String key, int value) {
        put(key, Integer.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, Long.valueOf(value));
    }

    /**
     * True once the removal is queued; any exception along the way is swallowed and gives false.
     */
    public boolean removeValue(String key) {
        boolean result = false;
        try {
            if (getSharedPreferences() != null) {
                Editor editor = getSharedPreferences().edit();
                editor.remove(key);
                commitEditor(editor);
                getDataMap().remove(key);
                getDirtyMap().remove(key);
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public void setCommitOnUiThread(boolean commitOnUiThread) {
        this.commitOnUiThread = commitOnUiThread;
    }

    protected void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    protected void setDirtyMap(Map<String, Object> dirtyMap) {
        this.dirtyMap = dirtyMap;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setIgnoreDataMap(boolean ignoreDataMap) {
        this.ignoreDataMap = ignoreDataMap;
    }

    public void setPrefMode(int prefMode) {
        this.prefMode = prefMode;
    }

    public void setPrefName(String prefName) {
        this.prefName = prefName;
    }

    public Object get(String key, Object defaultValue) {
        // Direct mode reads the file on every call and leaves both maps untouched.
        if (this.ignoreDataMap) {
            SharedPreferences sp = getSharedPreferences();
            // Encrypted values are stored as strings, so the default's type is ignored and the
            // decoded string is returned; a missing key gives the default.
            if (getEncrypt()) {
                Object obj = sp.getAll().get(key);
                if (obj == null) {
                    return defaultValue;
                }
                obj = decode(obj.toString());
                return obj;
            }
            // Unencrypted, the default's type picks the typed getter. An Integer default 0 calls
            // getInt(key, 0), which throws ClassCastException if the stored value is not an int.
            if (defaultValue != null) {
                if (defaultValue instanceof String) {
                    return sp.getString(key, (String) defaultValue);
                }
                if (defaultValue instanceof Long) {
                    return Long.valueOf(sp.getLong(key, ((Long) defaultValue).longValue()));
                } else if (defaultValue instanceof Integer) {
                    return Integer.valueOf(sp.getInt(key, ((Integer) defaultValue).intValue()));
                } else if (defaultValue instanceof Float) {
                    return Float.valueOf(sp.getFloat(key, ((Float) defaultValue).floatValue()));
                } else if (defaultValue instanceof Double) {
                    // SharedPreferences has no Double getter, so the raw stored object, a String
                    // from putData, is returned.
                    Object stored = sp.getAll().get(key);
                    return stored != null ? stored : defaultValue;
                }
            }
            // A null or Boolean default falls through to the raw stored value, or null if the key
            // is absent.
            return sp.getAll().get(key);
        }
        // Cache mode: on a miss where the file holds the key, every file entry not yet cached is
        // loaded into both maps, so later reads of other keys skip the disk.
        if (!getDataMap().containsKey(key)) {
            SharedPreferences sp2 = getSharedPreferences();
            if (sp2.contains(key)) {
                for (Entry<String, ?> entry : sp2.getAll().entrySet()) {
                    // Entries already cached keep their value, so an uncommitted put is not
                    // replaced by the older file value.
                    if (!getDataMap().containsKey(entry.getKey())) {
                        Object val = entry.getValue();
                        // Null and empty strings are kept as they are rather than decoded.
                        if (getEncrypt() && val != null && val.toString().length() > 0) {
                            val = decode(val.toString());
                        }
                        getDataMap().put(entry.getKey(), val);
                        getDirtyMap().put(entry.getKey(), val);
                    }
                }
            }
        }
        if (getDataMap().containsKey(key)) {
            return getDataMap().get(key);
        }
        return defaultValue;
    }

    public BaseSharedPreference(String prefName, int prefMode, boolean isPublic) {
        setPrefName(prefName);
        setPrefMode(prefMode);
    }
}
