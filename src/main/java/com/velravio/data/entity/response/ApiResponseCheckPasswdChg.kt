/*
 * Wraps the password-change check result, whose code here is a String rather than an Int.
 */
package com.velravio.data.entity.response

data class ApiResponseCheckPasswdChg(

	val resultCode: String
)
