/*
 * Passes the received GNB data unchanged to the callback given at construction.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseGnbData

class GnbDataSuccess(
    private val onResult: (ApiResponseGnbData) -> Unit,
) {
    fun handleResponse(data: ApiResponseGnbData) {
        onResult(data)
    }
}
