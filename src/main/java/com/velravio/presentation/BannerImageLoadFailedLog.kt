package com.velravio.presentation

import app.application.logMessage
import app.databinding.MainLayoutBinding

/** 키보드 광고 배너 이미지 로드 실패 */
internal class BannerImageLoadFailedLog(
    private val binding: MainLayoutBinding,
) : (String) -> Unit {
    /**
     * The loader's failure message is appended after a fixed prefix.
     */
    override fun invoke(msg: String) = binding.logMessage("광고 배너 이미지 로드 실패: $msg")
}
