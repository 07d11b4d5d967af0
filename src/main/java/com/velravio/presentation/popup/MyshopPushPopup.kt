/*
 * Builds a dimmed dialog that asks for push consent on the MyShop screen; it cannot be closed by
 * the back button or an outside touch. It has three buttons, and each one ends by dismissing the
 * dialog. The first sends a tracking code and a consent log carrying the buy-info flag and the
 * checkbox state as "1" or "0". The second stores today's date as the MyShop push-popup date and
 * shows a toast, and the third only shows the toast.
 */
package com.velravio.presentation.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import app.common.AppPreferences
import app.common.DateUtil
import app.databinding.FormBinding
import app.resources2.AppStringRes
import app.ui.DialogPresenter
import app.ui.PushEventLogger
import app.ui.TrackingLogger

class MyshopPushPopup(ctx: Context) : Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar) {

    private val binding = FormBinding.inflate(LayoutInflater.from(context))

    init {
        val lp = WindowManager.LayoutParams()
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount=0.6f
        window?.also {
            // Window features must be requested before setContentView, so content is set at the
            // end of init.
            it.requestFeature(Window.FEATURE_NO_TITLE);
            it.setFlags(-1, -1);
            it.attributes = lp
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        binding.apply {
            // Tapping the label toggles the checkbox, so the whole text acts as its touch area.
            agreeText.setOnClickListener { agreeCheckBox.isChecked = !agreeCheckBox.isChecked }
            firstButton.setOnClickListener {
                TrackingLogger.sendTrackingCode("60000016^8000811^1324620")
                PushEventLogger.sendPushAgreeLog(
                    if (AppPreferences.getBuyInfo()) "1" else "0",
                    if (agreeCheckBox.isChecked) "1" else "0",
                    "MyShop"
                )
                dismiss()
            }

            secondButton.setOnClickListener {
                AppPreferences.setNoMyshopPushPopupDate(
                    DateUtil.formatNow(
                        "yyyy.MM.dd"
                    )
                )
                DialogPresenter.showToast(ctx.getString(AppStringRes.pushPopupToastMessage))
                dismiss()
            }

            thirdButton.setOnClickListener {
                DialogPresenter.showToast(ctx.getString(AppStringRes.pushPopupToastMessage))
                dismiss()
            }
        }

        setContentView(binding.root)

    }


    override fun dismiss() {
        // Does nothing when the dialog is not showing, so repeated taps or a later call do not
        // dismiss twice.
        if (isShowing)
            super.dismiss()
    }
}
