package app.ui

/**
 * [PopupEventDispatcher]를 이용해 푸시 수신 동의 결과를 전달하기 위한 유틸리티, like [TrackingLogger]: the
 * push-consent popups send the buy-info and agree flags ("1"/"0") with where they were given.
 */
object PushEventLogger : PopupEventDispatcher() {
    /** The order-complete popup passes [extra] true. */
    fun sendPushAgreeLog(buyInfo: String, agree: String, source: String, extra: Boolean = false) =
        sendEvent(PushAgree(buyInfo, agree, source, extra))

    data class PushAgree(val buyInfo: String, val agree: String, val source: String, val extra: Boolean)
}
