/*
 * Shows four notification switches (purchase info, event info, push etiquette, push sound) and
 * writes each user toggle into AppPreferences. Each switch carries a string tag, and
 * onCheckedChanged passes only pressed changes to handleToggle, which dispatches on that tag. Most
 * branches store the new value and ask the host MainActivity's settingViewModel to refresh push
 * status with the device token. Event and etiquette changes also show confirmation dialogs and can
 * force other switches on or off. Each time the view becomes visible, every switch is reloaded
 * from AppPreferences.
 */
package com.velravio.presentation.setting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import app.common.AppPreferences
import app.common.DateUtil
import app.databinding.SwitchSettingsBinding
import app.resources2.AppStringRes
import app.ui.DialogPresenter
import com.velravio.presentation.MainActivity
import com.tms.sdk.common.util.TMSUtil

class AlarmSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), CompoundButton.OnCheckedChangeListener {

    private val binding = SwitchSettingsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set only when the inflating context is a MainActivity and stays null otherwise, which makes
     * registerGcmToken and setPushMute do nothing.
     */
    private var mainActivity: MainActivity? = null

    init {
        if (context is MainActivity) {
            mainActivity = context
        }

        // These tag strings are the keys handleToggle dispatches on, so changing one here without
        // changing its branch leaves that switch storing nothing.
        binding.switchBuyInfo.apply {
            tag = "buy_info"
            setOnCheckedChangeListener(this@AlarmSettingView)
        }
        binding.switchEventInfo.apply {
            tag = "event_info"
            setOnCheckedChangeListener(this@AlarmSettingView)
        }
        binding.switchPushEtiquette.apply {
            tag = "push_etiquette_info"
            setOnCheckedChangeListener(this@AlarmSettingView)
        }
        binding.switchPushSound.apply {
            tag = "push_sound"
            setOnCheckedChangeListener(this@AlarmSettingView)
        }
    }

    /**
     * Called from showEventDialog's positive listener, so turning event info off also turns
     * etiquette off. This uncheck is not a pressed change, so it does not reach handleToggle.
     */
    private fun uncheckEtiquette() {
        binding.switchPushEtiquette.isChecked = false
        AppPreferences.pushEtiquetteInfo = false
    }

    private fun registerGcmToken() {
        // Reads the device token on every call and passes it to refreshPushStatus. Without a
        // MainActivity or a settingViewModel the whole block is skipped. SettingView observes this
        // model's pushStatusLiveData for its alarm label.
        mainActivity?.settingViewModel?.let { model ->
            val gcmToken = TMSUtil.getGCMToken(context)
            model.refreshPushStatus(gcmToken)
        }
    }

    private fun handleToggle(buttonView: CompoundButton, isChecked: Boolean) {
        // Receives the state the switch already shows. For "event_info" nothing is stored here,
        // because turning it off waits on the user's dialog choice in showEventDialog.
        when (buttonView.tag as? String) {
            "buy_info" -> {
                AppPreferences.buyInfo = isChecked
                registerGcmToken()
            }

            "event_info" -> showEventDialog(buttonView, isChecked)

            "push_etiquette_info" -> {
                AppPreferences.pushEtiquetteInfo = isChecked
                showEtiquetteDialog(buttonView, isChecked)
            }

            "push_sound" -> {
                AppPreferences.pushSound = isChecked
                mainActivity?.setPushMute(isChecked)
                registerGcmToken()
            }
        }
    }

    private fun showEtiquetteDialog(buttonView: CompoundButton, isChecked: Boolean) {
        // Read before the block below forces event info on, so it records whether event info was
        // on when etiquette was toggled.
        val eventInfoOn = binding.switchEventInfo.isChecked
        val nowDate = DateUtil.instance.formatNow("yyyy.MM.dd")
        val checkMsg = context.getString(if (isChecked) AppStringRes.statusOn else AppStringRes.statusOff)
        val etiquetteMsg1 =
            context.getString(AppStringRes.etiquetteChangedFormat, checkMsg) + nowDate + ")"
        val etiquetteMsg2 =
            context.getString(AppStringRes.etiquetteEventChangedFormat, context.getString(AppStringRes.statusOn)) +
                    nowDate + ")"

        // Turning etiquette on forces purchase and event info on and clears the stored
        // no-event-push date. Turning it off leaves them as they are. The switch changes made here
        // are not pressed, so they do not start showEventDialog.
        if (isChecked) {
            binding.switchBuyInfo.isChecked = true
            AppPreferences.buyInfo = true
            binding.switchEventInfo.isChecked = true
            AppPreferences.eventInfo = true
            AppPreferences.clearNoEventPushDate()
        }

        registerGcmToken()

        // Example: if etiquette is switched on while event info was off, the message is
        // etiquetteMsg2 (event info now on). If etiquette is switched on with event info already
        // on, or is switched off, the message is etiquetteMsg1 with the on/off word.
        val message = if (eventInfoOn || !isChecked) etiquetteMsg1 else etiquetteMsg2
        DialogPresenter.showDialog(
            title = null,
            message = message,
            positive = context.getString(AppStringRes.confirm),
            negative = null,
            positiveListener = { dialog, _ ->
                dialog.dismiss()
            },
            negativeListener = null,
        )
    }

