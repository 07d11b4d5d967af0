/*
 * Exposes native actions to the JavaScript of a WebView page through the @JavascriptInterface
 * methods of HnsApp. The WebView calls these methods on a background thread, not the main thread,
 * so UI work is sent to Dispatchers.Main by launching a new CoroutineScope each time. Results go
 * back to the page through evaluateJavascript, which calls a named page function with arguments.
 * Many entry points first check jsManager.isVelraVio() or activity.isLifecycleActive(). The
 * private helpers handleEffect, playSound and vibrate give sound or vibration feedback, and
 * queryUserData reads a picked contact for goContacts.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.content.ContextCompat
import app.application.AppState
import app.application.evaluateJavascript
import app.application.isLifecycleActive
import app.application.isVisible
import app.application.logMessage
import app.application.logTagged
import app.common.AuthSession
import app.common.AppPreferences
import app.common.CommonUtils
import app.resources2.AppStringRes
import app.ui.DialogPresenter
import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.JSManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HnsApp(
    val activity: MainActivity,
    private val webView: WebView,
    private val jsManager: JSManager
) {

    /**
     * Both system services are fetched once at construction; handleEffect reads the ringer mode
     * fresh on every call.
     */
    private val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * Silent and vibrate modes both vibrate, normal mode plays the default notification sound, and
     * any other ringer value does nothing.
     */
    private fun handleEffect() {
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT -> {
                vibrate()
            }

            AudioManager.RINGER_MODE_VIBRATE -> {
                vibrate()
            }

            AudioManager.RINGER_MODE_NORMAL -> {
                playSound()
            }
        }
    }

    private fun playSound() {
        try {
            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // If create returns null, the next call throws; the catch below logs that and no sound
            // plays.
            val mediaPlayer = MediaPlayer.create(activity, notification)
            // Releasing on completion frees each call's player once playback ends.
            mediaPlayer.setOnCompletionListener { it.release() }
            mediaPlayer.start()
        } catch (e: Exception) {
            logMessage("::playSound + error -> $e")
        }
    }

    /** 시스템 주소록에서 선택된 사용자 정보를 조회하여 콜백으로 반환한다. */
    fun queryUserData(data: Uri, callback: (contactName: String?, contactNumber: String?) -> Unit) {
        // The projection lists name then number, so column 0 is the display name and column 1 is
        // the number; only the first row is read.
        try {
            val columns = arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            )
            val cursor = activity.contentResolver.query(data, columns, null, null, null)
            if (cursor != null) cursor.use {
                cursor.moveToFirst()
                val name = cursor.getString(0)
                val number = cursor.getString(1)
                callback(name, number)
            } else {
                callback(null, null)
            }
            cursor?.close()
        } catch (e: Exception) {
            logMessage("::queryUserData + error -> $e")
            callback(null, null)
        }
    }

    private fun vibrate() {
        // One fixed 500 ms pulse is used on all API levels.
        val m_milliseconds = 500L
        // API 26 and above use a one-shot VibrationEffect at default amplitude; older devices use
        // the deprecated duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val vibrationEffect = VibrationEffect.createOneShot(
                m_milliseconds,
                VibrationEffect.DEFAULT_AMPLITUDE
            )
            vibrator.vibrate(vibrationEffect)
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(m_milliseconds)
        }
    }

    @JavascriptInterface
    fun appScrollInit() {
        if (activity.isFinishing) return
        try {
            val scrollY = activity.getAppBarScrollY()
            // Converts the app bar offset from pixels to dp, with truncation: 210 px at density
            // 3.0 gives 70, and 211 px also gives 70.
            val scrollYdp =
                (scrollY / activity.resources.displayMetrics.density).toInt()
            // The indicator stop is posted to the main thread, so it may run after the script call
            // below has been issued.
            CoroutineScope(Dispatchers.Main).launch { activity.playLottieIndicator(false) }
            evaluateJavascript(
                webView,
                "appScrollFn",
                scrollYdp,
                52
            )
        } catch (e: Exception) {
            // Only the tag is logged here, not the exception text.
            logMessage("::appScrollInit + error")
        }
    }

    @JavascriptInterface
    fun existApp(packageName: String?): String? {
        logTagged("::existApp + packageName: $packageName")
        // A non-VelraVio page gets null. Otherwise the page gets the string "true" or "false", not
        // a boolean.
        if (!jsManager.isVelraVio()) return null
        // Reports "true" only when the activity lifecycle is active and the package is installed;
        // a null name goes to isPackageInstalled as is.
        return if (activity.isLifecycleActive() && CommonUtils.isPackageInstalled(
                activity,
                packageName
            )
        ) "true" else "false"
    }

    @JavascriptInterface
    fun facetouchid() {
        logTagged("::facetouchid")
        // The session check runs synchronously before the login state is read on the next line.
        AuthSession.checkSession(activity)
        // A logged-in user or stored biometric credentials leads to a session check on the main
        // thread; otherwise the page is told to run loginSetFaceTouchId.
        if (AppState.current().isLoggedIn() || AppPreferences.hasBioCredentials()) {
            CoroutineScope(Dispatchers.Main).launch { activity.checkLoginSession(webView) }
        } else {
            try {
                evaluateJavascript(webView, "loginSetFaceTouchId")
            } catch (e: Exception) {
                logMessage("::facetouchid + loginSetFaceTouchId error")
            }
        }
    }

    @JavascriptInterface
    fun getAppSetting() {
        logTagged("::getAppSetting")
        CoroutineScope(Dispatchers.Main).launch {
            // This local copy holds the same reference as the property.
            val activity = activity
            // When "setting" is pending and the settings root is showing, this branch hides the
            // side menu and shows the SETTING view only if it is not already visible; every other
            // case opens the settings view fresh.
            if (AppState.current().getPendingPage() == "setting" && activity.getSettingRootView().isVisible()) {
                activity.sideMenuView.hide()
                if (!activity.getSettingView().isVisible()) activity.showSettingView(MainActivity.ViewType.SETTING)
            } else {
                activity.openSettingView()
            }
        }
    }

    @JavascriptInterface
    fun getClientId(): String {
        logTagged("::getClientId")
        // A non-VelraVio page gets an empty string, and so does a tracker with no client id.
        if (!jsManager.isVelraVio()) return ""
        val gaTracker = MainApplication.appContext.tracker
        // "&cid" is the tracker field read as the client id; a null tracker or a missing field
        // both fall through to "".
        val trackerCid = gaTracker?.get("&cid")
        logTagged("gaTracker cid: $trackerCid")
        return trackerCid ?: ""
    }

    @JavascriptInterface
    fun getClipboardCopy(orderNo: String?) {
        logTagged("::getClipboardCopy + orderNo: $orderNo")
        // A null order number copies nothing; an empty string is still copied.
        if (orderNo == null) return
        val clipboardManager =
            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("orderNo", orderNo)
        clipboardManager.setPrimaryClip(clip)
        // API 32 이하이면서 LG 단말이 아닌 경우에만 복사 안내 메시지를 표시한다.
        if (Build.VERSION.SDK_INT <= 32) {
            // The brand comparison ignores case, and a null brand counts as empty, so the message
            // still shows.
            val brand = Build.BRAND ?: ""
            if (!"lge".equals(brand, true)) {
                CoroutineScope(Dispatchers.Main).launch {
                    CommonUtils.showMessage(
                        activity.binding.root,
                        activity.getString(AppStringRes.copied_to_clipboard)
                    )
                }
            }
        }
    }

    @SuppressLint("HardwareIds")
    @JavascriptInterface
    fun getHpNo() {
        logTagged("::getHpNo::")
        CoroutineScope(Dispatchers.Main).launch {
            if (!jsManager.isVelraVio()) return@launch
            // Above API 29 the phone number needs READ_PHONE_NUMBERS; on API 29 and below it needs
            // READ_PHONE_STATE.
            val permission = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Manifest.permission.READ_PHONE_NUMBERS
            } else {
                Manifest.permission.READ_PHONE_STATE
            }
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                try {
                    val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // A null number throws on startsWith, which the catch logs, so nothing is sent
                    // to the page.
                    val phoneNumber = tm.line1Number
                    val phoneNumberKo = when {
                        // A +82 prefix becomes a leading 0, so "+821012345678" becomes
                        // "01012345678".
                        phoneNumber.startsWith("+82") -> phoneNumber.replace("+82","0")
                        // A number already in domestic form, such as "01012345678", passes
                        // unchanged; any other form sends nothing.
                        phoneNumber.startsWith("01") -> phoneNumber
                        else -> null // 그 외의 경우
                    }
                    if (phoneNumberKo != null) {
                        evaluateJavascript(
                            webView,
                            "setHpNo",
                            phoneNumberKo
                        )
                    }

                } catch (e: Exception) {
                    logMessage("::getHpNo + error -> $e")
                }
            }
        }
    }

    @JavascriptInterface
    fun getLnbClose() {
        logTagged("::getLnbClose")
        CoroutineScope(Dispatchers.Main).launch { activity.sideMenuView.hide() }
    }

    @JavascriptInterface
    fun getMessageIcoNew(message: String) {
        logMessage("getMessageIcoNew :: badgeCount :: $message")
        // The raw string is passed on directly from the bridge thread, without a main-thread
        // dispatch.
        activity.handleMessage(message)
    }

    @JavascriptInterface
    fun goContacts() {
        logTagged("::goContacts")
        // The lifecycle is checked before the contact picker launches; the result arrives later
        // through the callback.
        if (activity.isLifecycleActive().not()) return
        CoroutineScope(Dispatchers.Main).launch {
            activity.launchCallback { getResult ->
                val data = getResult.data
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        queryUserData(uri) { contactName, contactNumber ->
                            if (contactName != null && contactNumber != null) {
                                // The WebView that is current when the result arrives receives the
                                // contact, not the WebView bound to this bridge.
                                val currentWebView = activity.getCurrentWebView()
                                currentWebView?.let {
                                    // Builds a one-element JSON array. Backslashes are escaped
                                    // before quotes so that the escape added for a quote is not
                                    // doubled: the name a"b becomes a\"b. The number keeps digits
                                    // only, so "010-1234-5678" becomes "01012345678".
                                    evaluateJavascript(
                                        it,
                                        "hnsOrder.dataSync.exe.setDeviceContacts",
                                        "[{\"name\":\"" + contactName.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"callNumber\":\"" + Regex("[^0-9]").replace(contactNumber, "") + "\"}]"
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun notifyMissionComplete() {
        logTagged("::notifyMissionComplete")
        CoroutineScope(Dispatchers.Main).launch {
            // Feedback runs on the main thread because MediaPlayer and the vibrator are driven
            // from there.
            handleEffect()
        }
    }

    @JavascriptInterface
    fun openActivePopup() {
        if (activity.isLifecycleActive()) {
            // The pop-up flag may be null, and comparing with true maps null to "N".
            evaluateJavascript(
                webView,
                "hnsTracking.onSite.activePopupCheck",
                if (activity.bottomPopup.isShowingMainPopup() == true) "Y" else "N"
            )
        }
    }

    @JavascriptInterface
    fun openLnbScroll() {
        logTagged("::openLnbScroll")
        val lnbView = activity.sideMenuView
        if (activity.isLifecycleActive()) {
            evaluateJavascript(
                webView,
                "lnbScrollCheck",
                if (lnbView.isMenuVisible()) "Y" else "N"
            )
        }
    }

    @JavascriptInterface
    fun openPushNotiPopup() {
        logTagged("::openPushNotiPopup::settingPushEvent = ${AppPreferences.getEventInfo()}, needShow = ${AppPreferences.isOrderPushPopupAllowed()}")
        // The order-complete push popup shows only when it is allowed and no event info flag is
        // set.
        if(AppPreferences.isOrderPushPopupAllowed() && !AppPreferences.getEventInfo()) {
            // When both preference checks pass, this method only cancels the current dialog;
            // otherwise it does nothing.
            DialogPresenter.cancelDialog()
        }
    }

    @JavascriptInterface
    fun openSideMenu() {
        logTagged("::openSideMenu")
        if (activity.isLifecycleActive()) CoroutineScope(Dispatchers.Main).launch {
            // Both side-menu entry points call showMenu: this one passes "" and
            // openSideMenuAndScroll passes "brand".
            activity.sideMenuView.showMenu("")
        }
    }

    @JavascriptInterface
    fun openSideMenuAndScroll() {
        logTagged("::openSideMenuAndScroll")
        if (activity.isLifecycleActive()) CoroutineScope(Dispatchers.Main).launch {
            activity.sideMenuView.showMenu("brand")
        }
    }

    @JavascriptInterface
    fun openTodayPopup() {
        logTagged("::openTodayPopup")
        // Like the other onSite checks, this answers with the string "Y" or "N" rather than a
        // boolean.
        if (activity.isLifecycleActive())
            evaluateJavascript(
                webView,
                "hnsTracking.onSite.todayPopupCheck",
                if(AppPreferences.isBottomSheetPopupAllowed()) "Y" else "N"
            )
    }

    @JavascriptInterface
    fun openTvOnair() {
        logTagged("::openTvOnair")
        if (activity.isLifecycleActive())
            // The player state is read on the bridge thread, with no main-thread dispatch.
            evaluateJavascript(
                webView,
                "hnsTracking.onSite.tvOnairCheck",
                if (activity.getHnsPlayer().isOnAir()) "Y" else "N"
            )
    }
}
