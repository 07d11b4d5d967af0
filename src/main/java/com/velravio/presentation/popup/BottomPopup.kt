/*
 * A bottom-sheet dialog fragment that shows popup entries copied in through setDataList. It shows
 * them either as an endlessly scrolling horizontal pager with a page indicator when there is more
 * than one, or as a single centred item. Callers must supply the list, and optionally setCallback
 * and onAutoPlayCallback, before the view is created, because onCreateView reads lists and closes
 * the popup at once when it is empty. Tapping an item forwards a non-empty URL to the callback and
 * closes the popup. Both close buttons close it, run the auto-play callback and log through
 * PopupTracker. onStart locks the sheet open and sizes it by device type, and onResume re-centres
 * the pager.
 */
package com.velravio.presentation.popup

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.errorprone.annotations.Keep
import com.velravio.data.entity.response.ApiResponseMainLayerPopup.ResultList
import com.tms.sdk.common.util.StringUtil
import app.common.AppPreferences
import app.common.DateUtil
import common.DeviceUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.min
import app.application.logErrorMessage
import app.application.logMessage
import app.resources2.AppStringRes
import app.resources2.IdResources
import app.resources2.LayoutIds
import app.resources2.StyleRes
import app.ui.drawer.SnapPagerScrollListener
import app.quavifen.PopupTracker

@AndroidEntryPoint
class BottomPopup @Keep constructor() : Hilt_BottomPopup() {

    /**
     * Receives the tapped item's URL, and only when that URL is non-empty; set through
     * setCallback.
     */
    private var callbackListener: ((String) -> Unit)? = null
    /**
     * Run after either close button, never after an item tap.
     */
    private var autoPlayCallBackListener: (() -> Unit)? = null

    private var mIndicatorText: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSingleRecyclerView: RecyclerView? = null

    /**
     * Read by both adapters, the indicator text and the centring arithmetic, so its size drives
     * the page numbers.
     */
    private var lists: ArrayList<ResultList> = ArrayList()


    /**
     * A shallow copy, so later adds or removes on the caller's list do not change the page count
     * here.
     */
    fun setDataList(lists: ArrayList<ResultList>) {
        this.lists = lists.clone() as ArrayList<ResultList>
    }

    fun onAutoPlayCallback(callback: () -> Unit) {
        autoPlayCallBackListener = callback
    }

    /**
     * onSnapped turns an adapter position into a 1-based page: with 3 entries, position 301 gives
     * 301 % 3 + 1 = 2, formatted with the total as 2 of 3.
     */
    private fun createSnapPagerScrollListener(recyclerView: RecyclerView, snapHelper: PagerSnapHelper, indicatorText: TextView): SnapPagerScrollListener =
        SnapPagerScrollListener(snapHelper, 0, true, object : SnapPagerScrollListener.UrlCommandListener {
            override fun onSnapped(position: Int) {
                val actualPosition = (position % lists.size) + 1
                logErrorMessage(
                    this,
                    "actualPosition [$actualPosition], position [$position], list size [${lists.size}]"
                )
                indicatorText.text =
                    indicatorText.context.getString(AppStringRes.pageIndicator, actualPosition, lists.size)
            }

            override fun onScrollStateChanged(newState: Int) {}
        })

    private fun setupMultipleRecyclerView(recyclerView: RecyclerView, indicatorText: TextView) {
        context?.let {
            val isWideScreen = DeviceUtil.isWideScreen(it)

            recyclerView.setHasFixedSize(true)
            recyclerView.setItemViewCacheSize(5)
            recyclerView.recycledViewPool.setMaxRecycledViews(0, 10)

            val adapter = InfiniteBottomPopupAdapter(lists, isSingleItem = false, isFoldedDevice = isWideScreen)
            adapter.setOnChangeStyleListener(object : InfiniteBottomPopupAdapter.onPopupClickItemListener {
                override fun onClickItem(url: String) {
                    if (!StringUtil.isEmpty(url)) callbackListener?.invoke(url)
                    mainPopupClose()
                }
            })

            // The same snap helper is attached here and passed to the scroll listener, which uses
            // it to report the snapped position.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(recyclerView)
            val tmpSnapPagerScrollListener = createSnapPagerScrollListener(recyclerView, snapHelper, indicatorText)

            recyclerView.adapter = adapter

            val layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager

            // The left padding lets the previous card peek in, and the right padding takes the
            // leftover width. At 1080 px wide and density 3, itemWidth is 945 and 30 dp is 90, so
            // the right padding is 45 px.
            var peekWidth = 15.dpToPx(it)
            val itemWidth = 315.dpToPx(it)
            var padding = (it.resources.displayMetrics.widthPixels - itemWidth - 30.dpToPx(it))

            // Screens narrower than the item plus 30 dp would give negative padding, so both
            // paddings shrink to 1 dp and 0.
            if (padding < 0) {
                peekWidth = 1.dpToPx(it)
                padding = 0.dpToPx(it)
            }

            recyclerView.setPadding(peekWidth, 0, padding, 0)
            recyclerView.clipToPadding = false
            recyclerView.clipChildren = false

            val totalCount = adapter.itemCount
            val middle = totalCount / 2

            // Rounds the middle down to a multiple of the list size so the first visible page is
            // entry 1. For example, 1001 items and 3 entries give middle 500, and 500 - 2 = 498.
            recyclerView.scrollToPosition(middle - (middle % lists.size))

            logErrorMessage(recyclerView, "leftPadding [$peekWidth], rightPadding [$padding], totalCount [$totalCount]")
            recyclerView.addOnScrollListener(tmpSnapPagerScrollListener)
        } ?: logMessage(this, "Context is null, cannot set up RecyclerView")
    }

