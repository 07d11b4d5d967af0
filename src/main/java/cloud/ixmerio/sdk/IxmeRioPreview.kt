/*
 * A ConstraintLayout that plays a muted live preview stream, steered by a hidden web page it loads
 * from a landing URL. start() builds that URL and hands it to the web view. The web view's
 * listener then sets the stream URL, aspect ratio and poster image, and asks for play, pause or
 * close. The player listener replays the stored stream after an error or when playback ends. A
 * lifecycle observer attaches and detaches that listener, and the companion object wraps a preview
 * in a popup through IxmeRioBasePreview.
 */
package cloud.ixmerio.sdk

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.ImageView

import androidx.annotation.IntRange
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig
import cloud.ixmerio.sdk.common.extension.emptyIxmeRioLog
import cloud.ixmerio.sdk.exoplayer.IxmeRioBasePreview
import cloud.ixmerio.sdk.exoplayer.IxmeRioExoPlayer
import cloud.ixmerio.sdk.extension.debug
import cloud.ixmerio.sdk.ui.IxmeRioWebViewPosterImageView

import java.util.concurrent.Callable
import java.util.concurrent.Executors

import kotlinx.coroutines.launch

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import org.json.JSONObject

@Keep
class IxmeRioPreview @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    @Keep
    interface OnCloseListener {
        fun onClosed(view: IxmeRioPreview)
    }

    @Keep
    interface OnDimensionRatioListener {
        fun onRatio(ratio: String)
    }

    /**
     * inflate with a root attaches the layout's children to this view and returns the root, so
     * `view` is this layout itself; the child lookups below all search it.
     */
    private val view: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_preview_ixmerio, this)
    }
    private val previewParent: ConstraintLayout by lazy {
        // The `!!` throws if the inflated layout has no view with this id; the same holds for
        // every lookup below.
        view.findViewById<ConstraintLayout>(R.id.viewPreviewIxmerioPreviewParent)!!
    }
    private val backgroundImageView: IxmeRioWebViewPosterImageView by lazy {
        view.findViewById<IxmeRioWebViewPosterImageView>(R.id.viewPreviewIxmerioBackgroundImage)!!
    }
    internal val playerView: IxmeRioExoPlayer by lazy {
        view.findViewById<IxmeRioExoPlayer>(R.id.viewPreviewIxmerioPlayerView)!!
    }
    private val ixmerioPlayerPreviewWebView: IxmeRioPlayerPreviewWebView by lazy {
        view.findViewById<IxmeRioPlayerPreviewWebView>(R.id.viewPreviewIxmerioPlayerWebView)!!
    }
    private val transitionImageView: ImageView by lazy {
        view.findViewById<ImageView>(R.id.viewPreviewIxmerioTransitionImageView)!!
    }
    internal val backgroundTopDim: View by lazy {
        view.findViewById<View>(R.id.viewPreviewIxmerioBackgroundTopDim)!!
    }
    internal val closeButton : ImageView by lazy {
        view.findViewById<ImageView>(R.id.viewPreviewIxmerioCloseButton)!!
    }

    /**
     * Kotlin runs initializers in declaration order, so this runs before campaignKey,
     * canUseCloseButton, playerListener and observer get their values. init() may only register
     * callbacks that read them later, never read them itself.
     */
    init {
        init()
    }

    /**
     * Set by start() or by a web-page redirect, and sent with the close log in release().
     */
    private var campaignKey = ""

    /**
     * The stream retry() reloads; null means no stream is active and retry does nothing.
     */
    private var previewStreamUrl: String? = null

    /**
     * Decides whether the top dim appears on the first frame and after a poster loads.
     */
    private var canUseCloseButton = false

    private var _onCloseListener: OnCloseListener? = null
    private var _onDimensionRatioListener: OnDimensionRatioListener? = null

    val onCloseListener: OnCloseListener?
        get() = _onCloseListener

    val onDimensionRatioListener: OnDimensionRatioListener?
        get() = _onDimensionRatioListener

    /**
     * Added by initializePlayer() and on ON_START, cleared on ON_STOP, so errors and stream
     * endings are only acted on while it is attached.
     */
    private val playerListener = object : IxmeRioExoPlayer.Listener {
        override fun onPlayerError(error: IxmeRioExoPlayer.PlayerException) {
            // Any player error re-prepares and replays the last stream URL.
            retry()
        }

        override fun onRenderedFirstFrame() {
            backgroundTopDim.visibility = if (canUseCloseButton) View.VISIBLE else View.GONE
        }

        override fun onVideoSizeChanged(width: Int, height: Int) { }

        override fun onSurfaceSizeChanged(width: Int, height: Int) { }

        override fun onIsPlayingChanged(isPlaying: Boolean) { }

        override fun onPlayWhenReadyChanged(
            playWhenReady: Boolean,
            reason: IxmeRioExoPlayer.PlayWhenReadyChangeReason
        ) { }

        override fun onPlaybackStateChanged(state: IxmeRioExoPlayer.State) {
            when(state)
            {
                IxmeRioExoPlayer.State.STATE_ENDED -> {
                    (this@IxmeRioPreview.context as? LifecycleOwner)?.lifecycleScope?.launch {
                        retry()
                    }
                }
                else -> {}
            }
        }

        override fun onMediaItemTransition(uri: Uri?) { }

        override fun onMetadata(jsonObject: JSONObject?) { }
    }

    private fun addPlayerListener() {
        playerView.addListener(playerListener)
    }

    private fun clearPlayerListener() {
        playerView.clearListener()
    }

    private fun setCornerRounded(view: View) {
        // The player, transition image and dim share this outline, so their corners are clipped
        // alike.
        view.outlineProvider = RoundedOutlineProvider()
        view.clipToOutline = true
    }

    private fun init() {
        // Each web-page event maps to an action on this view, such as close releasing the player
        // and playVideoByWeb starting playback.
        ixmerioPlayerPreviewWebView.setListener(object : IxmeRioPlayerPreviewWebView.Listener() {
            override fun close() {
                release()
            }

            override fun completeConfiguration(isSuccess: Boolean) {
                debug("completeConfiguration=$isSuccess")
            }

            override fun debugLog(log: String?) {
                debug("debugLog=$log")
            }

            override fun error(code: String, message: String?) {
                debug("onError code=$code, message=$message")
            }

            override fun onAspectRatio(ratio: String) {
                // The ratio is applied only when the parent holds ConstraintLayout params;
                // otherwise it is dropped and the ratio listener is not told. A value such as
                // "16:9" makes the parent keep that shape.
                val params = previewParent.layoutParams as? ConstraintLayout.LayoutParams
                params?.let {
                    it.dimensionRatio = ratio
                    previewParent.layoutParams = it
                    _onDimensionRatioListener?.onRatio(ratio)
                }
            }

            override fun onPosterImage(url: String?) {
                debug("posterImage url = $url")
                // A null or empty URL leaves the current poster and dim unchanged.
                if (url.isNullOrEmpty()) return
                backgroundImageView.setImage(url)
                backgroundTopDim.visibility = if(canUseCloseButton) View.VISIBLE else View.GONE
            }

            override fun onWebViewLoadingProgressChanged(progress: Int) {
                debug("loading=$progress%")
            }

            override fun onWebViewPageFinished() {
                debug("Preview landing finished")
            }

            override fun pause() {
                this@IxmeRioPreview.pause()
            }

            override fun playVideoByWeb() {
                this@IxmeRioPreview.play()
            }

            override fun setLiveStreamUrl(url: String?) {
                debug("liveStreamUrl = $url")
                // A null URL clears the retry target, stops playback and hides the player.
                // Otherwise the player is prepared with the URL, which is stored, then played and
                // shown.
                if (url == null) {
                    previewStreamUrl = null
                    playerView.stopVideo()
                    playerView.visibility = View.GONE
                } else {
                    playerView.prepareVideo(url)
                    previewStreamUrl = url
                    playerView.playVideo()
                    playerView.visibility = View.VISIBLE
                }
            }

            override fun videoInitialized() {
                debug("Preview VideoInitialized")
            }

            override fun willRedirectCampaign(campaignKey: String) {
                this@IxmeRioPreview.campaignKey = campaignKey
            }
        })
        // Shared-element transitions match views by this name, so the target screen must use the
        // same string.
        transitionImageView.transitionName = context.getString(R.string.ixmerio_transition_preview)
        backgroundImageView.setCornerRoundedEnabled(true)
        playerView.initializePlayer()
        // Preview playback is always started muted.
        playerView.setVolume(0.0f)
        ixmerioPlayerPreviewWebView.hide()
        setCornerRounded(playerView)
        setCornerRounded(transitionImageView)
        setCornerRounded(backgroundTopDim)
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                IxmeRio.log("preview_to_player_mode", IxmeRioLog.Feature.ACTION)
            }
            // Returning false lets the touch go on to click handling; the log is only recorded on
            // finger lift.
            false
        }
        closeButton.setOnClickListener { release() }
        (this.context as? LifecycleOwner)?.lifecycleScope?.launch {
            // Centers the transition image once sizes are known. A 300×200 layout with a 100×100
            // image gives translationX 100 and translationY 50.
            viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val sheetContainerHeight =
                        this@IxmeRioPreview.height.toFloat()
                    val sheetContainerWidth =
                        this@IxmeRioPreview.width.toFloat()

                    transitionImageView.apply {
                        translationX = (sheetContainerWidth - transitionImageView.width) / 2
                        translationY = (sheetContainerHeight - transitionImageView.height) / 2
                    }
                    // Removing itself makes this run on the first layout pass only.
                    this@IxmeRioPreview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    val currentBitmap: Bitmap?
        get() {
            // Grabs the current frame on a pool thread and blocks until it is done. The result is
            // null if the surface is not a TextureView or the task throws. The frame is also put
            // on the transition image so a transition can start from it.
            return try {
                val result =
                    Executors.newCachedThreadPool().submit(Callable {
                        (playerView.videoSurfaceView as? TextureView)?.bitmap
                    }).get()
                transitionImageView.setImageBitmap(result)
                result
            } catch (e: Exception) {
                null
            }
        }

    val transitionView: View
        get() = transitionImageView

    /**
     * start() calls this before loading the page; it re-initializes the player, mutes it again and
     * attaches the player listener.
     */
    fun initializePlayer() {
        playerView.initializePlayer()
        playerView.setVolume(0.0f)
        addPlayerListener()
    }

    fun pause() {
        playerView.pauseVideo()
    }

    fun play() {
        playerView.playVideo()
    }

    fun release() {
        // The close log, listener call and hiding run in the callback handed to releasePlayer, not
        // at the moment release() is called.
        playerView.releasePlayer {
            IxmeRio.log(
                "player_close",
                IxmeRioLog.Feature.ACTION,
                this@IxmeRioPreview.campaignKey,
                mapOf("type" to "preview")
            )
            _onCloseListener?.onClosed(this@IxmeRioPreview)
            playerView.visibility = View.GONE
        }
    }

    fun retry() {
        debug("retry : previewStreamUrl=$previewStreamUrl")
        // Does nothing until the web page has supplied a stream URL.
        previewStreamUrl?.let {
            playerView.prepareVideo(it)
            playerView.playVideo()
        }
    }

    /**
     * ON_START reattaches the listener before playing; ON_STOP detaches it before pausing, so
     * pause-related events are not acted on.
     */
    private val observer: LifecycleEventObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> {
                addPlayerListener()
                play()
            }
            Lifecycle.Event.ON_STOP -> {
                clearPlayerListener()
                pause()
            }
            Lifecycle.Event.ON_DESTROY -> {
                release()
            }
            else -> {
            }
        }
    }

    fun setLifecycleObserver(owner: LifecycleOwner) {
        // Removing first keeps repeated calls from registering the observer twice.
        owner.lifecycle.removeObserver(observer)
        owner.lifecycle.addObserver(observer)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // A wrapper is installed even for a null listener, so the view still takes clicks. Before
        // a real listener runs, the analytics source is set to the SDK preview.
        super.setOnClickListener { view ->
            listener?.let {
                IxmeRio.setFromForAnalytics(IxmeRioAnalytics.From.SDK_PREVIEW)
                it.onClick(view)
            }
        }
    }

    fun setOnCloseListener(onCloseListener: OnCloseListener) {
        _onCloseListener = onCloseListener
    }

    fun setOnDimensionRatioListener(onDimensionRatioListener: OnDimensionRatioListener) {
        _onDimensionRatioListener = onDimensionRatioListener
    }

    @JvmOverloads
    fun start(accessKey: String?, campaignKey: String?, referrer: String? = null) {
        // A missing key is logged and the preview is not started.
        if (accessKey == null) {
            context.emptyIxmeRioLog("accessKey")
            return
        }
        if (campaignKey == null) {
            context.emptyIxmeRioLog("campaignKey")
            return
        }
        this.campaignKey = campaignKey
        val url =
            IxmeRio.makeLandingUrl(accessKey, campaignKey, referrer) + ("&preview=1")
        initializePlayer()
        start(url)
    }

    /**
     * Logs the start and gives the URL, possibly null, to the web view. Everything after that is
     * driven by the page's callbacks.
     */
    internal fun start(previewUrl: String?) {
        debug("preview landing url = $previewUrl")
        IxmeRio.log(
            "player_start",
            IxmeRioLog.Feature.ACTION,
            mapOf("type" to "preview")
        )
        ixmerioPlayerPreviewWebView.setLandingUrl(previewUrl)
    }

    fun stop() {
        playerView.stopVideo()
    }

    fun useCloseButton(canUse: Boolean) {
        // In multi-window mode the close button is always available
        canUseCloseButton = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The stored flag may become true through multi-window mode, but the dim below is
            // decided by `canUse` alone.
            canUse || (context as? Activity)?.isInMultiWindowMode == true
        } else {
            canUse
        }
        (context as? LifecycleOwner)?.lifecycleScope?.launch {
            viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    backgroundTopDim.visibility =
                        if (canUse && (playerView.state == IxmeRioExoPlayer.State.STATE_READY
                                    || playerView.state == IxmeRioExoPlayer.State.STATE_BUFFERING)
                        ) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    this@IxmeRioPreview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        } ?: kotlin.run {
            backgroundTopDim.visibility = if (canUse) View.VISIBLE else View.GONE
        }

    }

    companion object {

        @JvmStatic
        fun hidePopup() {
            IxmeRioBasePreview.innerHidePopup()
        }

        @JvmStatic
        fun showPopup(
            activity: Activity,
            accessKey: String,
            campaignKey: String,
            @IntRange(from = 1) height: Int,
            @IntRange(from = 1) width: Int,
            marginTop: Int,
            marginBottom: Int,
            marginLeft: Int,
            marginRight: Int,
            canTransition: Boolean = true,
            canVibrated: Boolean = true,
            useCloseButton: Boolean = false,
            position: IxmeRioPreviewPositionConfig = IxmeRioPreviewPositionConfig.BOTTOM_RIGHT,
            referrer: String? = null,
            onClickListener: View.OnClickListener? = null,
        ) {

            // Copies every argument into a data object so both overloads share one path.
            val data = IxmeRioPreviewData(activity, accessKey, campaignKey).apply {
                this.height = height
                this.width = width
                this.marginTop = marginTop
                this.marginBottom = marginBottom
                this.marginLeft = marginLeft
                this.marginRight = marginRight
                this.canTransition = canTransition
                this.canVibrated = canVibrated
                this.useCloseButton = useCloseButton
                this.position = position
                this.referrer = referrer
                this.onClickListener = onClickListener
            }
            showPopup(data)
        }

        @JvmStatic
        fun showPopup(
            data: IxmeRioPreviewData
        ){
            // Inflated with no parent; IxmeRioBasePreview receives it as the popup content.
            val wrapperView =
                (data.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.view_preview_wrapper_ixmerio,
                    null
                )
            // May be null if the wrapper layout has no preview; every callback below guards
            // against that.
            val preview: IxmeRioPreview? = wrapperView.findViewById(R.id.preview)

            // The five lambdas, in order, lay out and apply the close-button setting, play, pause,
            // start and release the preview. When each runs is up to IxmeRioBasePreview. The
            // transition argument is passed as a fixed false.
            IxmeRioBasePreview.innerShowPopup(
                data.activity,
                data.height,
                data.width,
                listOf(data.accessKey, data.campaignKey),
                data.marginTop,
                data.marginBottom,
                data.marginLeft,
                data.marginRight,
                false,
                data.canVibrated,
                data.enabledSwipeOut,
                data.position,
                data.onClickListener,
                wrapperView,
                {
                    if (preview != null) {
                        preview.transitionView.apply {
                            // Centers the transition view in the wrapper: a 400-wide wrapper with
                            // a 100-wide view gives translationX 150.
                            translationX = (wrapperView.width - width) / 2f
                            translationY = (wrapperView.height - height) / 2f
                        }
                        preview.useCloseButton(data.useCloseButton)
                    }
                },
                {
                    preview?.play()
                },
                {
                    preview?.pause()
                },
                {
                    preview?.start(data.accessKey, data.campaignKey, data.referrer)
                },
                {
                    preview?.release()
                }
            )
        }
    }
}
