package app.ui.drawer

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Tells [listener] every scroll-state change and the position of the item [snapHelper] settles on
 * (direction 0: once the scroll stops; otherwise while it scrolls), each new position once.
 */
class SnapPagerScrollListener(
    private val snapHelper: SnapHelper,
    private val direction: Int,
    isUseHeaderFooter: Boolean,
    private val listener: UrlCommandListener
) : RecyclerView.OnScrollListener() {

    interface UrlCommandListener {
        fun onSnapped(position: Int)
        fun onScrollStateChanged(state: Int)
    }

    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (direction != 0) notifySnapped(recyclerView)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        listener.onScrollStateChanged(newState)
        if (direction == 0 && newState == RecyclerView.SCROLL_STATE_IDLE) notifySnapped(recyclerView)
    }

    private fun notifySnapped(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager ?: return
        val snapView = snapHelper.findSnapView(layoutManager) ?: return
        val position = layoutManager.getPosition(snapView)
        if (position != snapPosition) {
            snapPosition = position
            listener.onSnapped(position)
        }
    }
}
