package app.ui

import android.content.DialogInterface
import android.os.Bundle

/**
 * [PopupEventDispatcher]를 이용해 Activity로 다이얼로그/토스트 이벤트를 전달하기 위한 유틸리티
 */
object DialogPresenter : PopupEventDispatcher() {

    /**
     * Every argument defaults to null and is carried unchanged in an IAlertDlg. Resolving the
     * resource ids is left to whoever receives the event.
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

    /**
     * Unlike showDialogRes, title and message default to empty strings rather than null, so an
     * AlertDlg never carries a null title or message. Only the buttons and listeners can be null.
     */
    fun showDialog(
        title: String = "",
        message: String = "",
        btnRight: String? = null,
        btnLeft: String? = null,
        rightListener: DialogInterface.OnClickListener? = null,
        leftListener: DialogInterface.OnClickListener? = null
    ) {
        post(DialogEvent.AlertDlg(title, message, btnRight, btnLeft, rightListener, leftListener))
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
     * Receivers can match exhaustively over this sealed hierarchy. DismissEvent and CancelEvent
     * are singletons, so they carry no payload.
     */
    sealed class DialogEvent {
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
         * The bundle is nullable here, although showPushSettingPopup always passes a non-null one.
         */
        data class PushSettingPopup(val bundle: Bundle?) : DialogEvent()

        object DismissEvent : DialogEvent()
        object CancelEvent  : DialogEvent()
    }
}
