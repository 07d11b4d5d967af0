/*
 * Passes an on-air response to the callback only when it is not null; a null response is dropped
 * without a call.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseTvOnair

internal class TvOnairCollector(
    private val callback: (ApiResponseTvOnair?) -> Unit
) {

    suspend fun startSuspend(onair: ApiResponseTvOnair?) {
        onair?.let {
            callback(it)
        }
    }

}
