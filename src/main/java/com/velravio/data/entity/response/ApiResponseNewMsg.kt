/*
 * Holds newYn; hasNewMsg is true only for exactly uppercase "Y".
 */
package com.velravio.data.entity.response

data class ApiResponseNewMsg(
    val newYn: String
) {
    fun hasNewMsg() = newYn == "Y"
}
