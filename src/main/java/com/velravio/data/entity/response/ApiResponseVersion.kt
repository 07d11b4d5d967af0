/*
 * Holds a version response: result code, version strings and three mutable Boolean flags
 * defaulting to false.
 */
package com.velravio.data.entity.response

data class ApiResponseVersion(
    val resultCode: Int,
    val version: String,
    val force_yn: String,
    val last_version: String,
    var compCheck: Boolean = false,
    var compCheckForce: Boolean = false,
    var isForceUpdate: Boolean = false
)
