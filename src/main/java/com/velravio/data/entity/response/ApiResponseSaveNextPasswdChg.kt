/*
 * Holds a resultCode string, defaulting to "0" when constructed without one.
 */
package com.velravio.data.entity.response

data class ApiResponseSaveNextPasswdChg(val resultCode: String = "0")
