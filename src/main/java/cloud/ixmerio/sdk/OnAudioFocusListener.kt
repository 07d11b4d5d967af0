package cloud.ixmerio.sdk

import androidx.annotation.Keep
import cloud.ixmerio.sdk.exoplayer.IxmeRioExoPlayer

/**
 * The host's answer to audio focus gained or lost while the player holds it, set through
 * IxmeRio.setSoundFocusHandling; the player hands it to IxmeRioExoPlayer.
 */
@Keep
interface OnAudioFocusListener : IxmeRioExoPlayer.OnAudioFocusChangeListener
