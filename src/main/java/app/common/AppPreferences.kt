package app.common

import prefs.BooleanPref
import prefs.IntPref
import prefs.NullableStringPref
import prefs.PrefsBase
import prefs.StringPref
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * ### 설정값 저장하는 클래스
 * PrefsBase 클래스를 상속받음
 */
object AppPreferences : PrefsBase("HnsSetting") {
    /** 최신 버전 여부 */
    private val appRecentVersionYnPref = BooleanPref(AppPreferences, "app_recent_version_yn", false)

    /** 광고 ID */
    private val adId = StringPref(AppPreferences, "adid", "")

    /** 개발용 기본 URL */
    private val devRootUrlPref = StringPref(AppPreferences, "dev_root_url", "")

    /** 개발 서버 앱 정보 JSON 파일 */
    private val devAppinfoServerPref = StringPref(AppPreferences, "dev_appinfo_server", "appInfo_v14.json")

    /** 개발용 대기열 서버 URL (비어 있으면 웹 서버) */
    private val devQuavifenServerPref = StringPref(AppPreferences, "dev_quavifen_server", "")

    /** GNB 페이지 구분 태그 */
    private val gnbTypeTag = StringPref(AppPreferences, "gnb_type_tag", "")

    /** GNB 상 페이지 위치 */
    private val gnbPosition = IntPref(AppPreferences, "gnb_p", 0)

    /** 뱃지 값 */
    private val badgeCount = IntPref(AppPreferences, "badge_count", 0)

    /** 생체인증 고객번호 */
    private val bioCustNoPref = StringPref(AppPreferences, "bio_custno", "")

    /** 생체인증 키 값 */
    private val bioKey = StringPref(AppPreferences, "bio_key", "")

    /** 고객번호 */
    private val custNoPref = StringPref(AppPreferences, "cust_No", "")

    /** 회원 아이디 */
    private val memIdPref = StringPref(AppPreferences, "mem_id", "")

    /** 회원번호 */
    private val membNo = StringPref(AppPreferences, "memb_No", "")

    /** 쉐이킹 설정 */
    private val shakeGesturePref = BooleanPref(AppPreferences, "shake_gesture", true)

    /** 새로운 디바이스 여부 */
    private val newDevice = BooleanPref(AppPreferences, "new_device", true)

    /** push 설정 - 구매 */
    private val buyInfoPref = BooleanPref(AppPreferences, "buy_info", false)

    /** push 설정 - 이벤트 혜택 */
    private val eventInfoPref = BooleanPref(AppPreferences, "event_info", false)

    /** push 설정 - 야간(21~08시) 알림 수신     */
    private val pushEtiquetteInfoPref = BooleanPref(AppPreferences, "push_etiquette_info", false)

    /** push 설정 - PUSH 알림 진동/효과음 */
    private val pushSoundPref = BooleanPref(AppPreferences, "push_sound", false)

    /** 바텀 시트 하루 동안 보지 않기 날짜 */
    private val bottomSheetNoPopupDate = StringPref(AppPreferences, "bottom_sheet_no_popup_date", "")

    /** MY턱션, Wish 푸시 알림 다시보지 않기 날짜 */
    private val noMyshopPushPopupDate = StringPref(AppPreferences, "no_myshop_push_popup_date", "")

    /** 주문, 배송 푸시 알림 다시보지 않기 날짜 */
    private val noOrderPushPopupDate = StringPref(AppPreferences, "no_order_push_popup_date", "")

    /** 인앱업데이트 다시보지 않기 날짜 */
    private val noInAppUpdatePopupDate = StringPref(AppPreferences, "no_in_app_update_popup_date", "")

    /** 쇼핑 이벤트 푸시 수신 설정 다시보지 않기 날짜 */
    private val noEventPushDate = NullableStringPref(AppPreferences, "no_event_push_date", null)

    /** 서비스 알림 효력 기능 수령 */
    private val permissionInfoNoti = BooleanPref(AppPreferences, "permission_info_noti", false)

    /** 전자결제 딥링크로 실행 */
    private val deepLinkCheck = BooleanPref(AppPreferences, "deep_link_check", false)


    /** 쇼핑 이벤트 푸시 수신 설정 다시보지 않기 날짜 */
    private fun setNoEventPushDate(value: String?) {
        // Clearing stores null. getNoEventPushDate then returns null, and isEventPushDateExpired
        // treats that as expired.
        noEventPushDate.set(value)
    }



