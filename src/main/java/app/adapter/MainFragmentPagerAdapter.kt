/*
 * Holds the ordered list of GnbData items behind a ViewPager and mirrors their URLs and tags into
 * the shared AppState singleton. setItems must run first: it clears everything, sorts the items by
 * pos, records the page count and the main page index, and builds each item's URL. getItem creates
 * a web or text fragment for each page. Later lookups rebuild the "android:switcher:" tag format
 * that FragmentPagerAdapter gives the fragments it adds. The update methods load a URL into the
 * selected page and clear or reinitialise the other pages, treating the pages as a ring through
 * isAdjacent. destroyItem keeps the current page and its two neighbours attached unless skipCheck
 * is set.
 */
package app.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.application.AppState
import app.application.logMessage
import app.application.logTagged
import app.page.BaseWebFragment
import app.resources2.IdResources
import app.url.ServerUrls
import app.web.fragment.TextFragment
import app.web.fragment.WebPageFragment
import com.velravio.domain.model.gnb.GnbData

class MainFragmentPagerAdapter(private val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * When true, destroyItem lets every page be destroyed, including the current page and its
     * neighbours.
     */
    private var skipCheck = false
    /**
     * Sorted by pos in setItems. Its index is the page index used throughout, and it stays in step
     * with the URL and tag lists in AppState.
     */
    private val gnbItems = ArrayList<GnbData>()

    /**
     * Empties the local list and the three AppState lists together, so setItems can rebuild all of
     * them in the same order.
     */
    private fun clearAll() {
        this.gnbItems.clear()
        AppState.getInstance().getPageUrls().clear()
        AppState.getInstance().getUrls().clear()
        AppState.getInstance().getTags().clear()
    }

    /**
     * Only a WebPageFragment is touched; a missing fragment or any other fragment type is left
     * alone. When hide is true, the page is first reported as not visible, and then its web view
     * is cleared.
     */
    private fun refreshFragment(index: Int, hide: Boolean) {
        val fragmentAt = getFragmentAt(index)
        if (fragmentAt == null || fragmentAt !is WebPageFragment) {
            return
        }
        if (hide) {
            fragmentAt.onVisibilityChanged(false)
        }
        fragmentAt.clearWebView()
    }

    /**
     * Pages wrap around, and getPageCount() - 1 is taken as the last index. With getPageCount() 5,
     * pages 4 and 0 count as neighbours, and so do pages 2 and 3.
     */
    private fun isAdjacent(index: Int, otherIndex: Int): Boolean {
        // Reads the page count from AppState, which setItems sets to gnbItems.size. With a count
        // of 1, the last index is 0, so page 0 counts as its own neighbour.
        val pageCount = AppState.getInstance().getPageCount()
        val lastIndex = pageCount - 1
        if (otherIndex == 0 && index == lastIndex) {
            return true
        }
        if (otherIndex == lastIndex && index == 0) {
            return true
        }
        return index == otherIndex + -1 || index == otherIndex + 1
    }

    private fun buildUrl(data: GnbData): String {
        // For type "W" in any case, the host is the web authority; for every other type it is the
        // API host. Scheme "https", path "/main" and tag "home" give the chosen host followed by
        // "/main/home".
        return if (data.type.equals("W", ignoreCase = true)) data.scheme + "://" + ServerUrls.getWebAuthority() + data.path + "/" + data.tag else data.scheme + "://" + ServerUrls.getApiHost() + data.path + "/" + data.tag
    }

    fun hasFlag(i: Int): Boolean {
        // Returns true only for an in-range item whose gnbFlagType is non-empty and not "0". A
        // non-numeric flag such as "A" still returns true, while getFlagValue gives 0 for it.
        if (i < 0 || this.gnbItems.isEmpty() || this.gnbItems.size <= i || this.gnbItems[i] == null || this.gnbItems[i].gnbFlagType.length == 0 || this.gnbItems[i].gnbFlagType == "0") {
            return false
        }
        return true
    }

    fun refreshItem(i: Int) {
        // Clears the page's web view without reporting it hidden.
        refreshFragment(i, false)
    }

    /**
     * Only page selectedIndex loads url. When url is null, page selectedIndex is reset like the
     * others. With preload on, neighbours of selectedIndex are hidden and cleared, and every other
     * page is reinitialised.
     */
    fun updateFragmentStates(url: String?, selectedIndex: Int) {
        val size = this.gnbItems.size
        for (index in 0 until size) {
            if (getFragmentAt(index) != null && getFragmentAt(index) is WebPageFragment) {
                // A null url sends even the selected page down the reset path. With 5 pages,
                // selectedIndex 2 is then reinitialised, because isAdjacent(2, 2) is false.
                if (index != selectedIndex || url == null) {
                    // With 5 pages, preload on and selectedIndex 0, pages 1 and 4 are hidden and
                    // cleared, while pages 2 and 3 are reinitialised.
                    if (isAdjacent(index, selectedIndex) && AppState.getInstance().isPreloadEnabled()) {
                        val fragmentAt = getFragmentAt(index)
                        if (fragmentAt != null) {
                            fragmentAt.onVisibilityChanged(false)
                            fragmentAt.clearWebView()
                        }
                    } else {
                        val fragment = getFragmentAt(index)
                        if (fragment != null) {
                            fragment.initView()
                        }
                    }
                } else {
                    getFragmentAt(index)?.loadUrl(url)
                }
            }
        }
    }

    /**
     * Does nothing when the fragment at selectedIndex does not exist yet.
     */
    fun updateSelected(url: String?, selectedIndex: Int) {
        if (getFragmentAt(selectedIndex) == null) {
            return
        }
        if (url == null) {
            // A null url hides and clears the selected page instead of loading anything into it.
            refreshFragment(selectedIndex, true)
        } else {
            getFragmentAt(selectedIndex)?.loadUrl(url)
        }
        // Without preload, the neighbouring pages are left untouched.
        if (!AppState.getInstance().isPreloadEnabled()) {
            return
        }
        refreshFragment(AppState.getInstance().getPrevIndex(selectedIndex), true)
        refreshFragment(AppState.getInstance().getNextIndex(selectedIndex), true)
    }

    fun setItems(items: ArrayList<GnbData>) {
        clearAll()
        // Sorts the caller's own list in place by ascending pos, so the caller also sees the new
        // order. Items with equal pos keep their relative order, because sortWith is stable.
        items.sortWith(Comparator { a, b -> PositionComparator.instance.comparePos(a, b) })
        AppState.getInstance().setPageCount(items.size)
        for (i in 0 until items.size) {
            val gnbData = items[i]
            // If several items are main pages, the last one in sorted order wins. If none is, the
            // main page index is not set here.
            if (gnbData.isMainPage) {
                AppState.getInstance().setMainPageIndex(i)
            }
            // getUrls and getPageUrls start out identical, with one entry per item in sorted
            // order.
            AppState.getInstance().getUrls().add(buildUrl(gnbData))
            AppState.getInstance().getPageUrls().add(buildUrl(gnbData))
            AppState.getInstance().getTags().add(gnbData.tag)
            this.gnbItems.add(gnbData)
        }
    }

    fun setSkipCheck(skip: Boolean) {
        this.skipCheck = skip
    }

    /**
     * Only personal pages are touched. Page selectedIndex and, with preload on, its neighbours are
     * cleared, and every other personal page is reinitialised.
     */
    fun updatePersonalFragments(selectedIndex: Int) {
        val size = this.gnbItems.size
        for (index in 0 until size) {
            if (this.gnbItems[index].isPersonal) {
                val fragmentAt = getFragmentAt(index)
                if (fragmentAt != null && fragmentAt is WebPageFragment) {
                    // Every personal web page is reported as not visible first, the selected page
                    // included.
                    fragmentAt.onVisibilityChanged(false)
                    if (index == selectedIndex) {
                        fragmentAt.clearWebView()
                    } else if (isAdjacent(index, selectedIndex) && AppState.getInstance().isPreloadEnabled()) {
                        fragmentAt.clearWebView()
                    } else {
                        fragmentAt.initView()
                    }
                }
            }
        }
    }

    // Keeps the current page and its neighbours alive unless skipCheck is set
    override fun destroyItem(viewGroup: ViewGroup, position: Int, obj: Any) {
        var nextIndex: Int
        val prevIndex: Int
        // Throws ClassCastException if the container is not a ViewPager.
        val currentItem = (viewGroup as ViewPager).currentItem
        // The neighbours wrap around count. With count 5 and currentItem 0, prev is 4 and next is
        // 1. With currentItem 4, next is 0.
        var wrappedPrevIndex = if (currentItem == 0) count - 1 else currentItem - 1
        var wrappedNextIndex = (currentItem + 1) % count
        // A currentItem of -1 sets both neighbours to -1, so only an exact match with position is
        // kept.
        if (currentItem == -1) {
            nextIndex = -1
            prevIndex = -1
        } else {
            prevIndex = wrappedPrevIndex
            nextIndex = wrappedNextIndex
        }
        if (this.skipCheck) {
            logTagged(this, "ViewPagerTag :: destroyItem [nocheck] position()  : " + position + " , prev : " + prevIndex + " , next : " + nextIndex + "curr : " + currentItem)
            super.destroyItem(viewGroup, position, obj)
            return
        }
        logTagged(this, "ViewPagerTag :: destroyItem position()  : " + position + " , prev : " + prevIndex + " , next : " + nextIndex + "curr : " + currentItem)
        // Returning without calling super leaves the fragment attached. Swiping between
        // neighbouring pages then reuses the fragment instead of recreating it.
        if (position == currentItem || position == prevIndex || position == nextIndex) {
            return
        }
        logMessage(this, "ViewPagerTag :: destroyItem position : " + position)
        super.destroyItem(viewGroup, position, obj)
    }

    override fun getCount(): Int {
        return this.gnbItems.size
    }

    override fun getPageTitle(i: Int): CharSequence {
        // An index outside gnbItems throws IndexOutOfBoundsException.
        return this.gnbItems[i].title
    }

    override fun getItem(i: Int): Fragment {
        // Type "W" in any case gives a WebPageFragment; any other type gives a TextFragment.
        return if (this.gnbItems[i].type.equals("W", ignoreCase = true)) WebPageFragment.newInstance(1, i, this.gnbItems[i].trackCode, this.gnbItems[i].videoTypeInt) else TextFragment.newInstance(2, i, this.gnbItems[i].trackCode)
    }

    fun getFragmentAt(i: Int): BaseWebFragment? {
        // Returns null until this adapter has added a fragment for page i. The cast throws if the
        // fragment found is not a BaseWebFragment.
        return this.fragmentManager.findFragmentByTag("android:switcher:" + IdResources.viewPager + ":" + getItemId(i)) as BaseWebFragment?
    }

    fun getCurrentFragment(): BaseWebFragment? {
        // Looks up the page at AppState's main page index, not the pager's current item.
        return this.fragmentManager.findFragmentByTag("android:switcher:" + IdResources.viewPager + ":" + getItemId(AppState.getInstance().getMainPageIndex())) as BaseWebFragment?
    }

    fun getItemData(i: Int): GnbData {
        return this.gnbItems[i]
    }

    /**
     * Returns 0 for a missing item, an empty flag, "0" or a non-numeric flag.
     */
    // Names the pager callers use for the members above and below.
    fun setItemData(url: String?, i: Int) = updateSelected(url, i)
    fun getFragment(i: Int): BaseWebFragment? = getFragmentAt(i)
    fun hasTabType(i: Int): Boolean = hasFlag(i)
    fun getTabType(i: Int): Int = getFlagValue(i)
    fun getSubText(i: Int): String = getSubtitle2(i)

    /**
     * Runs the same checks as hasFlag and then parses the flag. A flag of "12" gives 12.
     */
    fun getFlagValue(i: Int): Int {
        if (i < 0 || this.gnbItems.isEmpty() || this.gnbItems.size <= i || this.gnbItems[i] == null || this.gnbItems[i].gnbFlagType.length == 0 || this.gnbItems[i].gnbFlagType == "0") {
            return 0
        }
        try {
            return this.gnbItems[i].gnbFlagType.toInt()
        } catch (e: NumberFormatException) {
            return 0
        }
    }

    fun getSubtitle2(i: Int): String {
        if (i < 0 || this.gnbItems.isEmpty() || this.gnbItems.size <= i || this.gnbItems[i] == null) {
            return ""
        }
        val subtitle = this.gnbItems[i].subtitle
        // A missing item and an empty subtitle both give the empty string.
        return if (subtitle.length == 0) "" else subtitle
    }

    private class PositionComparator private constructor() {
        companion object {
            val instance = PositionComparator()
        }

        /**
         * Orders items by ascending pos; equal pos compares as 0.
         */
        fun comparePos(a: GnbData, b: GnbData): Int {
            if (a.pos > b.pos) {
                return 1
            }
            return if (a.pos < b.pos) -1 else 0
        }
    }
}
