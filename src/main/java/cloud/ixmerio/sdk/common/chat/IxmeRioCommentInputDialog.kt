/*
 * Shows a chat text box in a dialog that the Dialog's own rules never cancel, with the keyboard
 * kept hidden until requestFocus asks for it. Listener hears when the dialog shows and dismisses,
 * hears the box's height once after its first layout, and hears keyboard heights as the decor
 * view's bottom edge moves. show registers the decor layout listener and dismiss removes it. The
 * global layout listener set in onCreate must store a nonzero screenHeight before any opening is
 * reported. Touches are also passed to the parent activity, and back closes the keyboard before it
 * closes the dialog.
 */
package cloud.ixmerio.sdk.common.chat

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import cloud.ixmerio.sdk.R
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class IxmeRioCommentInputDialog(
    private val parentContext: Context,
    private val listener: Listener
) : Dialog(parentContext, R.style.IxmeRioSDKCommentDialog) {


    /**
     * Zero until the box has been laid out, so reading it earlier gives 0.
     */
    val inputHeight get() = inputView.height

    /**
     * Needed to bring the keyboard up, because the window is set to start with it hidden.
     */
    fun requestFocus() {
        inputView.requestFocus()
        inputView.inputMethodManager.showSoftInput(inputView, 0);
    }

    init {
        // Turns off the Dialog's built-in back and outside-touch cancelling; onBackPressed below
        // cancels by hand instead.
        setCancelable(false)
        setContentView(R.layout.dialog_chat_input_ixmerio)

        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            attributes.apply {
                this.windowAnimations = R.style.ixmerio_chat_input_dialog_popup_style
            }
        }
    }


    interface Listener {
        fun dismiss()
        val messageCallback: ((String) -> Unit)
        fun onShowKeyboard(keyboardHeight: Int)
        fun onGetInputHeight(inputHeight: Int)
        fun onHideKeyboard()
        fun show ()
    }

    private val inputView by lazy { findViewById<IxmeRioChatInputView>(R.id.inputView)!! }
    private var screenHeight = 0
    private var isLandscapeVideo = false
    private var isShownKeyboard = false
    /**
     * Display height minus the decor bottom at the last detected opening; it keeps that value
     * after the keyboard hides.
     */
    private var keyboardHeight = 0
    /**
     * Dismisses the dialog when its host is destroyed, once the caller has added it to that
     * lifecycle.
     */
    val lifecycleObserver: LifecycleEventObserver = LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
        when(event) {
            Lifecycle.Event.ON_DESTROY -> {
                this.dismiss()
            }
            else -> {}
        }
    }

    fun setMaxLength(length: Int) {
        inputView.setMaxLength(length)
    }

    fun setHint(hint: String) {
        inputView.setHint(hint)
    }

    fun setSendBtnText(text: String) {
        inputView.setSendBtnText(text)
    }

    fun setLandscapeVideo(isLandVideo: Boolean = false) {
        this.isLandscapeVideo = isLandVideo
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inputView.setOnSendMessageListener(listener.messageCallback)
        // Reports the last known keyboard height rather than the box's new height, so it sends 0
        // until an opening has been seen.
        inputView.setOnHeightChangeListener {
            listener.onShowKeyboard(keyboardHeight)
        }
        // Reports the input height once, after the first layout that gives it a size
        inputView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout () {
                // This is the only place screenHeight is set, and it is never reset, so it gates
                // the opening branch of the layout listener.
                screenHeight = context.resources.displayMetrics.heightPixels
                if (screenHeight != 0 && inputHeight != 0) {
                    listener.onGetInputHeight(inputHeight)
                    inputView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    override fun show() {
        try {
            super.show()
            // The listener is told right after the window shows and before the box is revealed.
            listener.show()
            inputView.show()
            inputView.update(isLandscapeVideo)
            window?.decorView?.addOnLayoutChangeListener(layoutChangeListener)
            // Sets the box visible 200 ms after the window appears, on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                delay(200)
                TransitionSet().apply {
                    addTransition(Fade())
                    addTransition(Slide(Gravity.TOP))
                    addTarget(inputView)
                }
                inputView.isVisible = true
            }
        } catch (ex: Exception){
            ex.errorIxmeRioLog()
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
            // Runs on every close, including the cancel() issued from onBackPressed, since cancel
            // goes through this dismiss.
            listener.dismiss()
            window?.decorView?.removeOnLayoutChangeListener(layoutChangeListener)
            inputView.isVisible = false
        } catch (ex: Exception){
            ex.errorIxmeRioLog()
        }
    }

    /**
     * On each press an open keyboard is hidden; every event is also passed to the parent when it
     * is an Activity, so the screen behind still responds, and the dialog's own dispatch result is
     * returned.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (isShownKeyboard) {
                inputView.inputMethodManager.hideSoftInputFromWindow(inputView.windowToken, 0)
            }
        }
        (parentContext as? Activity)?.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }


    /**
     * The first back press with the keyboard open only hides the keyboard; the next press cancels,
     * which has to be explicit because setCancelable(false) stops super from cancelling.
     */
    override fun onBackPressed() {
        if (isShownKeyboard) {
            inputView.inputMethodManager.hideSoftInputFromWindow(inputView.windowToken, 0)
        } else{
            cancel()
            super.onBackPressed()
        }
    }

    fun clear() {
        inputView.clear()
    }

    @Suppress("DEPRECATION")
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, bottom: Int, _, _, _, oldBottom: Int ->
        val heightPixels = context.resources.displayMetrics.heightPixels
        when {
            // The decor bottom moved up after a real layout, so the keyboard opened; oldBottom 0
            // marks the first layout. Example: heightPixels 2400 and bottom 1600 give
            // keyboardHeight 800. A bottom that moves down reports hidden; an unchanged one
            // keeps the state.
            bottom < oldBottom && screenHeight != 0 && (oldBottom) != 0 -> {
                isShownKeyboard = true
                keyboardHeight = heightPixels - bottom
                listener.onShowKeyboard(keyboardHeight)
            }
            bottom > oldBottom -> {
                isShownKeyboard = false
                listener.onHideKeyboard()
            }
        }

    }
}
