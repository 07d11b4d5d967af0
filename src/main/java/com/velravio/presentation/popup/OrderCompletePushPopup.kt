/*
 * Runs the same consent flow as the MyShop popup but after order completion, with its own theme, a
 * 0.5 dim and the order push-popup date. The left button logs with the "OrderComplete" source and
 * an extra true argument. The right button records today's date and shows a toast, and the center
 * button only shows the toast. Each button dismisses the dialog, and back presses and outside
 * touches are ignored.
 */
package com.velravio.presentation.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import app.common.AppPreferences
import app.common.DateUtil
import app.databinding.OptionBinding
import app.resources2.AppStringRes
import app.resources2.StyleRes
import app.ui.DialogPresenter
import app.ui.PushEventLogger
import app.ui.TrackingLogger

class OrderCompletePushPopup(ctx: Context) : Dialog(ctx, StyleRes.orderCompletePopupTheme) {
    private val binding = OptionBinding.inflate(LayoutInflater.from(context))

    init {
        val lp = WindowManager.LayoutParams()
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = 0.5f

        window?.apply {
            this.attributes = lp
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        binding.apply {
            firstText.setOnClickListener { checkBox.isChecked = !checkBox.isChecked }
            leftButton.setOnClickListener {
                // trackingCode is declared below init, which works because this lambda runs only
                // on a click, after construction has set the field.
                TrackingLogger.sendTrackingCode(trackingCode)
                PushEventLogger.sendPushAgreeLog(
                    if (AppPreferences.getBuyInfo()) "1" else "0",
                    if (checkBox.isChecked) "1" else "0",
                    "OrderComplete",
                    true
                )
                dismiss()
            }

            rightButton.setOnClickListener {
                // Stored as text in the "yyyy.MM.dd" pattern, so only the day is kept, not the
                // time.
                AppPreferences.setNoOrderPushPopupDate(
                    DateUtil.formatNow(
                        "yyyy.MM.dd"
                    )
                )
                DialogPresenter.showToast(ctx.getString(AppStringRes.pushPopupToastMessage))
                dismiss()
            }

            centerButton.setOnClickListener {
                DialogPresenter.showToast(ctx.getString(AppStringRes.pushPopupToastMessage))
                dismiss()
            }
        }
        setContentView(binding.root)
    }

    override fun dismiss() {
        // Skips super.dismiss() when the dialog is not showing, so a second tap or a later call
        // has no effect.
        if (isShowing)
            super.dismiss()
    }

    private val trackingCode:String="60000016^8000811^1373651"

}
