/*
 * Reacts to app bar offset changes by enabling pull-to-refresh, syncing the footer and the
 * embedded player, and telling web pages the bar height. Pull-to-refresh is allowed only at full
 * expansion with the current web page scrolled to the top. When the bar first reaches full
 * collapse or full expansion, each loaded web page gets the remaining bar height through a script
 * call, and the footer is collapsed or expanded through ClickGuard. Each callback moves the player
 * by the offset change since the previous one, which is kept in activity.pagerPosition.
 */
package com.velravio.presentation

import android.widget.FrameLayout
import app.databinding.MainLayoutBinding
import app.application.AppState
import app.application.evaluateJavascript
import app.application.logMessage
import app.url.ClickGuard
import app.web.fragment.WebPageFragment
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class AppBarOffsetListener(
    private val layout: AppBarLayout,
    private val binding: MainLayoutBinding,
    private val activity: MainActivity
) : AppBarLayout.OnOffsetChangedListener {

    // 상태 코드 변수
    private var initialState = 0
    private val STATE_EXPANDED = 1
    private val STATE_COLLAPSED = 2

    /**
     * Starts at 0, which is neither state, so the first callback at either end always sends the
     * size to the web pages.
     */
    private var lastState = initialState

    private fun canSwipeRefresh(b: Int): Boolean {
        val selectPosition = binding.viewPager.currentItem
        // If no tab has the "tvschedule" code, indexOf gives -1, no position matches, and this
        // stays false.
        var isTvschedule = selectPosition == AppState.instance.tabCodes.indexOf("tvschedule")
        var fragment = activity.mainAdapter.getFragmentAt(binding.viewPager.currentItem)

        if (fragment != null && fragment is WebPageFragment) {
            // A null webScrollView makes the scrollY comparison false, so refresh stays off.
            return b == 0 && fragment.webScrollView?.scrollY == 0 && isTvschedule == false
        }
        return false
    }

    private fun notifyGnbSize(size: Int, topHeight: Int = 0) {
        try {
            // When a channel code is set, no web page is told the size.
            if (AppState.instance.channelCode.length > 0) {
                return
            }

            val count = activity.mainAdapter.count
            for (i in 0 until count) {
                val fragment = activity.mainAdapter.getFragmentAt(i)
                if (fragment != null && fragment is WebPageFragment) {
                    val view = fragment.webScrollView ?: continue
                    // Pages that are not loaded yet are skipped, so they miss this update until
                    // the next state change.
                    if (view.isLoaded) {
                        view.evaluateJavascript("appScrollFn", size, topHeight)
                    }
                }
            }
        } catch (e: Exception){
            this.logMessage("updateGNBSize::error")
        }
    }

    private fun adjustPlayerLayout(delta: Int) {
        val playerLayout = binding.hnsPlayer ?: return
        if (!playerLayout.isPlayerViewShown()) return
        if (playerLayout.isScaled() || playerLayout.isFullVideo()) return

        when {
            playerLayout.getGnbType() == 2 && !playerLayout.isPlayerOpen() -> {
                // With this GNB type, the top moves by delta and the height changes by the
                // opposite amount, so the bottom edge stays put; for example, delta -20 lowers
                // topMargin by 20 and adds 20 to the height.
                val layoutParams = playerLayout.layoutParams as FrameLayout.LayoutParams
                playerLayout.setLayoutPosition(
                    layoutParams.leftMargin,
                    layoutParams.topMargin + delta,
                    layoutParams.width,
                    layoutParams.height - delta
                )
            }

            playerLayout.getGnbType() == 1 && !playerLayout.isPlayerOpen() -> {
                playerLayout.syncWebScroll()
            }
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, y: Int) {
        // Visible bar height in dp; for example, a range of 156px, y -100 and density 2 give 28.
        val decreaseY: Float = (appBarLayout.totalScrollRange - abs(y)) / layout.resources.displayMetrics.density
        binding.pullRefresh.isEnabled = canSwipeRefresh(y)

        if (abs(y) >= appBarLayout.totalScrollRange) {
            if (lastState != STATE_COLLAPSED) {
                notifyGnbSize(decreaseY.toInt())
            }
            lastState = STATE_COLLAPSED

            // The footer collapses only if it is unlocked, is marked expanded, and no footer
            // bottom sheet is showing.
            if (!ClickGuard.isLocked() && ClickGuard.isExpanded()) {
                val bottomSheet = activity.getFooterBottomSheet()
                if (bottomSheet == null || !bottomSheet.isShowing) {
                    activity.getFooterView().setCollapsed(true)
                    ClickGuard.setExpanded(false)
                }
            }
        } else if (y == 0) {
            if (lastState != STATE_EXPANDED) {
                notifyGnbSize(decreaseY.toInt(), 52)
            }

            lastState = STATE_EXPANDED
            if (!ClickGuard.isLocked() && !ClickGuard.isExpanded()) {
                ClickGuard.setExpanded(true)
                activity.getFooterView().setCollapsed(false)
            }
        }
        // The delta must be taken before pagerPosition is overwritten with the new offset.
        adjustPlayerLayout(y - activity.pagerPosition)
        activity.pagerPosition = y
    }
}
