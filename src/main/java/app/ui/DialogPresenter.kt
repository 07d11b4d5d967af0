/*
 * Turns dialog, toast, push-setting, dismiss and cancel requests into DialogEvent values and
 * passes them to the inherited sendEvent, so whatever observes PopupEventDispatcher does the
 * actual showing. Every showDialog overload and showAlertDialog funnels into the six-argument
 * showDialog, which builds AlertDlg from text; show and the short showDialogRes funnel into the
 * six-argument showDialogRes, which builds IAlertDlg from resource ids. Both dialog builders go
 * through post, while the remaining events call sendEvent directly. hideKeyboard is the one member
 * that acts at once, through the view's InputMethodManager.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * [PopupEventDispatcher]를 이용해 Activity로 다이얼로그/토스트 이벤트를 전달하기 위한 유틸리티
 */
object DialogPresenter : PopupEventDispatcher() {

    /**
     * Every argument is nullable and defaults to null, so callers supply only the parts they need;
     * the ids travel unresolved inside IAlertDlg.
     */
    fun showDialogRes(
        titleId: Int? = null,
        messageId: Int? = null,
        btnRightId: Int? = null,
        btnLeftId: Int? = null,
        rightListener: DialogInterface.OnClickListener? = null,
        leftListener: DialogInterface.OnClickListener? = null
    ) {
        post(DialogEvent.IAlertDlg(titleId, messageId, btnRightId, btnLeftId, rightListener, leftListener))
    }

    fun showDialog(
        title: String? = "",
        message: String? = "",
        btnRight: String? = null,
        btnLeft: String? = null,
        rightListener: DialogInterface.OnClickListener? = null,
        leftListener: DialogInterface.OnClickListener? = null
    ) {
        // A null title or message becomes "", so AlertDlg's title and message are never null while
        // button labels stay nullable; for example showDialog(null, "Saved") posts AlertDlg("",
        // "Saved", null, null, null, null).
        post(DialogEvent.AlertDlg(title ?: "", message ?: "", btnRight, btnLeft, rightListener, leftListener))
    }

    // The other argument names callers use for the same dialog.
    fun showDialog(title: String?, message: String?, positive: String?, positiveListener: DialogInterface.OnClickListener?,
                   negative: String? = null, negativeListener: DialogInterface.OnClickListener? = null) =
        showDialog(title, message, positive, negative, positiveListener, negativeListener)

    /**
     * The positive text becomes the right button and the neutral text the left, under an empty
     * title.
     */
    fun showDialog(message: String?, positiveText: String?, neutralText: String?,
                   onPositive: DialogInterface.OnClickListener?, onNeutral: DialogInterface.OnClickListener?) =
        showDialog("", message, positiveText, neutralText, onPositive, onNeutral)

    /**
     * The first button maps to the right slot and the second to the left, each with its own
     * listener.
     */
    fun showDialog(message: String?, firstButtonText: String?, firstListener: DialogInterface.OnClickListener?,
                   secondButtonText: String? = null, secondListener: DialogInterface.OnClickListener? = null) =
        showDialog("", message, firstButtonText, secondButtonText, firstListener, secondListener)

    fun showDialog(message: String?, positiveButton: String?, positiveCallback: DialogInterface.OnClickListener?) =
        showDialog("", message, positiveButton, null, positiveCallback, null)

    fun showDialogRes(messageResId: Int?, positiveButtonResId: Int?, positiveCallback: DialogInterface.OnClickListener?) =
        showDialogRes(null, messageResId, positiveButtonResId, null, positiveCallback, null)

    /** AlertHelper form: message and button as string resources. */
    fun show(messageRes: Int, positiveRes: Int, positiveListener: DialogInterface.OnClickListener?) =
        showDialogRes(null, messageRes, positiveRes, null, positiveListener, null)

    /** DialogHelper form; the activity that observes these events shows the dialog, so context is not used. */
    fun showAlertDialog(context: Context?, title: String?, message: String?, positive: String?, negative: String?,
                        positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?) =
        showDialog(title, message, positive, negative, positiveListener, negativeListener)

    val activeContext: Context? get() = null

    /**
     * Hides the soft keyboard for the window that owns the given view.
     */
    fun hideKeyboard(view: View?) {
        // A null view means there is no window token to hide against, so nothing happens.
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showPushSettingPopup(bundle: Bundle) = sendEvent(DialogEvent.PushSettingPopup(bundle))

    fun dismissDialog() = sendEvent(DialogEvent.DismissEvent)

    fun cancelDialog() = sendEvent(DialogEvent.CancelEvent)

    fun showToast(msg: String) = sendEvent(DialogEvent.CustomToastMsg(msg))

    private fun post(event: DialogEvent) {
        val current = currentEvent as DialogEvent?
        sendEvent(event)
    }

    /**
     * Being sealed, an observer can handle each event kind exhaustively in a when expression.
     */
    sealed class DialogEvent {
        /**
         * rightListener pairs with btnRightId and leftListener with btnLeftId, matching the
         * argument order of showDialogRes.
         */
        data class IAlertDlg(
            val titleId: Int?,
            val messageId: Int?,
            val btnRightId: Int?,
            val btnLeftId: Int?,
            val rightListener: DialogInterface.OnClickListener?,
            val leftListener: DialogInterface.OnClickListener?
        ) : DialogEvent()

        data class AlertDlg(
            val title: String,
            val message: String,
            val btnRight: String?,
            val btnLeft: String?,
            val rightListener: DialogInterface.OnClickListener?,
            val leftListener: DialogInterface.OnClickListener?
        ) : DialogEvent()

        data class CustomToastMsg(val message: String) : DialogEvent()
        /**
         * bundle is nullable here, though showPushSettingPopup always passes a non-null one.
         */
        data class PushSettingPopup(val bundle: Bundle?) : DialogEvent()

        /**
         * Singleton events carry no data, so every dismiss or cancel request is the same instance.
         */
        object DismissEvent : DialogEvent()
        object CancelEvent  : DialogEvent()
    }
}
