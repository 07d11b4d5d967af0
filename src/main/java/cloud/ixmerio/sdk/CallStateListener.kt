/*
 * Turns telephony call-state changes into presenter calls on the activity. Idle, off-hook and
 * ringing each map to one presenter method, and any other state value is ignored.
 */
package cloud.ixmerio.sdk

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

class CallStateListener(private val activity: VideoViewActivity) : PhoneStateListener() {
    override fun onCallStateChanged(state: Int, incomingNumber: String?) {
        when(state) {
            TelephonyManager.CALL_STATE_IDLE -> {
                activity.presenter.callStateIdle()
            }
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                activity.presenter.callStateOffHook()
            }
            TelephonyManager.CALL_STATE_RINGING -> {
                activity.presenter.callStateRinging()
            }
        }
    }
}
