/*
 * Hosts a WebView inside a ConstraintLayout and connects a web page to native code through a
 * JavaScript bridge registered as "IxmeRioAppInterface". Page events such as JS dialogs, load
 * progress, page finish and most bridge calls are forwarded to one Listener set by the host.
 * Before setListener is called, calls made through listener?. are dropped, alerts are
 * auto-confirmed and confirms auto-cancelled. A configuration payload from the page is posted to
 * the UI thread and parsed in applyConfiguration, which reports aspect ratio, chat input settings,
 * replay mode, campaign info and a final success flag. A downward fling can raise onPIPClicked
 * while the page keeps swipe-down enabled.
 */
package cloud.ixmerio.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import cloud.ixmerio.sdk.common.webview.IxmeRioWebViewClient
import cloud.ixmerio.sdk.extension.debug
import cloud.ixmerio.sdk.extension.error
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.abs

/**
 * The JvmOverloads constructor lets the view be created from code or inflated from XML with
 * attributes.
 */
internal class IxmeRioPlayerPreviewWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var listener: Listener? = null
    /**
     * Created lazily, on the first touch event that reaches onTouchEvent.
     */
    private val gestureDetector: GestureDetectorCompat by lazy {
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // The first event can be null when the detector never saw the matching down event,
                // so no fling is judged.
                e1 ?: return false
                val deltaX = e2.x - e1.x
                val deltaY = e2.y - e1.y
                // Needs a mostly vertical, downward drag of more than 300 px with some vertical
                // speed. For example, a drag from y=100 to y=450 with 50 px of sideways drift
                // gives deltaY=350, which passes with velocityY=1200. The same drag upward gives
                // deltaY=-350 and fails.
                if (abs(deltaY) > abs(deltaX) && deltaY > 300f && abs(
                        velocityY
                    ) > 40f
                ) {
                    if (isSwipeDown) {
                        listener?.onPIPClicked()
                    }
                }
                // Returning false leaves the event unconsumed, so onTouchEvent falls through to
                // super.onTouchEvent.
                return false

            }
        })
    }
    /**
     * Because this layout is passed as the root, the inflated children are attached to it and the
     * root itself is returned.
     */
    private val view: View by lazy {
        inflate(context, R.layout.view_player_webview_ixmerio, this)
    }

    private val webView: WebView by lazy {
        // The !! throws if the inflated layout has no view with R.id.webView.
        view.findViewById<WebView>(R.id.webView)!!
    }
    /**
     * Defaults to true. Only the page's setSwipeDown bridge call changes it, and the fling handler
     * reads it.
     */
    private var isSwipeDown: Boolean = true
    /**
     * With videoDenominator below, the default ratio is "9:16" until a configuration supplies a
     * valid one.
     */
    private var videoNumerator: Int = 9
    private var videoDenominator: Int = 16
    /**
     * Rebuilt on every read from the two stored parts, so it always reflects the last accepted
     * configuration.
     */
    val videoAspectRatio: String
        get() = "$videoNumerator:$videoDenominator"


    /**
     * Accepts only a string with exactly two colon-separated parts. "16:9" stores 16 and 9,
     * "4:3:1" is ignored for having three parts, and "x:9" returns before anything is stored.
     */
    private fun setVideoAspectRatio(aspectRatio: String?) {
        aspectRatio ?: return
        val split = aspectRatio.split(":")

        if (split.size != 2) return
        videoNumerator = split[0].toIntOrNull() ?: return
        videoDenominator = split[1].toIntOrNull() ?: return

        debug("videoNumerator=$videoNumerator, videoDenominator=$videoDenominator")
    }

    /**
     * The init block is declared after the field initializers, so isSwipeDown and the ratio fields
     * already hold their defaults when the bridge is built.
     */
    init {
        setupWebView()
    }

    private fun setupWebView() {
        webView.apply {
            this.webChromeClient = object : WebChromeClient() {
                override fun onJsAlert(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    // The listener call returns Unit, so the elvis branch runs only when no
                    // listener is set. Either way the JsResult is answered, because the page's
                    // script waits until it is.
                    listener?.onJsAlert(
                        message,
                        { result?.confirm() }
                    ) ?: result?.confirm()
                    return true
                }

                override fun onJsConfirm(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    // With no listener, the confirm dialog is cancelled, which matches the
                    // Listener default.
                    listener?.onJsConfirm(
                        message,
                        { result?.confirm() },
                        { result?.cancel() }
                    ) ?: result?.cancel()
                    return true
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)

                    listener?.onWebViewLoadingProgressChanged(newProgress)
                }
            }
            // Both shouldInterceptRequest overloads are overridden so the http check runs on
            // either request path, before delegating to the base client.
            this.webViewClient = object : IxmeRioWebViewClient(context) {

                override fun shouldInterceptRequest(
                    view: WebView?,
                    url: String?
                ): WebResourceResponse? {
                    val uri = Uri.parse(url)
                    val scheme = uri?.scheme

                    // Detach the app interface once a plain http resource is requested
                    if (scheme == "http") {
                        // shouldInterceptRequest runs off the UI thread, so the interface removal
                        // is posted to the WebView's thread.
                        view?.post {
                            view.removeJavascriptInterface("IxmeRioAppInterface")
                        }
                    }

                    return super.shouldInterceptRequest(view, url)
                }

                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    // Reads the scheme from the request object instead of parsing a string. A null
                    // request yields a null scheme and skips removal.
                    val scheme = request?.url?.scheme

                    // Detach the app interface once a plain http resource is requested
                    if (scheme == "http") {
                        view?.post {
                            view.removeJavascriptInterface("IxmeRioAppInterface")
                        }
                    }

                    return super.shouldInterceptRequest(view, request)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    listener?.onWebViewPageFinished()
                }
            }
            // The bridge receives this WebView and an anonymous callback object, and it is
            // registered under the same name the http check removes.
            this.addJavascriptInterface(IxmeRioAppInterface(webView, object : IxmeRioAppInterfaceListener {
                // Reported to the page as the native library version.
                override val libraryVersionName: String
                    get() = "1.4.7"
                // Web log lines are accepted and discarded.
                override val webLogCallback: ((log: String) -> Unit)
                    get() = {}

                override fun setScreenOrientation(screenOrientation: String) {
                    //nothing todo
                }

                override fun onReceivedCommand(
                    context: Context,
                    command: String,
                    data: JSONObject
                ) {
                    // Goes to the global IxmeRio handler, not to this view's listener.
                    IxmeRio.handler?.onReceivedCommand(context,command,data)
                }


                override fun setUserName(payload: String) {
                    listener?.setUserName(payload)
                }

                override fun setIsPlayingVideo(isPlayingVideo: Boolean) {
                    //nothing todo
                }

                override fun setVideoMute(isMuted: Boolean) {
                    listener?.setVideoMute(isMuted)
                }

                override fun setSwipeDown(enable: Boolean) {
                    // Stored locally first so the fling handler honours it even without a
                    // listener, then forwarded.
                    isSwipeDown = enable
                    listener?.setSwipeDown(enable)
                }

                override fun willRedirectCampaign(campaignKey: String) {
                    // An empty key is ignored. Otherwise the global campaign key is updated before
                    // the listener is told.
                    if (campaignKey.isNotEmpty()) {
                        IxmeRio.setCampaignKey(campaignKey)
                        listener?.willRedirectCampaign(campaignKey)
                    }
                }

                override fun playSound(alias: String, url: String) {
                    listener?.playSound(alias, url)
                }

                override fun stopSound(alias: String) {
                    //nothing todo
                }

                override fun setSounds(context: Context,sounds: JSONArray) {
                    listener?.setSounds(sounds)
                }

                override fun setConfiguration(payload: String) {
                    // Bridge calls arrive on a background thread, so parsing and the listener
                    // callbacks it triggers are moved onto the WebView's UI thread.
                    webView.post { applyConfiguration(payload, this@IxmeRioPlayerPreviewWebView) }
                }

                override fun error(error: String, message: String) {
                    listener?.error(error, message)
                }

                override fun written(result: Int) {
                    listener?.written(result)
                }

                override fun videoInitialized() {
                    listener?.videoInitialized()
                }

                override fun onPIPClicked() {
                    listener?.onPIPClicked()
                }

                override fun onCampaignStatusChanged(status: String) {
                    listener?.onCampaignStatusChanged(status)
                }

                override fun close() {
                    listener?.close()
                }

                override fun onChatClicked() {
                    listener?.onChatClicked()
                }

                override fun pause() {
                    listener?.pause()
                }

                // Forwards the page's ratio string unchanged, without touching the stored
                // numerator and denominator.
                override fun onConfigReceived(videoAspectRatio: String) {
                    listener?.onAspectRatio(videoAspectRatio)
                }

                override fun setReplayVideoSize(width: Int, height: Int) {
                    listener?.setReplayVideoSize(width,height)
                }

                override fun playVideoByWeb() {
                    listener?.playVideoByWeb()
                }

                override fun posterImageDownload(url: String?) {
                    listener?.onPosterImage(url)
                }

                override fun setLiveStreamUrl(url: String?) {
                    listener?.setLiveStreamUrl(url)
                }

                override fun reloadVideo() {
                    listener?.reloadVideo()
                }

                override fun downloadCoupon(id: String?) {
                    listener?.downloadCoupon(id)
                }

                override fun vibrate(type: String) {
                    listener?.onVibrate(type)
                }

                override fun setVideoPosition(
                    x: Int,
                    y: Int,
                    width: Int,
                    height: Int,
                    isFullScreen: Boolean
                ) {
                }

                override fun navigation(url: String?) {
                    listener?.navigation(url)
                }

                override fun showNativeDebug() {
                    //nothing todo
                }

                override fun customAction(jsonString: String) {
                    listener?.customAction(jsonString)
                }

                override fun seekTo(value: Float) {
                    listener?.seekTo(value)
                }

                override fun setPlaybackSpeed(playbackSpeed: Float) {
                }

                override fun onChangedVideoExpanded(isVideoExpanded: Boolean) {
                }

                override fun onSuccessCampaignJoin() {
                    // Sets a global flag on IxmeRio. No listener is notified.
                    IxmeRio.isSuccessCampaignJoin = true
                }

                override fun onShareClicked(shareUrl: String) {
                    listener?.onShareClicked(shareUrl)
                }

                override fun openDeeplink(scheme: Uri) {
                    // The Uri is passed on as its string form.
                    listener?.openDeeplink(scheme.toString())
                }

            }), "IxmeRioAppInterface")
        }
    }

    /**
     * Replaces any earlier listener. Only one receives events at a time.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every touch reaching this layout is fed to the detector. Because the fling handler
        // returns false, the result usually comes from super.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    fun setLandingUrl(url: String?) {
        webView.apply {
            // A null url returns before any load, leaving the current page in place.
            loadUrl(url ?: return)
        }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        // GONE also removes the view from layout measurement, unlike INVISIBLE.
        visibility = View.GONE
    }

    /**
     * Subclasses must implement the abstract callbacks. The open ones default to no-ops, except
     * the two dialog handlers, which answer the dialog themselves.
     */
    internal abstract class Listener {
        open fun setSwipeDown(isEnabled: Boolean) {}
        open fun setChatInputInfo(hint: String?, sendBtnText: String?, maxLength: Int) {}
        abstract fun onPosterImage(url: String?)
        abstract fun completeConfiguration(isSuccess: Boolean)
        open fun onChatClicked() {}
        open fun setMode(isReplay: Boolean) {}
        open fun setReplayVideoSize(width: Int, height: Int) {}
        open fun setUserName(payload: String?) {}
        open fun willRedirectCampaign(campaignKey: String) {}
        open fun playSound(alias: String, url: String) {}
        open fun setSounds(sounds: JSONArray) {}
        abstract fun error(code: String, message: String?)
        open fun written(result: Int) {}
        abstract fun videoInitialized()
        open fun onPIPClicked() {}
        abstract fun setLiveStreamUrl(url: String?)
        open fun onCampaignInfo(jsonObject: JSONObject?) {}
        abstract fun onAspectRatio(ratio: String)
        open fun onCampaignStatusChanged(status: String?) {}
        open fun onVibrate(type: String) {}
        open fun setVideoMute(isMuted: Boolean) {}
        abstract fun close()
        abstract fun playVideoByWeb()
        open fun reloadVideo() {}
        abstract fun pause()
        open fun downloadCoupon(id: String?) {}
        open fun debugLog(log: String?) {}
        abstract fun onWebViewPageFinished()
        abstract fun onWebViewLoadingProgressChanged(progress: Int)
        open fun seekTo(value: Float) {}
        open fun setIsPlayingVideo(isPlayingVideo: Boolean) {}
        open fun customAction(payload: String?) {}
        open fun navigation(url: String?) {}
        open fun onShareClicked(shareUrl:String?) {}
        open fun openDeeplink(scheme: String) {}
        open fun showNativeDebug() {}
        open fun onJsAlert(
            message: String?,
            callback: (() -> Unit)? = null
        ) {
            // By default the alert is acknowledged at once, so the page is not left waiting.
            callback?.invoke()
        }

        open fun onJsConfirm(
            message: String?,
            confirmCallback: (() -> Unit)? = null,
            cancelCallback: (() -> Unit)? = null
        ) {
            // By default a confirm dialog resolves as cancelled.
            cancelCallback?.invoke()
        }
    }

    companion object {
        /**
         * Each get call throws JSONException for a missing or mistyped key. Callbacks made before
         * the throw have already reached the listener: if only isReplay is missing, onAspectRatio
         * and setChatInputInfo have run and completeConfiguration(false) follows.
         */
        private fun applyConfiguration(
            payload: String,
            view: IxmeRioPlayerPreviewWebView
        ) {
            val configuration = payload
            try {
                val jsonObject = JSONObject(configuration)
                val chatInputPlaceholderText = jsonObject.getString("chatInputPlaceholderText")
                val chatInputSendText = jsonObject.getString("chatInputSendText")
                val chatInputMaxLength = jsonObject.getInt("chatInputMaxLength")


                // A present but rejected ratio such as "4:3:1" leaves the stored value alone, so
                // the listener receives the previous ratio, e.g. "9:16".
                if (jsonObject.has("videoAspectRatio")) {
                    val videoAspectRatio = jsonObject.getString("videoAspectRatio")
                    view.setVideoAspectRatio(videoAspectRatio)
                    view.listener?.onAspectRatio(view.videoAspectRatio)
                }else{
                    // When the key is absent, "9:16" is reported without changing the stored
                    // ratio, which may differ if an earlier configuration set one.
                    view.listener?.onAspectRatio("9:16")
                }
                view.listener?.setChatInputInfo(chatInputPlaceholderText,chatInputSendText,chatInputMaxLength)

                view.listener?.setMode(jsonObject.getBoolean("isReplay"))

                view.listener?.onCampaignInfo(jsonObject.getJSONObject("campaignInfo"))

            } catch (e: JSONException) {
                // The exception goes to the imported error extension, and the failure is reported
                // before returning.
                error(e)
                view.listener?.completeConfiguration(false)
                return
            }

            // Reached only when every required key was read without error.
            view.listener?.completeConfiguration(true)


        }

    }

}
