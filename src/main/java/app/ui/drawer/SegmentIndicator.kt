/*
 * Draws a segmented progress line: a background line sized at 24dp per item, and an active line
 * whose width covers the segments up to the selected one. setItems must run first, since it sets
 * the count and width that selectIndex depends on. setItems also sets the active line's width
 * without animation. Later selectIndex calls animate the active line to the new width. Only one
 * width animation exists at a time, tracked in activeAnimator.
 */
package app.ui.drawer

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class SegmentIndicator(
    private val backgroundLine: View,
    private val activeLine: View,
    private val context: Context
) {
    private var itemCount = 0
    private var selectedIndex = 0
    private var itemWidth = 0
    private var activeAnimator: ValueAnimator? = null
    private fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    private fun updateActiveLine(index: Int, animate: Boolean) {
        // Active line covers the segments up to and including the selected one
        val percentage = (index + 1).toFloat() / itemCount
        val targetWidth = (itemWidth * percentage).toInt()

        val params = activeLine.layoutParams as ConstraintLayout.LayoutParams
        // Cancelling first stops an older animation from writing widths at the same time as the
        // new one.
        activeAnimator?.cancel()
        activeAnimator = null
        if (animate) {
            // Starting from the current width means an interrupted animation continues from
            // wherever it stopped.
            val animator = ValueAnimator.ofInt(params.width, targetWidth)
            animator.duration = 300
            animator.addUpdateListener { animation: ValueAnimator? ->
                applyAnimatedWidth(
                    params,
                    this,
                    animation,
                )
            }
            activeAnimator = animator
            animator.start()
        } else {
            params.width = targetWidth
            activeLine.layoutParams = params
        }
    }

    fun selectIndex(index: Int) {
        // Before setItems, itemCount is 0, so every call is ignored here.
        if (index == selectedIndex || index < 0 || index >= itemCount) return

        updateActiveLine(index, true)
        selectedIndex = index
    }

    fun setItems(count: Int, initialIndex: Int) {
        itemCount = count
        selectedIndex = initialIndex

        if (count <= 1) {
            backgroundLine.visibility = View.GONE
            activeLine.visibility = View.GONE
            return
        }

        backgroundLine.visibility = View.VISIBLE
        activeLine.visibility = View.VISIBLE

        // For example, 3 items give 72dp, which is 144px at density 2.
        itemWidth = dpToPx(count * 24)

        val params = backgroundLine.layoutParams as ConstraintLayout.LayoutParams
        params.width = itemWidth
        backgroundLine.layoutParams = params

        updateActiveLine(initialIndex, false)
    }

    companion object {
        private fun applyAnimatedWidth(
            params: ConstraintLayout.LayoutParams,
            segmentIndicator: SegmentIndicator,
            animation: ValueAnimator?
        ) {
            // Assigning layoutParams again is what makes the view lay out with the new width.
            params.width = animation!!.getAnimatedValue() as Int
            segmentIndicator.activeLine.layoutParams = params
        }
    }
}
