/*
 * Forwards a popup response's result list to the callback only when the response and its list
 * exist and the list is not empty.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseMainLayerPopup

internal class PopupResultCollector(
    private val callback: (List<*>) -> Unit
) {

    suspend fun startSuspend(popup: ApiResponseMainLayerPopup?) {
        popup?.resultList?.let {
            if (it.isNotEmpty()) {
                callback(it)
            }
        }
    }

}
