/*
 * Supplies a ViewPager with one fragment per GNB tab. setGnbMenu must be called first: it rebuilds
 * the tab list alongside AppState's url, pending url and tag lists, which are shared lists indexed
 * by the same tab position, and it sets the page count. getItem builds a WebFragment or a
 * NativeFragment from each tab's type. Other methods find created fragments by their
 * FragmentManager tag and reload or blank web pages around the current index, with wrap-around
 * neighbours and AppState.preloadEnabled deciding which ones. destroyItem keeps the current page
 * and its two neighbours alive unless the check flag is set.
 */
package com.velravio.presentation.main.pager

import app.application.AppState

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.velravio.base.BaseFragment
import com.velravio.common.constant.apiHost
import com.velravio.common.constant.hnsHost
import app.application.logd
import app.application.loge
import com.velravio.domain.model.gnb.GnbData
import com.velravio.presentation.main.pager.fragment.NativeFragment
import com.velravio.presentation.main.pager.fragment.WebFragment

class MainFragmentPagerAdapter(
    private val fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Kept in the same order as AppState's lists, which is ascending pos after setGnbMenu.
     */
    private val gnbTabList = arrayListOf<GnbData>()
    /**
     * When true, destroyItem destroys every requested position, including the current page and its
     * neighbours.
     */
    private var check = false

    fun setNoCheck(nocheck: Boolean) {
        check = nocheck
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // container must be a ViewPager or the cast throws.
        val currIdx = (container as ViewPager).currentItem
        // Neighbours wrap around: with count 5, currIdx 0 gives prev 4 and next 1, and currIdx 4
        // gives prev 3 and next 0.
        var prev = if (currIdx == 0) count - 1 else currIdx - 1
        var next = (currIdx + 1) % count

        // With currIdx -1, both markers become -1 so no real position matches them.
        if (currIdx == -1) {
            prev = -1
            next = -1
        }

        if (check) {
            logd(this, "ViewPagerTag :: destroyItem [nocheck] position()  : $position" +
                    " , prev : $prev" +
                    " , next : $next" +
                    "curr : $currIdx")
            super.destroyItem(container, position, `object`)
        } else {
            logd(this, "ViewPagerTag :: destroyItem position()  : $position" +
                    " , prev : $prev" +
                    " , next : $next" +
                    "curr : $currIdx")
            // With count 5 and currIdx 0, requests for positions 0, 1 and 4 are ignored and their
            // fragments stay attached; position 2 is destroyed.
            if (position != currIdx && position != prev && position != next) {
                loge(this, "ViewPagerTag :: destroyItem position : $position")
                super.destroyItem(container, position, `object`)
            }
        }
    }


    /**
     * Appends channelCode in place to the pending URLs of the pages before and after the home
     * index; each call appends again.
     */
    private fun channelCodeSettingFromUrl(channelCode: String) {
        val currHomeIndex = AppState.instance().getHomeIndex()
        val uBaseIdx = AppState.instance().getPrevIndex(currHomeIndex)
        val uNextIdx = AppState.instance().getNextIndex(currHomeIndex)
        val generateUrl_b = AppState.instance().getPendingUrls()[uBaseIdx]
        val generateUrl_s = AppState.instance().getPendingUrls()[uNextIdx]

        val generateUrl_b_with = generateUrl_b + channelCode
        val generateUrl_s_with = generateUrl_s + channelCode

        AppState.instance().getPendingUrls()[uBaseIdx] = generateUrl_b_with
        AppState.instance().getPendingUrls()[uNextIdx] = generateUrl_s_with
    }

    /**
     * The tag is "android:switcher:", a fixed number, a colon and getItemId(position). The lookup
     * returns null until that fragment exists, and the cast throws if the fragment found is not a
     * BaseFragment.
     */
    fun getFragment(position: Int): BaseFragment? =  fm.findFragmentByTag("android:switcher:2131362604:${this.getItemId(position)}") as BaseFragment?

    fun getHomeFragment(): BaseFragment? =  fm.findFragmentByTag("android:switcher:2131362604:${this.getItemId(AppState.instance().getHomeIndex())}") as BaseFragment?

    private fun getHomeSideFragmentIndex(pos: Int, currPos: Int): Boolean {
        // size comes from AppState's page count, not from gnbTabList. With a page count of 5, pos
        // 4 is a neighbour of currPos 0, and pos 0 is a neighbour of currPos 4.
        val size = AppState.instance().getPageCount() - 1
        if (currPos == 0 && pos == size) return true
        else if (currPos == size && pos == 0) return true
        return pos == currPos - 1 || pos == currPos + 1
    }

    override fun getCount(): Int = gnbTabList.size

    override fun getItem(position: Int): Fragment {
        // Any type string containing "W" gives a WebFragment; every other type gives a
        // NativeFragment.
        return if (gnbTabList[position].type.contains("W")) {
            WebFragment.newInstance(1, position, gnbTabList[position].trackCode, gnbTabList[position].videoTypeInt)
        } else {
            NativeFragment.newInstance(2, position, gnbTabList[position].trackCode)
        }
    }

    fun getItemData(pos: Int): GnbData = gnbTabList[pos]

    override fun getPageTitle(position: Int): CharSequence = gnbTabList[position].title

    /**
     * An out-of-range position or a missing entry returns an empty string instead of throwing.
     */
    fun getSubTitle(position: Int): String {
        if (position < 0) return ""
        if (gnbTabList.isEmpty()) return ""
        if (gnbTabList.size <= position) return ""
        if (gnbTabList[position] == null) return ""
        var subtitle = gnbTabList[position].subtitle
        if (subtitle.isEmpty()) subtitle = ""
        return subtitle
    }

    /**
     * "0", an empty string and non-numeric text all give 0; "3" gives 3.
     */
    fun getItemIconType(position: Int): Int {
        if (position < 0) return 0
        if (gnbTabList.isEmpty()) return 0
        if (gnbTabList.size <= position) return 0
        if (gnbTabList[position] == null) return 0
        if (gnbTabList[position].gnbFlagType.isEmpty()) return 0
        var gnbFlagType = 0
        if (gnbTabList[position].gnbFlagType != "0") {
            try {
                gnbFlagType = Integer.parseInt(gnbTabList[position].gnbFlagType)
            } catch (e: NumberFormatException) {
            }
        }
        return gnbFlagType
    }

    /**
     * Any non-empty value other than "0" counts, including text that getItemIconType turns into 0.
     */
    fun hasIcon(position: Int): Boolean {
        if (position < 0) return false
        if (gnbTabList.isEmpty()) return false
        if (gnbTabList.size <= position) return false
        if (gnbTabList[position] == null) return false
        if (gnbTabList[position].gnbFlagType.isEmpty()) return false
        return gnbTabList[position].gnbFlagType != "0"
    }

    private fun getPageUrls(gnb: GnbData): String {
        return if (gnb.type.contains("W")) gnb.scheme + "://" + hnsHost + gnb.path + "/" + gnb.tag
        else gnb.scheme + "://" + apiHost + gnb.path + "/" + gnb.tag
    }

    private fun setArrayListClear() {
        gnbTabList.clear()
        AppState.instance().getUrls().clear()
        AppState.instance().getPendingUrls().clear()
        AppState.instance().getTags().clear()
    }

    fun setGnbMenu(gnbData: ArrayList<GnbData>) {
        // Clearing first keeps AppState's lists the same length and index order as gnbTabList.
        setArrayListClear()

        // Sorts the caller's list in place by ascending pos; sortWith is stable, so equal pos
        // values keep their incoming order.
        gnbData.sortWith { u, v -> if (u.pos > v.pos) 1 else if (u.pos < v.pos) -1 else 0 }

        AppState.instance().setPageCount(gnbData.size)

        // If several tabs are marked as the main page, the last one in sorted order wins.
        gnbData.forEachIndexed { index, gnb ->
            if (gnb.isMainPage) AppState.instance().setMainPageIndex(index)
            AppState.instance().getPendingUrls().add(getPageUrls(gnb))// GNB별 URL 세팅
            AppState.instance().getUrls().add(getPageUrls(gnb))// GNB별 URL 세팅
            AppState.instance().getTags().add(gnb.tag)
            gnbTabList.add(gnb)
        }
    }

    /**
     * Returns early if the current fragment has not been created. A null url reloads the restored
     * URL after clearing the loaded flag; neighbours reload only when preloading is on.
     */
    fun refreshWithIndex(url: String?, currIdx: Int) {
        if (getFragment(currIdx) == null) return

        if (url == null) {
            webFragmentLoadUrl(currIdx, true)
        } else {
            getFragment(currIdx)?.onLoad(url)
        }
        if (!AppState.instance().preloadEnabled) return
        else {
            webFragmentLoadUrl(AppState.instance().getPrevIndex(currIdx), true)
            webFragmentLoadUrl(AppState.instance().getNextIndex(currIdx), true)
        }
    }

    /**
     * Unlike a refresh, the loaded flag is left as is, so the fragment decides whether to load
     * again.
     */
    fun loadUrlWithIndex(currIdx: Int) {
        webFragmentLoadUrl(currIdx, false)
    }

    /**
     * With a null url, the current index falls to the neighbour test, which fails for itself when
     * there are at least two pages, so the current page is blanked.
     */
    fun refreshPagerHome(url: String?, currIdx: Int) {
        val size = gnbTabList.size
        for (i in 0 until size) {
            if (getFragment(i) != null && getFragment(i) is WebFragment) {
                if (i == currIdx && url != null) getFragment(i)?.onLoad(url)
                else if (getHomeSideFragmentIndex(i, currIdx) && AppState.instance().preloadEnabled) {
                    getFragment(i)?.setIsLoaded(false)
                    getFragment(i)?.restoreLoadUrl()
                } else getFragment(i)?.onBlank()
            }
        }
    }

    /**
     * Only personal tabs are touched; each has its loaded flag reset. The current page reloads,
     * neighbours reload only when preloading is on, and the rest are blanked.
     */
    fun updatePagerAfterChangeLoginStatus(currIdx: Int) {
        val size = gnbTabList.size
        for (i in 0 until size) {
            if (gnbTabList[i].isPersonal) {
                if (getFragment(i) != null && getFragment(i) is WebFragment) {
                    getFragment(i)?.setIsLoaded(false)
                    if (i == currIdx) getFragment(i)?.restoreLoadUrl()
                    else if (getHomeSideFragmentIndex(i, currIdx)) {
                        if(AppState.instance().preloadEnabled) {
                            getFragment(i)?.restoreLoadUrl()
                        } else {
                            getFragment(i)?.onBlank()
                        }
                    } else getFragment(i)?.onBlank()
                }
            }
        }
    }

    /**
     * Native fragments and positions without a created fragment are ignored.
     */
    private fun webFragmentLoadUrl(idx: Int, isRefresh: Boolean) {
        val fragment = getFragment(idx)
        if (fragment != null && fragment is WebFragment) {
            if (isRefresh) fragment.setIsLoaded(false)
            fragment.restoreLoadUrl()
        }
    }
}
