/*
 * Keeps the app's persisted settings as splitties delegated properties over one preferences file
 * named HnsSetting, so each read or write of a property goes straight to its key with the given
 * default. Most fields are plain flags, counters and identifiers. The logic lies in the derived
 * bio-login check and in the date-based gates that decide whether tooltips, popups and event push
 * prompts show again. Those gates store a date string when something is dismissed and compare it
 * on the next check, so the save and check methods for one key must agree on its format.
 */
package com.velravio.common.util

import splitties.preferences.BoolPref
import splitties.preferences.IntPref
import splitties.preferences.Preferences
import splitties.preferences.StringOrNullPref
import splitties.preferences.StringPref
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object PrefsUtil : Preferences("HnsSetting") {

    /**
     * -------------------------------------------------------------------------------
     * SETTING : for Device
     * -------------------------------------------------------------------------------
     */
    var autoPlayState: Int by IntPref(this, "auto_play", 1)
    var isAppRecentVersion by BoolPref(this, "app_recent_version_yn", false)
    var adid: String by StringPref(this, "adid", "")

    /**
     * -------------------------------------------------------------------------------
     * SETTING : for SERVER
     * -------------------------------------------------------------------------------
     */
    var devRootUrl by StringPref(this, "dev_root_url", "")
    var appInfoUrl by StringPref(this, "dev_appinfo_server", "appInfo_v14.json")

    /**
     * -------------------------------------------------------------------------------
     * SETTING : for User info
     * -------------------------------------------------------------------------------
     */
    var userGnbType by StringPref(this, "gnb_type_tag", "")
    var userGnbP by IntPref(this, "gnb_p", 0)
    var badgeCount by IntPref(this, "badge_count", 0)

    // 생체로그인 (custNo + 생체저장키)
    var bioCustNo by StringPref(this, "bio_custno", "")
    var bioKey by StringPref(this, "bio_key", "")
    /**
     * Bio login counts as available only when both the stored customer number and key are
     * non-empty; removeBioLogin clears both, which turns this false.
     */
    val canUseBioLogin: Boolean
        get() = bioCustNo.length > 0 && bioKey.length > 0
    var hasBioKeyStore by BoolPref(this, "bio_keystore", false)

    // 로그인 관련
    var custNo by StringPref(this, "cust_No", "")
    var memId by StringPref(this, "mem_id", "")
    var membNo by StringPref(this, "memb_No", "")
    var isNewDevice by BoolPref(this, "new_device", true)

    // 알림설정
    var settingPushBuy by BoolPref(this, "buy_info", false)             // 주문/배송 알림
    var settingPushEvent by BoolPref(this, "event_info", false)         // 이벤트 알림
    var settingPushEtiquette by BoolPref(this, "push_etiquette_info", false) // 야간 푸쉬 알림
    var settingPushSound by BoolPref(this, "push_sound", false)         // 알림음 설정

    /**
     * -------------------------------------------------------------------------------
     * 그 외 기타 상태등
     * -------------------------------------------------------------------------------
     */
    // 검색 tooltip
    var noSearchTooltip by StringPref(this, "no_search_tooltip", "")
    /**
     * An empty string means the tooltip was never dismissed, so it shows. Otherwise
     * DateUtil.comparePrevDate decides, with 6 as its second argument; the two popup checks below
     * have the same shape with 1 and 7.
     */
    fun needShowSearchTooltip(): Boolean {
        return if (noSearchTooltip.isNotEmpty()) DateUtil.comparePrevDate(noSearchTooltip, 6) else true
    }

    /**
     * 하단 시트 팝업
     */
    var noBottomSheetPopupDate by StringPref(this, "bottom_sheet_no_popup_date", "")
    fun needShowBottomSheetPopup(): Boolean {
        return if (noBottomSheetPopupDate.isNotEmpty()) DateUtil.comparePrevDate(noBottomSheetPopupDate, 1) else true
    }

    /**
     * 마이쇼핑 상품 push 팝업
     */
    var noMyshopPushPopupDate by StringPref(this, "no_myshop_push_popup_date", "")
    fun needShowMyshopPushPopup(): Boolean {
        return if (noMyshopPushPopupDate.isNotEmpty()) DateUtil.comparePrevDate(noMyshopPushPopupDate, 7) else true
    }

    /**
     * 푸쉬 이벤트
     */
    private var noEventPushDate by StringOrNullPref(this, "no_event_push_date", null)
    /**
     * A null value, whether never saved or set by clearEventPushDate, skips the block and returns
     * true.
     */
    fun needShowEventPush(): Boolean {
        noEventPushDate?.run {
            try {
                val calendar = Calendar.getInstance()
                // Must match the yyyy.MM.dd pattern used by saveEventPushDate. An unparsable value
                // throws ParseException, which is swallowed, so the prompt shows.
                val date = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).parse(this)
                calendar.time = date
                // Example: a date saved today keeps this false until three calendar months later,
                // when the current time falls after the shifted date.
                calendar.add(Calendar.MONTH, 3)

                return Calendar.getInstance().time.after(calendar.time)
            } catch (ex: ParseException) {}
        }
        return true
    }

    fun saveEventPushDate() {
        noEventPushDate = DateUtil.dateToNow("yyyy.MM.dd")
    }

    fun removeBioLogin() {
        bioCustNo = ""
        bioKey = ""
        hasBioKeyStore = false
    }

    fun clearEventPushDate() {
        noEventPushDate = null
    }

    // 음성검색 최초 사용 여부 (true : 처음 사용)
    private var notUsedVoiceSearch by BoolPref(this, "first_voice_search", true)

    fun isFirstVoiceSearch(): Boolean {
        return notUsedVoiceSearch
    }

    // 음성인식을 사용함으로 설정
    fun useVoiceSearch() {
        notUsedVoiceSearch = false
    }

    // 권한 안내 팝업 체크
    var isPermissionInfoNoti by BoolPref(this, "permission_info_noti", false)

    // 딥링크 여부
    var isDeepLink by BoolPref(this, "deep_link_check", false)

    // Ga4 utm 파라미터 reset 여부
    var isGa4UtmParamReset by BoolPref(this, "ga4_utm_param_reset", false)
}
