/*
 * Holds the Int result code and message returned by the push agreement call.
 */
package com.velravio.data.entity.response

data class ApiResponseAgreePush(

	val resultCode: Int,

	val resultMsg: String
)
