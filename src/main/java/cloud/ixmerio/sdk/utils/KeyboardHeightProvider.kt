/*
 * Tracks the soft keyboard with a zero-width, full-height PopupWindow that resizes with the input
 * method, and reports each resize to one OnKeyboardListener. The layout-change listener added in
 * init does the detecting. onResume posts the popup onto the activity's content view once that
 * view has a window token, onPause dismisses it, and onDestroy drops the listener and the
 * activity. setLifecycleObserver ties these three calls to a LifecycleOwner, so callers need not
 * invoke them by hand.
 */
package cloud.ixmerio.sdk.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager.LayoutParams
import android.widget.PopupWindow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import cloud.ixmerio.sdk.R
import cloud.ixmerio.sdk.extension.debug

internal class KeyboardHeightProvider(activity: Activity) : PopupWindow(activity) {
    /**
     * Nullable so onDestroy can release the activity; after that, the orientation falls back to
     * portrait.
     */
    private var activity: Activity? = activity

    interface OnKeyboardListener {
        /**
         * bottom is the popup's new bottom edge and screenHeight is its bottom before the change,
         * so the keyboard height is their difference.
         */
        fun onShow(bottom: Int, screenHeight: Int, orientation: Int)
        fun onHide()
    }

    private val container: View

    init {
        @SuppressLint("InflateParams") val view =
            View.inflate(activity, R.layout.popup_window_ixmerio, null)
        container = view.findViewById<View>(R.id.container)!!
        contentView = view
        // Width 0 keeps the popup invisible, while full height plus ADJUST_RESIZE lets the
        // keyboard push its bottom edge up.
        softInputMode =
            LayoutParams.SOFT_INPUT_ADJUST_RESIZE or LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = LayoutParams.MATCH_PARENT

        // Added once here rather than on every resume, so each change is reported once. The
        // popup's content shrinks while the keyboard is open and grows back when it closes.
        contentView?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            debug(
                "addOnLayoutChangeListener >> " +
                        "top=${top}, oldTop=${oldTop}, bottom=${bottom}, oldBottom=${oldBottom}, height=${v.height}"
            )
            val orientation = this.activity?.resources?.configuration?.orientation
                ?: Configuration.ORIENTATION_PORTRAIT
            // Example: oldBottom 2000 and bottom 1200 give onShow(1200, 2000, orientation); a
            // larger bottom means the keyboard closed, and an unchanged bottom reports nothing.
            if (oldBottom > bottom) {
                listener?.onShow(bottom, oldBottom, orientation)
            } else if (oldBottom != bottom) {
                listener?.onHide()
            }
        }
    }

    var listener: OnKeyboardListener? = null

    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener { }

    fun setLifecycleObserver(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> onPause()
                    Lifecycle.Event.ON_RESUME -> onResume()
                    Lifecycle.Event.ON_DESTROY -> onDestroy()
                    else -> {}
                }
            }
        })
    }

    fun onDestroy() {
        listener = null
        this.activity = null
    }

    fun onPause() {
        container.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        dismiss()
    }

    fun onResume() {
        val parentView = activity
            ?.findViewById<View>(android.R.id.content)
        parentView?.post(Runnable {
            container.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            // Posting waits until the content view is laid out, and showing a popup without a
            // window token would fail; the isShowing check keeps a second resume from showing it
            // twice.
            if (!isShowing && parentView.windowToken != null) {
                setBackgroundDrawable(ColorDrawable(0))
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
            }
        })
    }
}
