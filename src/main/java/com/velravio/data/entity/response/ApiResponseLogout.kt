package com.velravio.data.entity.response

/**
 * 로그아웃 API 응답
 */
data class ApiResponseLogout(
    var resultCode: Int,            // 응답코드
    var resultMsg: String           // 응답메시지
) {
    companion object {
        /**
         * Compare with resultCode; zero means success, as in login status.
         */
        val LOGOUT_SUCCESS = 0
    }
}
