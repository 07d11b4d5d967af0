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

/**
 * Behavior 1 selects the androidx resume-only-current-fragment mode, so off-screen fragments stay
 * at most STARTED.
 */
class MainFragmentPagerAdapter(private val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, 1) {
    private var skipCheck = false
    private val gnbItems = ArrayList<GnbData>()

    /**
     * The three AppState lists are cleared together with gnbItems so that they stay index-aligned
     * with it.
     */
    private fun clearAll() {
        this.gnbItems.clear()
        AppState.getInstance().getPageUrls().clear()
        AppState.getInstance().getUrls().clear()
        AppState.getInstance().getTags().clear()
    }

    private fun refreshFragment(i: Int, z: Boolean) {
        val fragmentAt = getFragmentAt(i)
        if (fragmentAt == null || fragmentAt !is WebPageFragment) {
            return
        }
        if (z) {
            fragmentAt.onVisibilityChanged(false)
        }
        fragmentAt.clearWebView()
    }

    /**
     * Pages wrap around, and getPageCount() - 1 is taken as the last index. With getPageCount() 5, pages 4
     * and 0 count as neighbours, and so do pages 2 and 3.
     */
    private fun isAdjacent(item: Int, item2: Int): Boolean {
        val position = AppState.getInstance().getPageCount()
        val i4 = position - 1
        if (item2 == 0 && item == i4) {
            return true
        }
        if (item2 == i4 && item == 0) {
            return true
        }
        return item == item2 + -1 || item == item2 + 1
    }

    private fun buildUrl(data: GnbData): String {
        return if (data.type.equals("W", ignoreCase = true)) data.scheme + "://" + ServerUrls.getWebAuthority() + data.path + "/" + data.tag else data.scheme + "://" + ServerUrls.getApiHost() + data.path + "/" + data.tag
    }

    fun hasFlag(i: Int): Boolean {
        // Returns false for an out-of-range index, an empty flag or the flag "0".
        if (i < 0 || this.gnbItems.isEmpty() || this.gnbItems.size <= i || this.gnbItems[i] == null || this.gnbItems[i].gnbFlagType.length == 0 || this.gnbItems[i].gnbFlagType == "0") {
            return false
        }
        return true
    }

    fun refreshItem(i: Int) {
        refreshFragment(i, false)
    }

    /**
     * Only page i loads str. When str is null, page i is reset like the others. With preload on,
     * neighbours of i are hidden and cleared, and every other page is reinitialised.
     */
    fun updateFragmentStates(str: String?, i: Int) {
        val size = this.gnbItems.size
        for (i2 in 0 until size) {
            if (getFragmentAt(i2) != null && getFragmentAt(i2) is WebPageFragment) {
                if (i2 != i || str == null) {
                    if (isAdjacent(i2, i) && AppState.getInstance().isPreloadEnabled()) {
                        val fragmentAt = getFragmentAt(i2)
                        if (fragmentAt != null) {
                            fragmentAt.onVisibilityChanged(false)
                            fragmentAt.clearWebView()
                        }
                    } else {
                        val fragmentAt2 = getFragmentAt(i2)
                        if (fragmentAt2 != null) {
                            fragmentAt2.initView()
                        }
                    }
                } else {
                    getFragmentAt(i2)?.loadUrl(str)
                }
            }
        }
    }

    /**
     * Does nothing when the fragment at i does not exist yet.
     */
    fun updateSelected(str: String?, i: Int) {
        if (getFragmentAt(i) == null) {
            return
        }
        if (str == null) {
            refreshFragment(i, true)
        } else {
            getFragmentAt(i)?.loadUrl(str)
        }
        if (!AppState.getInstance().isPreloadEnabled()) {
            return
        }
        // With preload on, the wrapping neighbours are hidden and cleared as well.
        refreshFragment(AppState.getInstance().getPrevIndex(i), true)
        refreshFragment(AppState.getInstance().getNextIndex(i), true)
    }

    /**
     * Sorts the caller's list in place by pos, then fills the AppState lists in that order so that
     * index i means the same page everywhere. If several items are main pages, the last one wins.
     * An empty list sets the page count to 0 and leaves the main page index unchanged.
     */
    fun setItems(arrayList: ArrayList<GnbData>) {
        clearAll()
        // The sort is stable, so items with equal pos keep their input order.
        arrayList.sortWith(Comparator { gnbData, gnbData2 -> PositionComparator.instance.comparePos(gnbData, gnbData2) })
        AppState.getInstance().setPageCount(arrayList.size)
        for (i in 0 until arrayList.size) {
            val gnbData = arrayList[i]
            if (gnbData.isMainPage) {
                AppState.getInstance().setMainPageIndex(i)
            }
            AppState.getInstance().getUrls().add(buildUrl(gnbData))
            AppState.getInstance().getPageUrls().add(buildUrl(gnbData))
            AppState.getInstance().getTags().add(gnbData.tag)
            this.gnbItems.add(gnbData)
        }
    }

