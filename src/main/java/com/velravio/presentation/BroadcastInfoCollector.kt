/*
 * Forwards a broadcast info response to the callback, but only when the response is not null.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseBroadcastInfo

internal class BroadcastInfoCollector(
    private val callback: (ApiResponseBroadcastInfo?) -> Unit
) {

    suspend fun startSuspend(info: ApiResponseBroadcastInfo?) {
        info?.let {
            callback(it)
        }
    }

}
