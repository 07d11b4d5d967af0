/*
 * Carries a biometric login outcome together with its auth key and session key.
 */
package com.velravio.data.entity.response

data class ApiResponseBioLogin(

	val result: Int,

	val authKey: String,

	val sessionKey: String
)