    /** 바텀 시트 광고 표출 가능 여부 확인 */
    fun isBottomSheetPopupAllowed(): Boolean {
        val noPopupDate = getBottomSheetNoPopupDate()
        // An empty string means no date was ever saved, so the popup is allowed. Otherwise the
        // stored date is passed to isExpired with 1.
        return if (noPopupDate.isEmpty()) true
        else {
            DateUtil.instance.isExpired(noPopupDate, 1)
        }
    }

    /** 쇼핑 이벤트 푸시 수신 설정 날짜 만료 여부 */
    fun isEventPushDateExpired(): Boolean {
        // A missing date counts as expired, and so does a value that does not parse.
        val dateString = getNoEventPushDate() ?: return true

        return try {
            val calendar = Calendar.getInstance()
            // The pattern must match the one setNoEventPushToday writes. A new formatter on each
            // call keeps one SimpleDateFormat from being shared between threads.
            val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)
            // The parsed date is midnight of that day. Adding three months clamps the day to the
            // target month's length, so a date saved on the 31st lands on the 30th of a 30-day
            // month.
            calendar.time = dateFormat.parse(dateString)
            calendar.add(Calendar.MONTH, 3)
            val threeMonthsLater = calendar.time
            val today = Calendar.getInstance().time
            // after() is strict but today carries the time of day. A date saved on the 10th is
            // therefore expired all through the 10th three months later, except the exact midnight
            // instant.
            today.after(threeMonthsLater)
        } catch (e: ParseException) {
            true
        }
    }

    /** 쇼핑 이벤트 푸시 수신 설정 날짜 세팅*/
    fun setNoEventPushToday() {
        // Writes the same "yyyy.MM.dd" pattern that isEventPushDateExpired parses.
        setNoEventPushDate(DateUtil.instance.formatNow("yyyy.MM.dd"))
    }

    /** 쇼핑 이벤트 푸시 수신 설정 다시보지 않기 날짜 */
    private fun getNoEventPushDate(): String? {
        return noEventPushDate.get()
    }

    /** 쇼핑 이벤트 푸시 수신 설정 날짜 지우기*/
    fun clearNoEventPushDate() {
        setNoEventPushDate(null)
    }

    /**
     * 개발 서버 앱 정보 JSON 파일 설정
     *
     * @param host 개발 서버 앱 정보 JSON 파일
     */
    fun setDevAppinfoServer(host: String) {
        devAppinfoServerPref.set(host)
    }

    /**
     * 최신 버전 여부 설정
     *
     * @param value 최신 버전 여부
     */
    fun setAppRecentVersionYn(value: Boolean) {
        appRecentVersionYnPref.set(value)
    }

    /**
     * 생체인증 고객번호 설정
     *
     * @param value 생체인증 고객번호
     */
    fun setBioCustNo(value: String) {
        bioCustNoPref.set(value)
    }

    /** 생체인증 고객번호 값 */
    fun getBioCustNo(): String {
        return bioCustNoPref.get()
    }

    /**
     * 생체인증 키 값 설정
     *
     * @param value 생체인증 키 값
     */
    fun setBioKey(value: String) {
        bioKey.set(value)
    }

    /** 생체인증 키 값 */
    fun getBioKey(): String {
        return bioKey.get()
    }

    /** 생체인증 가능 여부 확인 */
    fun hasBioCredentials(): Boolean {
        // Both values must be non-empty. clearBioCredentials resets them to empty strings, which
        // then reads as no credentials.
        return getBioCustNo().length > 0 && getBioKey().length > 0
    }

    /**
     * 생체인증 고객번호, 키 값 초기화
     */
    fun clearBioCredentials() {
        setBioCustNo("")
        setBioKey("")
    }

    /** 고객번호 설정 */
    fun setCustNo(value: String) {
        custNoPref.set(value)
    }

    /**
     * 고객번호
     *
     * @return 고객번호
     */
    fun getCustNo(): String {
        return custNoPref.get()
    }

    /**
     * 딥링크 실행 여부 설정
     *
     * @param value 딥링크 실행 여부
     */
    fun setDeepLinkCheck(value: Boolean) {
        deepLinkCheck.set(value)
    }

    /**
     * 개발용 기본 URL 설정
     *
     * @param value 개발용 기본 URL
     */
    fun setDevRootUrl(value: String) {
        devRootUrlPref.set(value)
    }

    /**
     * 개발용 기본 URL
     *
     * @return 개발용 기본 URL
     */
    fun getDevRootUrl(): String {
        return devRootUrlPref.get()
    }

    /** 개발용 대기열 서버 URL 설정 */
    fun setDevQuavifenServer(value: String) {
        devQuavifenServerPref.set(value)
    }

    /** 개발용 대기열 서버 URL */
    fun getDevQuavifenServer(): String {
        return devQuavifenServerPref.get()
    }

    fun setMemId(value: String) {
        memIdPref.set(value)
    }

    /**
     * 회원 ID
     *
     * @return 회원 ID
     */
    fun getMemId(): String {
        return memIdPref.get()
    }

    fun setMembNo(value: String) {
        membNo.set(value)
    }

    /**
     * 회원번호
     *
     * @return 회원번호
     */
    fun getMembNo(): String {
        return membNo.get()
    }

    fun setNewDevice(value: Boolean) {
        newDevice.set(value)
    }

    fun getNewDevice(): Boolean {
        // Returns true until false has been stored with setNewDevice.
        return newDevice.get()
    }

    fun setBottomSheetNoPopupDate(value: String) {
        bottomSheetNoPopupDate.set(value)
    }

    /**
     * 바텀 시트 하루 동안 보지 않기 날짜
     * @return 날짜 문자열
     */
    fun getBottomSheetNoPopupDate(): String {
        return bottomSheetNoPopupDate.get()
    }

    fun setNoInAppUpdatePopupDate(value: String) {
        noInAppUpdatePopupDate.set(value)
    }

    /** 인앱업데이트 다시보지 않기 날짜 */
    fun getNoInAppUpdatePopupDate(): String {
        return noInAppUpdatePopupDate.get()
    }

    /** 인앱업데이트 표출 가능 여부 확인, 14일 이후 */
    fun isInAppUpdatePopupAllowed(): Boolean {
        val noPopupDate = getNoInAppUpdatePopupDate()
        // An empty string means the popup was never recorded, so it is allowed. InAppUpdateHelper
        // writes the date with the "yyyy.MM.dd" pattern.
        return if (noPopupDate.isEmpty()) true else DateUtil.instance.isExpired(noPopupDate, 14)
    }

    fun setNoMyshopPushPopupDate(value: String) {
        noMyshopPushPopupDate.set(value)
    }

    /** MY턱션, Wish 푸시 알림 다시보지 않기 날짜 */
    fun getNoMyshopPushPopupDate(): String {
        return noMyshopPushPopupDate.get()
    }

    /** MY턱션, Wish 푸시 알림 표출 가능 여부 확인, 7일 이후 */
    fun isMyshopPushPopupAllowed(): Boolean {
        val noPopupDate = getNoMyshopPushPopupDate()
        // Same empty-means-allowed rule as above, with 7 passed to isExpired.
        return if (noPopupDate.isEmpty()) true else DateUtil.instance.isExpired(noPopupDate, 7)
    }

    fun setNoOrderPushPopupDate(value: String) {
        noOrderPushPopupDate.set(value)
    }

    /** 주문, 배송 푸시 알림 다시보지 않기 날짜 */
    fun getNoOrderPushPopupDate(): String {
        return noOrderPushPopupDate.get()
    }

    /** 주문, 배송 푸시 알림 표출 가능 여부 확인, 8일 이후 */
    fun isOrderPushPopupAllowed(): Boolean {
        val noPopupDate = getNoOrderPushPopupDate()
        // Same empty-means-allowed rule as above, with 8 passed to isExpired.
        return if (noPopupDate.isEmpty()) true else DateUtil.instance.isExpired(noPopupDate, 8)
    }

    fun setPermissionInfoNoti(value: Boolean) {
        permissionInfoNoti.set(value)
    }

    /** 서비스 알림 효력 기능 수령 */
    fun getPermissionInfoNoti(): Boolean {
        return permissionInfoNoti.get()
    }

    fun setBuyInfo(value: Boolean) {
        buyInfoPref.set(value)
    }



    /**
     * push 설정 - 구매
     *
     * @return 설정값
     */
    fun getBuyInfo(): Boolean {
        return buyInfoPref.get()
    }

    fun setPushEtiquetteInfo(value: Boolean) {
        pushEtiquetteInfoPref.set(value)
    }

    /**
     * push 설정 - 야간(21~08시) 알림 수신
     *
     * @return 설정값
     */
    fun getPushEtiquetteInfo(): Boolean {
        return pushEtiquetteInfoPref.get()
    }

    fun setEventInfo(value: Boolean) {
        eventInfoPref.set(value)
    }

    /**
     * push 설정 - 이벤트 혜택
     *
     * @return 설정값
     */
    fun getEventInfo(): Boolean {
        return eventInfoPref.get()
    }

    fun setPushSound(value: Boolean) {
        pushSoundPref.set(value)
    }

    /**
     * push 설정 - PUSH 알림 진동/효과음
     *
     * @return 설정값
     */
    fun getPushSound(): Boolean {
        return pushSoundPref.get()
    }

    fun setShakeGesture(value: Boolean) {
        shakeGesturePref.set(value)
    }

    /**
     * 쉐이킹 설정
     *
     * @return 설정값
     */
    fun getShakeGesture(): Boolean {
        // Returns true when no value has been stored yet.
        return shakeGesturePref.get()
    }
    fun setGnbPosition(value: Int) {
        gnbPosition.set(value)
    }

    /** 뱃지 값 저장 (a silent push, PushSilentMsgReceiver) */
    fun saveBadgeCount(value: Int) {
        badgeCount.set(value)
    }

    /** This object, for the Java callers' getInstance() form. */
    @JvmStatic
    fun getInstance(): AppPreferences = this

    /**
     * GNB 페이지 구분 태그
     *
     * @param gnbType GNB 페이지 구분 태그
     */
    fun setGnbTypeTag(gnbType: String) {
        gnbTypeTag.set(gnbType)
    }

    fun getAdId(): String {
        return adId.get()
    }

    fun getAppRecentVersionYn(): Boolean {
        return appRecentVersionYnPref.get()
    }

    fun getDevAppinfoServer(): String {
        // Returns "appInfo_v14.json" until setDevAppinfoServer stores another value.
        return devAppinfoServerPref.get()
    }

    // Settings read and written as properties by the callers.
    var eventInfo: Boolean
        @JvmName("eventInfoValue") get() = getEventInfo()
        @JvmName("eventInfoValue") set(value) = setEventInfo(value)
    var pushEtiquetteInfo: Boolean
        @JvmName("pushEtiquetteInfoValue") get() = getPushEtiquetteInfo()
        @JvmName("pushEtiquetteInfoValue") set(value) = setPushEtiquetteInfo(value)
    var buyInfo: Boolean
        @JvmName("buyInfoValue") get() = getBuyInfo()
        @JvmName("buyInfoValue") set(value) = setBuyInfo(value)
    var custNo: String
        @JvmName("custNoValue") get() = getCustNo()
        @JvmName("custNoValue") set(value) = setCustNo(value)
    var shakeGesture: Boolean
        @JvmName("shakeGestureValue") get() = getShakeGesture()
        @JvmName("shakeGestureValue") set(value) = setShakeGesture(value)
    var pushSound: Boolean
        @JvmName("pushSoundValue") get() = getPushSound()
        @JvmName("pushSoundValue") set(value) = setPushSound(value)
    var memId: String
        @JvmName("memIdValue") get() = getMemId()
        @JvmName("memIdValue") set(value) = setMemId(value)
    var devRootUrl: String
        @JvmName("devRootUrlValue") get() = getDevRootUrl()
        @JvmName("devRootUrlValue") set(value) = setDevRootUrl(value)
    var bioCustNo: String
        @JvmName("bioCustNoValue") get() = getBioCustNo()
        @JvmName("bioCustNoValue") set(value) = setBioCustNo(value)
    var appRecentVersionYn: Boolean
        @JvmName("appRecentVersionYnValue") get() = getAppRecentVersionYn()
        @JvmName("appRecentVersionYnValue") set(value) = setAppRecentVersionYn(value)
    var devAppinfoServer: String
        @JvmName("devAppinfoServerValue") get() = getDevAppinfoServer()
        @JvmName("devAppinfoServerValue") set(value) = setDevAppinfoServer(value)

    fun devRootUrl(): String = getDevRootUrl()

    fun getBioUserId(): String = getBioCustNo()

    fun getBioToken(): String = getBioKey()

    fun getBioSecret(): String = getBioKey()

    fun clearBioLogin() = clearBioCredentials()

    fun isPushAgreed(): Boolean = getEventInfo()

    fun isAlarmAgreed(): Boolean = getEventInfo()

    fun isMainPopupOn(): Boolean = isBottomSheetPopupAllowed()

    /** 개발 서버 종류 설정: 0 = 기본 앱 정보 JSON 파일 */
    fun setDevServerType(type: Int) {
        if (type == 0) setDevAppinfoServer("appInfo_v14.json")
    }
}
