/*
 * Forwards native app events into the player web page by evaluating a call to
 * window.__receiveAppEvent with an event name and, for most events, a payload. Each method builds
 * one script string and hands it to the wrapped IxmeRioPlayerWebView. Payloads are written
 * straight into the script as JavaScript literals: Booleans and Floats through Kotlin's string
 * form, JSONObjects through their JSON text, and String parameters exactly as given. The only
 * state is the web view, and no method depends on another having run first.
 */
package cloud.ixmerio.sdk

import androidx.lifecycle.Lifecycle
import cloud.ixmerio.sdk.IxmeRio.CouponPopupResultAlertType
import cloud.ixmerio.sdk.IxmeRio.CouponPopupStatus
import cloud.ixmerio.sdk.extension.error
import cloud.ixmerio.sdk.ui.IxmeRioPlayerWebView
import org.json.JSONObject

/**
 * Each call passes an empty callback to the web view, so whatever the page script returns is
 * discarded.
 */
class WebViewCallback(
    private val webView: IxmeRioPlayerWebView
) {

    fun videoInitialized() {
        webView.evaluateJavascript("window.__receiveAppEvent('VIDEO_INITIALIZED');") {}
    }
    fun downKeyboard() {
        webView.evaluateJavascript("window.__receiveAppEvent('DOWN_KEYBOARD');") {}
    }
    /**
     * The json text is spliced in unchanged, so it must already be a valid JavaScript expression
     * such as an object literal; a bare word without quotes would be read as an identifier.
     */
    fun write(json: String) {
        webView.evaluateJavascript("window.__receiveAppEvent('WRITE', $json);") {}
    }
    fun setIsPlayingVideo(isPlayingVideo: Boolean) {
        // Kotlin renders a Boolean as true or false, which the page reads as a boolean literal.
        webView.evaluateJavascript("window.__receiveAppEvent('SET_IS_PLAYING_VIDEO', $isPlayingVideo);") {}
    }
    fun hiddenChatInput() {
        webView.evaluateJavascript("window.__receiveAppEvent('HIDDEN_CHAT_INPUT');") {}
    }
    fun sendCommandMessage(json: String) {
        webView.evaluateJavascript("window.__receiveAppEvent('SEND_COMMAND_MESSAGE', $json);") {}
    }
    fun sendCommandMessage(jsonObject: JSONObject) {
        // A JSONObject's string form, such as {"a":1}, is also a valid JavaScript object literal,
        // so it can be spliced in directly.
        webView.evaluateJavascript("window.__receiveAppEvent('SEND_COMMAND_MESSAGE', $jsonObject);") {}
    }
    fun reloadBtn(isReloadBtn: Boolean) {
        webView.evaluateJavascript("window.__receiveAppEvent('RELOAD_BTN', $isReloadBtn);") {}
    }
    fun onPIPModeChanged(isInPictureInPictureMode: Boolean) {
        webView.evaluateJavascript("window.__receiveAppEvent('ON_PIP_MODE_CHANGED', $isInPictureInPictureMode);") {}
    }
    fun setVideoMute(isMuted: Boolean) {
        webView.evaluateJavascript("window.__receiveAppEvent('SET_VIDEO_MUTE', $isMuted);") {}
    }
    /**
     * This String overload writes all five keys every time, including empty strings.
     */
    fun couponDownloadResult(couponId: String, isDownloadSuccess: Boolean, message: String, couponStatus: String, alertType: String) {
        val jsonresult = JSONObject().apply {
            try {
                put("coupon",couponId)
                put("success", isDownloadSuccess)
                put("message", message)
                put("couponStatus", couponStatus)
                put("alertType", alertType)
            } catch (e: Exception) {
                error(e)
            }
        }
        webView.evaluateJavascript("window.__receiveAppEvent('DOWNLOAD_COUPON_RESULT', $jsonresult);") {}
    }
    fun couponDownloadResult(couponId: String, isDownloadSuccess: Boolean, message: String?, couponStatus: CouponPopupStatus, alertType: CouponPopupResultAlertType?) {
        val jsonresult = JSONObject().apply {
            try {
                put("coupon",couponId)
                put("success", isDownloadSuccess)
                // This when is an argument to put, so it must cover every CouponPopupStatus
                // constant. Adding a constant to that enum stops this line from compiling until it
                // is mapped, for example KEEP to "KEEP".
                couponStatus.let {
                    put("couponStatus", when (couponStatus) {
                        CouponPopupStatus.SHOW -> "SHOW"
                        CouponPopupStatus.HIDE -> "HIDE"
                        CouponPopupStatus.KEEP -> "KEEP"
                    })
                }
                // A null message or alertType leaves that key out rather than writing a JSON null.
                // For example, a null message with TOAST sends coupon, success, couponStatus and
                // alertType "TOAST", with no message key.
                message?.let { put("message", it) }
                alertType?.let { put("alertType", when (alertType) {
                    CouponPopupResultAlertType.ALERT -> "ALERT"
                    CouponPopupResultAlertType.TOAST -> "TOAST"
                }) }
            } catch (e: Exception) {
                error(e)
            }
        }
        webView.evaluateJavascript("window.__receiveAppEvent('DOWNLOAD_COUPON_RESULT', $jsonresult);") {}

    }

    /**
     * This mirrors the String overload of couponDownloadResult, but it writes the identifier under
     * "id" and sends CUSTOM_ACTION_RESULT.
     */
    fun customActionResult(id: String, isDownloadSuccess: Boolean, message: String, couponStatus: String, alertType: String) {
        val jsonresult = JSONObject().apply {
            try {
                put("id",id)
                put("success", isDownloadSuccess)
                put("message", message)
                put("couponStatus", couponStatus)
                put("alertType", alertType)
            } catch (e: Exception) {
                error(e)
            }
        }
        webView.evaluateJavascript("window.__receiveAppEvent('CUSTOM_ACTION_RESULT', $jsonresult);") {}
    }
    /**
     * This follows the same enum mapping and null-omission rules as the typed
     * couponDownloadResult, keyed by "id".
     */
    fun customActionResult(id: String, isDownloadSuccess: Boolean, message: String?, couponStatus: CouponPopupStatus, alertType: CouponPopupResultAlertType?) {
        val jsonresult = JSONObject().apply {
            try {
                put("id",id)
                put("success", isDownloadSuccess)
                couponStatus.let {
                    put("couponStatus", when (couponStatus) {
                        CouponPopupStatus.SHOW -> "SHOW"
                        CouponPopupStatus.HIDE -> "HIDE"
                        CouponPopupStatus.KEEP -> "KEEP"
                    })
                }
                message?.let { put("message", it) }
                alertType?.let { put("alertType", when (alertType) {
                    CouponPopupResultAlertType.ALERT -> "ALERT"
                    CouponPopupResultAlertType.TOAST -> "TOAST"
                }) }
            } catch (e: Exception) {
                error(e)
            }
        }
        webView.evaluateJavascript("window.__receiveAppEvent('CUSTOM_ACTION_RESULT', $jsonresult);") {}
    }
    fun completeDownloadCoupon(couponId: String) {
        // The id is quoted and escaped so it cannot break out of the script
        webView.evaluateJavascript("window.__receiveAppEvent('COMPLETE_DOWNLOAD_COUPON', ${JSONObject.quote(couponId)});") {}
    }

    fun completeCustomAction(id: String) {
        // The id is quoted and escaped so it cannot break out of the script
        webView.evaluateJavascript("window.__receiveAppEvent('COMPLETE_CUSTOM_ACTION', ${JSONObject.quote(id)});") {}
    }
    /**
     * Only three events are forwarded: ON_START becomes ON_FOREGROUND, ON_STOP becomes
     * ON_BACKGROUND and ON_DESTROY becomes ON_TERMINATED. Any other event, such as ON_RESUME,
     * returns before any script runs.
     */
    fun sendLifecycleState(event: Lifecycle.Event) {
        val state = when (event) {
            Lifecycle.Event.ON_START -> "ON_FOREGROUND"
            Lifecycle.Event.ON_STOP -> "ON_BACKGROUND"
            Lifecycle.Event.ON_DESTROY -> "ON_TERMINATED"
            else -> return
        }
        // The mapped state is sent as the event name itself, with no payload.
        webView.evaluateJavascript("window.__receiveAppEvent('$state');") {}
    }
    fun onVideoDurationChanged(duration: Float) {
        webView.evaluateJavascript("window.__receiveAppEvent('ON_VIDEO_DURATION_CHANGED', $duration);") {}
    }
    fun onVideoTimeUpdated(sec: Float) {
        // This uses evaluateJavascriptWithoutLog, as does the metadata update below; every other
        // method uses evaluateJavascript.
        webView.evaluateJavascriptWithoutLog("window.__receiveAppEvent('ON_VIDEO_TIME_UPDATED', $sec);") {}
    }
    fun onVideoMetadataUpdated(json : String) {
        webView.evaluateJavascriptWithoutLog("window.__receiveAppEvent('ON_VIDEO_METADATA_UPDATED', $json);") {}
    }
    fun setChatListMarginBottom(height: Int) {
        // The height is wrapped as a pixel string, so 48 becomes {value: '48px'}. The unquoted key
        // and single quotes are valid JavaScript but not strict JSON.
        webView.evaluateJavascript("window.__receiveAppEvent('SET_CHAT_LIST_MARGIN_BOTTOM', {value: '${height}px'});") {}
    }
}
