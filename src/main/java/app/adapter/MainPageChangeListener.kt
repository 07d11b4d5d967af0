/*
 * Reacts to a ViewPager's scroll and selection events for MainActivity, and every handler first
 * re-enables dragging. When a drag starts, onPageScrollStateChanged pauses activity.hnsPlayer if
 * it is playing and sends pause and close-layer scripts to the pager web view. onPageScrolled
 * works out the swipe direction and, only when preload is off, refreshes the page coming into
 * view. onPageSelected reduces the position to a real index and refreshes that page. When the
 * index differs from lastSelectedPage, it also pauses the page being left and sends swipe,
 * page-view and web view attach updates, and lastSelectedPage then carries the index to the next
 * call.
 */
package app.adapter

import androidx.viewpager.widget.ViewPager
import app.application.AppState
import app.application.logMessage
import app.ui.ViewVisibilityPresenter
import app.url.ClickGuard
import com.velravio.presentation.MainActivity

class MainPageChangeListener(private val activity: MainActivity) : ViewPager.OnPageChangeListener {
    private val DIRECTION_NONE = 0
    /**
     * Holds one of DIRECTION_NONE, DIRECTION_PREV or DIRECTION_NEXT. It is set once per swipe and
     * goes back to NONE when the offset returns to 0.
     */
    private var scrollDirection = 0
    private val DIRECTION_PREV = -1
    private val DIRECTION_NEXT = 1
    /**
     * Starts at -1 so that the first selection differs from it.
     */
    private var lastSelectedPage = -1

    override fun onPageScrollStateChanged(state: Int) {
        activity.viewPager.setDragDisable(false)
        // Marks a swipe on every state change, including the return to idle.
        AppState.getInstance().setSwiped(true)
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (activity.hnsPlayer.isPlaying()) {
                activity.hnsPlayer.pausePlayer()
            }
            val pagerWebView = activity.pagerWebView
            if (pagerWebView != null) {
                // Each script is wrapped in try/catch, so a page that lacks the function ignores
                // the call.
                pagerWebView.loadUrl("javascript:try{homeVodPause();}catch(err){}")
                pagerWebView.loadUrl("javascript:try{mainCloseLayer();}catch(err){}")
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        activity.viewPager.setDragDisable(false)
        val currentWebView = activity.currentWebView
        if (currentWebView != null) {
            activity.hnsPlayer.setWebScroll(currentWebView.scrollX, currentWebView.scrollY, 0, 0)
        }
        val previousDirection = this.scrollDirection
        // An offset of 0 means the pager is resting on a page. On a 1080-pixel-wide screen, a
        // first nonzero offset of 100 sets NEXT and 900 sets PREV, while exactly 540 leaves NONE.
        // Later frames keep that direction until the offset is 0 again.
        if (positionOffsetPixels == this.DIRECTION_NONE) {
            this.scrollDirection = DIRECTION_NONE
        } else if (previousDirection == this.DIRECTION_NONE && positionOffsetPixels < activity.resources.displayMetrics.widthPixels / 2) {
            this.scrollDirection = DIRECTION_NEXT
        } else if (this.scrollDirection == this.DIRECTION_NONE && positionOffsetPixels > activity.resources.displayMetrics.widthPixels / 2) {
            this.scrollDirection = DIRECTION_PREV
        }
        // With preload on, the direction is still tracked but no page is refreshed.
        if (AppState.getInstance().isPreloadEnabled()) {
            return
        }
        // Runs only on the frame where the direction changes, so each swipe refreshes at most one
        // page.
        if (previousDirection != this.scrollDirection) {
            val lastIndex = AppState.getInstance().getPageCount() - 1
            if (this.scrollDirection == DIRECTION_NEXT) {
                // With 5 pages, position 4 moving NEXT gives 5, which wraps to 0.
                var nextPage = position + this.scrollDirection
                // Past the last index getPageCount() - 1, the next page wraps to 0.
                if (nextPage > lastIndex) {
                    nextPage = 0
                }
                activity.getMainAdapter().refreshItem(nextPage)
            }
            if (this.scrollDirection == DIRECTION_PREV) {
                // ViewPager reports the left-hand page as position, so when moving back the
                // incoming page is position itself.
                val previousPage = if (position < 0) lastIndex else position
                activity.getMainAdapter().refreshItem(previousPage)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        val currentFocus = activity.currentFocus
        if (currentFocus != null) {
            currentFocus.clearFocus()
            ViewVisibilityPresenter.hideView(currentFocus)
        }
        activity.viewPager.setDragDisable(false)
        // With no URLs there are no pages, so only focus clearing and drag re-enabling happen.
        if (AppState.getInstance().getPageUrls().size == 0) {
            return
        }
        val pageCount = AppState.getInstance().getPageUrls().size
        // With 4 URLs, position 9 reduces to page 1.
        val realIndex = position % pageCount
        activity.getMainAdapter().refreshItem(realIndex)
        val previousPage = this.lastSelectedPage
        if (previousPage != realIndex) {
            // The page being left gets the same pause and close-layer scripts as a drag start.
            val webViewAt = activity.getWebViewAt(previousPage)
            if (webViewAt != null) {
                webViewAt.loadUrl("javascript:try{homeVodPause();}catch(err){}")
                webViewAt.loadUrl("javascript:try{mainCloseLayer();}catch(err){}")
            }
            try {
                val pagerWebView = activity.pagerWebView
                if (pagerWebView != null) {
                    // On the main page, the swipe script runs only if AppState reports the swipe
                    // as not yet handled, and the bottom popup shows unless ClickGuard is set.
                    // Every other page always gets the swipe script.
                    if (realIndex == AppState.getInstance().getMainPageIndex()) {
                        if (!AppState.getInstance().isSwipeHandled()) {
                            pagerWebView.loadUrl("javascript:try{if(typeof actionSwipe === 'function'){actionSwipe(" + AppState.getInstance().getSwipeParam(realIndex) + ");}}catch(err){}")
                        }
                        if (!ClickGuard.isGuarded()) {
                            activity.showBottomPopupIfNeeded()
                        }
                    } else {
                        pagerWebView.loadUrl("javascript:try{if(typeof actionSwipe === 'function'){actionSwipe(" + AppState.getInstance().getSwipeParam(realIndex) + ");}}catch(err){}")
                    }
                    // One selection consumes the guard.
                    if (ClickGuard.isGuarded()) {
                        ClickGuard.setGuarded(false)
                    }
                    // The page-view script is sent only once the pager web view reports that it
                    // has loaded.
                    if (pagerWebView.isLoaded) {
                        pagerWebView.loadUrl("javascript:try{gaCall('app_pv');}catch(err){}")
                    }
                    // Any exception, such as realIndex being past the end of gnbMenu, is only
                    // logged, and lastSelectedPage is still updated.
                    val gnbListData = AppState.getInstance().getGnbListData()
                    if (gnbListData != null) {
                        val gnbMenu = gnbListData.gnbMenu
                        if (gnbMenu != null) {
                            val gnbData = gnbMenu[realIndex]
                            if (gnbData != null) {
                                activity.attachWebView(pagerWebView, gnbData.videoTypeInt, true)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                logMessage(this, "onPageSelected::error")
            }
        }
        this.lastSelectedPage = realIndex
    }
}
