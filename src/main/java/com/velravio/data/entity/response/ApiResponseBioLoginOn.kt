/*
 * Carries the result, message and auth_key returned when biometric login is turned on.
 */
package com.velravio.data.entity.response

data class ApiResponseBioLoginOn(

	val result: Int,

	val msg: String,

	val auth_key: String
)
