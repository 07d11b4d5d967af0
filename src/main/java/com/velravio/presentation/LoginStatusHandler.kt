/*
 * Processes a login status response: null is forwarded as null, and a logged-out response is
 * dropped without calling the callback. A logged-in response may reset the side menu, is
 * forwarded, stores the customer identifiers, drops biometric data bound to another customer and
 * sends the ids to tracking.
 */
package com.velravio.presentation

import app.application.isNotEmptyString
import app.application.logMessage
import com.velravio.data.entity.response.ApiResponseLoginStatus
import com.tms.sdk.TMS
import app.common.AppPreferences
import app.ui.TrackingLogger

/**
 * 로그인 상태 응답 처리기.
 * 로그인 완료 후 사이드메뉴 초기화, 콜백 전달, 사용자 정보/분석 태그 설정을 수행한다.
 */
internal class LoginStatusHandler(
    private val callback: (ApiResponseLoginStatus?) -> Unit,
    private val activity: MainActivity,
) : (ApiResponseLoginStatus?) -> Unit {
    override fun invoke(response: ApiResponseLoginStatus?) {
        if (response == null) {
            callback(null)
            return
        }
        if (response.isLogin) {
            val now = System.currentTimeMillis()
            // The side menu is reset only if more than 3000 ms have passed since lastResumeTime;
            // for example, a response arriving 2500 ms after resume keeps the menu as it is.
            if (now - activity.lastResumeTime > 3000L) {
                activity.resetSideMenuFor()
            }
            callback(response)

            AppPreferences.setCustNo(response.cust_no.orEmpty())
            AppPreferences.setMemId(response.mem_id.orEmpty())
            AppPreferences.setMembNo(response.membNo.orEmpty())

            // 생체인증이 다른 고객번호로 등록되어 있으면 해제
            val bioCustNo = AppPreferences.getBioCustNo()
            if (bioCustNo.isNotEmpty() && bioCustNo != response.cust_no) {
                AppPreferences.clearBioCredentials()
            }
            activity.settingView.refreshSettings()

            // Any exception from TMS or tracking is logged and swallowed, so the preference
            // updates made above stay in place.
            try {
                val tms = TMS.getInstance(activity.applicationContext)
                tms.setCustId(response.cust_no.orEmpty())
                TrackingLogger.track(2, response.cust_no.orEmpty())
                if (response.birthday.isNotEmptyString() && response.sex.isNotEmptyString()) {
                    TrackingLogger.track(
                        4,
                        "${response.birthday}-${response.sex}",
                    )
                }
            } catch (e: Exception) {
                activity.logMessage("SHOP_PM :cust info trans exception! -> $e")
            }
        }
    }
}
