package cloud.ixmerio.sdk

import androidx.annotation.Keep

/**
 * The host's mute handling, set through IxmeRio.setOnAudioMuteListener.
 */
@Keep
interface OnAudioMuteListener {
    fun onMute()
    fun onUnmute()
}
