/*
 * A view that shows three autoplay choices, marks the tapped one by setting its check view's
 * selected state, and stores the choice as mode 1, 2 or 3 in the shared AutoplayPreferences
 * instance. On creation and whenever refreshSelection is called, it reads the stored mode back and
 * marks the matching check.
 */
package com.velravio.presentation.setting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import m2.AutoplayPreferences
import app.databinding.AutoplaySettingBinding

/**
 * 자동 재생 설정 (세 가지 옵션 중 하나를 선택해 저장)
 */
class AutoplaySettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this with attach true adds the inflated layout as this LinearLayout's child. The
     * binding must be declared above init so it exists when the listeners are set.
     */
    private val binding = AutoplaySettingBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.firstOptionLayout.setOnClickListener { selectOption1(binding, it) }
        binding.secondOptionLayout.setOnClickListener { selectOption2(binding, it) }
        binding.thirdOptionLayout.setOnClickListener { selectOption3(binding, it) }
        // This makes the checks match the stored mode from the start. A stored value other than 1,
        // 2 or 3 leaves all three unselected.
        refreshSelection()
    }

    private fun selectOption1(binding: AutoplaySettingBinding, view: View) {
        binding.firstOptionCheck.isSelected = true
        binding.secondOptionCheck.isSelected = false
        binding.thirdOptionCheck.isSelected = false
        // The numbers written here must match the values refreshSelection compares against.
        AutoplayPreferences.instance.setAutoplayMode(1)
    }

    private fun selectOption2(binding: AutoplaySettingBinding, view: View) {
        binding.secondOptionCheck.isSelected = true
        binding.firstOptionCheck.isSelected = false
        binding.thirdOptionCheck.isSelected = false
        AutoplayPreferences.instance.setAutoplayMode(2)
    }

    private fun selectOption3(binding: AutoplaySettingBinding, view: View) {
        binding.thirdOptionCheck.isSelected = true
        binding.firstOptionCheck.isSelected = false
        binding.secondOptionCheck.isSelected = false
        AutoplayPreferences.instance.setAutoplayMode(3)
    }

    /**
     * Each check is set to true or false, so calling this again makes the view match a mode
     * changed elsewhere.
     */
    fun refreshSelection() {
        val selectedOption = AutoplayPreferences.instance.getAutoplayMode()
        binding.firstOptionCheck.isSelected = selectedOption == 1
        binding.secondOptionCheck.isSelected = selectedOption == 2
        binding.thirdOptionCheck.isSelected = selectedOption == 3
    }
}
