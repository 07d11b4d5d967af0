package app.adapter

import androidx.viewpager.widget.ViewPager
import app.application.AppState
import app.application.logMessage
import app.ui.ViewVisibilityPresenter
import app.url.ClickGuard
import com.velravio.presentation.MainActivity

class MainPageChangeListener(private val activity: MainActivity) : ViewPager.OnPageChangeListener {
    private var settledPosition = 0
    private var scrollDirection = 0
    private val DIRECTION_PREV = -1
    private val DIRECTION_NEXT = 1
    private var lastSelectedPage = -1

    override fun onPageScrollStateChanged(i: Int) {
        activity.viewPager.setDragDisable(false)
        AppState.getInstance().setSwiped(true)
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so playback and page layers pause as soon as
        // a drag starts. The try/catch wrappers keep pages without these functions from raising
        // script errors.
        if (i == 1) {
            if (activity.hnsPlayer.isPlaying()) {
                activity.hnsPlayer.pausePlayer()
            }
            val v2WebView = activity.pagerWebView
            if (v2WebView != null) {
                v2WebView.loadUrl("javascript:try{homeVodPause();}catch(err){}")
                v2WebView.loadUrl("javascript:try{mainCloseLayer();}catch(err){}")
            }
        }
    }

    override fun onPageScrolled(i: Int, f: Float, i2: Int) {
        activity.viewPager.setDragDisable(false)
        val currentWebView = activity.currentWebView
        if (currentWebView != null) {
            activity.hnsPlayer.setWebScroll(currentWebView.scrollX, currentWebView.scrollY, 0, 0)
        }
        val i3 = this.scrollDirection
        // A zero pixel offset resets the direction. Otherwise an unset direction is fixed once per
        // swipe: with a 1080-pixel screen, an offset of 200 means NEXT and 900 means PREV.
        if (i2 == this.settledPosition) {
            this.scrollDirection = settledPosition
        } else if (i3 == this.settledPosition && i2 < activity.resources.displayMetrics.widthPixels / 2) {
            this.scrollDirection = DIRECTION_NEXT
        } else if (this.scrollDirection == this.settledPosition && i2 > activity.resources.displayMetrics.widthPixels / 2) {
            this.scrollDirection = DIRECTION_PREV
        }
        // Refreshing here only happens with preload off and only when the direction has just
        // changed.
        if (AppState.getInstance().isPreloadEnabled()) {
            return
        }
        if (i3 != this.scrollDirection) {
            val i4 = AppState.getInstance().getPageCount() - 1
            if (this.scrollDirection == DIRECTION_NEXT) {
                var i5 = i + this.scrollDirection
                // Past the last index getPageCount() - 1, the next page wraps to 0.
                if (i5 > i4) {
                    i5 = 0
                }
                activity.getMainAdapter().refreshItem(i5)
            }
            if (this.scrollDirection == DIRECTION_PREV) {
                // ViewPager reports the left-hand page as position, so when moving back the
                // incoming page is i itself.
                val i6 = if (i < 0) i4 else i
                activity.getMainAdapter().refreshItem(i6)
            }
        }
    }

    override fun onPageSelected(i: Int) {
        val currentFocus = activity.currentFocus
        if (currentFocus != null) {
            currentFocus.clearFocus()
            ViewVisibilityPresenter.hideView(currentFocus)
        }
        activity.viewPager.setDragDisable(false)
        if (AppState.getInstance().getPageUrls().size == 0) {
            return
        }
        val z2 = AppState.getInstance().getPageUrls().size
        // Virtual positions are reduced to real indexes. With 5 URLs, 1000003 becomes 3.
        val i2 = i % z2
        activity.getMainAdapter().refreshItem(i2)
        // lastSelectedPage starts at -1, so the first selection always runs this block.
        val i3 = this.lastSelectedPage
        if (i3 != i2) {
            val webViewAt = activity.getWebViewAt(i3)
            if (webViewAt != null) {
                webViewAt.loadUrl("javascript:try{homeVodPause();}catch(err){}")
                webViewAt.loadUrl("javascript:try{mainCloseLayer();}catch(err){}")
            }
            try {
                val v2WebView = activity.pagerWebView
                if (v2WebView != null) {
                    if (i2 == AppState.getInstance().getMainPageIndex()) {
                        // On the main page, actionSwipe is sent only when the swipe is not already
                        // handled, and the bottom popup is skipped while ClickGuard is set. The
                        // guard is then cleared, so it suppresses at most one selection.
                        if (!AppState.getInstance().isSwipeHandled()) {
                            v2WebView.loadUrl("javascript:try{if(typeof actionSwipe === 'function'){actionSwipe(" + AppState.getInstance().getSwipeParam(i2) + ");}}catch(err){}")
                        }
                        if (!ClickGuard.isGuarded()) {
                            activity.showBottomPopupIfNeeded()
                        }
                    } else {
                        v2WebView.loadUrl("javascript:try{if(typeof actionSwipe === 'function'){actionSwipe(" + AppState.getInstance().getSwipeParam(i2) + ");}}catch(err){}")
                    }
                    if (ClickGuard.isGuarded()) {
                        ClickGuard.setGuarded(false)
                    }
                    if (v2WebView.isLoaded) {
                        v2WebView.loadUrl("javascript:try{gaCall('app_pv');}catch(err){}")
                    }
                    // Any exception, such as i2 being past the end of gnbMenu, is only logged, and
                    // lastSelectedPage is still updated.
                    val appInitData = AppState.getInstance().getGnbListData()
                    if (appInitData != null) {
                        val gnbMenu = appInitData.gnbMenu
                        if (gnbMenu != null) {
                            val gnbData = gnbMenu[i2]
                            if (gnbData != null) {
                                activity.attachWebView(v2WebView, gnbData.videoTypeInt, true)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                logMessage(this, "onPageSelected::error")
            }
        }
        this.lastSelectedPage = i2
    }
}
