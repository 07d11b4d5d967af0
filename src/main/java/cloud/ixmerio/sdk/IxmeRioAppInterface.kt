/*
 * Connects JavaScript calls from the page in a WebView to a native IxmeRioAppInterfaceListener.
 * Android runs @JavascriptInterface methods on a thread owned by the WebView, not on the UI
 * thread. Almost every entry point therefore posts its work to the UI thread with webView.post.
 * There a private handler logs the call and forwards it to the listener. GET_SDK_VERSION is the
 * exception: it answers at once on the bridge thread. onReceiveIxmerioEvent takes a JSON envelope
 * holding a name and metadata. Events whose metadata type is USER_IMPLEMENTS_CALLBACK go to
 * onReceivedCommand. Other events are dispatched by name, using fields read from the payload.
 */
package cloud.ixmerio.sdk

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import cloud.ixmerio.sdk.extension.debug
import cloud.ixmerio.sdk.extension.error

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * webView is used for three things: posting work to the UI thread, finding the lifecycle owner at
 * construction, and supplying the Context handed to onReceivedCommand and setSounds. The method
 * names below are the names the page calls, so renaming one breaks the page's calls.
 */
class IxmeRioAppInterface(
    private val webView: WebView,
    private val listener: IxmeRioAppInterfaceListener
) {
    @JavascriptInterface
    fun CLICK_SHARE_BTN(shareUrl: String) {
        // Posting moves the handler to the UI thread. Without it, the listener would run on the
        // JavaScript bridge thread.
        webView.post {
            handleClickShareBtn(shareUrl)
        }
    }

    @JavascriptInterface
    fun CLOSE() {
        webView.post {
            handleClose()
        }
    }

    @JavascriptInterface
    fun CUSTOM_ACTION(json: String) {
        webView.post {
            handleCustomAction(json)
        }
    }

    @JavascriptInterface
    fun DEBUG_LOG(log: String) {
        webView.post {
            handleDebugLog(log)
        }
    }

    @JavascriptInterface
    fun DISABLE_SWIPE_DOWN() {
        webView.post {
            handleDisableSwipeDown()
        }
    }

    @JavascriptInterface
    fun DOWNLOAD_COUPON(id: String?) {
        webView.post {
            handleDownloadCoupon(id)
        }
    }

    @JavascriptInterface
    fun ENABLE_SWIPE_DOWN() {
        webView.post {
            handleEnableSwipeDown()
        }
    }

    @JavascriptInterface
    fun ENTER_PIP() {
        webView.post {
            handleEnterPip()
        }
    }

    /**
     * This is the page reporting an error, and it is forwarded to listener.error. Exceptions
     * thrown while handling events go to the error extension instead.
     */
    @JavascriptInterface
    fun ERROR(code: String, message: String) {
        webView.post {
            handleError(code, message)
        }
    }

    /**
     * This call is not posted, because its value must go back to the page synchronously. As a
     * result, both the log call and libraryVersionName run on the bridge thread.
     */
    @JavascriptInterface
    fun GET_SDK_VERSION(): String {
        log("GET_SDK_VERSION")
        return listener.libraryVersionName
    }

    @JavascriptInterface
    fun NAVIGATION(url: String?) {
        webView.post {
            handleNavigation(url)
        }
    }

    @JavascriptInterface
    fun ON_CAMPAIGN_STATUS_CHANGED(status: String) {
        webView.post {
            handleCampaignStatusChanged(status)
        }
    }

    @JavascriptInterface
    fun onReceiveIxmerioEvent(ixmerioEvent: String, payload: String?) {
        webView.post {
            handleIxmerioEvent(ixmerioEvent, payload)
        }
    }

    @JavascriptInterface
    fun PAUSE_VIDEO() {
        webView.post {
            handlePauseVideo()
        }
    }

    @JavascriptInterface
    fun PLAY_VIDEO() {
        webView.post {
            handlePlayVideo()
        }
    }

    @JavascriptInterface
    fun RELOAD_VIDEO() {
        webView.post {
            handleReloadVideo()
        }
    }

    @JavascriptInterface
    fun REPLAY(width: Int, height: Int) {
        webView.post {
            // REPLAY, SET_IS_PLAYING_VIDEO and SET_VIDEO_CURRENT_TIME log and forward inline
            // rather than through a private handler.
            log("REPLAY", "$width, $height")
            listener.setReplayVideoSize(width, height)
        }
    }

    @JavascriptInterface
    fun SET_CONF(payload: String) {
        webView.post {
            handleSetConf(payload)
        }
    }

    @JavascriptInterface
    fun SET_IS_PLAYING_VIDEO(isPlayingVideo: Boolean) {
        webView.post {
            log("SET_IS_PLAYING_VIDEO", isPlayingVideo.toString())
            listener.setIsPlayingVideo(isPlayingVideo)
        }
    }

    @JavascriptInterface
    fun SET_LIVE_STREAM_URL(url: String?) {
        webView.post {
            handleSetLiveStreamUrl(url)
        }
    }

    @JavascriptInterface
    fun SET_POSTER_URL(url: String?) {
        webView.post {
            handleSetPosterUrl(url)
        }
    }

    @JavascriptInterface
    fun SET_USER_NAME(payload: String) {
        webView.post {
            handleSetUserName(payload)
        }
    }

    @JavascriptInterface
    fun SET_VIDEO_CURRENT_TIME(value: Float) {
        webView.post {
            log("SET_VIDEO_CURRENT_TIME", value.toString())
            listener.seekTo(value)
        }
    }

    @JavascriptInterface
    fun SET_VIDEO_MUTE(isMuted: Boolean) {
        webView.post {
            handleSetVideoMute(isMuted)
        }
    }

    @JavascriptInterface
    fun SHOW_CHAT_INPUT() {
        webView.post {
            // showChatInput is a one-parameter function value, because throttleFirst returns (T)
            // -> Unit, so Unit is passed as the argument.
            showChatInput(Unit)
        }
    }

    @JavascriptInterface
    fun SHOW_NATIVE_DEBUG() {
        webView.post {
            handleShowNativeDebug()
        }
    }

    @JavascriptInterface
    fun SYSTEM_INIT() {
        webView.post {
            handleSystemInit()
        }
    }

    @JavascriptInterface
    fun WRITTEN(fontScale: Int) {
        webView.post {
            handleWritten(fontScale)
        }
    }

    // Throttled when the view has a lifecycle owner, otherwise called directly
    private val showChatInput: (Unit) -> Unit = webView.findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
        throttleFirst<Unit>(coroutineScope = scope) {
            // This runs in a coroutine launched in the lifecycle scope. With the 300 ms default, a
            // second tap within 300 ms of the first reaches neither the log nor the listener. The
            // lifecycle owner is looked up only once, when the object is built, so the choice
            // between throttled and direct is fixed from then on.
            log("SHOW_CHAT_INPUT")
            listener.onChatClicked()
        }
    } ?: { _: Unit ->
        log("SHOW_CHAT_INPUT")
        // This fallback runs when no lifecycle owner was found at construction. Every call reaches
        // the listener, with no throttling.
        listener.onChatClicked()
    }

    /**
     * Builds the text "JavascriptInterface.NAME(parameters)". For example, REPLAY(320, 180) logs
     * "JavascriptInterface.REPLAY(320, 180)". The same text goes to the debug extension and to the
     * listener's webLogCallback.
     */
    private fun log(functionName: String, parameters: String = "") {
        val log = "JavascriptInterface.$functionName($parameters)"
        debug(log)
        listener.webLogCallback(log)
    }

    private fun handleClickShareBtn(url: String) {
        log("CLICK_SHARE_BTN", url)
        listener.onShareClicked(url)
    }

    private fun handleClose() {
        log("CLOSE")
        listener.close()
    }

    private fun handleCustomAction(jsonString: String) {
        log("CUSTOM_ACTION", jsonString)
        listener.customAction(jsonString)
    }

    private fun handleDisableSwipeDown() {
        log("DISABLE_SWIPE_DOWN")
        listener.setSwipeDown(false)
    }

    private fun handleEnableSwipeDown() {
        log("ENABLE_SWIPE_DOWN")
        listener.setSwipeDown(true)
    }

    private fun handleEnterPip() {
        log("ENTER_PIP")
        listener.onPIPClicked()
    }

    private fun handlePauseVideo() {
        log("PAUSE_VIDEO")
        listener.pause()
    }

    private fun handlePlayVideo() {
        log("PLAY_VIDEO")
        listener.playVideoByWeb()
    }

    private fun handleReloadVideo() {
        log("RELOAD_VIDEO")
        listener.reloadVideo()
    }

    private fun handleSetLiveStreamUrl(url: String?) {
        // A non-null URL is quoted and a null is written bare, so a null url logs as null while
        // the string "null" logs as 'null'.
        log("SET_LIVE_STREAM_URL", url?.let { "'$url'" } ?: "null")
        listener.setLiveStreamUrl(url)
    }

    private fun handleSetPosterUrl(url: String?) {
        log("SET_POSTER_URL", url?.let { "'$url'" } ?: "null")
        listener.posterImageDownload(url)
    }

    private fun handleSetUserName(userName: String) {
        log("SET_USER_NAME", userName)
        listener.setUserName(userName)
    }

    private fun handleSetVideoMute(isMuted: Boolean) {
        log("SET_VIDEO_MUTE", "isMuted=$isMuted")
        listener.setVideoMute(isMuted)
    }

    /**
     * Only logs. The listener's showNativeDebug is reached through the SHOW_NATIVE_DEBUG
     * ixmerioEvent instead.
     */
    private fun handleShowNativeDebug() {
        log("SHOW_NATIVE_DEBUG")
    }

    private fun handleSystemInit() {
        log("SYSTEM_INIT")
        listener.videoInitialized()
    }

    private fun handleWritten(fontScale: Int) {
        log("WRITTEN", fontScale.toString())
        listener.written(fontScale)
    }

    private fun handleCampaignStatusChanged(status: String) {
        log("ON_CAMPAIGN_STATUS_CHANGED", status)
        listener.onCampaignStatusChanged(status)
    }

    /**
     * The page's message is only logged. No listener callback follows.
     */
    private fun handleDebugLog(jsonString: String) {
        log("DEBUG_LOG", jsonString)
    }

    private fun handleDownloadCoupon(id: String?) {
        // A null id is logged as "null" and is not passed on, so downloadCoupon only ever receives
        // a non-null id from here.
        log("DOWNLOAD_COUPON", id ?: "null")
        id?.let {
            listener.downloadCoupon(it)
        }
    }

    private fun handleError(code: String, message: String) {
        log("ERROR", "$code, $message")
        listener.error(code, message)
    }

    private fun handleNavigation(url: String?) {
        log("NAVIGATION", url?.let { "'$url'" } ?: "null")
        url?.let {
            // The URL is trimmed before forwarding, so "  /path " arrives as "/path". A null url
            // never reaches navigation.
            listener.navigation(it.trim())
        }
    }

    private fun handleSetConf(jsonString: String) {
        log("SET_CONF", jsonString)
        listener.setConfiguration(jsonString)
    }

    private fun handleIxmerioEvent(ixmerioEvent: String, jsonString: String?) {
        // The envelope must be a JSON object with a string "name" and an object "metadata". If
        // either is missing, getString or getJSONObject throws, the catch below reports it, and
        // nothing is dispatched.
        log("onReceiveIxmerioEvent", "ixmerioEvent=$ixmerioEvent, payload=$jsonString")
        try {
            val metadataObject = JSONObject(ixmerioEvent)
            val eventName = metadataObject.getString("name")
            val metadata = metadataObject.getJSONObject("metadata")
            // metadata["type"] throws if the key is absent, which also ends up in the catch. The
            // comparison is by equals against the constant string.
            if (metadata["type"] == USER_IMPLEMENTS_CALLBACK) {
                // These two names get their own callback first, and then still fall through to
                // onReceivedCommand.
                if (eventName == "ON_SUCCESS_CAMPAIGN_JOIN") {
                    listener.onSuccessCampaignJoin()
                } else if (eventName == "WILL_REDIRECT_CAMPAIGN") {
                    // A null payload returns from the whole handler, so for WILL_REDIRECT_CAMPAIGN
                    // onReceivedCommand is skipped as well. A payload without "ck" yields an empty
                    // string.
                    val jsonObject = JSONObject(jsonString ?: return)
                    val ck = if (jsonObject.has("ck")) {
                        jsonObject.getString("ck")
                    } else {
                        ""
                    }
                    listener.willRedirectCampaign(ck)
                }
                // For the other callback events, a null payload is passed on as an empty
                // JSONObject, so data is never null.
                listener.onReceivedCommand(
                    context = webView.context,
                    command = eventName,
                    data = JSONObject(jsonString ?: "{}")
                )
            } else {
                // Events outside the callback path need a payload. A null payload ends handling
                // with no callback, even for SHOW_NATIVE_DEBUG, which reads no field.
                val payload = jsonString ?: return
                // Parsed only by the commands that read the payload
                val jsonObject by lazy { JSONObject(payload) }
                // Unknown names hit the else branch and are ignored. A missing or mistyped field
                // makes the getter throw before the listener is called, so that event is dropped
                // and reported.
                when (eventName) {
                    "SET_VIDEO_POSITION" -> {
                        // For example,
                        // {"x":0,"y":120,"width":1080,"height":608,"centerCrop":false} gives
                        // setVideoPosition(0, 120, 1080, 608, false). All five keys are required.
                        val x = jsonObject.getInt("x")
                        val y = jsonObject.getInt("y")
                        val width = jsonObject.getInt("width")
                        val height = jsonObject.getInt("height")
                        val centerCrop = jsonObject.getBoolean("centerCrop")
                        listener.setVideoPosition(x, y, width, height, centerCrop)
                    }
                    "PLAY_SOUND" -> {
                        listener.playSound(
                            alias = jsonObject.getString("alias"),
                            url = jsonObject.getString("url")
                        )
                    }
                    "SET_PLAYBACK_SPEED" -> {
                        // org.json's getDouble also accepts a numeric string. For example,
                        // "rate":"1.5" and "rate":1.5 both become 1.5f.
                        listener.setPlaybackSpeed(
                            rate = jsonObject.getDouble("rate").toFloat()
                        )
                    }
                    "OPEN_DEEPLINK" -> {
                        // The whole "scheme" string is parsed into a Uri, so the field can carry a
                        // full deeplink, not only a scheme.
                        listener.openDeeplink(
                            Uri.parse(
                                jsonObject.getString("scheme")
                            )
                        )
                    }
                    "SHOW_NATIVE_DEBUG" -> {
                        listener.showNativeDebug()
                    }
                    "ON_CHANGED_VIDEO_EXPANDED" -> {
                        listener.onChangedVideoExpanded(
                            videoExpanded = jsonObject.getBoolean("videoExpanded")
                        )
                    }
                    "STOP_SOUND" -> {
                        jsonObject.getString("alias").run {
                            listener.stopSound(alias = this)
                        }
                    }
                    "ON_CONFIG_RECEIVED" -> {
                        listener.onConfigReceived(
                            videoAspectRatio = jsonObject.getString("videoAspectRatio")
                        )
                    }
                    "SET_SCREEN_ORIENTATION" -> {
                        listener.setScreenOrientation(
                            orientation = jsonObject.getString("orientation")
                        )
                    }
                    "VIBRATE" -> {
                        listener.vibrate(jsonObject.getString("type"))
                    }
                    "SET_SOUNDS" -> {
                        // setSounds is declared to throw JSONException. Any such exception is
                        // caught below like a parse failure.
                        listener.setSounds(
                            context = webView.context,
                            sounds = jsonObject.getJSONArray("sounds")
                        )
                    }
                    else -> {}
                }
            }
        } catch (e: Exception) {
            // This calls the error extension, not listener.error. The exception is reported and
            // swallowed here, so it does not propagate out of the posted runnable.
            error(e)
        }
    }

    companion object {
        /**
         * Compared with metadata "type" to choose between the generic user-callback path and the
         * named native commands.
         */
        private const val USER_IMPLEMENTS_CALLBACK = "USER_IMPLEMENTS_CALLBACK"
    }
}

// Runs destinationFunction at most once per skipMs; calls made while the previous run is still active are dropped.
internal fun <T> throttleFirst(
    skipMs: Long = 300L,
    coroutineScope: CoroutineScope,
    destinationFunction: (T) -> Unit
): (T) -> Unit {
    // Each throttled function captures its own throttleJob. Nothing synchronizes it, so calls are
    // expected from one thread, as they are when posted to the UI thread.
    var throttleJob: Job? = null
    return { param: T ->
        if (throttleJob?.isCompleted != false) {
            throttleJob = coroutineScope.launch {
                destinationFunction(param)
                // The delay keeps the job active for skipMs after destinationFunction returns, and
                // that active job is what blocks later calls. Time spent inside
                // destinationFunction adds to the window.
                delay(skipMs)
            }
        }
    }
}
