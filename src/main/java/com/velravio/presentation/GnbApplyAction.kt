/*
 * Deferred action that applies the given GNB data to the main activity, passing true as the second
 * argument.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseGnbData

/** GNB 데이터를 화면에 적용하는 액션 */
internal class GnbApplyAction(
    private val activity: MainActivity,
    private val data: ApiResponseGnbData,
) : () -> Unit {
    override fun invoke() = activity.applyGnbDataFor(data, true)
}
