package cloud.ixmerio.sdk

import android.content.pm.ActivityInfo

/**
 * Hands the activity's screen orientation over to the physical orientation sensor.
 */
internal fun VideoViewActivity.requestSensorOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
}
