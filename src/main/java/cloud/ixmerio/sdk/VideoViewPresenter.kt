/*
 * Connects the landing page to the native player. The page's bridge calls arrive as Presenter
 * methods and become calls on the View, which owns the player, or calls to the host's IxmeRio
 * handler. Player, call, headset and lifecycle events go back to the page through WebViewCallback.
 * State the page sets is kept here for the screen to read: aspect ratio, replay mode, swipe-down,
 * campaign status and the stream URL. Nothing plays until setLiveStreamUrl stores a URL, because
 * playWithPrepare, retryVideoPlay and reloadVideo all go through that stored value.
 */
package cloud.ixmerio.sdk

import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.lifecycle.Lifecycle
import cloud.ixmerio.sdk.IxmeRio.CouponPopupResultAlertType
import cloud.ixmerio.sdk.IxmeRio.CouponPopupStatus
import cloud.ixmerio.sdk.exoplayer.IxmeRioExoPlayer
import cloud.ixmerio.sdk.extension.error
import logviewer.LogCategory
import org.json.JSONArray
import org.json.JSONObject

/**
 * The player screen's presenter: answers the landing page's bridge calls (IxmeRioAppInterface)
 * with the player and the host's handler, and tells the page what the player and the screen do
 * (WebViewCallback).
 */