    /**
     * The single-entry layout gets no snap helper, indicator or scroll listener, only centring
     * padding.
     */
    private fun setupSingleRecyclerView(recyclerView: RecyclerView) {
        context?.let {
            val isWideScreen = DeviceUtil.isWideScreen(it)
            val singleAdapter = InfiniteBottomPopupAdapter(lists, true, isWideScreen)
            singleAdapter.setOnChangeStyleListener(object : InfiniteBottomPopupAdapter.onPopupClickItemListener {
                override fun onClickItem(url: String) {
                    if (!StringUtil.isEmpty(url)) callbackListener?.invoke(url)
                    mainPopupClose()
                }
            })

            recyclerView.adapter = singleAdapter

            val layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager

            val itemWidth = 330.dpToPx(it)
            // Centres one 330 dp card: at 1080 px and density 3 the card is 990 px, giving 45 px
            // on the left and 45 - 45 = 0 on the right.
            val padding = (it.resources.displayMetrics.widthPixels - itemWidth) / 2

            recyclerView.setPadding(padding, 0, padding - 15.dpToPx(it), 0)  // 왼쪽과 오른쪽 패딩
            recyclerView.clipToPadding = false  // 패딩 영역에서 아이템이 클리핑되지 않도록 설정
            recyclerView.clipChildren = false   // 자식 뷰가 클리핑되지 않도록 설정
        } ?: logMessage(this, "Context is null, cannot set up RecyclerView")
    }

    /**
     * Re-anchors the top of the bottom-sheet layout under whichever list is visible, so it sits
     * below the shown list.
     */
    private fun updateConstraintForRecyclerView(buttonBottomSheet: View, targetRecyclerViewId: Int) {
        // 기존 LayoutParams 가져오기
        val params = buttonBottomSheet.layoutParams as ConstraintLayout.LayoutParams

        // top을 특정 RecyclerView에만 연결할 수 있도록 조정
        params.topToBottom = targetRecyclerViewId

        // 업데이트된 레이아웃 파라미터 적용
        buttonBottomSheet.layoutParams = params
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.bottomPopup, container, false)
        try {
            // With nothing to show, the popup is closed and the bare inflated view is returned
            // without wiring any buttons.
            if (lists.size == 0) {
                mainPopupClose()
                return view
            }
        } catch (e: Exception) {
            lists = ArrayList<ResultList>()
        }

        mIndicatorText = view.findViewById(IdResources.indicatorText)
        mRecyclerView = view.findViewById(IdResources.recyclerView)
        mSingleRecyclerView = view.findViewById(IdResources.singleRecyclerView)

        val buttonBottomSheet = view.findViewById<ConstraintLayout>(IdResources.bottomSheetLayout)
        if (lists.size > 1) {
            mIndicatorText?.visibility = View.VISIBLE
            mRecyclerView?.visibility = View.VISIBLE
            mSingleRecyclerView?.visibility = View.GONE

            // Matches the page that the middle-position scroll in setupMultipleRecyclerView puts
            // on screen first.
            mIndicatorText?.text = "1 / " + lists.size
            setupMultipleRecyclerView(mRecyclerView!!, mIndicatorText!!)

            // buttonBottomSheet 위치 조정
            updateConstraintForRecyclerView(buttonBottomSheet!!, IdResources.recyclerView)
        } else {
            mIndicatorText?.visibility = View.GONE
            mRecyclerView?.visibility = View.GONE
            mSingleRecyclerView?.visibility = View.VISIBLE

            setupSingleRecyclerView(mSingleRecyclerView!!)
            // buttonBottomSheet 위치 조정
            updateConstraintForRecyclerView(buttonBottomSheet!!, IdResources.singleRecyclerView)
        }

