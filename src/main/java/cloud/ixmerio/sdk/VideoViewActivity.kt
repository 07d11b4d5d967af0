/*
 * onCreate builds the VideoViewPresenter with this activity as its view, then wires the web view's
 * clients and script interface, the local command receiver, the headset receiver, and the
 * call-state and keyboard listeners, and loads the landing URL last. From then on the presenter
 * and the page drive the screen through the VideoViewContract.View methods here, while player,
 * headset, keyboard and broadcast events flow back to the presenter. Shared state lives in
 * IxmeRio: the player fragment manager, the campaign-join flag, the status (Full, PIP, None) and
 * lifecycle reports, set on create, on PIP change and on close, and cleared in onDestroy.
 * onDestroy stops every event source before destroying the presenter and web view.
 */
package cloud.ixmerio.sdk

import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Rational
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cloud.ixmerio.sdk.common.IxmeRioBaseActivity
import cloud.ixmerio.sdk.common.chat.IxmeRioChatInputDialog
import cloud.ixmerio.sdk.common.extension.debounce
import cloud.ixmerio.sdk.common.extension.getRotation
import cloud.ixmerio.sdk.common.extension.makeStatusBarTransparent
import cloud.ixmerio.sdk.common.extension.toDp
import cloud.ixmerio.sdk.common.extension.toPx
import cloud.ixmerio.sdk.exoplayer.IxmeRioExoPlayer
import cloud.ixmerio.sdk.ui.IxmeRioPlayerWebView
import cloud.ixmerio.sdk.ui.IxmeRioWebViewPosterImageView
import cloud.ixmerio.sdk.utils.KeyboardHeightProvider
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The SDK's player screen, started by IxmeRio.play with the landing URL in the "url" extra: the
 * campaign page over the video player. The page drives the player through IxmeRioAppInterface and
 * the presenter; IxmeRio's broadcasts close it, send it to or from PIP, change its user and pass
 * command messages.
 */
class VideoViewActivity : IxmeRioBaseActivity(), VideoViewContract.View {

