/*
 * Holds one TV on-air goods entry's name, code, display type and price figures, every value typed
 * as String.
 */
package com.velravio.data.entity.response

data class ApiResponseTvOnair(
    val dcRate: String,
    val orgPrice: String,
    val norestAllotMonths: String,
    val prevSalePrice: String,
    val displayType: String,
    val goodsCode: String,
    val tvCouponPrice: String,
    val finalPrice: String,
    val goodsName: String
)
