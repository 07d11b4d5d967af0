/*
 * Turns a ViewPager into a looping pager and routes in-app URLs to its pages. ViewPager itself
 * works with virtual positions spread over many rounds of the adapter's realCount pages.
 * getCurrentItem folds a virtual position back to a real index, and setCurrentItem picks the
 * virtual position of the requested real page nearest the current one. handleUrlOrSideMenu matches
 * a URL against AppState's popupList and history list, records the target in pendingList at the
 * matching index, then loads it in place, updates the current page or switches pages. The hosting
 * context must be a MainActivity.
 */
package com.velravio.presentation.main.pager

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import app.adapter.InfinitePagerAdapter
import app.application.AppState
import app.url.ServerUrls
import com.velravio.presentation.MainActivity
import kotlin.math.floor

class InfiniteViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Rebuilds the URL as popupList[idx] plus every named query parameter of url, each value
     * re-encoded with Uri.encode; for example a=1 and b="c d" give popupList[idx] +
     * "?a=1&b=c%20d". With no query, or if parsing throws, the bare popupList entry is returned.
     */
    private fun buildPageUrl(idx: Int, url: String): String {
        var newUrl = ""
        newUrl = try {
            val uri = Uri.parse(url)
            val names: Set<String> = uri.queryParameterNames
            if (names.size > 0) {
                var query = "?"
                var i = 0
                for (name in names) {
                    val value = uri.getQueryParameter(name)
                    if (name.isNotEmpty()) {
                        query += "$name=${Uri.encode(value)}"
                        if (i != names.size - 1) {
                            query += "&"
                        }
                    }
                    i++
                }
                AppState.getInstance().popupList[idx] + query
            } else {
                AppState.getInstance().popupList[idx] as String
            }
        } catch (e: Exception) {
            AppState.getInstance().popupList[idx] as String
        }
        return newUrl
    }

    /**
     * Starting virtual position is round 100 of the real pages, so 5 real pages start at 500,
     * which leaves room to scroll backwards.
     */
    private fun getOffsetAmount(): Int {
        if (0 == adapter!!.count) return 0
        if (adapter != null) {
            return adapter!!.realCount * 100
        }
        return 0
    }

    /**
     * Takes a real page index and maps it to a virtual position in the current round, or in the
     * round before or after when that is fewer steps away. With realCount 5 at virtual 503 (real
     * 3), asking for 0 gives 500, but 2 steps forward beat 3 back, so 505 is used.
     */
    override fun setCurrentItem(oriItem: Int, smoothScroll: Boolean) {
        var newCurrentItem: Int
        if (adapter == null) return
        if (adapter!!.count == 0) {
            super.setCurrentItem(oriItem, smoothScroll)
            return
        }
        val currentItem = super.getCurrentItem()
        val realCount = adapter!!.realCount
        if (realCount == 0) {
            super.setCurrentItem(oriItem, smoothScroll)
            return
        }
        if (currentItem != 0) {
            val currentRound = floor((currentItem / realCount).toDouble())
            newCurrentItem = (currentRound * realCount + oriItem).toInt()
            // getCurrentItem() here is the overridden real index. At virtual 500 (real 0), asking
            // for 4 gives 504, but 4 exceeds 5 - 4 + 0 = 1, so the previous round's 499 is used,
            // one step back.
            if (oriItem > getCurrentItem()) {
                if (oriItem - getCurrentItem() > realCount - oriItem + getCurrentItem()) {
                    newCurrentItem = ((currentRound - 1) * realCount + oriItem).toInt()
                }
            } else {
                if (adapter!!.realCount + oriItem - getCurrentItem() <= getCurrentItem() - oriItem) {
                    newCurrentItem = ((currentRound + 1) * realCount + oriItem).toInt()
                }
            }
        } else {
            // At virtual position 0, before any move, the pager jumps into the offset round, for
            // example 500 + oriItem with 5 real pages.
            newCurrentItem = getOffsetAmount() + oriItem % adapter!!.count
        }
        super.setCurrentItem(newCurrentItem, smoothScroll)
    }

    /**
     * Compares the real index, not the virtual position, with startOffset.
     */
    fun isOnMainPage():Boolean {
        return currentItem == AppState.getInstance().startOffset
    }

    fun handleUrl(url: String, myType: String, pWebView: WebView?): Boolean {
        return handleUrlOrSideMenu(url, myType, pWebView, false)
    }

    // target url 에 popupList에 있는 페이지의 url이 포함되면 해당 페이지로 이동시킨다.
    fun handleUrlOrSideMenu(oriUrl: String, myType: String, pWebView: WebView?, isSideMenu: Boolean): Boolean {
        // Throws ClassCastException if the pager sits in any other kind of context.
        val mainActivity = context as MainActivity
        val mainPagerAdapter = adapter
        if (mainPagerAdapter == null) return false
        val fAdapta = mainPagerAdapter.fragmentAdapter
        val uri = Uri.parse(oriUrl)
        val appState = AppState.getInstance()

        // The first popupList entry found inside the URL wins, so entry order matters, and any
        // match returns true.
        for (idx in 0 until appState.popupList.size) {
            // 팝업에 열린 페이지가 있음. 그 페이지로 이동
            if (oriUrl.contains(appState.popupList[idx] as CharSequence)) {
                // Recorded before branching. The first two branches reset it to the popupList
                // entry, while the third leaves oriUrl pending when it switches pages.
                appState.pendingList[idx] = oriUrl

                // WebView No Touch Select (Parameter : webview_no_tap_select = 1)
                if (oriUrl.contains("webview_no_tap_select") && uri.getQueryParameter("webview_no_tap_select") == "1") {
                    // pendingList[idx] was just set to oriUrl, so this holds unless the URL equals
                    // the popupList entry exactly. The page then loads the URL in place and the
                    // pager does not move.
                    if ((appState.pendingList[idx] as String).length > 0 && appState.pendingList[idx] != appState.popupList[idx]) {
                        val fragment = fAdapta.getFragmentAt(idx)
                        fragment?.loadUrl(oriUrl)
                    }
                    appState.pendingList[idx] = appState.popupList[idx]
                } else if (currentItem == idx) {
                    if ((appState.pendingList[idx] as String).length > 0 && appState.pendingList[idx] != appState.popupList[idx]) {
                        fAdapta.updateSelected(oriUrl, idx)
                    }
                    appState.pendingList[idx] = appState.popupList[idx]
                } else {
                    if ((appState.pendingList[idx] as String).length > 0 && appState.pendingList[idx] != appState.popupList[idx]) {
                        (fAdapta.getFragmentAt(idx)?.webScrollView?.loadUrl("javascript:try{mainToTvtable();}catch(err){}"))
                    }
                    // Goes through the one-argument setCurrentItem override, so the switch
                    // animates only to an adjacent index.
                    currentItem = idx
                }

                return true
            }
        }

        // url에 /main?이 포함되고 이전(처음 또는 최근)에 보았던 gnb메뉴 페이지가 있다면 해당 페이지로 이동
        if (oriUrl.contains(ServerUrls.apiUrl("/main"))) {
            val query = uri.query
            if (null != query) {
                if (query.contains("logout=1")) {
                    // logout
                    mainActivity.sideMenuView.hide()
                }
            }

            // History entries share indexes with popupList and pendingList, so a match on "#" +
            // entry at idx rebuilds the URL from popupList[idx].
            for (idx in 0 until appState.getHistoryList().size) {
                if (oriUrl.contains("#" + appState.getHistoryList()[idx])) {
                    val builtUrl = buildPageUrl(idx, oriUrl)
                    appState.pendingList[idx] = builtUrl
                    // WebView No Touch Select (Parameter : webview_no_tap_select = 1)
                    if (builtUrl.contains("webview_no_tap_select") && uri.getQueryParameter("webview_no_tap_select") == "1") {
                        if ((appState.pendingList[idx] as String).length > 0 && appState.pendingList[idx] != appState.popupList[idx]) {
                            val fragment = fAdapta.getFragmentAt(idx)
                            fragment?.loadUrl(builtUrl)
                        }
                        appState.pendingList[idx] = appState.popupList[idx]
                    } else if (currentItem == idx) {
                        if ((appState.pendingList[idx] as String).length > 0 && appState.pendingList[idx] != appState.popupList[idx]) {
                            fAdapta.updateSelected(builtUrl, idx)
                        }
                        appState.pendingList[idx] = appState.popupList[idx]
                    } else {
                        if ((appState.pendingList[idx] as String).length > 0 && appState.pendingList[idx] != appState.popupList[idx]) {
                            (fAdapta.getFragmentAt(idx)?.webScrollView?.loadUrl("javascript:try{mainToTvtable();}catch(err){}"))
                        }
                        currentItem = idx
                    }

                    return true
                }
            }


            // 사이드 메뉴에서 있던 url에 #적용해서 보냈음에도 불구하고 없다면, 사이드 메뉴에서 온다면 별다른 작업을 해주지 않음.
            if (isSideMenu) return false

            // gnb에서 view tag가 있고 메인이라면
            // gnb 초기화 시켜 줘야 함.
            if (appState.peekViewTag() != "" && myType == "main") {
                mainActivity.refreshGnb(false)
            } else if (appState.peekViewTag() == "" && myType == "main") {
                // 그렇지 않은 경우에
                if (pWebView != null && pWebView == mainActivity.currentWebView) {
                    // 타겟이 .jsp 로 끝나면 현재 페이지를 리로드
                    if (oriUrl.endsWith(".jsp")) {
                        mainActivity.currentWebView?.loadUrl(oriUrl)
                    }
                    mainActivity.refreshGnb(false)
                } else {
                    // A different web view on a page other than main leaves the GNB alone and only
                    // clears isLoaded on the current page's web view.
                    if (isOnMainPage()) {
                        mainActivity.refreshGnb(false)
                    } else {
                        // Mark the current page's web view as not loaded
                        fAdapta.getCurrentFragment()?.webScrollView?.isLoaded = false
                    }
                }
            } else {
                mainActivity.refreshGnb(false)
            }
            // Any URL containing the /main API path counts as handled, even when no page matched.
            return true
        }
        // False leaves URLs outside popupList and the /main path to the caller.
        return false
    }

    fun moveToMainItem() {
        currentItem = AppState.getInstance().startOffset
    }

    /** Back to the main tab. */
    fun reset() = moveToMainItem()


    /**
     * Returns the real index as the virtual position modulo realCount; virtual 503 with 5 real
     * pages gives 3. With no adapter or a zero count, the raw position is returned.
     */
    override fun getCurrentItem(): Int {
        if (adapter != null) {
            if (adapter != null) {
                if (0 == adapter!!.count) return super.getCurrentItem()
            }
            val currentItem = super.getCurrentItem()
            return if (adapter != null) {
                if (0 == adapter!!.realCount) super.getCurrentItem() else currentItem % adapter!!.realCount
            } else super.getCurrentItem()
        }
        return super.getCurrentItem()
    }

    /**
     * Adjacency is measured on real indexes, so only a one-page move animates; going from 0 to
     * realCount - 1 jumps without animation.
     */
    override fun setCurrentItem(item: Int) {
        if (item == (currentItem - 1) || item == (currentItem + 1)) {
            setCurrentItem(item, true)
        } else {
            setCurrentItem(item, false)
        }
    }

    /**
     * Setting a non-null adapter of another type makes this cast throw.
     */
    override fun getAdapter(): InfinitePagerAdapter? {
        return super.getAdapter() as InfinitePagerAdapter?
    }

    private var dragDisabled = false
    fun setDragDisable(disable: Boolean) {
        dragDisabled = disable
    }

    /**
     * With drag disabled the pager never intercepts, so touches stay with the child views.
     * Exceptions from the base class count as consumed.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (dragDisabled) {
            return false
        } else {
            return try { super.onInterceptTouchEvent(ev) } catch (e: Exception) { true }
        }
    }

    // Exceptions thrown while handling touches are swallowed
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A failed event is reported as consumed.
        return try { super.onTouchEvent(ev) } catch (e: Exception) { true }
    }
}
