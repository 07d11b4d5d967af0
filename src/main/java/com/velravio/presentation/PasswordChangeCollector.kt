/*
 * Passes a password-change check response to the callback as it is, null included.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseCheckPasswdChg

internal class PasswordChangeCollector(
    private val callback: (ApiResponseCheckPasswdChg?) -> Unit
) {

    suspend fun startSuspend(chg: ApiResponseCheckPasswdChg?) {
        callback(chg)
    }

}
