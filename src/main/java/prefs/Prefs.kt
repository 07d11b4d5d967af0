/*
 * Typed preference fields backed by a named SharedPreferences file. Each pref keeps its owner, key
 * and default, and reads or writes through the owner's file, which is opened on first use. Writes
 * use apply, so they reach memory at once and reach disk in the background.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import splitties.init.appCtx

/**
 * A SharedPreferences file by name; the pref fields of a subclass read and write it.
 */
abstract class PrefsBase(val name: String) {
    /**
     * The file is opened on first access, so the application context must be injected before any
     * pref is read or written.
     */
    val prefs: SharedPreferences by lazy { appCtx.getSharedPreferences(name, Context.MODE_PRIVATE) }
}

class BooleanPref(private val owner: PrefsBase, private val key: String, private val defaultValue: Boolean) {
    fun get(): Boolean = owner.prefs.getBoolean(key, defaultValue)
    fun set(value: Boolean) = owner.prefs.edit().putBoolean(key, value).apply()
}

class IntPref(private val owner: PrefsBase, private val key: String, private val defaultValue: Int) {
    fun get(): Int = owner.prefs.getInt(key, defaultValue)
    fun set(value: Int) = owner.prefs.edit().putInt(key, value).apply()
}

class StringPref(private val owner: PrefsBase, private val key: String, private val defaultValue: String) {
    /**
     * The elvis turns the nullable platform return of getString into a non-null String, falling
     * back to the default.
     */
    fun get(): String = owner.prefs.getString(key, defaultValue) ?: defaultValue
    fun set(value: String) = owner.prefs.edit().putString(key, value).apply()
}

class NullableStringPref(private val owner: PrefsBase, private val key: String, private val defaultValue: String?) {
    fun get(): String? = owner.prefs.getString(key, defaultValue)
    /**
     * In SharedPreferences, putting null removes the key, so the next get returns the default.
     */
    fun set(value: String?) = owner.prefs.edit().putString(key, value).apply()
}
