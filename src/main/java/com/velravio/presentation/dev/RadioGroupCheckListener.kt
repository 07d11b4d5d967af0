/*
 * Unchecks the dialog's custom URL box when the environment group reports a checked id different
 * from its current one.
 */
package com.velravio.presentation.dev

import app.databinding.DialogDevRootUrlBinding

class RadioGroupCheckListener(
    private val binding: DialogDevRootUrlBinding
) : TableRadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: TableRadioGroup, checkedId: Int) {
        if (group.checkedRadioButtonId != checkedId) {
            binding.customUrlCheckBox.isChecked = false
        }
    }
}
