/*
 * Loads a logo URL into the header logo image: it logs the URL, widens the view to 170dp, then
 * starts a Glide request whose AppLogoLoadListener shrinks the view to 114dp if loading fails.
 */
package com.velravio.presentation

import androidx.constraintlayout.widget.ConstraintLayout
import app.application.logMessage
import com.bumptech.glide.Glide
import app.common.CommonUtils
import databinding.MainBinding
import app.resources2.DrawableResources

/** 앱 로고 이미지 로드 */
internal class AppLogoLoader(
    private val binding: MainBinding,
    private val activity: MainActivity,
) : (String) -> Unit {
    override fun invoke(imageUrl: String) {
        binding.logMessage("main appLogoImgUrl :: imgPathUrl : $imageUrl")
        // Glide.with(activity) ties the request to this activity's lifecycle, so nothing is
        // resized or started once the activity is finishing.
        if (!activity.isFinishing) {
            val imageView = binding.headerBinding.logoImage
            val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = CommonUtils.dpToPixels(activity, 170f)
            imageView.layoutParams = layoutParams

            val baseRequest =
                Glide.with(activity).load(imageUrl).m()
            baseRequest
                .l(DrawableResources.defaultLogo)
                .y0(AppLogoLoadListener(layoutParams, activity, imageView))
                .into(imageView)
        }
    }
}
