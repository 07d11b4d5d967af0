/*
 * Dialog that lets a developer pick which server configuration the app uses, storing the choice in
 * AppPreferences. onCreateView restores the saved appinfo file name and root URL into a table of
 * radio buttons plus an optional custom-URL checkbox and field. Save writes a file name and root
 * URL derived from the checked radio. A checked custom URL then overrides that root URL and
 * triggers a refresh of HnsWidget instances.
 */
package com.velravio.presentation.dev

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.velravio.presentation.widget.HnsWidget
import app.common.AppPreferences
import app.databinding.DevOptionsBinding
import app.application.isNotEmptyString
import app.resources2.IdResources
import app.ui.DialogPresenter
import app.url.ServerUrls
import java.util.Locale

/**
 * onCloseCallback runs only after save, never from the close button.
 */
class DevServerDialog(private val onCloseCallback: () -> Unit = {}) : DialogFragment(), View.OnClickListener {

    private lateinit var binding: DevOptionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val options = DevOptionsBinding.inflate(inflater, container, false)
        binding = options
        options.descriptionText.text =
            "저장 버튼을 클릭하면 앱이 종료되며, 재실행시 설정한 서버로 실행됩니다.\n위젯은 삭제 후 재설정 부탁드립니다"

        // A non-empty stored root URL is treated as a custom one, so the box starts checked and
        // the field shows ServerUrls.getWebServer().
        if (AppPreferences.devRootUrl.isNotEmptyString()) {
            options.checkBox.isChecked = true
            options.urlField.setText(ServerUrls.getWebServer())
            options.urlField.isEnabled = true
        }

        // Unchecking clears and disables the field, so save cannot pick up stale text.
        options.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                options.urlField.isEnabled = true
            } else {
                options.urlField.setText("")
                options.urlField.isEnabled = false
            }
        }

        // Unknown or unset file names fall back to the default radio; the default saves as
        // "appInfo_v14.json", which lands back in this else branch on the next open.
        when (AppPreferences.devAppinfoServer) {
            "appInfo-pub.json"  -> options.radioGroup.setRadio(IdResources.radioPub)
            "appInfo-stg.json"  -> options.radioGroup.setRadio(IdResources.radioStg)
            "appInfo-mp1.json" -> options.radioGroup.setRadio(IdResources.radioMp1)
            "appInfo-mp2.json" -> options.radioGroup.setRadio(IdResources.radioMp2)
            "appInfo-mp3.json" -> options.radioGroup.setRadio(IdResources.radioMp3)
            "appInfo-stg6.json" -> options.radioGroup.setRadio(IdResources.radioStg6)
            else -> options.radioGroup.setRadio(IdResources.radioDefault)
        }

        options.closeButton.setOnClickListener(this);
        options.saveButton.setOnClickListener(this);

        // TableRadioGroup.onClick fires this listener before it records the new button, so
        // checkedRadioButtonId still holds the old id. Choosing a different server therefore
        // unticks the custom URL, while re-clicking the current one leaves it alone. The listener
        // is set after setRadio above, so restoring the saved radio does not trigger it.
        options.radioGroup.setOnCheckedChangeListener(TableRadioGroup.OnCheckedChangeListener { group, checkedId ->
            if (group.checkedRadioButtonId != checkedId) {
                options.checkBox.isChecked = false
            }
        })
        return binding.root
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            IdResources.buttonClose -> {
                dismiss()
            }

            IdResources.buttonSave -> {
                // Pub and default map to file names here but fall through to the empty root URL
                // below.
                AppPreferences.devAppinfoServer = when (binding.radioGroup.checkedRadioButtonId) {
                    IdResources.radioStg -> "appInfo-stg.json"
                    IdResources.radioStg6 -> "appInfo-stg6.json"
                    IdResources.radioMp1 -> "appInfo-mp1.json"
                    IdResources.radioMp2 -> "appInfo-mp2.json"
                    IdResources.radioMp3 -> "appInfo-mp3.json"
                    IdResources.radioPub -> "appInfo-pub.json"
                    else -> "appInfo_v14.json"
                }

                AppPreferences.devRootUrl = when (binding.radioGroup.checkedRadioButtonId) {
                    IdResources.radioStg -> "https://stgm5.shop.example"
                    IdResources.radioStg6 -> "https://stgm6.shop.example"
                    IdResources.radioMp1 -> "https://mp1.shop.example"
                    IdResources.radioMp2 -> "https://mp2.shop.example"
                    IdResources.radioMp3 -> "https://mp3.shop.example"
                    else -> ""
                }

                if (binding.checkBox.isChecked) {
                    var str = binding.urlField.text.toString().trim()
                    if (str.endsWith("/")) {
                        str = str.substring(0, str.length - 1)
                    }
                    // Input that already carries a scheme is rejected with a dialog; the
                    // radio-based values saved above stay, and the dismiss below still runs.
                    if (str.lowercase(Locale.ROOT)
                            .startsWith("http://") || str.lowercase(Locale.ROOT).startsWith("https://")
                    ) {
                        DialogPresenter.showDialog(
                            "유효성 검사",
                            "정확한 주소를 입력해주세요(http:// 포함하면 안됨)",
                            "확인",
                            positiveListener = { dialog, _ -> dialog.dismiss() }
                        )
                    } else {
                        AppPreferences.devRootUrl = "https://$str"

                        // Refresh all home screen widgets so they pick up the new server
                        context?.applicationContext?.let { context ->
                            val intent = Intent(context, HnsWidget::class.java)
                            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                            val appWidgetManager = AppWidgetManager.getInstance(context)
                            val ids = appWidgetManager.getAppWidgetIds(
                                ComponentName(context, HnsWidget::class.java)
                            )
                            // Marks each widget's list collection as stale before broadcasting the
                            // update with the same ids.
                            appWidgetManager.notifyAppWidgetViewDataChanged(ids, android.R.id.list)
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                            context.sendBroadcast(intent)
                        }
                    }
                }

                // Reached whether or not the custom URL passed validation.
                dismiss()
                onCloseCallback()
            }
        }
    }
}
