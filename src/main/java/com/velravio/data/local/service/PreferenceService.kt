/*
 * Stores app settings and flags in two SharedPreferences stores. A settings store is reached
 * through the generic set helper and typed getters. An image store is written directly and holds
 * only the splash image path, the splash file name and the first-launch flag. Each property maps
 * to a key in the companion object and returns its default while the key is absent. Every write
 * opens its own edit and calls apply(), which updates memory at once and writes to disk later.
 */
package com.velravio.data.local.service

import android.content.SharedPreferences
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Both constructor parameters share one type, so the order is the only thing that tells them
 * apart: settings first, image second. Swapping them puts keys in the wrong store without any
 * error.
 */
class PreferenceService @Inject constructor(
    private val settingPreferences: SharedPreferences,
    private val imagePreferences: SharedPreferences,
) {

    /**
     * Reads false until something is written, so the coach mark counts as off by default.
     */
    var coach: Boolean
        get() = getBoolean(USER_COACHMARK_KEY, false)
        set(bInParam) {
            set(USER_COACHMARK_KEY, bInParam)
        }
    // GA 레퍼러
    fun needSendReferrer(): Boolean {
        // Defaults to true, so the referrer counts as pending until sendReferrer writes false.
        return getBoolean(USER_PREFERENCE_GA_REFERRER, true)
    }

    /**
     * Nothing in this class writes true back; only remove(USER_PREFERENCE_GA_REFERRER) brings back
     * the true default.
     */
    fun sendReferrer() {
        set(USER_PREFERENCE_GA_REFERRER, false)
    }

    var gaReferrerChCode: String
        get() = getString(USER_PREFERENCE_GA_REFERRER_CH_CODE, "")
        set(value) {
            set(USER_PREFERENCE_GA_REFERRER_CH_CODE, value)
        }

    // splash 이미지
    var splashImagePath: String
        get() = imagePreferences.getString(SPLASH_IMAGE_FILE_PATH, "") ?: ""
        set(path) {
            // Written to imagePreferences, so remove() and contains(), which only touch the
            // settings store, never see this key.
            imagePreferences.edit().putString(SPLASH_IMAGE_FILE_PATH, path).apply()
        }

    fun setSplashImageFileName(name: String) {
        imagePreferences.edit().putString(SPLASH_IMAGE_FILE_NAME, name).apply()
    }

    fun setFirstLaunch(isFirst: Boolean) {
        imagePreferences.edit().putBoolean(KEY_FIRST_LAUNCH, isFirst).apply()
    }

    /**
     * Returns an empty string when the name was never saved or was stored as null.
     */
    fun getSplashImageFileName(): String = imagePreferences.getString(SPLASH_IMAGE_FILE_NAME, "") ?: ""


    /**
     * Falls back to the bundled file name when no server value has been stored.
     */
    var appInfoURL: String
        get() = getString(DEV_APPINFO_SERVER, "appInfo_v14.json")
        set(appinfoServer) {
            set(DEV_APPINFO_SERVER, appinfoServer)
        }

    var deepLinkCheck: Boolean
        get() = getBoolean(DEEPLINK_CHECK, false)
        set(value) {
            set(DEEPLINK_CHECK, value)
        }

    /**
     * Read-only; it stays true until useVoiceSearch stores false.
     */
    val isFirstVoiceSearch: Boolean
        get() = getBoolean(USER_PREFERENCE_FIRST_VOICE_SEARCH, true)
    /**
     * Backed by the image store, paired with setFirstLaunch, and defaults to true on a fresh
     * install.
     */
    val isFirstLaunch:Boolean
        get() = imagePreferences.getBoolean(KEY_FIRST_LAUNCH, true)

    fun useVoiceSearch() {
        set(USER_PREFERENCE_FIRST_VOICE_SEARCH, false)
    }


    /**
     * setting설정 부분 시작
     */
    fun needShowEventPush(): Boolean {
        // An empty string means no opt-out was saved, so the push is shown.
        val noShowEventPushDate = getString(USER_PREFERENCE_NO_PUSH_DATE, "")
        var needShow = true

        if (noShowEventPushDate.isNotEmpty()) {
            try {
                // The parse yields midnight of the saved day; lenient parsing by default rolls a
                // month of 13 into the next year instead of failing.
                val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)
                val nextEventPushDate = Calendar.getInstance()
                nextEventPushDate.time = sdf.parse(noShowEventPushDate)
                // add(MONTH, 3) clamps the day, so a 31st whose target month has only 30 days
                // becomes the 30th.
                nextEventPushDate.add(Calendar.MONTH, 3)
                val dateTime1 = nextEventPushDate.time
                val dateTime2 = Calendar.getInstance().time

                // after() is strict: on the exact instant three months later the push stays
                // hidden, and from then on it shows.
                needShow = dateTime2.after(dateTime1)
            } catch (e: ParseException) {
            }
        }

        // A date that cannot be parsed is swallowed by the catch, so needShow keeps true.
        return needShow
    }

    fun saveEventPushDate(date: String) {
        // The value must use the yyyy.MM.dd pattern that needShowEventPush parses; any other
        // format means the push is shown.
        putString(USER_PREFERENCE_NO_PUSH_DATE, date)
    }

    fun clearEventPushDate() {
        // Removing the key makes needShowEventPush return true on its next call.
        remove(USER_PREFERENCE_NO_PUSH_DATE)
    }



    fun canUseBioLogin(): Boolean {
        val custno = getString(USER_BIO_CUST_NO)
        val key = getString(USER_BIO_KEY)
        // A stored empty string counts the same as a missing key, so both values must be
        // non-empty.
        return custno.isNotEmpty() && key.isNotEmpty()
    }

    /**
     * Only records whether a keystore entry was made; canUseBioLogin does not check this flag.
     */
    fun setUserBioMakeKeystore(hasKeystore: Boolean) {
        set(USER_BIO_MAKE_KEYSTORE, hasKeystore)
    }

    fun hasBioKeyStore(): Boolean {
        return getBoolean(USER_BIO_MAKE_KEYSTORE, false)
    }

    /**
     * The two writes are separate edits, so a reader in between may see the new customer number
     * with the old key.
     */
    fun setUserBioLogin(custNo: String, key: String) {
        set(USER_BIO_CUST_NO, custNo)
        set(USER_BIO_KEY, key)
    }
    fun updateBioKey(key: String) {
        set(USER_BIO_KEY, key)
    }
    /**
     * Clears both credentials and the keystore flag, leaving canUseBioLogin and hasBioKeyStore
     * false.
     */
    fun removeBioLogin() {
        remove(USER_BIO_CUST_NO)
        remove(USER_BIO_KEY)
        remove(USER_BIO_MAKE_KEYSTORE)
    }

    fun remove(key: String) {
        settingPreferences.edit().remove(key).apply()
    }

    fun contains(key: String): Boolean {
        return settingPreferences.contains(key)
    }
    /**
     * Each ask-permission flag defaults to true until it is set to false.
     */
    var askStoragePermissionFirst: Boolean
        get() = getBoolean(USER_PERMISSION_ASK_STORAGE, true)
        set(value) {
            set(USER_PERMISSION_ASK_STORAGE, value)
        }

    var askLocationPermissionFirst: Boolean
        get() = getBoolean(USER_PERMISSION_ASK_LOCATION, true)
        set(value) {
            set(USER_PERMISSION_ASK_LOCATION, value)
        }

    var askPhonePermissionFirst: Boolean
        get() = getBoolean(USER_PERMISSION_ASK_PHONE, true)
        set(value) {
            set(USER_PERMISSION_ASK_PHONE, value)
        }


    var askCameraPermissionFirst: Boolean
        get() = getBoolean(USER_PERMISSION_ASK_CAMERA, true)
        set(value) {
            set(USER_PERMISSION_ASK_CAMERA, value)
        }


    var adid: String
        get() = getString(USER_PREFERENCE_ADID, "")
        set(value) {
            set(USER_PREFERENCE_ADID, value)
        }


    /**
     * Defaults to true when never stored.
     */
    var adidEnabled: Boolean
        get() = getBoolean(USER_PREFERENCE_ADID_ENABLE, true)
        set(value) {
            set(USER_PREFERENCE_ADID_ENABLE, value)
        }

    /**
     * T : Any accepts any type when compiling, so a Float or other type only fails at run time.
     * The getter must match the stored type, because SharedPreferences throws ClassCastException
     * when getLong reads an Int key.
     */
    fun <T : Any> set(key: String, value: T) {
        when (value) {
            is Boolean -> {
                putBoolean(key, value)
            }

            is Int -> {
                putInt(key, value)
            }

            is Long -> {
                putLong(key, value)
            }

            is Double -> {
                putDouble(key, value)
            }

            is String -> {
                putString(key, value)
            }

            else -> {
                // error() throws IllegalStateException with this message.
                error("Unsupported type")
            }
        }
    }

    private fun putBoolean(key: String, value: Boolean) {
        settingPreferences.edit()
            .putBoolean(key, value).apply()
    }

    private fun putInt(key: String, value: Int) {
        settingPreferences.edit().putInt(key, value).apply()
    }

    private fun putLong(key: String, value: Long) {
        settingPreferences.edit().putLong(key, value).apply()
    }

    private fun putDouble(key: String, value: Double) {
        // SharedPreferences has no double type, so the value is kept as its toString text, for
        // example "1.5".
        settingPreferences.edit().putString(key, value.toString()).apply()
    }

    private fun putString(key: String, value: String) {
        settingPreferences.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        return settingPreferences.getBoolean(key, defValue)
    }

    fun getInt(key: String, defValue: Int = 0): Int {
        return settingPreferences.getInt(key, defValue)
    }

    fun getLong(key: String, defValue: Long = 0L): Long {
        return settingPreferences.getLong(key, defValue)
    }

    fun getDouble(key: String, defValue: Double = 0.0): Double {
        // The default goes through the same string form, so a missing key parses back to defValue.
        // A non-numeric stored string makes parseDouble throw NumberFormatException.
        val temp = settingPreferences.getString(key, java.lang.Double.toString(defValue))
        return if (temp != null) java.lang.Double.parseDouble(temp) else defValue
    }

    fun getString(key: String, defValue: String = ""): String {
        // getString can return null when null was stored, so the elvis operator turns that into
        // defValue.
        return settingPreferences.getString(key,defValue)?:defValue
    }

    /*---------------------------------------------------------------------------------------------
    ** member variable
    ** ------------------------------------------------------------------------------------------*/
    companion object {
        /**
         * This class receives the stores already opened, so this name is only a constant here.
         */
        const val SETTING_PREFERENCE_NAME = "HnsSetting"

        /**************************************************************************
         * 기기설정/약관/버전 그룹
         */
        //기기 설정 - default
        const val USER_PREFERENCE_APP_VERSION_YN = "app_recent_version_yn"
        const val USER_PREFERENCE_APP_VERSION_CODE = "app_version_code"
        const val USER_PREFERENCE_CUST_NO = "cust_No"
        const val USER_PREFERENCE_MEMB_NO = "memb_No"
        const val USER_PREFERENCE_DEVICE_TOKEN = "device_token"
        const val USER_PREFERENCE_NEW_DEVICE = "new_device" // 기기 설정 - first
        const val USER_PREFERENCE_NO_PUSH_DATE = "no_event_push_date"
        const val USER_PREFERENCE_NO_SEARCH_TOOLTIP = "no_search_tooltip"
        const val USER_PREFERENCE_PUSH_SOUND = "push_sound"
        const val USER_PREFERENCE_PUSH_ETIQUETTE = "push_etiquette_info"
        const val USER_PREFERENCE_PUSH_EVENT = "event_info"
        const val USER_PREFERENCE_PUSH_BUY = "buy_info"
        const val USER_PREFERENCE_MEM_ID = "mem_id"
        const val USER_PREFERENCE_PUSH_HOUR1 = "push_hour1"
        const val USER_PREFERENCE_PUSH_MIN1 = "push_min1"
        const val USER_PREFERENCE_PUSH_HOUR2 = "push_hour2"
        const val USER_PREFERENCE_PUSH_MIN2 = "push_min2"
        const val USER_PREFERENCE_NO_MYSHOP_PUSH_POPUP_DATE = "no_myshop_push_popup_date"
        const val USER_PREFERENCE_NO_BOTTOM_SHEET_POPUP_DATE = "bottom_sheet_no_popup_date"
        /**************************************************************************
         * 커버 이미지 그룹
         */
        const val IMG_PREFERENCE_NAME = "VelraVio_Prefs"
        /**
         * Lives in the image store, not the settings store, unlike the other flags.
         */
        const val KEY_FIRST_LAUNCH = "key_first_launch"

        /**************************************************************************
         * IMG_PREFERENCE_NAME - spalsh Image 이미지 명/경로 그룹
         */
        const val SPLASH_IMAGE_FILE_PATH = "splashImagePath"
        /**
         * The splash path and name keys are read and written only through imagePreferences.
         */
        const val SPLASH_IMAGE_FILE_NAME = "splashImageFileName"

        /**************************************************************************
         * 광고 ID
         */
        const val USER_PREFERENCE_ADID = "adid"

        const val USER_PREFERENCE_FIRST_VOICE_SEARCH = "first_voice_search"

        const val USER_PREFERENCE_GA4_UTM_PARAM_RESET = "ga4_utm_param_reset"

        const val USER_PREFERENCE_ADID_ENABLE = "adid_enable"

        // 자동재생
        const val USER_AUTO_PLAY = "auto_play"
        /**************************************************************************
         * 권한 받기 체크
         */

        //위치 권한 받기
        const val USER_PERMISSION_ASK_LOCATION = "permission_ask_location"

        //전화 권한 받기
        const val USER_PERMISSION_ASK_PHONE = "permission_ask_phone"

        //카메라 권한 받기
        const val USER_PERMISSION_ASK_CAMERA = "permission_ask_camera"


        // GA 레퍼러
        const val USER_PREFERENCE_GA_REFERRER = "install_referrer"
        const val USER_PREFERENCE_GA_REFERRER_CH_CODE = "channel_code"

        //Bio 로그인
        const val USER_BIO_CUST_NO = "bio_custno"
        /**
         * Paired with USER_BIO_CUST_NO; canUseBioLogin needs both values to be non-empty.
         */
        const val USER_BIO_KEY = "bio_key"
        const val USER_BIO_MAKE_KEYSTORE = "bio_keystore"

        //개발서버
        const val DEV_APPINFO_SERVER = "dev_appinfo_server"

        /**
         * Declared here but not read by any method in this class.
         */
        const val DEV_ROOT_URL = "dev_root_url"
        //딥링크Test
        const val DEEPLINK_CHECK = "deep_link_check"

        /**
         * The key behind the coach property.
         */
        const val USER_COACHMARK_KEY = "coachmark_onoff"

        const val USER_GNB_TYPE = "gnb_type_tag"
        const val USER_GNB_P = "gnb_p"
        const val USER_PERMISSION_INFO_NOTI = "permission_info_noti"
        /**
         * The key behind askStoragePermissionFirst, which defaults to true.
         */
        const val USER_PERMISSION_ASK_STORAGE = "permission_ask_storage"
        const val USER_PERMISSION_BADGE_COUNT = "badge_count"


    }
}
