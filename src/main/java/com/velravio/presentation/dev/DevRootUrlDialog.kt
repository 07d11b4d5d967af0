package com.velravio.presentation.dev

import app.ui.DialogPresenter
import app.databinding.DialogDevRootUrlBinding

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.velravio.R
import com.velravio.common.constant.webName
import com.velravio.common.extension.isNotNullEmpty
import com.velravio.common.util.PrefsUtil
import com.velravio.presentation.widget.HnsWidget

/**
 * onClose defaults to a no-op and runs only after Save, never after Cancel.
 */
class DevRootUrlDialog(private val onClose: () -> Unit = {}) : DialogFragment(), View.OnClickListener {
    // Assigned in onCreateView; onClick reads it, so clicks must come after the view exists.
    private lateinit var binding: DialogDevRootUrlBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogDevRootUrlBinding.inflate(inflater, container)

        binding.descriptionTextView.text = "저장 버튼을 클릭하면 앱이 종료되며, 재실행시 설정한 서버로 실행됩니다.\n위젯은 삭제 후 재설정 부탁드립니다"

        // Only the presence of a stored devRootUrl is checked here; the text placed in the field
        // comes from webName.
        if (isNotNullEmpty(PrefsUtil.devRootUrl)) {
            binding.customUrlCheckBox.isChecked = true
            binding.customUrlEditText.setText(webName)
            binding.customUrlEditText.isEnabled = true
        }

        // Unchecking clears and disables the field, so a later Save with the box off ignores any
        // earlier entry.
        binding.customUrlCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.customUrlEditText.isEnabled = true
            } else {
                binding.customUrlEditText.setText("")
                binding.customUrlEditText.isEnabled = false
            }
        }


        // Any stored name without a case here selects rbMstr, including "appInfo_v14.json", which
        // Save writes for rbMstr. That keeps the load and save mappings round-tripping.
        binding.environmentRadioGroup.setRadio(
            when (PrefsUtil.appInfoUrl) {
                "appInfo-mp1.json" -> R.id.rbMp1
                "appInfo-mp2.json" -> R.id.rbMp2
                "appInfo-mp3.json" -> R.id.rbMp3
                "appInfo-pub.json" -> R.id.rbPub
                "appInfo-stg.json" -> R.id.rbStage
                "appInfo-stg6.json" -> R.id.rbStage6
                else -> R.id.rbMstr
            }
        )

        binding.cancelButton.setOnClickListener(this)
        binding.saveButton.setOnClickListener(this)

        // Attached after setRadio, so the initial selection above cannot reach
        // RadioGroupCheckListener.
        binding.environmentRadioGroup.setOnCheckedChangeListener(RadioGroupCheckListener(binding))

        return binding.root
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancelButton -> {
                dismiss()
            }
            R.id.saveButton -> {
                // Written on every Save, whether or not the custom URL is later accepted.
                PrefsUtil.appInfoUrl = when (binding.environmentRadioGroup.checkedRadioButtonId) {
                    R.id.rbMp1 -> { "appInfo-mp1.json" }
                    R.id.rbMp2 -> { "appInfo-mp2.json" }
                    R.id.rbMp3 -> { "appInfo-mp3.json" }
                    R.id.rbPub -> { "appInfo-pub.json" }
                    R.id.rbStage -> { "appInfo-stg.json" }
                    R.id.rbStage6 -> { "appInfo-stg6.json" }
                    else -> { "appInfo_v14.json" }
                }

                // rbPub and rbMstr fall to the else branch and store an empty root URL, which at
                // load time leaves the custom URL box unchecked.
                PrefsUtil.devRootUrl = when (binding.environmentRadioGroup.checkedRadioButtonId) {
                    R.id.rbMp1 -> { "https://mp1.shopping.example" }
                    R.id.rbMp2 -> { "https://mp2.shopping.example" }
                    R.id.rbMp3 -> { "https://mp3.shopping.example" }
                    R.id.rbStage -> { "https://stgm5.shopping.example" }
                    R.id.rbStage6 -> { "https://stgm6.shopping.example" }
                    else -> { "" }
                }

                if (binding.customUrlCheckBox.isChecked) {
                    var rootUrl = binding.customUrlEditText.text.toString().trim()

                    // Removes only one trailing slash, so "host.test/" becomes "host.test" but
                    // "host.test//" becomes "host.test/".
                    if (rootUrl.endsWith("/")) {
                        rootUrl = rootUrl.substring(0, rootUrl.length - 1)
                    }

                    if (rootUrl.lowercase().startsWith("http://") || rootUrl.lowercase().startsWith("https://")) {
                        DialogPresenter.showAlertDialog(
                            DialogPresenter.activeContext,
                            "유효성 검사",
                            "정확한 주소를 입력해주세요(http:// 포함하면 안됨)",
                            "확인", null, { dialog, _ -> dialog.dismiss() }, null)
                    } else {
                        PrefsUtil.devRootUrl = "https://$rootUrl"

                        // If the fragment is detached and context is null, the widget refresh is
                        // skipped, but the preference is still saved.
                        context?.applicationContext?.let { context ->
                            val intent = Intent(context, HnsWidget::class.java).apply {
                                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                            }

                            AppWidgetManager.getInstance(context).let { appWidgetManager ->
                                val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, HnsWidget::class.java))

                                // The collection views with id android.R.id.list in every
                                // HnsWidget instance are marked stale before the update broadcast
                                // is sent.
                                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, android.R.id.list)

                                // The explicit HnsWidget intent carries all its widget ids, so the
                                // provider's update handling covers every placed instance.
                                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)

                                context.sendBroadcast(intent)
                            }
                        }
                    }
                }
                // Reached after both a successful save and a failed validation, so onClose runs in
                // both cases.
                dismiss()
                onClose()
            }
        }
    }
}
