package cloud.ixmerio.sdk

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Clips a preview view to a rectangle with rounded corners (8dp).
 */
class RoundedOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, 8 * view.resources.displayMetrics.density)
    }
}
