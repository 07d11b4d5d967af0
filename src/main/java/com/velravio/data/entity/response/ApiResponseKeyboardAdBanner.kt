package com.velravio.data.entity.response

/**
 * 키보드 광고 배너 조회 API 응답
 */
data class ApiResponseKeyboardAdBanner(
    val success: Boolean,
    val message: String,
    val bannerCode: String,
    val linkUrl: String,
    val goodsCode: String,
    val goodsName: String,
    val goodsImageR: String,
    val finalDcAmtStr: String,
    val dcRateStr: String,
    val isAdGoods: String
)
