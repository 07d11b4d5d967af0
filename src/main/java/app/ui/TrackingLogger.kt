package app.ui

/**
 * [PopupEventDispatcher]를 이용해 트래킹 코드를 전달하기 위한 유틸리티. The screen (InitActivityBase) sends a
 * [TrackingEvent.Code] as sendTrackingData2(trackingarea) and a [TrackingEvent.Action] as
 * sendTrackingData1(area, action).
 */
object TrackingLogger : PopupEventDispatcher() {
    @JvmStatic val instance: TrackingLogger get() = this
    @JvmStatic val logger: TrackingLogger get() = this

    /** A tracking code "area^action^id". */
    fun sendTrackingCode(code: String) = sendEvent(TrackingEvent.Code(code))
    fun trackEvent(code: String) = sendTrackingCode(code)
    fun trackArea(code: String) = sendTrackingCode(code)
    fun sendClick(code: String) = sendTrackingCode(code)
    fun sendTracking(trackingCode: String) = sendTrackingCode(trackingCode)

    fun sendEvent(area: String, action: String) = sendEvent(TrackingEvent.Action(area, action))

    /** A numbered log with its value, e.g. 2 with the customer number after login: the log call's area and action. */
    fun track(type: Int, value: String) = sendEvent(type.toString(), value)
    fun sendLog(type: Int, value: String) = track(type, value)
    fun log(type: Int, value: String) = track(type, value)

    sealed class TrackingEvent {
        data class Code(val code: String) : TrackingEvent()
        data class Action(val area: String, val action: String) : TrackingEvent()
    }
}
