/*
 * Fills the settings screen: login title and description, login type label, biometric login
 * switch, shake gesture switch, version and update rows, cache row and the alarm status label.
 * refreshSettings re-reads AppPreferences, AppState and AuthSession into all of these, and the
 * other public methods update single parts. The alarm label is written both by refreshSettings and
 * by an observer on the MainActivity settingViewModel's push status. While the view is attached,
 * the shake switch is also reloaded from the "HnsSetting" preferences whenever their
 * "shake_gesture" key changes.
 */
package com.velravio.presentation.setting

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.application.AppState
import app.application.gone
import app.application.invisible
import app.application.logMessage
import app.application.visible
import app.common.AesCipher
import app.common.AppPreferences
import app.common.AuthSession
import app.databinding.SettingViewBinding
import app.resources2.AppStringRes
import app.resources2.ColorResources
import com.velravio.presentation.MainActivity
import java.net.URLDecoder

class SettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), SharedPreferences.OnSharedPreferenceChangeListener {

    private val binding = SettingViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val sharedPreferences = context.getSharedPreferences("HnsSetting", Context.MODE_PRIVATE)

    /**
     * Holds loginType's color as inflated, captured before any setTextColor call, so
     * updateLoginTypeText and resetLoginSettings can restore it after the SNS color has been
     * applied.
     */
    private val defaultTextColor: Int

    init {
        // Paired with the unregister in onDetachedFromWindow; onAttachedToWindow registers again
        // after a detach.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        loadShakeGesture()

        defaultTextColor = binding.loginType.textColors.defaultColor

        val mainActivity = context
        if (mainActivity is MainActivity) {
            // Uses MainActivity as the lifecycle owner, so updates follow the activity's
            // lifecycle. Outside a MainActivity the label is set only by refreshSettings.
            mainActivity.settingViewModel.pushStatusLiveData.observe(mainActivity) { isAlarmUse ->
                logMessage(this, "SettingView :: isAlarmUse :: $isAlarmUse")
                binding.alarmStatus.text =
                    context.getString(if (isAlarmUse) AppStringRes.alarmOn else AppStringRes.alarmOff)
                binding.alarmStatus.isSelected = isAlarmUse
            }
        }
    }

    private fun updateLoginInfo() {
        if (AppState.isLoggedIn()) {
            binding.loginTitleText.text = context.getString(AppStringRes.loggedInTitle)
            // memId is URL-decoded and then decrypted. Any exception leaves an empty description
            // instead of failing the refresh.
            binding.loginDescriptionText.text = try {
                AesCipher.instance.decrypt(URLDecoder.decode(AppPreferences.memId, "UTF-8"))
            } catch (e: Exception) { "" }
        } else {
            binding.loginTitleText.text = context.getString(AppStringRes.loginTitle)
            binding.loginDescriptionText.text = context.getString(AppStringRes.loginDescription)
        }
    }

    private fun isShakeChecked(): Boolean = binding.shakeGestureSwitch.isChecked

    private fun loadShakeGesture() {
        // The switch defaults to on when the key is absent.
        val isChecked = sharedPreferences.getBoolean("shake_gesture", true)
        binding.shakeGestureSwitch.isChecked = isChecked
    }

    fun updateLoginTypeText() {
        val tv = binding.loginType
        if (AppState.isSnsLogin()) {
            tv.text = tv.context.getString(AppStringRes.snsLoginType)
            tv.setTextColor(tv.context.getColor(ColorResources.colorDivider))
        } else {
            tv.text = tv.context.getString(AppStringRes.defaultLoginType)
            tv.setTextColor(defaultTextColor)
        }
    }

    fun updateBioLoginLayout() {
        if (AuthSession.isBioAvailable(context)) {
            AuthSession.enableBioLogin(context)
            binding.bioLoginLayout.visible()

            // The switch is checked only when the user is logged in, bio credentials exist and
            // custNo equals bioCustNo. The early return skips the uncheck below. When biometrics
            // are unavailable, the layout is hidden and the switch is left as it was.
            if (AppState.isLoggedIn()) {
                if (AppPreferences.hasBioCredentials() && AppPreferences.custNo == AppPreferences.bioCustNo) {
                    binding.bioLoginSwitch.isChecked = true
                    return
                }
            }
            binding.bioLoginSwitch.isChecked = false

        } else {
            binding.bioLoginLayout.gone()
        }
    }

    fun toggleShakeGesture() {
        // Flips the switch and stores the new state in AppPreferences.shakeGesture.
        if (isShakeChecked()) {
            binding.shakeGestureSwitch.isChecked = false
            AppPreferences.shakeGesture = false
        } else {
            binding.shakeGestureSwitch.isChecked = true
            AppPreferences.shakeGesture = true
        }
    }

    fun isBioLoginChecked(): Boolean = binding.bioLoginSwitch.isChecked

    /**
     * Returns the login section to logged-out text with the default color and the bio switch off,
     * without reading any stored state.
     */
    fun resetLoginSettings() {
        binding.loginTitleText.text = context.getString(AppStringRes.loginTitle)
        binding.loginDescriptionText.text = context.getString(AppStringRes.loginDescription)
        binding.bioLoginSwitch.isChecked = false
        binding.loginType.text = context.getString(AppStringRes.defaultLoginType)
        binding.loginType.setTextColor(defaultTextColor)
    }

    fun refreshSettings() {
        if (AppPreferences.appRecentVersionYn) {
            binding.settingVersionDescript.visible()
            binding.settingUpdate.invisible()
        } else {
            binding.settingVersionDescript.invisible()
            binding.settingUpdate.visible()
        }

        // Only purchase and event info count toward the label. With buyInfo false and eventInfo
        // true it reads on, and etiquette and sound settings are ignored.
        if (!AppPreferences.buyInfo && !AppPreferences.eventInfo) {
            binding.alarmStatus.text = context.getString(AppStringRes.alarmOff)
            binding.alarmStatus.isSelected = false
        } else {
            binding.alarmStatus.text = context.getString(AppStringRes.alarmOn)
            binding.alarmStatus.isSelected = true
        }

        binding.settingVersion.text = "${context.getString(AppStringRes.versionLabel)} ${AuthSession.getAppVersion()}"

        updateLoginInfo()
        updateLoginTypeText()
        updateBioLoginLayout()

        binding.shakeGestureSwitch.isChecked = AppPreferences.shakeGesture

        // A null gnbData does not count as no-cache mode, so the cache row is shown.
        if (AppState.gnbData?.useNoCacheMode() == true) {
            binding.layoutCache.gone()
        } else {
            binding.layoutCache.visible()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again after a detach and reloads, so a change made while detached shows on
        // reattach.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        loadShakeGesture()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // No preference callbacks reach the view while it is detached.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Every other key in the file is ignored.
        if (key == "shake_gesture") {
            loadShakeGesture()
        }
    }
}
