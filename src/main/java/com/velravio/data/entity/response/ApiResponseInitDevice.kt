/*
 * Response data class with status, result code, message and push fields; INIT_OK names the result
 * code 0.
 */
package com.velravio.data.entity.response

data class ApiResponseInitDevice(
    val status: Int,
    val resultCode: Int,
    val resultMsg: String,
    val eventPushYnDateMsg: String,
    val EVENT_PUSH_YN: Int
) {
    companion object {
        val INIT_OK = 0
    }
}
