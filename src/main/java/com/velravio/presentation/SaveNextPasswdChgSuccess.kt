/*
 * Hands the received SaveNextPasswdChg response unchanged to the callback set at construction.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseSaveNextPasswdChg

class SaveNextPasswdChgSuccess(
    private val onResult: (ApiResponseSaveNextPasswdChg) -> Unit,
) {
    fun handleResponse(chg: ApiResponseSaveNextPasswdChg) {
        onResult(chg)
    }
}