    fun setSkipCheck(z: Boolean) {
        this.skipCheck = z
    }

    /**
     * Only personal pages are touched. Page i and, with preload on, its neighbours are cleared,
     * and every other personal page is reinitialised.
     */
    fun updatePersonalFragments(i: Int) {
        val size = this.gnbItems.size
        for (i2 in 0 until size) {
            if (this.gnbItems[i2].isPersonal) {
                val fragmentAt = getFragmentAt(i2)
                if (fragmentAt != null && fragmentAt is WebPageFragment) {
                    fragmentAt.onVisibilityChanged(false)
                    if (i2 == i) {
                        fragmentAt.clearWebView()
                    } else if (isAdjacent(i2, i) && AppState.getInstance().isPreloadEnabled()) {
                        fragmentAt.clearWebView()
                    } else {
                        fragmentAt.initView()
                    }
                }
            }
        }
    }

    // Keeps the current page and its neighbours alive unless skipCheck is set
    override fun destroyItem(viewGroup: ViewGroup, i: Int, obj: Any) {
        // Keeps the current page and its wrapping neighbours. With 5 pages and currentItem 0,
        // pages 4, 0 and 1 survive.
        var i3: Int
        val i2: Int
        val currentItem = (viewGroup as ViewPager).currentItem
        var i4 = if (currentItem == 0) count - 1 else currentItem - 1
        var i5 = (currentItem + 1) % count
        if (currentItem == -1) {
            i3 = -1
            i2 = -1
        } else {
            i2 = i4
            i3 = i5
        }
        // skipCheck bypasses retention, so every destroy request is honoured.
        if (this.skipCheck) {
            logTagged(this, "ViewPagerTag :: destroyItem [nocheck] position()  : " + i + " , prev : " + i2 + " , next : " + i3 + "curr : " + currentItem)
            super.destroyItem(viewGroup, i, obj)
            return
        }
        logTagged(this, "ViewPagerTag :: destroyItem position()  : " + i + " , prev : " + i2 + " , next : " + i3 + "curr : " + currentItem)
        if (i == currentItem || i == i2 || i == i3) {
            return
        }
        logMessage(this, "ViewPagerTag :: destroyItem position : " + i)
        super.destroyItem(viewGroup, i, obj)
    }

    override fun getCount(): Int {
        return this.gnbItems.size
    }

    override fun getPageTitle(i: Int): CharSequence {
        return this.gnbItems[i].title
    }

    override fun getItem(i: Int): Fragment {
        return if (this.gnbItems[i].type.equals("W", ignoreCase = true)) WebPageFragment.newInstance(1, i, this.gnbItems[i].trackCode, this.gnbItems[i].videoTypeInt) else TextFragment.newInstance(2, i, this.gnbItems[i].trackCode)
    }

    fun getFragmentAt(i: Int): BaseWebFragment? {
        // Finds the fragment by the "android:switcher:<viewId>:<itemId>" tag that
        // FragmentPagerAdapter gives the fragments it adds. Returns null when the page has not
        // been instantiated.
        return this.fragmentManager.findFragmentByTag("android:switcher:" + IdResources.viewPager + ":" + getItemId(i)) as BaseWebFragment?
    }

    fun getCurrentFragment(): BaseWebFragment? {
        // Uses the main page index, not the pager's current item.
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

    /**
     * Returns an empty string for an out-of-range index.
     */
    fun getSubtitle2(i: Int): String {
        if (i < 0 || this.gnbItems.isEmpty() || this.gnbItems.size <= i || this.gnbItems[i] == null) {
            return ""
        }
        val subtitle = this.gnbItems[i].subtitle
        return if (subtitle.length == 0) "" else subtitle
    }

    private class PositionComparator private constructor() {
        companion object {
            val instance = PositionComparator()
        }

        /**
         * Orders by ascending pos, and equal positions compare as 0.
         */
        fun comparePos(gnbData: GnbData, gnbData2: GnbData): Int {
            if (gnbData.pos > gnbData2.pos) {
                return 1
            }
            return if (gnbData.pos < gnbData2.pos) -1 else 0
        }
    }
}
