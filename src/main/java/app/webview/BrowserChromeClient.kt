/*
 * Bridges a WebView's browser-side events to the hosting MainActivity. JavaScript alert and
 * confirm calls become app dialogs whose buttons resolve the JsResult. File inputs go either to an
 * image picker or to a permission-gated activity-result launcher, and page progress drives the
 * activity's progress bars. Fullscreen video is handled as a pair of calls. onShowCustomView
 * records the WebView's scroll offset, wraps the supplied view in a touch-swallowing container on
 * the window decor and enters immersive mode; onHideCustomView removes all of that and then
 * repeatedly scrolls back to the recorded offset, using the container, callback and offset the
 * first call stored.
 */
package app.webview

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import app.application.logMessage
import app.application.logTagged
import app.common.ImageHelper
import app.common.PermissionHelper
import app.common.PermissionType
import app.resources2.AppStringRes
import app.resources2.ColorResources
import app.ui.DialogPresenter
import app.ui.ViewVisibilityPresenter
import com.velravio.presentation.MainActivity
import com.velravio.presentation.web.jsinterface.WebScrollView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BrowserChromeClient(
    mainActivity: MainActivity
) : WebChromeClient(), MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private val activity: MainActivity = mainActivity

    /**
     * One MATCH_PARENT params instance is reused both for the video view inside the container and
     * for the container inside the decor.
     */
    private val layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    /**
     * Callback of the fullscreen view now showing; it is kept so a later fullscreen request can
     * hide the previous one, and it is cleared on hide.
     */
    private var customViewCallback: CustomViewCallback? = null
    private val customView: View? get() = activity.fullscreenView
    private var customViewContainer: CustomViewContainer? = null

    /**
     * Vertical scroll offset of the current WebView, captured when fullscreen starts and restored
     * after it ends.
     */
    private var savedScrollY: Int = 0

    /**
     * Number of restore retries after the first scrollTo: one on Android 10 (Q) and later, ten on
     * older releases.
     */
    private val scrollAttempts = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 1 else 10
    /**
     * Wait before each retry; with initialDelay the restore takes at most 150 + 1 × 250 = 400 ms
     * on Q and later, and 150 + 10 × 500 = 5150 ms before Q.
     */
    private val scrollDelay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 250L else 500L
    private val initialDelay = 150L

    /**
     * 전체 화면을 담당하는 간단한 FrameLayout 입니다. 이 클래스는 전체 화면 보기를 호스팅 하기 위해 사용됩니다.
     */
    private inner class CustomViewContainer(context: Context) : FrameLayout(context) {
        init {
            setBackgroundColor(context.resources.getColor(ColorResources.colorBackground))
        }

        /**
         * Returning true consumes every touch that reaches the container, so taps in fullscreen do
         * not fall through to the views underneath.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * html 코드 덩어리를 alert로 알림
     */
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {

        // Returning true below marks the alert as handled here; the page waits until the OK
        // listener confirms the JsResult.
        DialogPresenter.showDialog(message = message,
                                   firstButtonText = activity.getString(AppStringRes.ok),
                                   firstListener = { dialog, which ->  alertConfirmClicked(result, dialog, which)}
        )
        return true
    }

    /**
     * html 코드 덩어리를 confirm으로 알림
     */
    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        view.settings.domStorageEnabled = true
        return handleJavaScriptConfirm(message, result)
    }

    /**
     * 자바스크립트에서 prompt 메시지가 호출 됬을 때 실행 됨
     */
    override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
        // Returning false leaves prompt() to the WebView's default handling.
        return false;
    }

    /**
     * Tell the client that the current webpage sent a JS console message.
     * Current webpage sent JavaScript 콘솔 메시지가 전송되었음을 클라이언트에 알려줍니다.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        // 기본 동작 사용
        return super.onConsoleMessage(consoleMessage)
    }

    /**
     * Open a file chooser.
     */
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        // Only the first accept type decides the route; null params or an absent or empty list
        // give null, which leads to the default chooser.
        val type: String? = fileChooserParams?.acceptTypes?.firstOrNull()

        logTagged("::onShowFileChooser : type : $type")

        // Without a callback there is nothing to answer, so the default behaviour is used.
        if (filePathCallback != null) {
            if (type != null) {
                // Any type starting with image, such as image/png, goes through ImageHelper; both
                // its success and failure paths answer the callback.
                if (type.startsWith("image")) {
                    val imageHelper = ImageHelper(activity)
                    imageHelper.requestStoragePermission(
                        onSuccess = { imageUri ->
                            // ✅ 사진 선택 성공
                            filePathCallback.onReceiveValue(arrayOf(imageUri)) // WebView로 반환
                        },
                        onFail = { errorMessage ->
                            // ❌ 사진 선택 실패
                            filePathCallback.onReceiveValue(null) // WebView에 실패 알림
                        }
                    )

                    // Returning true means this client, not the WebView, delivers the result
                    // through filePathCallback.
                    return true
                } else {
                    PermissionHelper.checkPermissions(activity, object : PermissionHelper.PermissionCallback {
                        override fun onSuccess() {
                            // Once storage permission is granted, the activity opens a picker for
                            // the accept type and hands back the activity result.
                            activity.launchAcceptTypeForResult(type) { result ->
                                val data: Intent? = result.data
                                val fileUri: Uri? = data?.data

                                // A result counts only when it is RESULT_OK and carries a data
                                // URI; a cancel or an empty intent answers null, which releases
                                // the page's file input.
                                if (result.resultCode == Activity.RESULT_OK && fileUri != null) {
                                    // 코루틴 스코프를 생성하여 메인 스레드에서 비동기 작업 실행
                                    CoroutineScope(Dispatchers.Main).launch {
                                        try {
                                            // 선택된 파일 URI를 filePathCallback 으로 전달
                                            filePathCallback.onReceiveValue(arrayOf(fileUri))
                                        } catch (e: Exception) {
                                            // 예외가 발생하면 filePathCallback 에 null 값 전달
                                            filePathCallback.onReceiveValue(null)
                                        }
                                    }
                                } else {
                                    // 업로드 취소 => null
                                    filePathCallback.onReceiveValue(null)
                                }
                            }
                        }

                        override fun onPermissionsResult(beforeDenied: List<String>, afterDenied: List<String>, absolutelyDenial: List<String>) {
                            // Null is answered directly when nothing is permanently denied or when
                            // the denied count changed across the request. For example, before
                            // [S], after [S] and absolute [S] keep the same permission denied with
                            // a permanent denial, so the helper's denied-permission handling runs
                            // before null is answered.
                            if (absolutelyDenial.isEmpty() || beforeDenied.size != afterDenied.size) {
                                // 업로드 취소 => null
                                filePathCallback.onReceiveValue(null)
                            } else {
                                PermissionHelper.handleDeniedPermissions(activity, afterDenied + absolutelyDenial) {
                                    filePathCallback.onReceiveValue(null)
                                }
                            }
                        }
                    }, PermissionType.STORAGE
                    )

                    return true
                }
            } else {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        } else {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }



    /**
     * 전체화면 콜백 함수
     */
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {

        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // When a fullscreen view is already showing, a new callback whose class name lacks a
            // .chromium. segment is rejected by hiding it at once; a matching one replaces the
            // current fullscreen view.
            val innerClass = callback::class.java.name
            if (!innerClass.contains(".chromium.")) {
                callback.onCustomViewHidden()
                return
            }
            customViewContainer?.let { (activity.window.decorView as FrameLayout).removeView(it) }
            // The field is cleared before the previous callback's onCustomViewHidden runs, so
            // during that notification no stored callback remains current.
            val previousCallback = customViewCallback
            customViewCallback = null
            previousCallback?.onCustomViewHidden()
        }

        activity.apply {
            // The offset is saved before the container covers the WebView; a missing WebView saves
            // 0.
            savedScrollY = (activity.getCurrentWebView())?.scrollY ?: 0

            // Sensor orientation lets the video rotate freely while fullscreen; onHideCustomView
            // forces portrait again.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

            val decor = window.decorView as FrameLayout
            // The video view is nested in the opaque container, which is added on top of the decor
            // so it covers the whole window.
            customViewContainer = CustomViewContainer(this)
            customViewContainer?.addView(view, layoutParams)
            decor.addView(customViewContainer, layoutParams)

            // Hides the status and navigation bars; the immersive sticky flag lets a swipe reveal
            // them only for a moment.
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            customView = view
            customViewCallback = callback
            activity.getFooterView().setVisibilityForURL(false)
        }

    }

    /**
     * 전체화면 콜백 함수를 해제
     */
    override fun onHideCustomView() {
        // Portrait is forced before the null check, so it applies even when no fullscreen view is
        // showing.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT  // 이 값을 세로방향 값으로 바꿔주면 자동으로 세로방향이 된다.
        if (customView == null) {
            return
        }
        activity.apply {
            // Remove the custom view from its container.
            // 컨테이너에서 커스텀 뷰 제거
            val decor = window.decorView as FrameLayout
            decor.removeView(customViewContainer)
            // Assigning only the light-status-bar flag replaces the fullscreen, hide-navigation
            // and immersive flags set on show.
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            customViewContainer = null
            customViewCallback = null
            customView = null

            ViewVisibilityPresenter.hideView(decor)

            // Show the content view.
            // 콘텐츠 뷰에 대한 초점을 맞춥니다.
            decor.requestFocus()

            activity.getFooterView().setVisibilityForURL(true)

            // Restoration runs in steps on the main thread: wait initialDelay, scroll once, then
            // up to scrollAttempts retries, each preceded by scrollDelay.
            CoroutineScope(Dispatchers.Main).launch {

                delay(initialDelay)

                activity.getCurrentWebView()?.scrollTo(0, savedScrollY)

                // 알맞게 스크롤 위치를 잡기 위하여 여러번 진행함
                for (i in 0 until scrollAttempts) {
                    delay(scrollDelay)
                    logMessage("::onHideCustomView CoroutineScope$i : y : ${activity.getCurrentWebView()?.scrollY}")

                    // 위치가 맞으면 스코프를 취소하여 다음 대기에서 반복을 끝냄
                    if (activity.getCurrentWebView()?.scrollY == savedScrollY) {
                        // The scrollTo that follows still runs in this pass; on Q and later there
                        // is no further delay, so the loop simply ends after its single attempt.
                        cancel()
                    }

                    activity.getCurrentWebView()?.scrollTo(0, savedScrollY)
                }
            }
        }
    }

    override fun onPrepared(player: MediaPlayer) {
    }

    override fun onCompletion(mp: MediaPlayer) {
    }

    /**
     * The media player callbacks do nothing; returning false here lets MediaPlayer go on to call
     * onCompletion after an error.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    /**
     *페이지 로딩이 진행될 때 onProgressChanged() 메소드가 호출되어 현재 로딩 상태를 알 수 있고 100이되면 로딩완료된 것
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // The main progress bar always follows the page; the detail bar is updated as well only
        // when the reporting view is a WebScrollView.
        activity.binding.apply {
            progressBar.progress = newProgress
            if (view is WebScrollView) {
                activity.binding.detailProgressBar.progress = newProgress
            }
        }
    }

    /**
     * Cancel is the first button and OK the second; each listener resolves the JsResult and
     * dismisses the dialog, and returning true marks the confirm as handled here.
     */
    private fun handleJavaScriptConfirm(message: String, result: JsResult): Boolean {
        DialogPresenter.showDialog(message = message,
                                   firstButtonText = activity.getString(AppStringRes.cancel), secondButtonText = activity.getString(AppStringRes.ok),
                                   firstListener = { dialog, which ->  confirmCancelClicked(result, dialog, which)},
                                   secondListener = { dialog, which ->  confirmOkClicked(result, dialog, which)}
        )
        return true
    }

    /**
     * Each button handler resolves the JsResult before dismissing: confirm for OK and cancel for
     * Cancel, so the page's alert or confirm call always receives an answer.
     */
    private fun alertConfirmClicked(result: JsResult, dialog: DialogInterface, which: Int) {
        result.confirm()
        dialog.dismiss()
    }

    private fun confirmCancelClicked(result: JsResult, dialog: DialogInterface, which: Int) {
        result.cancel()
        dialog.dismiss()
    }

    private fun confirmOkClicked(result: JsResult, dialog: DialogInterface, which: Int) {
        result.confirm()
        dialog.dismiss()
    }
}
