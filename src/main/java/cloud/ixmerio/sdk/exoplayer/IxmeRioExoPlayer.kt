/*
 * Wraps an ExoPlayer in a ConstraintLayout that inflates a StyledPlayerView, and exposes playback,
 * listener, resize and audio-focus calls in the SDK's own types. The player is built in
 * initializePlayer and cleared in releasePlayer, and nearly every public call goes through
 * player?. so it does nothing while no player exists. Network loads go through an OkHttp client
 * whose event listener posts each response code to the main thread. That listener can also restart
 * playback when it keeps loading without playing, and socket timeouts schedule a restart through
 * the load-error policy. Audio focus is handled on its own through gainAudio and releaseAudio.
 */
package cloud.ixmerio.sdk.exoplayer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioManager
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.view.View

import androidx.annotation.FloatRange
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

import cloud.ixmerio.sdk.R
import cloud.ixmerio.sdk.common.extension.debounce
import cloud.ixmerio.sdk.exoplayer.utils.addStethoInterceptor

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.id3.BinaryFrame
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize

import java.net.SocketTimeoutException

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONObject

@Keep
class IxmeRioExoPlayer @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    /**
     * Thrown away by nothing here and only handed to Listener.onPlayerError, carrying the cause of
     * the ExoPlaybackException, which may be null.
     */
    @Keep
    class PlayerException(throwable: Throwable?) : Exception(throwable)

    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs; addListener adapts ExoPlayer's Player.Listener calls onto these.
     */
    @Keep
    public interface Listener {
        public fun onIsPlayingChanged(isPlaying: Boolean) {}
        public fun onSurfaceSizeChanged(width: Int, height: Int) {}
        public fun onRenderedFirstFrame() {}
        public fun onVideoSizeChanged(width: Int, height: Int) {}
        /**
         * Called when the player's play-when-ready value changes.
         *
         * @param playWhenReady Whether playback will proceed when ready.
         * @param reason The [PlayWhenReadyChangeReason].
         */
        public fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: PlayWhenReadyChangeReason) { }

        public fun onPlaybackStateChanged(state: State) {}
        /**
         * Called when the metadata is given to Listener
         *
         * @param metadata Metadata of HLS
         */
        public fun onMetadata(metadata: JSONObject?) {}
        public fun onPlayerError(error: PlayerException) {}
        public fun onMediaItemTransition(mediaItem: Uri?) {}
    }

    @Keep
    public enum class State {
        STATE_IDLE,
        STATE_BUFFERING,
        STATE_READY,
        STATE_ENDED,
        SOMETHING
    }

    @Keep
    public enum class ResizeMode {
        /**
         * The video takes its default size after accounting for the pixel aspect ratio, and is inside
         * the parent view's bounds.
         */
        RESIZE_MODE_FIT,

        /** The video's width is set to fill the parent view, and the height is scaled accordingly. */
        RESIZE_MODE_FIXED_WIDTH,

        /** The video's height is set to fill the parent view, and the width is scaled accordingly. */
        RESIZE_MODE_FIXED_HEIGHT,

        /**
         * The video is stretched or squashed so it completely fills the parent view along one axis
         * (keeping its aspect ratio) and is cropped along the other.
         */
        RESIZE_MODE_FILL,
        RESIZE_MODE_ZOOM
    }

    /**
     * SOMETHING is used for any ExoPlayer reason code not in the five mapped constants.
     */
    @Keep
    public enum class PlayWhenReadyChangeReason {
        PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST,
        PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS,
        PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY,
        PLAY_WHEN_READY_CHANGE_REASON_REMOTE,
        PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM,
        SOMETHING
    }

    /**
     * Receives the focus changes from the request built in gainAudio; transient and duck variants
     * are folded into onLoss and onGain.
     */
    @Keep
    public interface OnAudioFocusChangeListener{
        public fun onGain()
        public fun onLoss()
    }

    /**
     * The adapter most recently built by addListener, kept so the next addListener call can detach
     * it from the player first.
     */
    private var currentListener: com.google.android.exoplayer2.Player.Listener? = null
    private val bandwidthMeterEventListener = BandwidthMeter.EventListener { _, _, _ ->  }
    /**
     * Receives the HTTP status code of each OkHttp response seen by httpDataSourceFactory, posted
     * to the main thread.
     */
    var ixmeRioExoEventListener: IxmeRioExoEventListener? = null
    internal var player: ExoPlayer? = null
        private set

    /**
     * Inflating attaches the layout to this view; the init block touches playerView, which forces
     * this to run during construction.
     */
    internal val view: View by lazy { inflate(context, R.layout.ixmerio_player, this) }
    private val playerView: StyledPlayerView by lazy { view.findViewById<StyledPlayerView>(R.id.ixmeRioExoPlayerView)!! }
    /**
     * Written by the listener adapter on each playback-state change; the public state getter reads
     * the player directly instead.
     */
    private var _playerState: State = State.STATE_IDLE
    /**
     * The focus request last made by gainAudio, kept so it can be abandoned before a new request
     * or in releaseAudio.
     */
    private var requestAudioFocus : AudioFocusRequestCompat? = null
    private var audioFocusChangeChangeListener: OnAudioFocusChangeListener? = null

    init {
        playerView.setShutterBackgroundColor(Color.TRANSPARENT)
    }

    private fun onVideoFrameProcessed(timeUs: Long, elapsedMs: Long, format: Format, mediaFormat: MediaFormat?) {
    }

    @Keep
    public interface IxmeRioExoEventListener {
        public fun onResponseCode(code: Int)
    }

    /**
     * Builds one adapter per call and detaches the previous one, so repeated calls leave only the
     * newest listener attached. It attaches only to a player that already exists, so call it after
     * initializePlayer.
     */
    public fun addListener(listener: Listener) {
        currentListener?.let {
            player?.removeListener(it)
        }
        val newListener: com.google.android.exoplayer2.Player.Listener = object : com.google.android.exoplayer2.Player.Listener {

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                listener.onMediaItemTransition(mediaItem?.playbackProperties?.uri)
            }


            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                // Maps ExoPlayer's Int reason constants onto the SDK enum; an unknown value such
                // as one added by a later player version becomes SOMETHING.
                val mapReason = when (reason) {
                    Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST -> PlayWhenReadyChangeReason.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST
                    Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS -> PlayWhenReadyChangeReason.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS
                    Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY -> PlayWhenReadyChangeReason.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY
                    Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE -> PlayWhenReadyChangeReason.PLAY_WHEN_READY_CHANGE_REASON_REMOTE
                    Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM -> PlayWhenReadyChangeReason.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM
                    else -> PlayWhenReadyChangeReason.SOMETHING
                }
                listener.onPlayWhenReadyChanged(playWhenReady, mapReason)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                listener.onIsPlayingChanged(isPlaying)
            }

            override fun onRenderedFirstFrame() {
                listener.onRenderedFirstFrame()
            }
            
            //render ratio
            override fun onSurfaceSizeChanged(width: Int, height: Int) {
                listener.onSurfaceSizeChanged(width, height)
            }

            //real video ratio
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                listener.onVideoSizeChanged(videoSize.width, videoSize.height)
            }

            //Metadata
            override fun onMetadata(metadata: Metadata) {
                // Only BinaryFrame entries are kept, keyed by frame id with Base64 data and no
                // line breaks; two frames with the same id leave the later one, and metadata
                // without any BinaryFrame is passed on as null.
                var metadataJson : JSONObject? = null
                for (i in 0 until metadata.length()) {
                    when (val entry = metadata[i]) {
                        is BinaryFrame -> {
                            (metadataJson ?: JSONObject().also { metadataJson = it }).put(entry.id,
                                Base64.encodeToString(entry.data,Base64.NO_WRAP)
                            )
                        }
                    }
                }
                listener.onMetadata(metadataJson)
            }

            //play state change
            override fun onPlaybackStateChanged(playbackState: Int) {
                // An unexpected state code maps to SOMETHING rather than failing, so listeners
                // always get a value.
                val mapState: State = when (playbackState) {
                    Player.STATE_IDLE -> {
                        State.STATE_IDLE
                    }
                    Player.STATE_ENDED -> {
                        State.STATE_ENDED
                    }
                    Player.STATE_READY -> {
                        State.STATE_READY
                    }
                    Player.STATE_BUFFERING -> {
                        State.STATE_BUFFERING
                    }
                    else -> {
                        State.SOMETHING
                    }
                }
                // Stored before notifying the listener.
                _playerState = mapState
                listener.onPlaybackStateChanged(_playerState)
            }

            //play error
            override fun onPlayerError(error: ExoPlaybackException) {
                // Only the cause is wrapped, so the ExoPlaybackException itself and its type
                // information are not passed to the listener.
                listener.onPlayerError(PlayerException(error.cause))
            }

        }
        player?.addListener(newListener)
        currentListener = newListener
    }

    /**
     * Detaches the current adapter from the player but keeps the reference in currentListener.
     */
    public fun clearListener() {
        currentListener?.let {
            player?.removeListener(it)
        }
    }

    /**
     * Gives Java callers a one-argument form; it forwards to the full overload with audio-focus
     * handling off and all tuning values at their defaults.
     */
    @JvmOverloads
    public fun initializePlayer(isCached: Boolean = false) {
        initializePlayer(isCached, false)
    }

    /**
     * Defaults give a 2000 ms minimum and 6000 ms maximum buffer, with playback starting after
     * 2000 ms buffered, or 1000 ms after a rebuffer. DefaultLoadControl requires
     * bufferForPlaybackMs and bufferForPlaybackAfterRebufferMs to be no more than minBufferMs, and
     * minBufferMs no more than maxBufferMs.
     */
    public fun initializePlayer(isCached: Boolean = false, handleAudioFocus: Boolean = false, minDurationForQualityIncreaseMs : Int = 2000,  maxDurationForQualityDecreaseMs : Int = 25000,  minDurationToRetainAfterDiscardMs :Int = 12000, bandwidthFraction : Float = 0.55f, bufferedFractionToLiveEdgeForQualityIncrease : Float = 0.375f, minBufferMs :Int = 2000, maxBufferMs :Int= 6000,bufferForPlaybackMs :Int = 2000,bufferForPlaybackAfterRebufferMs :Int = 1000) {
        // A second call while a player exists returns at once, so its arguments, including
        // isCached, are ignored until releasePlayer clears the player.
        if (player != null) return
        // Must be set before getDataSourceFactory runs below, since that method reads it to choose
        // the cached or plain factory.
        this.isCached = isCached
        val audioAttributes = AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MOVIE).build()
        val bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context)
        // bandwidthFraction 0.55 makes adaptive selection pick tracks whose bitrate fits 55% of
        // the estimated bandwidth; with a 4 Mbps estimate, tracks up to 2.2 Mbps qualify.
        // handleAudioFocus lets ExoPlayer manage focus itself, apart from gainAudio.
        player = SimpleExoPlayer.Builder(
            context
        )
            .setTrackSelector(DefaultTrackSelector(context, AdaptiveTrackSelection.Factory(minDurationForQualityIncreaseMs,maxDurationForQualityDecreaseMs,minDurationToRetainAfterDiscardMs,bandwidthFraction,bufferedFractionToLiveEdgeForQualityIncrease, Clock.DEFAULT)))
            .setBandwidthMeter(bandwidthMeter)
            .setAudioAttributes(audioAttributes, handleAudioFocus)
            .setMediaSourceFactory(DefaultMediaSourceFactory(getDataSourceFactory()).setLoadErrorHandlingPolicy(defaultLoadErrorHandlingPolicy()))
            .setLoadControl(DefaultLoadControl.Builder().setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)).setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs).build()).build()
            .also {
            playerView.player = it
        }
        // Starts the stall tracking in recoverStalledPlayback from an empty history for the new
        // player.
        responseUrlCache.clear()
    }

    /**
     * Insertion-ordered map from response time in milliseconds to request URL. Two responses in
     * the same millisecond share a key, so the later URL replaces the earlier one.
     */
    private val responseUrlCache = object : LinkedHashMap<Long,String>(){
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, String>?): Boolean {
            // Checked after each put, so the eighth entry evicts the oldest and the map never
            // holds more than 7.
            return this.size > CONST_MAX_RESPONSE_URL_CACHE_SIZE
        }
    }

    private var isCached = false
    /**
     * Built once per view, so every player this view creates, including after releasePlayer and
     * initializePlayer, shares one OkHttp client.
     */
    @SuppressLint("WrongConstant")
    private val httpDataSourceFactory : HttpDataSource.Factory = OkHttpDataSource.Factory(
        OkHttpClient.Builder()
            .eventListener(object : EventListener() {
                // OkHttp calls this on its own network threads, so both actions below are posted
                // to the view's main-thread queue before touching listeners or the player.
                override fun responseHeadersEnd(call: Call, response: Response) {
                    super.responseHeadersEnd(call, response)
                    view.post(object : Runnable {
                        override fun run() {
                            notifyResponseCode(this@IxmeRioExoPlayer, response)
                        }
                    })
                    // Only 2xx responses feed the stall check; every status code, including
                    // errors, still reaches onResponseCode above.
                    if (response.isSuccessful) {
                        view.post(object : Runnable {
                            override fun run() {
                                recoverStalledPlayback(this@IxmeRioExoPlayer, response)
                            }
                        })
                    }
                }
            })
            .addStethoInterceptor()
            .build()
    )
    private val eventHandler = Handler(Looper.getMainLooper())

    private fun notifyResponseCode(responsePlayer: IxmeRioExoPlayer, response : Response){ responsePlayer.ixmeRioExoEventListener?.onResponseCode(response.code) }
    /**
     * Runs only while the player is loading but not playing. It records each such response URL
     * and, once 7 are held, restarts playback if none of them is a non-HLS URL. For example, seven
     * playlist refreshes ending in .m3u8 with no segment downloaded in between give an empty
     * filtered list, which clears the history and runs stop, prepare, seek to the default position
     * and play.
     */
    private fun recoverStalledPlayback(recoverPlayer: IxmeRioExoPlayer, response : Response) {
        recoverPlayer.player?.let { player->
            if (player.isLoading && player.isPlaying == false) {
                recoverPlayer.responseUrlCache[System.currentTimeMillis()] = response.request.url.toString()
                // Because eviction caps the map at 7, this test is true only when the map is full.
                if (recoverPlayer.responseUrlCache.size >= CONST_MAX_RESPONSE_URL_CACHE_SIZE) {
                    val filteredUrlList = recoverPlayer.responseUrlCache.values.filter { url->
                        return@filter Util.inferContentType(Uri.parse(url)) != C.TYPE_HLS
                    }
                    if (filteredUrlList.isEmpty()) {
                        recoverPlayer.responseUrlCache.clear()
                        player.stop()
                        player.prepare()
                        player.seekToDefaultPosition()
                        player.play()
                    }
                }
            }
        }
    }

    /**
     * Each call makes a new policy instance with its own retryTask, so the main media source
     * factory and every HLS source from prepareVideo or prepareVideos each keep separate state.
     */
    private fun defaultLoadErrorHandlingPolicy() : DefaultLoadErrorHandlingPolicy{
        return object : DefaultLoadErrorHandlingPolicy(){
            /**
             * Only made when the context is a LifecycleOwner, such as an activity; otherwise it is
             * null and socket timeouts only go through the normal retry path. The restart work is
             * handed to the debounce helper with 300 ms and the owner's lifecycleScope, then
             * posted to the main thread.
             */
            private val retryTask = (context as? LifecycleOwner)?.let { owner ->
                debounce<Unit>(300L, owner.lifecycleScope) {
                    this@IxmeRioExoPlayer.view.post(object : Runnable {
                        override fun run() {
                            player?.stop()
                            player?.prepare()
                            player?.seekToDefaultPosition()
                            player?.play()
                        }
                    })
                }
            }
            /**
             * Walks the exception's cause chain, so a SocketTimeoutException wrapped at any depth
             * still counts, and a null link ends the search with false.
             */
            override fun getBlacklistDurationMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
                fun hasSocketTimeoutException(throwable : Throwable?) : Boolean{
                    return when (throwable) {
                        null -> {false}
                        is SocketTimeoutException -> { true }
                        else -> { hasSocketTimeoutException(throwable.cause)  }
                    }
                }
                if(hasSocketTimeoutException(loadErrorInfo.exception)) {
                    retryTask?.invoke(Unit)
                }
                // The restart is only scheduled as a side effect; the exclusion duration still
                // comes from the default policy.
                return super.getBlacklistDurationMsFor(loadErrorInfo)
            }

            /**
             * Int.MAX_VALUE means a failing load is retried without limit instead of turning into
             * a player error after a few attempts.
             */
            override fun getMinimumLoadableRetryCount(dataType: Int): Int {
                return Int.MAX_VALUE
            }
            /**
             * With errorCount starting at 1, attempts 1 through 9 wait 2000 ms and attempt 10
             * onward waits 5000 ms.
             */
            override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
                return if (loadErrorInfo.errorCount < 10) {
                    2000
                } else {
                    5000
                }
            }
        }
    }
    /**
     * Reads isCached on each call, so prepareVideo and prepareVideos use the setting chosen by the
     * last initializePlayer that built a player.
     */
    private fun getDataSourceFactory() : DataSource.Factory{
        return if(isCached) {
            // The two sizes work out to 1024*1024*1024 = 1,073,741,824 bytes (1024.toLong() makes
            // the final product Long) and 100*1024*1024 = 104,857,600 bytes.
            CacheDataSourceFactory(context, DefaultDataSourceFactory(context, httpDataSourceFactory),1024*1024*1024.toLong(), 100L * 1024 * 1024);
        } else {
            DefaultDataSourceFactory(context, httpDataSourceFactory);
        }
    }

    /**
     * Both read -1 when no player exists; with a player, duration may be C.TIME_UNSET while it is
     * still unknown.
     */
    val currentPosition get() =  player?.currentPosition ?: -1
    val duration get() = player?.duration ?: -1
    val globalVisibleRect : Rect get() {
        val rect = Rect()
        super.getGlobalVisibleRect(rect)
        return rect
    }

    public fun isInitPlayer() : Boolean {
        return player != null
    }

    /**
     * Replaces whatever the player held and prepares it at once. URLs that ExoPlayer infers as
     * HLS, such as a path ending in .m3u8, get an HLS source with chunkless preparation; others go
     * through the DefaultMediaSourceFactory set up in initializePlayer.
     */
    public fun prepareVideo(url: String) {
        val contentType = Util.inferContentType(Uri.parse(url))
        val mediaItem = MediaItem.Builder()
            .setUri(url)
            .build()
        if(contentType == C.TYPE_HLS) {
            val mediaSource = HlsMediaSource.Factory(getDataSourceFactory())
                .setLoadErrorHandlingPolicy(defaultLoadErrorHandlingPolicy())
                .setAllowChunklessPreparation(true)
                .createMediaSource(mediaItem)
            player?.setMediaSource(mediaSource)
        } else {
            player?.setMediaItem(mediaItem)
        }
        player?.prepare()
    }

    //src append
    public fun prepareVideos(urls: List<String>) {
        // Clears the existing playlist and appends one source per URL, keeping list order. An
        // empty list leaves the playlist empty before prepare.
        player?.clearMediaItems()
        urls.map { url ->
            val contentType = Util.inferContentType(Uri.parse(url))
            val mediaItem = MediaItem.Builder()
                .setUri(url)
                .build()
            if(contentType == C.TYPE_HLS) {
                val mediaSource = HlsMediaSource.Factory(getDataSourceFactory())
                    .setLoadErrorHandlingPolicy(defaultLoadErrorHandlingPolicy())
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(mediaItem)
                player?.addMediaSource(mediaSource)
            } else {
                player?.addMediaItem(mediaItem)
            }
        }
        player?.prepare()
    }

    /**
     * Returns -1 without a player; otherwise it is the index into the list given to prepareVideos,
     * and it can be passed to seekTo(windowIndex, positionMs).
     */
    val currentMediaItemIndex get() : Int {
        return player?.currentWindowIndex ?: -1
    }

    public fun seekTo(windowIndex: Int, positionMs: Long) {
        player?.seekTo(windowIndex, positionMs)
    }

    public fun prepareVideo() {
        player?.prepare()
    }

    public fun setVolume(@FloatRange(from = 0.0, to = 1.0) volume: Float) {
        player?.volume = volume
    }

    /**
     * A null volume is ignored; a non-null value resolves to the Float overload above.
     */
    public fun setVolume(volume: Float?) {
        if (volume != null) {
            setVolume(volume)
        }
    }

    public fun setDeviceMuted(isMuted : Boolean){
        player?.setDeviceMuted(isMuted)
    }

    public fun getVolume() : Float? {
        return player?.volume
    }

    public fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    public val hasError get() : Boolean {
        return player?.playerError != null
    }

    public fun playVideo() {
        player?.play()
    }

    public fun releasePlayer() {
        releasePlayer(null)
    }

    /**
     * Exceptions from the system service lookup or cast are only logged, and the stored request is
     * cleared either way, so a later gainAudio does not abandon it again.
     */
    public fun releaseAudio(){
        try {
            requestAudioFocus?.let {  AudioManagerCompat.abandonAudioFocusRequest(context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager, it) }
        }catch (e :Exception){
            Log.e("IxmeRioExoPlayer",e.toString())
        }
        requestAudioFocus = null
    }

    public fun setOnAudioFocusChangeListener(onAudioFocusChangeListener: OnAudioFocusChangeListener){
        audioFocusChangeChangeListener = onAudioFocusChangeListener
    }

    /**
     * Abandons any earlier request first so only one focus request is held by this view, then
     * builds a media/movie AUDIOFOCUS_GAIN request whose callback forwards to the listener set
     * with setOnAudioFocusChangeListener.
     */
    public fun gainAudio(){
        try {
            requestAudioFocus?.let {  AudioManagerCompat.abandonAudioFocusRequest(context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager, it) }
            val requestAudioFocus = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                .setAudioAttributes(AudioAttributesCompat.Builder()
                    .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                    .setContentType(AudioAttributesCompat.CONTENT_TYPE_MOVIE)
                    .build()
                ).setOnAudioFocusChangeListener { int ->
                    when(int){
                        // All three loss kinds, including duckable ones, are reported as onLoss;
                        // focus codes outside these six groups produce no callback.
                        AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                            audioFocusChangeChangeListener?.onLoss()
                        }
                        AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> {
                            audioFocusChangeChangeListener?.onGain()
                        }
                    }
                }.build()
            // Stored before the request is sent so releaseAudio can abandon it even if the request
            // call then throws.
            this.requestAudioFocus = requestAudioFocus
            AudioManagerCompat.requestAudioFocus(context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager, requestAudioFocus)
        }catch (e :Exception){
            Log.e("IxmeRioExoPlayer",e.toString())
        }
    }

    /**
     * Does nothing without a player. The callback runs after release but before player is set to
     * null, so inside it isInitPlayer still returns true.
     */
    public fun releasePlayer(callback: (() -> Unit)?) {
        player?.let {
            it.stop()
            it.release()
            callback?.invoke()
            responseUrlCache.clear()
            player = null
        }
    }

    /**
     * Reads the player directly on each call, and a missing player reports STATE_IDLE.
     */
    public val state: State get() {
        return when (player?.playbackState) {
            null, Player.STATE_IDLE -> State.STATE_IDLE
            Player.STATE_BUFFERING -> State.STATE_BUFFERING
            Player.STATE_READY -> State.STATE_READY
            Player.STATE_ENDED -> State.STATE_ENDED
            else -> State.SOMETHING
        }
    }

    public val videoSurfaceView: View? get() = playerView.getVideoSurfaceView()

    public fun setPlaybackSpeed(@FloatRange(from = 0.0, fromInclusive = false) speed: Float) {
        player?.setPlaybackSpeed(speed)
    }

    /**
     * The when covers every ResizeMode value, so no else branch is needed; each maps one-to-one to
     * the AspectRatioFrameLayout constant of the same name.
     */
    public fun setResizeMode(resize: ResizeMode) {
        val mapResize = when (resize) {
            ResizeMode.RESIZE_MODE_FIT -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            ResizeMode.RESIZE_MODE_FIXED_WIDTH -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            ResizeMode.RESIZE_MODE_FIXED_HEIGHT -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
            ResizeMode.RESIZE_MODE_FILL -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            ResizeMode.RESIZE_MODE_ZOOM -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
        playerView.setResizeMode(mapResize)
    }

    public val isPlaying : Boolean get(){
        return player?.isPlaying ?: false
    }

    public fun stopVideo() {
        player?.stop()
    }

    public fun pauseVideo() {
        player?.pause()
    }


    companion object {
        private const val CONST_MAX_RESPONSE_URL_CACHE_SIZE = 7
    }

}
