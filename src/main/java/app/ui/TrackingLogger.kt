package app.ui

import app.application.logTagged

/**
 * 트래킹 코드 기록. Every call form the callers use logs the code ("area^action^id") and the
 * event; the server send goes through BaseTrackingViewModel.
 */
object TrackingLogger {
    @JvmStatic val instance: TrackingLogger get() = this
    @JvmStatic val logger: TrackingLogger get() = this

    fun trackEvent(code: String) = sendTrackingCode(code)
    fun trackArea(code: String) = sendTrackingCode(code)
    fun sendClick(code: String) = sendTrackingCode(code)
    fun sendTracking(trackingCode: String) = sendTrackingCode(trackingCode)

    fun sendTrackingCode(code: String) {
        logTagged(this, "tracking: $code")
    }

    fun sendEvent(category: String, action: String) = logTagged(this, "event: $category/$action")
    fun track(type: Int, value: String) = logTagged(this, "track[$type]: $value")
    fun sendLog(type: Int, value: String) = track(type, value)
    fun log(type: Int, value: String) = track(type, value)
}
