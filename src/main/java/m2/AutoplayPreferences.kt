package m2

import prefs.IntPref
import prefs.PrefsBase

/** 자동 재생 설정: the chosen option (1, 2 or 3; 1 until one is chosen), in the app's settings file. */
class AutoplayPreferences private constructor() : PrefsBase("HnsSetting") {
    private val autoplayMode = IntPref(this, "auto_play", 1)

    fun getAutoplayMode(): Int = autoplayMode.get()

    fun setAutoplayMode(mode: Int) = autoplayMode.set(mode)

    companion object {
        val instance = AutoplayPreferences()
    }
}
