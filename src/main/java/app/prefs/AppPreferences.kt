/*
 * Wraps two SharedPreferences stores: general settings go to settingPrefs through putValue, which
 * picks a typed editor call from the value's runtime type, while the splash image path, file name
 * and first-launch flag are read and written directly on imagePrefs. Every write opens its own
 * editor and finishes with apply, so the change is visible to later reads at once while the disk
 * write happens in the background. Readers fall back to a default when a key is absent, and the
 * splash properties share keys with their get and set methods, so either form sees the other's
 * writes.
 */
package app.prefs

import android.content.SharedPreferences

/**
 * 앱 설정값과 스플래시 이미지 정보를 저장하는 SharedPreferences 접근 전담 클래스.
 *
 * [settingPrefs]는 앱 전반의 설정(광고ID, 채널코드 등)을,
 * [imagePrefs]는 스플래시 화면 이미지 관련 전용 값을 담당한다.
 */
class AppPreferences(
    private val settingPrefs: SharedPreferences,
    private val imagePrefs: SharedPreferences,
) {
    // --- 범용 getter / putter ---
    fun getString(key: String, defValue: String = ""): String =
        settingPrefs.getString(key, defValue) ?: defValue

    fun getInt(key: String, default: Int = 0): Int = settingPrefs.getInt(key, default)

    fun getBoolean(key: String, default: Boolean): Boolean = settingPrefs.getBoolean(key, default)

    fun putValue(key: String, value: Any) {
        // Only these five types are accepted; a Float or any other type throws
        // IllegalStateException, and a Double such as 1.5 is kept as the text "1.5".
        when (value) {
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is Long -> putLong(key, value)
            is Double -> putDouble(key, value)
            else -> throw IllegalStateException("Unsupported type")
        }
    }

    // --- 앱 특화 프로퍼티 ---
    fun getChannelCode(): String = getString(KEY_CHANNEL_CODE)
    fun setChannelCode(value: String) = putValue(KEY_CHANNEL_CODE, value)

    fun resetInstallReferrer() = putValue(KEY_INSTALL_REFERRER_ENABLE, false)
    /**
     * Returns true on a fresh install where the key is absent, and false once resetInstallReferrer
     * has stored false.
     */
    fun isInstallReferrerChecked(): Boolean =
        getBoolean(KEY_INSTALL_REFERRER_ENABLE, true)

    fun setDeepLinkCheck(value: Boolean) = putValue(KEY_DEEP_LINK_CHECK, value)
    fun isDeepLinkCheck(): Boolean = getBoolean(KEY_DEEP_LINK_CHECK, false)

    /**
     * The default file name applies only when the key is unset; a stored empty string is returned
     * unchanged.
     */
    fun getAppInfoFileName() =
        getString(KEY_DEV_APP_INFO_SERVER_ADDRESS, "appInfo_v14.json")

    fun setAdidEnabled(value: Boolean) = putValue(KEY_ADID_ENABLE, value)
    fun setAdid(value: String) = putValue(KEY_ADID, value)

    // --- 화면에서 부르는 형태 ---
    fun put(key: String, value: Any) = putValue(key, value)
    fun setAppStarted(value: Boolean) = putValue(KEY_APP_STARTED, value)
    fun isBottomPopupRemoveNeeded(): Boolean = getBoolean(KEY_BOTTOM_POPUP_REMOVE, false)
    fun setBottomPopupRemoveNeeded(value: Boolean) = putValue(KEY_BOTTOM_POPUP_REMOVE, value)

    // --- 스플래시 이미지 관련 ---
    fun getSplashImage(): String = getSplashImagePath()

    // The two values as properties, as the splash job writes them.
    var splashImagePath: String
        /**
         * The JvmName values keep these accessors from clashing with the explicit
         * getSplashImagePath and setSplashImagePath methods, which would otherwise compile to the
         * same JVM signatures.
         */
        @JvmName("splashImagePathValue") get() = getSplashImagePath()
        @JvmName("splashImagePathValue") set(value) = setSplashImagePath(value)
    var splashImageFileName: String
        @JvmName("splashImageFileNameValue") get() = getSplashImageFileName()
        @JvmName("splashImageFileNameValue") set(value) = setSplashImageFileName(value)
    fun getSplashImagePath(): String = imagePrefs.getString("splashImagePath", "") ?: ""
    fun setSplashImagePath(path: String) {
        imagePrefs.edit().putString("splashImagePath", path).apply()
    }

    fun getSplashImageFileName(): String = imagePrefs.getString("splashImageFileName", "") ?: ""
    fun setSplashImageFileName(name: String) {
        imagePrefs.edit().putString("splashImageFileName", name).apply()
    }

    /**
     * Defaults to true, so every read reports a first launch until setFirstLaunch(false) is
     * called; unlike the settings flags, it lives in imagePrefs.
     */
    fun isFirstLaunch(): Boolean = imagePrefs.getBoolean("key_first_launch", true)
    fun setFirstLaunch(value: Boolean) {
        imagePrefs.edit().putBoolean("key_first_launch", value).apply()
    }

    // --- 내부 실제 put 구현(SharedPreferences 미지원 타입인 Double은 String 변환 저장) ---
    private fun putString(key: String, value: String) {
        settingPrefs.edit().putString(key, value).apply()
    }

    private fun putInt(key: String, value: Int) {
        settingPrefs.edit().putInt(key, value).apply()
    }

    private fun putBoolean(key: String, value: Boolean) {
        settingPrefs.edit().putBoolean(key, value).apply()
    }

    private fun putLong(key: String, value: Long) {
        settingPrefs.edit().putLong(key, value).apply()
    }

    private fun putDouble(key: String, value: Double) {
        // Because the value is stored as a string, reading this key with getLong or getInt would
        // throw ClassCastException; it must be read back through getString and parsed.
        settingPrefs.edit().putString(key, value.toString()).apply()
    }

    /**
     * These keys address settingPrefs only; the imagePrefs keys are written inline in the splash
     * and first-launch methods.
     */
    companion object {
        private const val KEY_CHANNEL_CODE = "channel_code"
        private const val KEY_INSTALL_REFERRER_ENABLE = "install_referrer"
        private const val KEY_DEEP_LINK_CHECK = "deep_link_check"
        private const val KEY_DEV_APP_INFO_SERVER_ADDRESS = "dev_appinfo_server"
        private const val KEY_ADID_ENABLE = "adid_enable"
        private const val KEY_ADID = "adid"
        private const val KEY_APP_STARTED = "app_started"
        private const val KEY_BOTTOM_POPUP_REMOVE = "bottom_popup_remove"
    }
}