internal class VideoViewPresenter(
    private val context: Context,
    private val view: VideoViewContract.View,
    private val webViewCallback: WebViewCallback
) : VideoViewContract.Presenter {

    /**
     * Starts as portrait 9:16 and changes only through setRatio, together with ratio; setRatio(16,
     * 9, false) makes this "16:9" and ratio about 1.78.
     */
    override var pipAspectRatio: String = "9:16"
        private set
    override var ratio: Float = 9f / 16f
        private set
    override var isSwipeDown: Boolean = true
        private set
    /**
     * Empty until the page reports a status through onCampaignStatusChanged.
     */
    override var campaignStatus: String = ""
        private set
    override var isLandscapeVideo: Boolean = false
        private set
    override var isReplayMode: Boolean = false
        private set

    /**
     * Null means there is nothing to play; only setLiveStreamUrl writes it.
     */
    private var liveStreamUrl: String? = null
    /**
     * Set only when a call paused a video that was playing, so callStateIdle resumes only what the
     * call stopped and never starts a video the user had paused.
     */
    private var isPausedByCall = false
    /**
     * Replaced on each setSounds call, with the previous manager released first; released again in
     * destroy.
     */
    private var soundManager: IxmeRioSoundManager? = null

    override val webLogCallback: (String) -> Unit = WebLogCallback
    override val libraryVersionName: String = IxmeRio.getVersion()

    override fun onCreate() {
        view.initializePlayer()
    }

    /**
     * Sounds are released before the player, so no sound outlives the screen.
     */
    override fun destroy() {
        soundManager?.release()
        view.releasePlayer()
    }

    override fun onStart() {
        webViewCallback.sendLifecycleState(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        webViewCallback.sendLifecycleState(Lifecycle.Event.ON_STOP)
    }

    override fun onActivityBackPressed() {
        if (IxmeRio.isEnterPipModeOnBackPressed()) view.enterPipOrSkip() else view.close()
    }

    override fun onPIPModeChanged(isInPictureInPictureMode: Boolean) {
        webViewCallback.onPIPModeChanged(isInPictureInPictureMode)
    }

    override fun videoTimeUpdated(sec: Float) = webViewCallback.onVideoTimeUpdated(sec)

    override fun metadataUpdated(json: String) = webViewCallback.onVideoMetadataUpdated(json)

    /**
     * Does nothing while liveStreamUrl is null; otherwise prepares the stored stream and then
     * plays it.
     */
    override fun playWithPrepare() {
        liveStreamUrl?.let {
            view.prepareVideo(it)
            view.playVideo()
        }
    }

    override fun retryVideoPlay() = playWithPrepare()

    override fun reloadVideo() = retryVideoPlay()

    override fun onPlayerError() = webViewCallback.reloadBtn(true)

    // A call pauses a playing video; when it ends, the video goes on if the host allows it.
    override fun callStateIdle() {
        if (isPausedByCall && IxmeRio.isAutoResumeVideoOnCallEnded()) view.playVideo()
        isPausedByCall = false
    }

    override fun callStateOffHook() = pauseForCall()

    override fun callStateRinging() = pauseForCall()

    private fun pauseForCall() {
        if (view.isPlaying) {
            isPausedByCall = true
            view.pauseVideo()
        }
    }

    override fun headsetPlugAction(intent: Intent) {
        // In the headset-plug broadcast a "state" of 0 means unplugged; a missing extra reads as
        // -1 and is ignored.
        if (intent.getIntExtra("state", -1) == 0) headsetOff()
    }

    override fun bluetoothHeadsetConnectionStateChanged(intent: Intent) {
        // Only a change to disconnected counts; any other state, or a missing extra (-1), leaves
        // playback alone.
        if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_DISCONNECTED) headsetOff()
    }

    /**
     * Muting is only considered when the host keeps the video playing; otherwise the video is
     * paused and the mute setting is not read.
     */
    override fun headsetOff() {
        if (!IxmeRio.isKeepPlayVideoOnHeadphoneUnplugged()) {
            view.pauseVideo()
        } else if (IxmeRio.isMuteVideoOnHeadphoneUnplugged()) {
            setVideoMute(true)
        }
    }

    override fun sendCommandMessage(command: String?, jsonObject: JSONObject?) {
        webViewCallback.sendCommandMessage(JSONObject().put("command", command).put("payload", jsonObject))
    }

    override fun sendCommandMessage(command: String?, payload: String?) {
        // A payload that is not a JSON object falls back to null here. For example "abc" goes out
        // as a raw string in the else branch, while "{\"a\":1}" goes out as an object.
        val json = try {
            payload?.let { JSONObject(it) }
        } catch (e: Exception) {
            null
        }
        // A null payload also takes this branch, and org.json's put with a null value leaves the
        // "payload" key out.
        if (json != null || payload == null) {
            sendCommandMessage(command, json)
        } else {
            webViewCallback.sendCommandMessage(JSONObject().put("command", command).put("payload", payload))
        }
    }

    override fun onKeyboardHide() = webViewCallback.downKeyboard()

    override fun setChatListMarginBottom(height: Int) = webViewCallback.setChatListMarginBottom(height)

    override fun sendChatMessage(message: String) {
        // quote wraps the message in double quotes and escapes it, so the page receives a string
        // literal and not raw text.
        webViewCallback.write(JSONObject.quote(message))
        view.clearChatInput()
    }

    override fun setRatio(numerator: Int, denominator: Int, withEnterPip: Boolean) {
        pipAspectRatio = "$numerator:$denominator"
        // Float division keeps the fraction: 9 and 16 give 0.5625.
        ratio = numerator.toFloat() / denominator
        view.setAspectRatio(numerator, denominator, withEnterPip)
    }

    // The page lays itself out from the window; the margins only go to the debug log.
    override fun setSafeAreaMargin(left: Int, top: Int, right: Int, bottom: Int, rotation: Int) {
        IxmeRio.log(LogCategory.APP, "safeArea left=$left, top=$top, right=$right, bottom=$bottom, rotation=$rotation")
    }

    override fun onPlaybackStateChanged(state: IxmeRioExoPlayer.State) {
        // Reported in seconds only once the player is ready: dividing by 1000f is the inverse of
        // seekTo's ×1000, so 90500 becomes 90.5.
        if (state == IxmeRioExoPlayer.State.STATE_READY) webViewCallback.onVideoDurationChanged(view.duration() / 1000f)
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: IxmeRioExoPlayer.PlayWhenReadyChangeReason) {}

    override fun onIsPlayingChanged(isPlaying: Boolean) = webViewCallback.setIsPlayingVideo(isPlaying)

    // The page's calls (IxmeRioAppInterface)

    override fun setReplayVideoSize(width: Int, height: Int) {
        // Once set, replay mode stays on for the presenter's life; nothing here clears it.
        isReplayMode = true
        setRatio(width, height, false)
    }

    override fun setVideoPosition(x: Int, y: Int, width: Int, height: Int, centerCrop: Boolean) =
        view.setVideoPosition(x, y, width, height, centerCrop)

    override fun onConfigReceived(videoAspectRatio: String) {
        // "16:9" parses to [16, 9] and counts as landscape. "9:16", or a malformed value such as
        // "16/9" (one element), does not. The raw string still goes to the view either way.
        val split = videoAspectRatio.split(":").mapNotNull { it.trim().toIntOrNull() }
        isLandscapeVideo = split.size == 2 && split[0] > split[1]
        view.setAspectRatio(videoAspectRatio, isLandscapeVideo)
    }

    override fun onCampaignStatusChanged(status: String) {
        campaignStatus = status
        // Both handler methods receive the same status; when no handler is set, only the stored
        // status changes.
        IxmeRio.handler?.changeCampaignStatus(context, status)
        IxmeRio.handler?.onChangeCampaignStatus(context, status)
    }

    override fun onReceivedCommand(context: Context, command: String, data: JSONObject) {
        IxmeRio.handler?.onReceivedCommand(context, command, data)
    }

    override fun setUserName(payload: String) {
        // The payload is parsed only when a handler is set, because the argument of a safe call is
        // not evaluated on null.
        IxmeRio.handler?.onSetUserName(JSONObject(payload))
    }

    override fun setConfiguration(payload: String) {
        // Unlike setUserName, the payload is parsed before the handler is checked, and both
        // handler methods get the same object.
        val json = JSONObject(payload)
        IxmeRio.handler?.campaignInfo(json)
        IxmeRio.handler?.onCampaignInfo(json)
    }

    /**
     * The page sends seconds and the view takes milliseconds: 12.5 becomes 12500.
     */
    override fun seekTo(value: Float) = view.seekTo((value * 1000).toLong())

    override fun setPlaybackSpeed(rate: Float) = view.setPlaybackSpeed(rate)

    override fun setIsPlayingVideo(isPlayingVideo: Boolean) =
        if (isPlayingVideo) view.playVideo() else view.pauseVideo()

    override fun playVideoByWeb() = view.playVideo()

    override fun pause() = view.pauseVideo()

    override fun error(error: String, message: String) = IxmeRio.onError(context, error, message)

    override fun setVideoMute(isMuted: Boolean) {
        view.mute(isMuted)
        // Keeps the view's mute and IxmeRio's mute state in step.
        if (isMuted) IxmeRio.mute() else IxmeRio.unmute()
    }

    override fun close() = view.close()

    override fun navigation(url: String?) {
        // A null URL is ignored without telling the host.
        url ?: return
        IxmeRio.navigation(context, url)
        // After the host has handled the URL, its configured next action decides whether the
        // player enters PIP, closes or stays as it is.
        when (IxmeRio.getNextActionOnHandleNavigation()) {
            IxmeRio.ActionType.PIP -> view.enterPIP()
            IxmeRio.ActionType.CLOSE -> view.close()
            else -> {}
        }
    }

    override fun openDeeplink(scheme: Uri) {
        try {
            // NEW_TASK lets the start work from a context that is not an activity; any failure,
            // such as no app handling the scheme, goes to the error extension.
            context.startActivity(Intent(Intent.ACTION_VIEW, scheme).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            error(e)
        }
    }

    override fun showNativeDebug() = view.showIxmeRioLogViewer()

    override fun videoInitialized() {
        webViewCallback.videoInitialized()
        view.landingComplete()
    }

    override fun setSounds(context: Context, sounds: JSONArray) {
        soundManager?.release()
        soundManager = IxmeRioSoundManager(context, sounds)
    }

    override fun playSound(alias: String, url: String) {
        soundManager?.play(alias, url)
    }

    override fun stopSound(alias: String) {
        soundManager?.stop(alias)
    }

    override fun setScreenOrientation(orientation: String) = view.setScreenOrientation(orientation)

    override fun vibrate(type: String) {
        // Every type gives the same 50 ms one-shot. API 26 and later use VibrationEffect, older
        // versions the plain duration call.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(50L, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(50L)
        }
    }

    override fun downloadCoupon(id: String?) {
        id ?: return
        // isCoupon true makes complete() report a finished coupon download for this id.
        IxmeRio.downloadCoupon(context, id, ResultCallback(id, true))
    }

    override fun customAction(json: String) {
        val action = JSONObject(json)
        // Missing fields read as empty strings through optString, so the host gets "" and not
        // null.
        val id = action.optString("id")
        IxmeRio.customAction(context, id, action.optString("type"), action.optString("payload"), ResultCallback(id, false))
    }

    override fun posterImageDownload(url: String?) = view.showPosterImage(url, false)

    override fun setLiveStreamUrl(url: String?) {
        liveStreamUrl = url
        // A null URL stops the video; any other URL is stored and played from the start of
        // preparation.
        if (url == null) view.stopVideo() else playWithPrepare()
    }

    override fun onShareClicked(shareUrl: String) = view.showShareSheet(shareUrl)

    override fun onPIPClicked() = view.enterPIP(true)

    override fun onChatClicked() = view.showChatInputView()

    override fun onSuccessCampaignJoin() {
        // Stored on IxmeRio and not on this presenter, so the flag outlives the screen.
        IxmeRio.isSuccessCampaignJoin = true
    }

    override fun onChangedVideoExpanded(videoExpanded: Boolean) = view.setVideoExpanded(videoExpanded)

    override fun setSwipeDown(enable: Boolean) {
        isSwipeDown = enable
    }

    override fun willRedirectCampaign(ck: String) = IxmeRio.setCampaignKey(ck)

    override fun written(result: Int) {}

    /**
     * The host's answer to a coupon download (isCoupon) or a custom action, handed back to the page.
     */
    private inner class ResultCallback(private val id: String, private val isCoupon: Boolean) : IxmeRioHandlerCallback {
        /**
         * Holds the page's id so every answer from the host goes back tagged with the request it
         * belongs to. The deprecated string-coded callbacks pass errorCode and oporationCode where
         * the newer ones pass the key and status, with "" for the alert.
         */
        @Deprecated("Deprecated in Java")
        override fun couponResult(isSuccess: Boolean, couponKey: String, oporationCode: String, errorCode: String) =
            webViewCallback.couponDownloadResult(id, isSuccess, errorCode, oporationCode, "")

        /**
         * One callback type serves both requests; isCoupon chooses which completion the page
         * receives.
         */
        @Deprecated("Deprecated in Java")
        override fun complete() =
            if (isCoupon) webViewCallback.completeDownloadCoupon(id) else webViewCallback.completeCustomAction(id)

        override fun couponResult(isSuccess: Boolean, couponKey: String?, resultCode: CouponPopupStatus, alertCode: CouponPopupResultAlertType?) =
            webViewCallback.couponDownloadResult(id, isSuccess, couponKey, resultCode, alertCode)

        override fun customActionResult(isSuccess: Boolean, couponKey: String?, resultCode: CouponPopupStatus, alertCode: CouponPopupResultAlertType?) =
            webViewCallback.customActionResult(id, isSuccess, couponKey, resultCode, alertCode)

        @Deprecated("Deprecated in Java")
        override fun customActionResult(isSuccess: Boolean, couponKey: String, oporationCode: String, errorCode: String) =
            webViewCallback.customActionResult(id, isSuccess, errorCode, oporationCode, "")
    }
}
