/*
 * Shows a web page in its own activity that can shrink into picture-in-picture. The "url" extra is
 * loaded into the WebView on create and on each new intent. Values from PipModeState's live data
 * either enter PiP (through d) or finish the activity (through e). onPictureInPictureModeChanged
 * copies the system's PiP state into isInPipMode and PipModeState, then tells the page through a
 * JavaScript event. WebView setup depends on MainActivity.instance; if it is null the activity
 * finishes.
 */
package com.velravio.presentation.panglive

import app.databinding.PipModeBinding

import android.annotation.SuppressLint
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.KeyEvent
import android.view.WindowInsets
import android.webkit.WebSettings

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import app.webview.BrowserChromeClient
import com.velravio.presentation.web.webkit.PipModeWebViewClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("SetJavaScriptEnabled")
@RequiresApi(Build.VERSION_CODES.O)
class PipModeActivity : AppCompatActivity() {

    /**
     * Written only in onPictureInPictureModeChanged; onStop, onBackPressed and d read it to choose
     * between finishing and entering PiP.
     */
    var isInPipMode = false
    private val binding by lazy { PipModeBinding.inflate(layoutInflater) }

    // Keeps the PiP aspect ratio inside the range the system accepts, otherwise falls back to 1:2
    private fun createRational(width: Int, height: Int): Rational {
        // Example: 1080x2400 gives 0.45, which is in range, so it is kept; 1080x2700 gives 0.4,
        // which falls back to Rational(1080, 2160). A zero height gives infinity and takes the
        // fallback.
        val ratio = (width.toFloat() / height).toDouble()
        return if (0.41841 < ratio && ratio < 2.39) Rational(width, height) else Rational(width, (width.toFloat() / 0.5).toInt())
    }

    private fun getPipRatio(): Rational {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            // System bar insets are subtracted even while the bars are hidden, so the ratio
            // reflects the area inside the bars.
            val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            return createRational(
                windowMetrics.bounds.width() - insets.left - insets.right,
                windowMetrics.bounds.height() - insets.top - insets.bottom
            )
        } else {
            val point = Point()
            // Before API 30 the display size is used as reported, with no insets subtracted here.
            windowManager.defaultDisplay.getSize(point)
            return createRational(point.x, point.y)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(binding.root)
        // The observers are registered before the WebView setup. initWebView may call finish, but
        // the URL load below still runs.
        initObserver()
        initWebView()
        with(binding.webView) {
            scrollTo(0, 0)
            intent?.getStringExtra("url")?.let { loadUrl(it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared PiP state whenever this activity is destroyed, then hands orientation
        // back to the sensor.
        PipModeState.reset()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        with(binding.webView) {
            scrollTo(0, 0)
            // Reuses the existing WebView, scrolled to the top, for the URL in the new intent; an
            // intent without "url" changes nothing.
            intent?.getStringExtra("url")?.let { loadUrl(it) }
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        this@PipModeActivity.isInPipMode = isInPictureInPictureMode
        PipModeState.setPipMode(isInPictureInPictureMode)
        // After 500 ms the work switches to the main dispatcher, since the WebView is touched
        // there.
        CoroutineScope(Dispatchers.Default).launch {
            delay(500)
            val eventName = if (isInPictureInPictureMode) "sauceflexPictureInPictureOn" else "sauceflexPictureInPictureOff"
            // The event name is inserted as a bare JavaScript identifier. If the page has no
            // global by that name, the error is swallowed by the catch.
            withContext(Dispatchers.Main) { binding.webView.loadUrl(StringBuilder("javascript:try{window.dispatchEvent(").append(eventName).append(");}catch(err){}").toString()) }
        }
    }

    override fun onStop() {
        super.onStop()
        // A stop while in PiP ends the activity instead of leaving it in the background.
        if (isInPipMode) {
            PipModeState.reset()
            finish()
        }
    }

    private fun initObserver() {
        PipModeState.init()
        // Both observers follow this activity's lifecycle. pipMode values go to d, and finish
        // flags go to e.
        PipModeState.pipModeLiveData().observe(this) { pipMode -> d(this, pipMode) }
        PipModeState.finishLiveData().observe(this) { shouldFinish -> e(this, shouldFinish) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key goes through onBackPressed and is consumed. Other keys return false without
        // calling super.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed(); true
        } else false
    }

    private fun initWebView() {
        // Both clients get MainActivity as their argument, and its jsManager registers its
        // interface on this WebView.
        MainActivity.instance?.apply {
            with(this@PipModeActivity.binding.webView.settings) {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                setSupportMultipleWindows(false)
                // A null gnbData keeps the default cache mode.
                if (MainApplication.getInstance().gnbData?.useNoCacheMode() == true) {
                    cacheMode = WebSettings.LOAD_NO_CACHE
                }
                builtInZoomControls = true
                setSupportZoom(true)
                saveFormData = true
                useWideViewPort = true
                loadWithOverviewMode
                databaseEnabled = true
                loadWithOverviewMode = true
                textZoom = 100
            }

            with(this@PipModeActivity.binding.webView) {
                webViewClient = PipModeWebViewClient(this@apply)
                webChromeClient = BrowserChromeClient(this@apply)
                setOnLongClickListener { false }
                jsManager.addJavascriptInterface(this)
            }
        } ?: finish()
    }


    private fun pipModeOn() {
        // Without the PiP feature nothing happens, and isInPipMode stays false.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            enterPictureInPictureMode(
                PictureInPictureParams.Builder()
                    .setAspectRatio(getPipRatio())
                    .build()
            )
        }
    }

    override fun onBackPressed() =
        if (isInPipMode) finish()
        else super.onBackPressed()

    companion object {
        @JvmStatic
        fun d(activity: PipModeActivity, pipMode: Boolean) {
            // Acts only when the request differs from the current state. Leaving PiP finishes the
            // activity, entering PiP calls pipModeOn, and matching states do nothing.
            if (activity.isInPipMode) {
                if (!pipMode) {
                    CoroutineScope(Dispatchers.Main).launch { activity.finish() }
                }
            } else {
                if (pipMode) {
                    CoroutineScope(Dispatchers.Main).launch { activity.pipModeOn() }
                }
            }
        }

        @JvmStatic
        fun e(activity: PipModeActivity, b: Boolean?) =
            if (b == true) activity.finish() else Unit
    }
}