    /**
     * Assigned in onCreate before any receiver, listener or script interface that calls it is set
     * up. A call that arrives earlier would throw because the property is still uninitialized.
     */
    lateinit var presenter: VideoViewContract.Presenter
    /**
     * These lazy lookups resolve on first use and need setContentView to have run. Before that,
     * findViewById returns null and the !! throws.
     */
    internal val webView: IxmeRioPlayerWebView by lazy { findViewById<IxmeRioPlayerWebView>(R.id.videoViewWebView)!! }
    internal val playerView: IxmeRioExoPlayer by lazy { findViewById<IxmeRioExoPlayer>(R.id.videoViewPlayerView)!! }
    internal val errorImageView: IxmeRioWebViewPosterImageView by lazy { findViewById<IxmeRioWebViewPosterImageView>(R.id.videoViewErrorImage)!! }
    internal val transitionImageView: ImageView by lazy { findViewById<ImageView>(R.id.videoViewTransitionImage)!! }
    internal val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.videoViewProgressBar)!! }
    internal val imageProgress: ImageView by lazy { findViewById<ImageView>(R.id.videoViewImageProgress)!! }
    /**
     * Set only in showLoading when IxmeRio supplies an animation drawable; in every other case it
     * stays uninitialized.
     */
    internal lateinit var animationDrawable: AnimationDrawable
    var currentRotation = -1
    var preRotation = -1
    // One debouncer for the screen, so a run of rotations ends in one orientation request.
    internal val requestedOrientationTask: (Unit) -> Unit by lazy {
        debounce<Unit>(500L, lifecycleScope) { requestSensorOrientation() }
    }

    /**
     * showShareSheet sets this flag and hands it to whichever share path runs. While it stays
     * true, further share requests return at once, so a second tap cannot open a second share
     * flow.
     */
    private val shareLock = AtomicBoolean(false)
    /**
     * This is the PIP aspect ratio used when IxmeRio.getPIPRatio() matches none of the four fixed
     * ratios. setAspectRatio replaces it with positive parts, and resetInternalProperty restores
     * 9:16.
     */
    private var pipRatio = Rational(9, 16)
    /**
     * Built on first use, so the chat dialog is only created when the page first shows or
     * configures chat input.
     */
    private val chatInputDialog by lazy { IxmeRioChatInputDialog(this, ChatInputDialogListener(this)) }
    private val callStateListener by lazy { CallStateListener(this) }
    private val keyboardHeightProvider by lazy { KeyboardHeightProvider(this) }

    /**
     * Registered with LocalBroadcastManager in onCreate, so it only hears broadcasts sent within
     * this app process. A change-user broadcast without a "url" extra is ignored.
     */
    private val commandReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_CLOSE -> close()
                ACTION_PIP -> enterPIP()
                ACTION_FULL -> moveToFront()
                ACTION_CHANGE_USER -> intent.getStringExtra("url")?.let { webView.loadUrl(it) }
                ACTION_SEND_COMMAND_MESSAGE ->
                    presenter.sendCommandMessage(intent.getStringExtra("command"), intent.getStringExtra("payload"))
            }
        }
    }

    /**
     * Registered with the system in onCreate and unregistered in onDestroy; both wired-headset and
     * Bluetooth headset changes go to the presenter to decide what playback does.
     */
    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                AudioManager.ACTION_HEADSET_PLUG -> presenter.headsetPlugAction(intent)
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> presenter.bluetoothHeadsetConnectionStateChanged(intent)
            }
        }
    }

    /**
     * Added to the player in initializePlayer; every callback ends in the presenter.
     */
    private val playerListener = object : IxmeRioExoPlayer.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) = presenter.onIsPlayingChanged(isPlaying)

        override fun onPlaybackStateChanged(state: IxmeRioExoPlayer.State) {
            // A ready state hides the error poster before the presenter hears of it, so a stream
            // that recovers is not left covered.
            if (state == IxmeRioExoPlayer.State.STATE_READY) errorImageView.visibility = View.GONE
            presenter.onPlaybackStateChanged(state)
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: IxmeRioExoPlayer.PlayWhenReadyChangeReason) =
            presenter.onPlayWhenReadyChanged(playWhenReady, reason)

        override fun onMetadata(metadata: JSONObject?) {
            // Metadata that arrives as null is dropped; otherwise the JSON is passed on as text.
            metadata?.let { presenter.metadataUpdated(it.toString()) }
        }

        override fun onPlayerError(error: IxmeRioExoPlayer.PlayerException) {
            // The poster from the last frame is built in a coroutine, while the presenter is told
            // of the error at once without waiting for it.
            lifecycleScope.launch { showErrorPosterFromFrame() }
            presenter.onPlayerError()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view_ixmerio)
        // FLAG_SECURE keeps the window out of screenshots and screen recording unless the host
        // enabled player screen capture.
        if (!IxmeRio.isPlayerScreenCaptureEnabled()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        if (IxmeRio.isStatusBarTransparent()) setStatusBarTransparent()
        // Cleared again in onDestroy; code holding it must not outlive this screen.
        IxmeRio.playerFragmentManager = supportFragmentManager
        IxmeRio.isSuccessCampaignJoin = false
        // Must come before the script interface and receivers below, which all call presenter.
        presenter = VideoViewPresenter(this, this, WebViewCallback(webView))
        showLoading()
        showTransitionImage()

        webView.webViewClient = VideoWebViewClient(this, this)
        webView.webChromeClient = JsDialogChromeClient()
        webView.addJavascriptInterface(IxmeRioAppInterface(webView, presenter), "IxmeRioAppInterface")
        // Receivers are registered only after presenter exists, because each of their actions
        // reaches it.
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, IntentFilter().apply {
            addAction(ACTION_CLOSE)
            addAction(ACTION_PIP)
            addAction(ACTION_FULL)
            addAction(ACTION_CHANGE_USER)
            addAction(ACTION_SEND_COMMAND_MESSAGE)
        })
        registerReceiver(headsetReceiver, IntentFilter().apply {
            addAction(AudioManager.ACTION_HEADSET_PLUG)
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        })
        // Starts call-state listening; onDestroy stops it with LISTEN_NONE.
        listenCallState(PhoneStateListener.LISTEN_CALL_STATE)
        keyboardHeightProvider.listener = object : KeyboardHeightProvider.OnKeyboardListener {
            override fun onShow(bottom: Int, screenHeight: Int, orientation: Int) {}
            override fun onHide() = presenter.onKeyboardHide()
        }
        keyboardHeightProvider.setLifecycleObserver(this)

        // The presenter is set up and the status reported before the landing page starts loading,
        // so the page's first calls find a ready presenter.
        presenter.onCreate()
        IxmeRio.setStatus(IxmeRio.Status.Full)
        IxmeRio.changedPlayerStatus(false, IxmeRio.PlayerLifecycle.CREATED)
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    /**
     * An intent without "url" is ignored entirely, including setIntent. moveToFront sends such an
     * intent, so bringing the screen forward keeps the current page instead of reloading it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val url = intent.getStringExtra("url") ?: return
        setIntent(intent)
        IxmeRio.isSuccessCampaignJoin = false
        webView.loadUrl(url)
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    /**
     * Event sources are stopped first so no broadcast or call-state change reaches the presenter
     * after it is destroyed; super.onDestroy runs last.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver)
        unregisterReceiver(headsetReceiver)
        listenCallState(PhoneStateListener.LISTEN_NONE)
        presenter.destroy()
        webView.destroy()
        IxmeRio.playerFragmentManager = null
        IxmeRio.isSuccessCampaignJoin = false
        IxmeRio.setStatus(IxmeRio.Status.None)
        IxmeRio.changedPlayerStatus(false, IxmeRio.PlayerLifecycle.DESTROYED)
        super.onDestroy()
    }

    /**
     * super is not called, so back never finishes the activity directly; the presenter decides
     * whether to close, enter PIP or let the page handle it.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        presenter.onActivityBackPressed()
    }

    /**
     * In PIP the web view is hidden once the transition animation ends; on return it is shown as
     * the animation starts. The lifecycle report passes CREATED together with the new PIP flag.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        IxmeRio.setStatus(if (isInPictureInPictureMode) IxmeRio.Status.PIP else IxmeRio.Status.Full)
        lifecycleScope.launch {
            if (isInPictureInPictureMode) hideWebViewOnAnimationEnd() else showWebViewOnAnimationStart()
        }
        presenter.onPIPModeChanged(isInPictureInPictureMode)
        IxmeRio.changedPlayerStatus(isInPictureInPictureMode, IxmeRio.PlayerLifecycle.CREATED)
    }

    /**
     * Each configuration change hands the current rotation to a new RotationChangeTask, which runs
     * at once.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        RotationChangeTask(this, getRotation())()
    }

    internal fun showWebView() {
        webView.visibility = View.VISIBLE
    }

    // Without the phone-state permission the pause during calls is simply not offered.
    @Suppress("DEPRECATION")
    private fun listenCallState(events: Int) {
        // Without the phone-state permission, listen throws SecurityException; it is logged and
        // the screen runs without call-state handling.
        try {
            (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(callStateListener, events)
        } catch (e: SecurityException) {
            cloud.ixmerio.sdk.extension.error(e)
        }
    }

    private fun showLoading() {
        // A custom animation drawable takes precedence over a progress colour. For example, with
        // animationImageDrawable 0 and an empty progressColor, the default progress bar shows
        // untinted.
        if (IxmeRio.animationImageDrawable != 0) {
            imageProgress.setImageResource(IxmeRio.animationImageDrawable)
            animationDrawable = imageProgress.drawable as AnimationDrawable
            progressBar.visibility = View.GONE
            imageProgress.visibility = View.VISIBLE
            animationDrawable.start()
        } else if (IxmeRio.progressColor.isNotEmpty()) {
            progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(IxmeRio.progressColor))
        }
    }

    // The frame the preview showed, faded out over the starting player.
    private fun showTransitionImage() {
        // The bitmap is taken and then cleared in IxmeRio, so it fades in only once, on the first
        // create after a preview.
        val bitmap = IxmeRio.transitionBitmap ?: return
        IxmeRio.transitionBitmap = null
        transitionImageView.setImageBitmap(bitmap)
        transitionImageView.visibility = View.VISIBLE
        transitionImageView.startAnimation(AlphaAnimation(1f, 0f).apply {
            duration = 500L
            setAnimationListener(TransitionAnimationListener(this@VideoViewActivity))
        })
    }

    /**
     * Both handlers return true so WebView shows no dialog of its own. The dialogs cannot be
     * cancelled, so the page's JsResult is resolved only through a button.
     */
    private inner class JsDialogChromeClient : WebChromeClient() {
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            AlertDialog.Builder(this@VideoViewActivity).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> JsAlertConfirmAction(result)() }
                .show()
            return true
        }

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            AlertDialog.Builder(this@VideoViewActivity).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> JsConfirmAcceptAction(result)() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> JsConfirmCancelAction(result)() }
                .show()
            return true
        }
    }

    // VideoViewContract.View

    override val isPlaying: Boolean get() = playerView.isPlaying
    override val isPlayerInit: Boolean get() = playerView.isInitPlayer()
    override fun duration(): Long = playerView.duration
    override val fm: FragmentManager get() = supportFragmentManager
    override val isChatInputViewShown: Boolean get() = chatInputDialog.isShowing

    /**
     * Reports CLOSING with whether the screen is in PIP at that moment, before finish starts
     * teardown.
     */
    override fun close() {
        IxmeRio.changedPlayerStatus(IxmeRio.getStatus() == IxmeRio.Status.PIP, IxmeRio.PlayerLifecycle.CLOSING)
        finish()
    }

    /**
     * An expanded video fills the view and crops (zoom); otherwise it fits inside the view.
     */
    override fun setVideoExpanded(isExpanded: Boolean) = playerView.setResizeMode(
        if (isExpanded) IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_ZOOM else IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_FIT
    )

    /**
     * Any value other than "landscape" or "portrait", including null, hands the orientation back
     * to the sensor.
     */
    override fun setScreenOrientation(orientation: String?) {
        when (orientation) {
            "landscape" -> setLandscapeMode()
            "portrait" -> setFixedPortrait()
            else -> requestSensorOrientation()
        }
    }

    override fun prepareVideo(url: String) = playerView.prepareVideo(url)
    override fun stopVideo() = playerView.stopVideo()
    override fun pauseVideo() = playerView.pauseVideo()
    override fun playVideo() = playerView.playVideo()
    override fun releasePlayer() = playerView.releasePlayer()

    /**
     * Rebuilds the player from scratch: release, initializePlayer with its default arguments,
     * which adds the listener again, then the presenter prepares and plays.
     */
    override fun resetPlayer() {
        playerView.releasePlayer()
        initializePlayer()
        presenter.playWithPrepare()
    }

    /**
     * The landscape flag is set before show so the dialog lays out for the current video's
     * orientation.
     */
    override fun showChatInputView() {
        chatInputDialog.setLandscapeVideo(presenter.isLandscapeVideo)
        chatInputDialog.show()
    }

    override fun setChatInputViewInfo(hint: String, btnText: String, maxLength: Int) {
        chatInputDialog.setHint(hint)
        chatInputDialog.setSendBtnText(btnText)
        chatInputDialog.setMaxLength(maxLength)
    }

    override fun clearChatInput() = chatInputDialog.clear()
    override fun seekTo(positionMs: Long) = playerView.seekTo(positionMs)
    override fun setPlaybackSpeed(rate: Float) = playerView.setPlaybackSpeed(rate)

    /**
     * REORDER_TO_FRONT brings the running instance forward instead of starting a new one; the
     * intent carries no "url", so onNewIntent leaves the page alone.
     */
    override fun moveToFront() {
        startActivity(Intent(this, VideoViewActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }

    /**
     * When the decor view has no window insets yet, each side counts as 0.
     */
    override fun sendSafeAreaOnRotationChanged(rotation: Int) {
        val insets = window.decorView.rootWindowInsets
        @Suppress("DEPRECATION")
        presenter.setSafeAreaMargin(
            (insets?.systemWindowInsetLeft ?: 0).toPx(this).toInt(), (insets?.systemWindowInsetTop ?: 0).toPx(this).toInt(),
            (insets?.systemWindowInsetRight ?: 0).toPx(this).toInt(), (insets?.systemWindowInsetBottom ?: 0).toPx(this).toInt(),
            rotation
        )
    }

    override fun showPlayerView() {
        playerView.visibility = View.VISIBLE
    }

    override fun hidePlayerView() {
        // INVISIBLE rather than GONE keeps the player's layout space while the poster covers it.
        playerView.visibility = View.INVISIBLE
    }

    override fun setFixedPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun setLandscapeMode() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun setStatusBarTransparent() = makeStatusBarTransparent()

    // The page reads the system's accessibility settings itself.
    override fun checkAccessibility() {}

    /**
     * Mutes by setting the player's volume to 0 or 1; the device volume stays as it is.
     */
    override fun mute(_isMuted: Boolean) = playerView.setVolume(if (_isMuted) 0f else 1f)

    override fun gainAudio() {
        IxmeRio.getOnAudioFocusListener()?.let { playerView.setOnAudioFocusChangeListener(it) }
        playerView.gainAudio()
    }

    override fun deviceMute() = playerView.setDeviceMuted(true)

    /**
     * When PIP is disabled in IxmeRio or the device is below Android 8.0, the screen closes
     * instead of shrinking.
     */
    override fun enterPipOrSkip() {
        if (IxmeRio.isEnabledPictureInPictureMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) enterPIP() else close()
    }

    /**
     * PictureInPictureParams exists only from Android 8.0, hence the version check. When PIP is
     * unavailable, a toast appears only if IxmeRio supplies a message for it.
     */
    override fun enterPIP(isCalledByWeb: Boolean) {
        if (!IxmeRio.isEnabledPictureInPictureMode() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            IxmeRio.getUiMessage(IxmeRio.UiMessageType.NOT_SUPPORT_PIP)?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
            return
        }
        // The four fixed IxmeRio ratios win; any other setting uses pipRatio, which the page can
        // set.
        val ratio = when (IxmeRio.getPIPRatio()) {
            IxmeRioPIPRatio.RATIO_1X1 -> Rational(1, 1)
            IxmeRioPIPRatio.RATIO_1X2 -> Rational(1, 2)
            IxmeRioPIPRatio.RATIO_2X3 -> Rational(2, 3)
            IxmeRioPIPRatio.RATIO_3X4 -> Rational(3, 4)
            else -> pipRatio
        }
        // enterPictureInPictureMode can throw IllegalStateException, for example when PIP is not
        // possible in the current state; it is logged and the screen stays full.
        try {
            enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(ratio).build())
        } catch (e: IllegalStateException) {
            cloud.ixmerio.sdk.extension.error(e)
        }
    }

    /**
     * The poster is shown only for a non-empty URL, while hiding the player depends only on
     * isHidePlayerView.
     */
    override fun showPosterImage(url: String?, isHidePlayerView: Boolean) {
        if (!url.isNullOrEmpty()) {
            errorImageView.setImage(url)
            errorImageView.visibility = View.VISIBLE
        }
        if (isHidePlayerView) hidePlayerView()
    }

    override fun setAspectRatio(numerator: Int, denominator: Int, withEnterPip: Boolean) {
        // Zero or negative parts keep the previous ratio; (16, 0) leaves pipRatio unchanged, and
        // PIP is still entered if requested.
        if (numerator > 0 && denominator > 0) pipRatio = Rational(numerator, denominator)
        if (withEnterPip) enterPIP()
    }

    override fun setAspectRatio(ratio: String, isLandscape: Boolean) {
        // Parses "16:9" into [16, 9] and sets pipRatio 16/9. "16:x" leaves only [16], so the ratio
        // is skipped, but the resize mode below is still applied.
        val split = ratio.split(":").mapNotNull { it.trim().toIntOrNull() }
        if (split.size == 2) setAspectRatio(split[0], split[1], false)
        playerView.setResizeMode(
            if (isLandscape) IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_FIT else IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_ZOOM
        )
    }

    // The page gives the video's frame in dp.
    override fun setVideoPosition(x: Int, y: Int, width: Int, height: Int, isCenterCrop: Boolean) {
        // Replaces the previous layout params, placing the player's top-left corner at the given x
        // and y margins.
        playerView.layoutParams = FrameLayout.LayoutParams(width.toDp(this).toInt(), height.toDp(this).toInt()).apply {
            leftMargin = x.toDp(this@VideoViewActivity).toInt()
            topMargin = y.toDp(this@VideoViewActivity).toInt()
        }
        playerView.setResizeMode(
            if (isCenterCrop) IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_ZOOM else IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_FIT
        )
    }

    /**
     * Undoes setAspectRatio and setVideoPosition: the PIP ratio is back to 9:16 and the player
     * fills its parent.
     */
    override fun resetInternalProperty() {
        pipRatio = Rational(9, 16)
        playerView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    override fun initializePlayer(
        isCached: Boolean,
        handleAudioFocus: Boolean,
        minDurationForQualityIncreaseMs: Int,
        maxDurationForQualityDecreaseMs: Int,
        minDurationToRetainAfterDiscardMs: Int,
        bandwidthFraction: Float,
        bufferedFractionToLiveEdgeForQualityIncrease: Float,
        minBufferMs: Int,
        maxBufferMs: Int,
        bufferForPlaybackMs: Int,
        bufferForPlaybackAfterRebufferMs: Int
    ) {
        // Listener, mute and audio focus are applied after the player exists. Focus is requested
        // only when IxmeRio does not mix audio with other apps.
        playerView.initializePlayer(
            isCached, handleAudioFocus, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs,
            minDurationToRetainAfterDiscardMs, bandwidthFraction, bufferedFractionToLiveEdgeForQualityIncrease,
            minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs
        )
        playerView.addListener(playerListener)
        if (IxmeRio.isMuteWhenPlayStart()) mute(true)
        if (!IxmeRio.isMixAudio()) gainAudio()
    }

    // The debug log goes to the host's LogViewer (IxmeRio.setLogViewer) line by line; it has no
    // screen of its own here.
    override fun showIxmeRioLogViewer() {}

    override fun showShareSheet(url: String) {
        // Only the first caller gets the lock; the web view is hidden while sharing. Paths are
        // tried in order: IxmeRio.handler, then the host's share listener, then the SDK's own
        // dialog.
        if (!shareLock.compareAndSet(false, true)) return
        webView.visibility = View.INVISIBLE
        lifecycleScope.launch {
            when {
                IxmeRio.handler != null -> handleShareAndShowWebView(this@VideoViewActivity, shareLock, url)
                IxmeRio.getOnShareListener() != null -> runShareCallback({ IxmeRio.showShareDialog(url) }, shareLock)
                else -> showCustomShareDialog(this@VideoViewActivity, shareLock, url)
            }
        }
    }

    /**
     * Once the page reports its landing done, the progress bar is hidden.
     */
    override fun landingComplete() {
        progressBar.visibility = View.GONE
    }

    companion object {
        /**
         * These are the only actions commandReceiver accepts; a sender must broadcast these exact
         * strings through LocalBroadcastManager.
         */
        const val ACTION_CLOSE = "cloud.ixmerio.sdk.ACTION_CLOSE"
        const val ACTION_PIP = "cloud.ixmerio.sdk.ACTION_PIP"
        const val ACTION_FULL = "cloud.ixmerio.sdk.ACTION_FULL"
        const val ACTION_CHANGE_USER = "cloud.ixmerio.sdk.ACTION_CHANGE_USER"
        const val ACTION_SEND_COMMAND_MESSAGE = "cloud.ixmerio.sdk.ACTION_SEND_COMMAND_MESSAGE"
    }
}
