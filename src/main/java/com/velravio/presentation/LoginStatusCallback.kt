/*
 * Saves the login status fields to AppPreferences, writing null fields as empty strings; a null
 * result leaves the stored values unchanged.
 */
package com.velravio.presentation

import app.common.AppPreferences
import com.velravio.data.entity.response.ApiResponseLoginStatus

object LoginStatusCallback : (ApiResponseLoginStatus?) -> Unit {
    override fun invoke(result: ApiResponseLoginStatus?) {
        result?.let {
            AppPreferences.apply {
                setCustNo(it.cust_no ?: "")
                setMemId(it.mem_id ?: "")
                setMembNo(it.membNo ?: "")
            }
        }
    }
}
