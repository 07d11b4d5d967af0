/*
 * Success callback for an ad banner image load, which logs the banner's goodsImageR value through
 * logErrorMessage on the layout binding.
 */
package com.velravio.presentation

import app.application.logErrorMessage
import com.velravio.data.entity.response.ApiResponseKeyboardAdBanner
import app.databinding.MainLayoutBinding

/** 키보드 광고 배너 이미지 로드 성공 */
internal class BannerImageLoadedLog(
    private val binding: MainLayoutBinding,
    private val banner: ApiResponseKeyboardAdBanner,
) : () -> Unit {
    override fun invoke() = binding.logErrorMessage(
        "광고 배너 이미지 로드 성공: ${banner.goodsImageR}",
    )
}
