/*
 * Detects the soft keyboard from changes in a window's visible display frame height. A global
 * layout listener compares each height with the previous one and calls the show or hide callback
 * on a large enough change. lifecycleObserver attaches the listener on ON_CREATE and removes it on
 * ON_DESTROY.
 */
package cloud.ixmerio.sdk.common.utils

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.ViewTreeObserver
import android.view.Window
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class IxmeRioKeyboardVisibilityUtil(
    private val window: Window,
    private val onShowKeyboard: ((keyboardPx: Int, bottom: Int) -> Unit)? = null,
    private val onHideKeyboard: (() -> Unit)? = null
) {
    companion object {
        // If more than @MIN_KEYBOARD_HEIGHT_PX, it's definitely a keyboard.
        private const val MIN_KEYBOARD_HEIGHT_PX = 350

        /**
         * Only ON_CREATE and ON_DESTROY act; other events leave the listener as it is.
         */
        private fun onLifecycleEvent(util: IxmeRioKeyboardVisibilityUtil, owner: LifecycleOwner, event: Lifecycle.Event) {
            when(event) {
                Lifecycle.Event.ON_CREATE -> util.attachKeyboardListeners()
                Lifecycle.Event.ON_DESTROY -> util.detachKeyboardListeners()
                else -> {}
            }
        }
    }

    /**
     * Changed only by the show and hide branches. The first layout pass calls onShowKeyboard
     * without setting it.
     */
    private var _isShowKeypad: Boolean = false

    val isShowKeypad: Boolean
        get() = _isShowKeypad

    val lifecycleObserver = LifecycleEventObserver { owner, event -> onLifecycleEvent(this, owner,event) }
    private val windowVisibleDisplayFrame = Rect()
    private var lastVisibleDecorViewHeight = 0

    @SuppressLint("InternalInsetResource")
    private fun getSoftNavigationHeight(): Int {
        // getIdentifier gives 0 when the dimen is missing, and looking up id 0 throws, so any
        // failure becomes a height of 0.
        return try {
            val identifier = window.context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            window.context.resources.getDimensionPixelOffset(identifier)
        } catch (e: Exception) {
            0
        }
    }

    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        window.decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)
        val visibleDecorViewHeight = windowVisibleDisplayFrame.height()

        // Going from 2000 to 1500 px is a drop of more than 350, so the keyboard counts as shown.
        // Going from 1500 to 2000 counts as hidden, and a change of 350 or less does nothing.
        if (lastVisibleDecorViewHeight != 0) {
            if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                // The decor view below the visible bottom, less the navigation bar: 2400 - 1500 -
                // 120 = 780.
                val keyboardPx = (window.decorView.height - windowVisibleDisplayFrame.bottom - getSoftNavigationHeight())
                onShowKeyboard?.invoke(keyboardPx, windowVisibleDisplayFrame.bottom)
                _isShowKeypad = true
            } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                onHideKeyboard?.invoke()
                _isShowKeypad = false
            }
        } else {
            val keyboardPx = (window.decorView.height - windowVisibleDisplayFrame.bottom - getSoftNavigationHeight())
            onShowKeyboard?.invoke(keyboardPx, windowVisibleDisplayFrame.bottom)
        }
        // Saved on every pass, so each comparison uses the previous layout and small steps never
        // add up to an event.
        lastVisibleDecorViewHeight = visibleDecorViewHeight
    }

        /**
         * lastVisibleDecorViewHeight is not reset here. After reattaching, the first pass compares
         * with the height from before detaching.
         */
        fun attachKeyboardListeners() {
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }

        fun detachKeyboardListeners() {
            window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
}
