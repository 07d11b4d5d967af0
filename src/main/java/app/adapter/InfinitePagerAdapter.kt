/*
 * Wraps another PagerAdapter and presents it as a very long virtual sequence of pages. It maps
 * each virtual position onto a real one with position modulo the wrapped adapter's count.
 * Creating, destroying and titling items go through that mapping. State saving, observers, update
 * brackets, item matching, page width and the primary item are forwarded to the wrapped adapter
 * unchanged, so the wrapped adapter keeps owning its pages.
 */
package app.adapter

import android.database.DataSetObserver
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class InfinitePagerAdapter(private val wrapped: PagerAdapter) : PagerAdapter() {

    /**
     * Uses an unchecked cast, so reading this throws ClassCastException if the wrapper was built
     * around any other PagerAdapter.
     */
    val fragmentAdapter: MainFragmentPagerAdapter
        get() = wrapped as MainFragmentPagerAdapter

    val realCount: Int @JvmName("realCountValue") get() = getRealCount()

    fun getRealCount(): Int {
        return wrapped.count
    }

    // Large virtual count so the pager can be swiped endlessly in both directions
    override fun getCount(): Int {
        // An empty wrapped adapter has no pages to repeat, so it reports none.
        if (getRealCount() == 0) return 0
        // With 3 real pages, virtual position 7 maps to 7 % 3 = 1 in destroyItem, getPageTitle and
        // instantiateItem.
        return 1000000
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Returning early keeps the modulo below from dividing by zero.
        if (getRealCount() == 0) return
        val realPosition = position % getRealCount()
        wrapped.destroyItem(container, realPosition, `object`)
    }

    override fun startUpdate(container: ViewGroup) {
        wrapped.startUpdate(container)
    }

    override fun getItemPosition(`object`: Any): Int {
        return wrapped.getItemPosition(`object`)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // No pages means no title, and the modulo below is never reached with a zero count.
        if (getRealCount() == 0) return ""
        val realPosition = position % getRealCount()
        return wrapped.getPageTitle(realPosition)
    }

    override fun getPageWidth(position: Int): Float {
        return wrapped.getPageWidth(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Uses the same reduction as destroyItem, so creating and destroying a page hand the
        // wrapped adapter the same real index.
        val realPosition = position % getRealCount()
        return wrapped.instantiateItem(container, realPosition)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return wrapped.isViewFromObject(view, `object`)
    }

    override fun registerDataSetObserver(observer: DataSetObserver) {
        wrapped.registerDataSetObserver(observer)
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        wrapped.restoreState(state, loader)
    }

    override fun saveState(): Parcelable? {
        return wrapped.saveState()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        wrapped.setPrimaryItem(container, position, `object`)
    }

    override fun finishUpdate(container: ViewGroup) {
        wrapped.finishUpdate(container)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        wrapped.unregisterDataSetObserver(observer)
    }
}
