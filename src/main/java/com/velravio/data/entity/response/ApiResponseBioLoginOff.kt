/*
 * Carries only the result value returned when biometric login is turned off.
 */
package com.velravio.data.entity.response

data class ApiResponseBioLoginOff(

	val result: Int
)
