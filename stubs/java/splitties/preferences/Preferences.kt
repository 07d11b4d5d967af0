// Stand-in for splitties-preferences (com.louiscad.splitties, not served by Maven Central here):
// a SharedPreferences file by name and the property delegates the app declares on it.
package splitties.preferences

import android.content.Context
import android.content.SharedPreferences
import splitties.init.appCtx
import kotlin.reflect.KProperty

abstract class Preferences(val name: String) {
    /**
     * The file opens on first access, and in this stub that throws IllegalStateException unless
     * injectAsAppCtx ran first, while real splitties injects the app context by itself at startup.
     */
    val prefs: SharedPreferences by lazy { appCtx.getSharedPreferences(name, Context.MODE_PRIVATE) }
}

class BoolPref(private val owner: Preferences, val key: String, val defaultValue: Boolean) {
    operator fun getValue(thisRef: Any?, prop: KProperty<*>): Boolean = owner.prefs.getBoolean(key, defaultValue)
    operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: Boolean) = owner.prefs.edit().putBoolean(key, value).apply()
}

class IntPref(private val owner: Preferences, val key: String, val defaultValue: Int) {
    operator fun getValue(thisRef: Any?, prop: KProperty<*>): Int = owner.prefs.getInt(key, defaultValue)
    operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: Int) = owner.prefs.edit().putInt(key, value).apply()
}

class StringPref(private val owner: Preferences, val key: String, val defaultValue: String) {
    operator fun getValue(thisRef: Any?, prop: KProperty<*>): String = owner.prefs.getString(key, defaultValue) ?: defaultValue
    operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: String) = owner.prefs.edit().putString(key, value).apply()
}

class StringOrNullPref(private val owner: Preferences, val key: String, val defaultValue: String?) {
    operator fun getValue(thisRef: Any?, prop: KProperty<*>): String? = owner.prefs.getString(key, defaultValue)
    operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: String?) = owner.prefs.edit().putString(key, value).apply()
}
