package com.velravio.data.entity.response

/**
 * 로그인 상태 확인 API 응답
 */
data class ApiResponseLoginStatus(
    val resultCode: Int,            // 응답코드 (0: 로그인 상태)
    val resultMsg: String,          // 응답메시지
    var mem_id: String?,
    var cust_no: String?,
    var birthday: String?,         // 생년월일
    var sex: String?,              // 성별
    var newYn: String?,            // 신규회원여부
    val userAge: Int,               // 사용자 나이
    val wtGoal: String,             // 목표 체중
    var membNo: String?             // 회원번호
) {
    /**
     * 로그인 성공 여부
     */
    val isLogin: Boolean
        get() = resultCode == 0
}
