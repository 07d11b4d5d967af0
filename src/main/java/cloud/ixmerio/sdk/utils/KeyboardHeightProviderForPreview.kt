/*
 * Provides the same zero-width, full-height keyboard-tracking popup as KeyboardHeightProvider. It
 * is anchored to a view the caller supplies instead of an activity's content view, and it has no
 * lifecycle wiring, so the caller must call onResume, onPause and onDestroy itself.
 */
package cloud.ixmerio.sdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager.LayoutParams
import android.widget.PopupWindow

import cloud.ixmerio.sdk.R

internal class KeyboardHeightProviderForPreview(val context: Context, val view: View?) :
    PopupWindow(context) {

    interface OnKeyboardListener {
        fun onShow(height: Int, orientation: Int)
        fun onHide()
    }

    private val container: View

    init {
        @SuppressLint("InflateParams") val view =
            View.inflate(context, R.layout.popup_window_ixmerio, null)
        container = view.findViewById<View>(R.id.container)!!
        contentView = view
        softInputMode =
            LayoutParams.SOFT_INPUT_ADJUST_RESIZE or LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = LayoutParams.MATCH_PARENT
    }

    var listener: OnKeyboardListener? = null

    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener { }

    /**
     * Only clears the listener; the context and the view stay referenced.
     */
    fun onDestroy() {
        listener = null
    }

    fun onPause() {
        container.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        dismiss()
    }

    fun onResume() {
        // If view is null nothing is posted and the popup stays hidden; the isShowing check keeps
        // repeated resumes from showing it twice.
        view?.post(Runnable {
            container.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            if (!isShowing) {
                setBackgroundDrawable(ColorDrawable(0))
                showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
            }
        })
    }
}