    private fun showEventDialog(buttonView: CompoundButton, isChecked: Boolean) {
        val nowDate = DateUtil.instance.formatNow("yyyy.MM.dd")
        val eventOnMsg = context.getString(AppStringRes.eventAgreedMessage) + nowDate + ")"
        val eventOffMsg = context.getString(AppStringRes.eventRefusedMessage) + nowDate + ")"
        // Captured before the dialog, while uncheckEtiquette has not yet run, so the follow-up
        // message can tell whether etiquette was switched off as well.
        val etiquetteOn = binding.switchPushEtiquette.isChecked
        val checkMsg = context.getString(if (isChecked) AppStringRes.statusOn else AppStringRes.statusOff)
        val etiquetteAndEventMsg = context.getString(AppStringRes.etiquetteEventChangedFormat, checkMsg) +
                nowDate + ")"

        // Turning event info on takes effect at once. Turning it off only shows a confirmation,
        // and the preference keeps its old value until a button is pressed. Choosing to keep event
        // push re-checks the switch that the user had already turned off.
        if (isChecked) {
            AppPreferences.eventInfo = true
            AppPreferences.clearNoEventPushDate()
            registerGcmToken()

            DialogPresenter.showDialog(
                title = null,
                message = eventOnMsg,
                positive = context.getString(AppStringRes.confirm),
                negative = null,
                positiveListener = { dialog, _ ->
                    dialog.dismiss()
                },
                negativeListener = null,
            )
        } else {
            // Positive button turns event push off, negative keeps it on.
            DialogPresenter.showDialog(
                title = null,
                message = context.getString(AppStringRes.eventOffConfirm),
                positive = context.getString(AppStringRes.eventOffButton),
                negative = context.getString(AppStringRes.eventKeepButton),
                positiveListener = { dialog, _ ->
                    dialog.dismiss()

                    AppPreferences.eventInfo = false
                    uncheckEtiquette()
                    registerGcmToken()

                    DialogPresenter.showDialog(
                        title = null,
                        message = if (etiquetteOn) etiquetteAndEventMsg else eventOffMsg,
                        positive = context.getString(AppStringRes.confirm),
                        negative = null,
                        positiveListener = { d, _ ->
                            d.dismiss()
                        },
                        negativeListener = null,
                    )
                },
                negativeListener = { dialog, _ ->
                    dialog.dismiss()

                    AppPreferences.eventInfo = true
                    buttonView.isChecked = true
                    AppPreferences.clearNoEventPushDate()
                    registerGcmToken()

                    DialogPresenter.showDialog(
                        title = null,
                        message = eventOnMsg,
                        positive = context.getString(AppStringRes.confirm),
                        negative = null,
                        positiveListener = { d, _ ->
                            d.dismiss()
                        },
                        negativeListener = null,
                    )
                },
            )
        }
    }

    /**
     * Copies stored values onto the switches. These are not pressed changes, so onCheckedChanged
     * does not pass them to handleToggle.
     */
    private fun syncSwitchStates() {
        binding.switchBuyInfo.setCheckedImmediately(AppPreferences.buyInfo)
        binding.switchEventInfo.setCheckedImmediately(AppPreferences.eventInfo)
        binding.switchPushEtiquette.setCheckedImmediately(AppPreferences.pushEtiquetteInfo)
        binding.switchPushSound.setCheckedImmediately(AppPreferences.pushSound)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only react to changes made by the user, not programmatic ones.
        if (buttonView?.isPressed == true) {
            handleToggle(buttonView, isChecked)
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Every time the view is shown, the switches are reloaded, which discards any displayed
        // state that was not written to AppPreferences.
        if (visibility == View.VISIBLE) {
            syncSwitchStates()
        }
    }
}
