/*
 * Reacts to the inline player's events: buy and cart URLs open in the activity, and closing calls
 * a page script and re-enables the keyboard helper. Full-screen changes reorder views, resize the
 * player's web view to its stored target size and set the screen orientation. The screenHold flag,
 * written by OnScreenHold, stops a full-screen exit from resizing the view or forcing portrait.
 */
package com.velravio.presentation

import android.content.pm.ActivityInfo
import com.velravio.common.thirdparty.hnsplayer.HnsPlayerLayout
import app.common.AuthSession
import app.databinding.MainLayoutBinding
import app.ui.ViewVisibilityPresenter

/**
 * 인라인 플레이어의 화면 전환/주문/종료 이벤트를 메인영역(웹뷰·푸터) 조작으로 매핑한다.
 */
internal class PlayerStyleListener(
    private val layout: HnsPlayerLayout,
    private val activity: MainActivity,
    private val binding: MainLayoutBinding,
) : HnsPlayerLayout.StyleChangeListener {
    /** 저장된 크기로 웹뷰 크기 설정 */
    private fun restoreWebViewSize() {
        val params = layout.mainWebView.layoutParams
        params.width = layout.targetWidth
        params.height = layout.targetHeight
        layout.mainWebView.layoutParams = params
    }

    override fun OnBuy(url: String) = activity.openUrl2(url)

    override fun OnCart(url: String) = activity.openUrl2(url)

    override fun OnCloseVideo() {
        // The script call is wrapped in try/catch, so a page without closeVideoFn does not raise a
        // script error.
        binding.hnsPlayer.mainWebView.loadUrl("javascript:try{closeVideoFn();}catch(err){}")
        activity.getKeyboardHelper()?.isEnabled = true
    }

    override fun OnIsZoom(isZoom: Boolean) = Unit

    override fun OnIsFull(isFull: Boolean) {
        if (isFull) {
            if (layout.isPlayerViewShown()) {
                activity.getKeyboardHelper()?.isEnabled = false
                layout.bringToFront()
                restoreWebViewSize()
                // The current web view is hidden only if one exists, and focus is cleared from the
                // player first.
                activity.getCurrentWebView()?.let { wv ->
                    layout.clearFocus()
                    ViewVisibilityPresenter.hideView(wv)
                }
                if (!AuthSession.isTablet(activity)) {
                    // On phones only: reverse landscape switches to sensor portrait, and any other
                    // state switches to sensor landscape; tablets keep their orientation.
                    activity.requestedOrientation = if (layout.isReverseLandscape()) {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                }
            }
        } else {
            if (activity.getFooterView().isShowing()) {
                activity.getFooterView().bringToFront()
            }
            activity.getKeyboardHelper()?.isEnabled = true
            if (layout.isPlayerViewShown() && !layout.screenHold) {
                restoreWebViewSize()
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun OnScreenHold(isHold: Boolean) {
        binding.hnsPlayer.screenHold = isHold
    }
}
