/*
 * Wraps a web-to-app login response whose only field is an Int result.
 */
package com.velravio.data.entity.response

data class ApiResponseWebToAppLogin(
    val result: Int
)
