/*
 * A Hilt-injected dialog fragment that shows a title, a message and one OK button. setData must be
 * called before the view is created, because onCreateView copies the stored values into the views.
 * The values are held only in fields, so a recreated dialog starts with empty texts and no
 * listener.
 */
package com.velravio.presentation.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import app.databinding.PmAlertDialogBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PmAlertDialog @Keep constructor(): Hilt_PmAlertDialog() {

    private lateinit var binding: PmAlertDialogBinding
    private var title = ""
    private var message = ""
    private var listener: OnPmAlertClick? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is built, so the style takes effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = PmAlertDialogBinding.inflate(inflater, container, false)
        with(binding) {
            tvTitle.text = title
            tvMessage.text = message
            btnOk.setOnClickListener {
                // Dismisses before notifying, so onClose runs after the dismiss has been
                // requested.
                dismiss()
                listener?.onClose()
            }
        }
        dialog?.let {
            // Setting isCancelable to false blocks the back button, and the next line blocks
            // outside touches.
            isCancelable = false
            it.setCanceledOnTouchOutside(false)
        }
        return binding.root
    }



    interface OnPmAlertClick {
        fun onClose()
    }

    fun setData(title: String, message: String, listener: OnPmAlertClick) {
        this.title = title
        this.message = message
        this.listener = listener
    }
}
