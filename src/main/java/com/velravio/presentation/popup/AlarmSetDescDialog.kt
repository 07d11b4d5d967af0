/*
 * Shows an information dialog that has only a close button. The dialog uses a transparent window
 * background, and its fragment instance is retained across configuration changes.
 */
package com.velravio.presentation.popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep

import dagger.hilt.android.AndroidEntryPoint

import app.databinding.ConstraintHolderBinding

/** 알림 설정 설명 popup dialog */
@AndroidEntryPoint
class AlarmSetDescDialog @Keep constructor() : Hilt_AlarmSetDescDialog() {

    private lateinit var binding: ConstraintHolderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance when the activity is recreated after a configuration
        // change.
        retainInstance = true
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A transparent window lets the inflated layout's own background set the dialog's visible
        // shape.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = ConstraintHolderBinding.inflate(inflater, container, false)

        binding.btnClose.setOnClickListener {
            // Allowing state loss lets close work even after the host has saved its state, where
            // plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        return binding.root
    }
}
