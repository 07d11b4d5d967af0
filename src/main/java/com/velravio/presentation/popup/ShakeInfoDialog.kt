/*
 * Shows a small dialog with no title bar and a transparent window background, whose only control
 * is a close button.
 */
package com.velravio.presentation.popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.DialogFragment
import app.databinding.ShakeInfoDialogBinding

class ShakeInfoDialog @Keep constructor() : DialogFragment() {
    private lateinit var binding: ShakeInfoDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the same fragment instance across configuration changes.
        retainInstance = true
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Dialog의 pane background 지우기
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = ShakeInfoDialogBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener {
            // Allows closing even after the host's state has been saved, when a plain dismiss()
            // would throw.
            dismissAllowingStateLoss()
        }

        return binding.root
    }
}
