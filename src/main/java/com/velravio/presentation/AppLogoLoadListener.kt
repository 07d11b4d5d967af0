/*
 * Glide listener for the header logo request that AppLogoLoader starts; on failure it narrows the
 * logo ImageView to 114dp, reusing the layout params that loader already set to 170dp, and on
 * success it leaves that width as it is.
 */
package com.velravio.presentation

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.common.CommonUtils

/** 앱 로고 이미지 로드 결과 처리 (실패 시 너비 설정) */
internal class AppLogoLoadListener(
    private val layoutParams: ConstraintLayout.LayoutParams,
    private val activity: MainActivity,
    private val imageView: ImageView,
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        layoutParams.width = CommonUtils.dpToPixels(activity, 114f)
        imageView.layoutParams = layoutParams
        // Returning false leaves Glide to finish handling the failure itself, rather than marking
        // it consumed by this listener.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        return false
    }
}
