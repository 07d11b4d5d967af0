package cloud.ixmerio.sdk.exoplayer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.doOnLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cloud.ixmerio.sdk.IxmeRio
import cloud.ixmerio.sdk.IxmeRioLog
import cloud.ixmerio.sdk.R
import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig
import kotlin.math.abs

/**
 * The in-app preview popup: the preview's wrapper view laid over the activity's content at a
 * corner, inside the given margins. One popup is shown at a time (the same access and campaign
 * keys keep the one shown). It plays while the activity is resumed, can be dragged, and when
 * swipe-out is on, a drag that leaves it more than half off the side closes it.
 */
internal object IxmeRioBasePreview {

    private class Popup(
        val activity: Activity,
        val view: View,
        val keys: List<String>,
        val observer: LifecycleEventObserver,
        val onRelease: () -> Unit
    )

    private var popup: Popup? = null

    fun innerHidePopup() {
        val current = popup ?: return
        popup = null
        (current.activity as? LifecycleOwner)?.lifecycle?.removeObserver(current.observer)
        (current.view.parent as? ViewGroup)?.removeView(current.view)
        current.onRelease()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun innerShowPopup(
        activity: Activity,
        height: Int,
        width: Int,
        keys: List<String>,
        marginTop: Int,
        marginBottom: Int,
        marginLeft: Int,
        marginRight: Int,
        canTransition: Boolean,
        canVibrated: Boolean,
        enabledSwipeOut: Boolean,
        position: IxmeRioPreviewPositionConfig,
        onClickListener: View.OnClickListener?,
        wrapperView: View,
        onLayout: () -> Unit,
        onPlay: () -> Unit,
        onPause: () -> Unit,
        onStart: () -> Unit,
        onRelease: () -> Unit
    ) {
        popup?.let { if (it.activity == activity && it.keys == keys) return }
        innerHidePopup()
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val gravity = when (position) {
            IxmeRioPreviewPositionConfig.TOP_LEFT -> Gravity.TOP or Gravity.START
            IxmeRioPreviewPositionConfig.TOP_RIGHT -> Gravity.TOP or Gravity.END
            IxmeRioPreviewPositionConfig.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
            IxmeRioPreviewPositionConfig.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
        }
        content.addView(wrapperView, FrameLayout.LayoutParams(width, height, gravity).apply {
            setMargins(marginLeft, marginTop, marginRight, marginBottom)
        })
        val touchTarget = wrapperView.findViewById<View>(R.id.preview) ?: wrapperView
        touchTarget.setOnClickListener(onClickListener)

        val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var startX = 0f
        var startY = 0f
        var dragged = false
        touchTarget.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.rawX
                    startY = event.rawY
                    dragged = false
                    downX = event.rawX - wrapperView.translationX
                    downY = event.rawY - wrapperView.translationY
                }
                MotionEvent.ACTION_MOVE -> {
                    if (abs(event.rawX - startX) > touchSlop || abs(event.rawY - startY) > touchSlop) dragged = true
                    wrapperView.translationX = event.rawX - downX
                    wrapperView.translationY = event.rawY - downY
                }
                MotionEvent.ACTION_UP -> {
                    // This listener takes the preview's own place, which logged every ACTION_UP.
                    IxmeRio.log("preview_to_player_mode", IxmeRioLog.Feature.ACTION)
                    if (enabledSwipeOut && abs(wrapperView.translationX) > wrapperView.width / 2f) {
                        innerHidePopup()
                    } else if (!dragged) {
                        view.performClick()
                    }
                }
            }
            true
        }

        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> onPlay()
                Lifecycle.Event.ON_PAUSE -> onPause()
                Lifecycle.Event.ON_DESTROY -> innerHidePopup()
                else -> {}
            }
        }
        popup = Popup(activity, wrapperView, keys, observer, onRelease)
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(observer)
        wrapperView.doOnLayout { onLayout() }
        onStart()
        if (canVibrated) vibrate(activity)
    }

    private fun vibrate(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30L, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(30L)
        }
    }
}
