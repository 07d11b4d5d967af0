package com.velravio.presentation.popup

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.resources2.IdResources
import app.resources2.LayoutIds
import app.resources2.StyleRes

/**
 * 알림 권한 유도 팝업을 구성 및 표현하는 클래스
 *
 * 알림 수신 동의를 유도하기 위한 팝업을 구성한다.
 *
 * @constructor 새로운 [PermissionNotiPopupView] 인스턴스를 생성하고
 * 팝업의 스타일 설정 및 레이아웃을 적용한다.
 */
class PermissionNotiPopupView(ctx: Context) : Dialog(ctx, StyleRes.permissionPopupTheme), View.OnClickListener {
    init {
        window?.also {
            // Must come before setContentView below, or the window throws.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setFlags(-1, -1)
            val lp = WindowManager.LayoutParams()
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            lp.dimAmount = 0.6f
            it.attributes = lp
        }

        // Back and outside taps are ignored.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(LayoutIds.popupPermissionNoti)
        // The close button is the only view wired to onClick, so any click dismisses.
        findViewById<View>(IdResources.permissionPopupClose)!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        dismiss()
    }
}
