/*
 * Sets the contract between the video screen's View and its Presenter. The View holds the player
 * and the screen: playback, player setup, orientation and aspect ratio, picture-in-picture, chat
 * input, the poster image, the log viewer and the share sheet. The Presenter receives lifecycle,
 * player, phone-call, headset and chat events and sends commands back through the View. Only
 * declarations are given here, so defaults and overloads are what callers can rely on.
 */
package cloud.ixmerio.sdk

import android.content.Intent
import androidx.fragment.app.FragmentManager
import cloud.ixmerio.sdk.exoplayer.IxmeRioExoPlayer
import org.json.JSONObject

interface VideoViewContract {

    interface View {
        val isPlaying : Boolean
        val isPlayerInit : Boolean
        fun duration() : Long

        fun close()
        fun setVideoExpanded(isExpanded: Boolean)
        fun setScreenOrientation(orientation: String?)
        fun prepareVideo(url: String)
        fun stopVideo()
        fun pauseVideo()
        fun playVideo()
        fun releasePlayer()
        fun resetPlayer()
        fun showChatInputView()
        fun setChatInputViewInfo(hint: String, btnText: String, maxLength: Int)
        fun seekTo(positionMs: Long)
        fun setPlaybackSpeed(rate: Float)
        fun moveToFront()
        /**
         * Callers that pass no rotation send 0.
         */
        fun sendSafeAreaOnRotationChanged(rotation: Int = 0)
        val fm : FragmentManager
        fun showPlayerView()
        fun hidePlayerView()
        fun setFixedPortrait()
        fun setStatusBarTransparent()
        fun checkAccessibility()

        val isChatInputViewShown : Boolean
        fun clearChatInput()
        fun mute(_isMuted: Boolean)
        fun gainAudio()
        fun deviceMute()
        fun enterPipOrSkip()
        /**
         * Calls default to isCalledByWeb false.
         */
        fun enterPIP(isCalledByWeb: Boolean = false)
        fun showPosterImage(url: String?, isHidePlayerView: Boolean)
        fun setLandscapeMode()
        /**
         * One overload takes integer ratio parts plus a flag for entering picture-in-picture; the
         * other takes a ratio string plus a landscape flag.
         */
        fun setAspectRatio(numerator: Int, denominator: Int, withEnterPip: Boolean)
        fun setAspectRatio(ratio: String, isLandscape: Boolean)
        fun setVideoPosition(x: Int, y: Int, width: Int, height: Int, isCenterCrop: Boolean)
        fun resetInternalProperty()
        /**
         * All defaults are in milliseconds except the two fractions; for example, buffering is
         * kept between 2000 and 6000 ms, and playback can start after 2000 ms of buffer, or 1000
         * ms after a rebuffer.
         */
        fun initializePlayer(
            isCached : Boolean = false,
            handleAudioFocus : Boolean = false,
            minDurationForQualityIncreaseMs : Int = 2_000,
            maxDurationForQualityDecreaseMs : Int = 25_000,
            minDurationToRetainAfterDiscardMs : Int = 12_000,
            bandwidthFraction : Float = 0.55f,
            bufferedFractionToLiveEdgeForQualityIncrease : Float = 0.375f,
            minBufferMs : Int = 2_000,
            maxBufferMs : Int = 6_000,
            bufferForPlaybackMs : Int = 2_000,
            bufferForPlaybackAfterRebufferMs : Int = 1_000,
        )

        fun showIxmeRioLogViewer()
        fun showShareSheet(url: String)
        fun landingComplete()
    }
    /**
     * Presenter also extends IxmeRioAppInterfaceListener, so it must implement those callbacks as
     * well.
     */
    interface Presenter : IxmeRioAppInterfaceListener {
        val pipAspectRatio: String
        val ratio: Float
        val isSwipeDown : Boolean
        val campaignStatus : String
        val isLandscapeVideo : Boolean
        val isReplayMode : Boolean
        /**
         * Receives the playback time as fractional seconds, not milliseconds.
         */
        fun videoTimeUpdated(sec : Float)
        fun onCreate()
        /**
         * The three call-state callbacks cover idle, off-hook and ringing, so together they report
         * every phone-call state change.
         */
        fun callStateIdle()
        fun callStateOffHook()
        fun destroy()
        fun playWithPrepare()
        fun retryVideoPlay()
        fun callStateRinging()

        /**
         * Two overloads send the same command with either a JSON object or a raw string payload;
         * both the command and the payload may be null.
         */
        fun sendCommandMessage(command: String?, jsonObject: JSONObject?)
        fun sendCommandMessage(command: String?, payload: String?)

        fun onKeyboardHide()
        fun setChatListMarginBottom(height: Int)
        /**
         * Takes the same three arguments as the View's integer setAspectRatio overload.
         */
        fun setRatio(numerator : Int, denominator : Int, withEnterPip : Boolean)
        fun onPlayerError()
        fun metadataUpdated(json: String)
        /**
         * Gets the four margins together with the rotation they belong to.
         */
        fun setSafeAreaMargin(left: Int, top: Int, right: Int, bottom: Int, rotation : Int)
        fun onStart()
        fun onStop()
        fun onActivityBackPressed()
        fun onPIPModeChanged(isInPictureInPictureMode: Boolean)

        fun sendChatMessage(message: String)
        /**
         * Player callbacks for playback state, play-when-ready changes with their reason, and
         * changes in whether the player is playing.
         */
        fun onPlaybackStateChanged(state : IxmeRioExoPlayer.State)
        fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: IxmeRioExoPlayer.PlayWhenReadyChangeReason)
        fun onIsPlayingChanged(isPlaying: Boolean)

        /**
         * Both headset callbacks that take an Intent get the broadcast as it arrived, so the
         * presenter reads the plug or connection state from its extras.
         */
        fun headsetPlugAction(intent: Intent)
        fun headsetOff()
        fun bluetoothHeadsetConnectionStateChanged(intent: Intent)
    }
}
