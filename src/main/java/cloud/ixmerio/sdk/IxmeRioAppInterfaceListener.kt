/*
 * Receives the calls forwarded by IxmeRioAppInterface. Most arrive on the UI thread. Two are
 * reached on the JavaScript bridge thread during GET_SDK_VERSION: libraryVersionName, and
 * webLogCallback through log. Exceptions thrown from any of these callbacks while an ixmerio event
 * is being handled are caught and reported by the bridge.
 */
package cloud.ixmerio.sdk

import android.content.Context
import android.net.Uri

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

interface IxmeRioAppInterfaceListener {
    fun setReplayVideoSize(width: Int, height: Int)
    fun setVideoPosition(x: Int, y: Int, width: Int, height: Int, centerCrop: Boolean)
    fun onConfigReceived(videoAspectRatio: String)
    fun onCampaignStatusChanged(status: String)
    fun onReceivedCommand(context : Context, command: String, data: JSONObject)
    fun setUserName(payload : String)
    fun setConfiguration(payload : String)
    fun seekTo(value: Float)
    fun setPlaybackSpeed(rate: Float)
    fun setIsPlayingVideo(isPlayingVideo: Boolean)
    fun playVideoByWeb()
    fun pause()
    fun error(error: String, message: String)
    val webLogCallback: (String) -> Unit
    val libraryVersionName: String
    fun setVideoMute(isMuted: Boolean)
    fun close()
    /**
     * From the bridge, url is always non-null and already trimmed.
     */
    fun navigation(url: String?)
    fun openDeeplink(scheme: Uri)
    fun showNativeDebug()
    fun videoInitialized()
    fun reloadVideo()

    /**
     * A JSONException thrown here is caught by the bridge's event handler and reported there.
     */
    @Throws(JSONException::class)
    fun setSounds(context: Context, sounds: JSONArray)
    fun playSound(alias: String, url: String)
    fun stopSound(alias: String)
    fun setScreenOrientation(orientation: String)
    fun vibrate(type: String)
    /**
     * The bridge never passes a null id here.
     */
    fun downloadCoupon(id: String?)
    fun posterImageDownload(url: String?)
    fun customAction(json: String)
    fun setLiveStreamUrl(url: String?)
    fun onShareClicked(shareUrl: String)
    fun onPIPClicked()
    fun onChatClicked()
    fun onSuccessCampaignJoin()
    fun onChangedVideoExpanded(videoExpanded : Boolean)
    fun setSwipeDown(enable: Boolean)

    fun willRedirectCampaign(ck: String)
    fun written(result: Int)
}
