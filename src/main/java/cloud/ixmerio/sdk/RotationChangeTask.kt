/*
 * Records a reported rotation on the activity. Safe-area values are sent only when the rotation
 * differs from the last one handled.
 */
package cloud.ixmerio.sdk

import cloud.ixmerio.sdk.common.extension.isRotationScreenEnabled

internal class RotationChangeTask(private val activity: VideoViewActivity,private val rotation: Int) : ()->Unit {
    override fun invoke() {
        activity.currentRotation = rotation
        // Repeated reports of the same rotation stop here. Because preRotation is updated only
        // after sending, each change is sent once.
        if (activity.preRotation != activity.currentRotation) {
            activity.sendSafeAreaOnRotationChanged(activity.currentRotation)
            activity.preRotation = activity.currentRotation
            // Orientation is re-requested only when screen rotation is enabled.
            if (activity.isRotationScreenEnabled()) {
                activity.requestedOrientationTask(Unit)
            }
        }
    }
}