        // Stores today's date as yyyy.MM.dd, then closes, runs the auto-play callback and logs the
        // close with true; the plain close button logs false.
        view.findViewById<View>(IdResources.todayCloseButton)!!.setOnClickListener {
            AppPreferences.setBottomSheetNoPopupDate(DateUtil.formatNow("yyyy.MM.dd"))
            mainPopupClose()
            autoPlayCallBackListener?.invoke()
            PopupTracker.logPopupClosed(requireContext(), true)
        }

        view.findViewById<View>(IdResources.closeButton)!!.setOnClickListener {
            mainPopupClose()
            autoPlayCallBackListener?.invoke()
            PopupTracker.logPopupClosed(requireContext(), false)
        }

        return view
    }

    fun setCallback(callback: (String) -> Unit) {
        this.callbackListener = callback
    }

    override fun getTheme(): Int {
        return StyleRes.bottomSheetDialog
    }

    /**
     * If already added, this returns 200 and shows nothing. Otherwise it first removes this
     * fragment within the transaction and keeps it off the back stack, then returns the result of
     * super.show. Any exception is logged and gives -1.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return if (isAdded) {
            200    // 이미 추가되었다면 동작을 하지 않음.
        } else {
            try {
                transaction.remove(this@BottomPopup).disallowAddToBackStack()
                super.show(transaction, tag)
            } catch (e: Exception) {
                Log.e(BottomPopup::class.java.simpleName, e.toString())
                -1
            }
        }
    }

    /**
     * Gives false when no dialog exists yet, otherwise the dialog's showing state.
     */
    fun isShowingMainPopup(): Boolean? {
        return if (dialog == null) false else dialog?.isShowing
    }

    /**
     * Does nothing when the dialog is null; otherwise it routes through onDismiss with the current
     * dialog.
     */
    fun mainPopupClose() {
        dialog?.let { onDismiss(it) }
    }

    /**
     * Re-centres the pager each time the fragment resumes. In the single-entry case the pager has
     * no adapter, so middle is 0. An empty list makes the modulo throw, and the catch only logs
     * it.
     */
    override fun onResume() {
        super.onResume()
        try {
            val middle = (mRecyclerView?.adapter?.itemCount ?: 0) / 2
            mRecyclerView?.scrollToPosition(middle - (middle % lists.size))
        } catch (e: Exception) {
            Log.e(BottomPopup::class.java.simpleName, e.toString())
        }
    }

    /**
     * Turning off cancel-on-outside-touch and cancelable leaves the buttons and item taps as the
     * only ways to close.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)

            findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

                requireContext().resources.displayMetrics.apply {
                    val screenWidth = widthPixels
                    val screenHeight = heightPixels
                    val peekHeight = when {
                        // Tablets peek a third of the height. Wide screens take the smaller of
                        // width times 16/9 and 80% of the height: at 1600 by 2000, that is
                        // min(2844, 1600) = 1600.
                        DeviceUtil.isTablet(requireContext()) -> screenHeight / 3  // 태블릿
                        DeviceUtil.isWideScreen(requireContext()) -> min(screenWidth * 16 / 9, (screenHeight * 0.8).toInt())  // 즉, 16:9 비율에 따라 peekHeight 설정
                        else -> ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    // In the default case MATCH_PARENT is -1, the same value as
                    // BottomSheetBehavior.PEEK_HEIGHT_AUTO.
                    bottomSheetBehavior.peekHeight = peekHeight
                }
                // The sheet is forced fully expanded whatever the peek height.
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // Runs on every start, so the display is logged again each time the fragment becomes
        // visible.
        PopupTracker.logPopupDisplayed(requireContext())
    }

    companion object {
        /**
         * Truncates toward zero: 15 dp at density 2.625 is 39.375, which gives 39 px.
         */
        fun Int.dpToPx(context: Context): Int {
            return (this * context.resources.displayMetrics.density).toInt()
        }

        /**
         * Needs its own JVM name because both functions compile to a dpToPx method taking an int
         * and a Context.
         */
        @JvmName("dpToPixels") fun dpToPx(dp: Int, context: Context): Int = dp.dpToPx(context)
    }
}
