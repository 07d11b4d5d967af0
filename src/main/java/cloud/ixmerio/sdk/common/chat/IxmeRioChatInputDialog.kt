/*
 * Shows a chat text box in a dialog that asks for the keyboard on open and reports, through
 * Listener.onShowKeyboard, the screen height and the y where the box's top should sit. The
 * constructor sets the layout and window, onCreate wires the send and height callbacks, and show
 * registers a decor layout listener and reveals the box after 200 ms. Each decor layout either
 * reads a lower bottom edge as the keyboard closing, which dismisses when cancelable, or records
 * the keyboard top and reports it minus the box height. dismiss removes the layout listener, and
 * onStop zeroes screenHeight so the next layout counts as the keyboard showing.
 */
package cloud.ixmerio.sdk.common.chat

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import cloud.ixmerio.sdk.R
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Full-screen transparent dialog around IxmeRioChatInputView. It watches the decor view's bottom
 * to tell when the keyboard opens or closes, and reports where the input should sit.
 */
internal class IxmeRioChatInputDialog(context: Context, private val listener: Listener) : Dialog(context) {

    interface Listener {
        val messageCallback: ((String) -> Unit)
        fun onShowKeyboard(screenHeight: Int, bottom: Int)
    }

    /**
     * Resolved on first use, after init has set the content view; the !! throws if the layout has
     * no view with this id.
     */
    private val inputView by lazy { findViewById<IxmeRioChatInputView>(R.id.inputView)!! }
    private var screenHeight = 0
    /**
     * Y of the keyboard's top edge in window pixels: it is the screen height on the first
     * shown-keyboard layout and follows the decor bottom after that, and is never reset.
     */
    private var keyboardTop = 0
    /**
     * Mirrors the flag passed to setCancelable, because onBackPressed, onTouchEvent and the layout
     * listener read it.
     */
    private var isCancelable = true
    private var isLandscapeVideo = false
    private var isShownKeyboard = false
    /**
     * Dismisses the dialog when its host pauses; it acts only once the caller adds it to a
     * lifecycle.
     */
    val lifecycleObserver: LifecycleEventObserver = LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
        when(event) {
            Lifecycle.Event.ON_PAUSE -> {
                this.dismiss()
            }
            else -> {}
        }
    }
    init {
        setContentView(R.layout.dialog_chat_input_ixmerio)

        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Asks for the keyboard to open as the window takes focus, which drives the layout
            // listener below.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            attributes.apply {
                this.windowAnimations = R.style.ixmerio_chat_input_dialog_popup_style
            }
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

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        isCancelable = flag
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inputView.setOnSendMessageListener(listener.messageCallback)
        // When the box changes height its top is recomputed from the last keyboardTop; for
        // example, keyboardTop 1600 and height 180 report 1420.
        inputView.setOnHeightChangeListener { height: Int ->
            listener.onShowKeyboard(screenHeight, keyboardTop - height)
        }
    }

    override fun show() {
        try {
            super.show()
            inputView.show()
            inputView.update(isLandscapeVideo)
            window?.decorView?.addOnLayoutChangeListener(layoutChangeListener)
            // After 200 ms on the main thread, starts a delayed fade and slide from the top on the
            // box's parent, so setting the box visible animates.
            CoroutineScope(Dispatchers.Main).launch {
                delay(200)
                TransitionSet().apply {
                    addTransition(Fade())
                    addTransition(Slide(Gravity.TOP))
                    addTarget(inputView)
                }.let { transition ->
                    (inputView.parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it, transition) }
                }
                inputView.isVisible = true
            }
        } catch (ex: Exception){
            ex.errorIxmeRioLog()
        }
    }

    /**
     * When not cancelable, back dismisses only while the keyboard is recorded as hidden; the
     * Dialog's own back handling runs afterwards either way.
     */
    override fun onBackPressed() {
        if(isCancelable) {
            dismiss()
        } else {
            if(!isShownKeyboard) {
                dismiss()
            }
        }
        super.onBackPressed()
    }

    override fun dismiss() {
        try {
            super.dismiss()
            window?.decorView?.removeOnLayoutChangeListener(layoutChangeListener)
            inputView.isVisible = false
        } catch (ex: Exception){
            ex.errorIxmeRioLog()
        }
    }

    /**
     * Touches that no view in the full-screen window consumes land here and close the dialog when
     * it is cancelable.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(isCancelable) {
            dismiss()
        }
        return super.onTouchEvent(event)
    }

    fun clear() {
        inputView.clear()
    }

    @Suppress("DEPRECATION")
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, bottom: Int, _, _, _, oldBottom: Int ->
        when {
            // The decor bottom moved down, so the keyboard went away; when screenHeight is 0, as
            // on the first layout or after onStop, the layout goes to the shown branch instead.
            bottom > oldBottom && screenHeight != 0 -> {
                isShownKeyboard = false
                if(isCancelable) {
                    this.dismiss()
                }
            }
            else -> {
                isShownKeyboard = true
                screenHeight = context.resources.displayMetrics.heightPixels
                // Example: on the first shown layout keyboardTop becomes heightPixels, say 2400,
                // and a 150 px box reports 2250; a later layout with bottom 1600 reports 1450.
                keyboardTop = when {
                    (keyboardTop == 0) -> {
                        screenHeight
                    }
                    else -> {
                        bottom
                    }
                }
                listener.onShowKeyboard(screenHeight, keyboardTop - inputHeight())
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Zeroing makes the first layout after the dialog comes back count as the keyboard showing
        // instead of closing it.
        screenHeight = 0
    }

    private fun inputHeight (): Int {
        return inputView.height
    }
}
