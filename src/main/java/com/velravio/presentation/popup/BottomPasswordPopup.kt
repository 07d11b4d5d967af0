/*
 * Shows a bottom-styled dialog that cannot be cancelled and offers agree, next-time and close
 * buttons. One onClick handles all three buttons: agree and next-time dismiss the dialog and then
 * notify the listener given to setListener, while close only dismisses it. The caller should set
 * the listener before showing the dialog.
 */
package com.velravio.presentation.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep

import dagger.hilt.android.AndroidEntryPoint

import app.databinding.PasswordPopupBinding
import app.resources2.IdResources
import resources.StyleResources

/** 비밀번호 변경 안내 popup dialog */
@AndroidEntryPoint
class BottomPasswordPopup @Keep constructor() : Hilt_BottomPasswordPopup(), View.OnClickListener {

    private lateinit var binding: PasswordPopupBinding
    /**
     * While this is null, button taps still dismiss the dialog but no callback fires.
     */
    private var onPasswordChangeListener: OnPasswordChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, StyleResources.bottom_popup_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PasswordPopupBinding.inflate(inflater, container, false)
        binding.btnAgree.setOnClickListener(this)
        binding.btnNextTime.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)

        // Disables both the back key and outside taps, so only the three buttons can close the
        // dialog.
        if (dialog != null) {
            isCancelable = false
            dialog?.setCanceledOnTouchOutside(false)
        }

        return binding.root
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, so no branch matches and nothing happens.
        val id = v?.id


        when {
            id != null && id == IdResources.btn_agree -> {
                // The dialog is dismissed before the listener runs, so the callback acts on a
                // closed popup.
                dismiss()
                onPasswordChangeListener?.onAgree()
            }
            id != null && id == IdResources.btn_next_time -> {
                dismiss()
                onPasswordChangeListener?.onNextTime()
            }
            id != null && id == IdResources.btn_close -> {
                // Close ends the dialog without notifying the listener.
                dismiss()
            }
        }
    }

    /**
     * The listener is a plain field and is not saved in the fragment's state, so a recreated
     * dialog has none until this is called again.
     */
    fun setListener(listener: OnPasswordChangeListener){
        onPasswordChangeListener = listener
    }

    interface OnPasswordChangeListener {
        fun onAgree()
        fun onNextTime()
    }
}
