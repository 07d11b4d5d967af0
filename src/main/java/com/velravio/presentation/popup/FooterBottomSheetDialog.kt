/*
 * Shows a non-cancelable bottom sheet with a horizontally snapping carousel of on-air goods and an
 * embedded video player, and sends item clicks to the hosting MainActivity's web views. Each show
 * runs loadData through the show listener set in onCreate. loadData fetches broadcast info from
 * the activity's view model and builds the adapter, the indicator count and the layout manager. It
 * also attaches the scroll listener that onCreate creates, so onCreate must run before any data
 * arrives. The adapter and player are shared with dismiss, onPause and onResume, and the player's
 * callbacks drive the window's full-screen flags and the activity's requested orientation.
 */
package com.velravio.presentation.popup

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velravio.common.thirdparty.hnsplayer.HnsPlayerCustomLayout
import com.velravio.presentation.MainActivity
import com.navercorp.nid.progress.isFinishing
import app.application.evaluateJavascript
import app.application.invisible
import app.application.logMessage
import app.application.visible
import app.resources2.StyleRes
import app.resources2.DimenResources
import app.ui.drawer.SegmentIndicator
import app.ui.drawer.SnapPagerScrollListener
import app.databinding.PlayerBinding
import app.common.AuthSession
import app.ui.TrackingLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The constructor context is cast to MainActivity in several methods, so it must be that activity.
 */
class FooterBottomSheetDialog @Keep constructor(private val ctx: Context) : BottomSheetDialog(
    ctx, StyleRes.bottomSheetDialogTheme
) {

    /**
     * Inflated with no parent and set as the dialog's whole content in init.
     */
    private val binding = PlayerBinding.inflate(LayoutInflater.from(ctx), null, false)
    internal val TV_LIVE_TRACKING_CODE = "60000015^8000622^1312503"
    /**
     * Sent once per load, so once on every show.
     */
    private val TV_LIVE_CLICK_TRACKING_CODE = "60000015^8000622^1341760"

    /**
     * Created in onCreate, so it is null before that. loadData attaches it only when it is
     * non-null.
     */
    private var snapPagerScrollListener: SnapPagerScrollListener? = null
    /**
     * Replaced on every load that returns a goods list. It stays null until the first such
     * response.
     */
    private var onAirGoodsAdapter: FooterBottomSheetAdapter? = null
    /**
     * Milliseconds between the exit button and the dim layer appearing.
     */
    private val SHOW_DELAY_TIME = 150L
    private var sliderIndicatorManager: SegmentIndicator

    init {
        // Touches outside the sheet never close it. Only the exit button, the dim layer and the
        // item or player callbacks call dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(binding.root)
        sliderIndicatorManager = SegmentIndicator(binding.backgroundLine, binding.activeLine, ctx)
    }

    /**
     * Prefers the pager's current web view once it has loaded and otherwise falls back to the
     * activity's current web view. If the pager has no web view, nothing runs. Any exception,
     * including a failed cast, is only logged.
     */
    internal fun directOrder(goodsCode: String, trackingCode: String) {
        try {
            val activity = this.ctx as MainActivity
            activity.getPagerCurrentWebView()?.let {
                if (it.isLoaded) {
                    it.evaluateJavascript(
                        "appDirectOrder", goodsCode, trackingCode
                    )
                } else {
                    activity.getCurrentWebView()?.let {
                        it.evaluateJavascript(
                            "appDirectOrder", goodsCode, trackingCode
                        )
                    }
                }
            }
        } catch (e: Exception) {
            logMessage(this, "FooterBottomSheetDialog : directOrder() : err")
        }
    }

    private fun loadData() {
        // Skips loading while the host activity is finishing.
        if (this.ctx.isFinishing) return
        TrackingLogger.instance.sendTracking(trackingCode = TV_LIVE_CLICK_TRACKING_CODE)
        val activity = this@FooterBottomSheetDialog.ctx as MainActivity
        // A null response changes nothing. A null goods list shows the slide layout without
        // building a new adapter.
        activity.viewModel.requestBroadcastInfo {
            it?.let { item ->
                binding.slideLayout.visible()
                item.onairGoodsList?.let {
                    onAirGoodsAdapter = FooterBottomSheetAdapter(it)
                    onAirGoodsAdapter?.setOnItemClickListener(object :
                        FooterBottomSheetAdapter.onItemClickListener {
                        override fun onClickItem(value: String, isOrder: Boolean) {
                            // A blank value skips navigation, but the sheet still dismisses.
                            if (!value.isBlank()) {
                                if (isOrder) {
                                    directOrder(value, TV_LIVE_TRACKING_CODE)
                                } else {
                                    loadGoUrl(value)
                                }
                            }
                            dismiss()
                        }

                        override fun onStartLive(vodUrl: String) {
                            binding.playerLayout.startLive()
                        }
                    })
                    val adapter = onAirGoodsAdapter
                    adapter?.let {
                        val itemCount = it.itemCount
                        // onResume repeats this call with the same arguments when the dialog is
                        // resumed.
                        sliderIndicatorManager.setItems(itemCount, 2)
                    }
                    val recyclerView = binding.recyclerList
                    // 신규 사이즈 계산 여기서 생성되는 경우는 main 폭이야
                    val mainWidth = recyclerView.width
                    val baseMargin =
                        recyclerView.context.resources.getDimensionPixelSize(DimenResources.goodsItemWidth)
                    // Centers one item-width slot. For example, with a 1080 px list and an 800 px
                    // item the padding is (1080 - 800) / 2 = 140 px on each side.
                    val margin: Int = (mainWidth - baseMargin) / 2
                    recyclerView.setPadding(margin, 0, margin, 0)
                    recyclerView.adapter = onAirGoodsAdapter
                    val layoutManager = LinearLayoutManager(
                        recyclerView.context, LinearLayoutManager.HORIZONTAL, false
                    )
                    // Starts at position 2, and onResume scrolls back to the same position.
                    layoutManager.scrollToPosition(2)
                    recyclerView.layoutManager = layoutManager
                    // Removing the listener before adding it again keeps repeated loads from
                    // stacking duplicate listeners.
                    snapPagerScrollListener?.let {
                        recyclerView.removeOnScrollListener(it)
                        recyclerView.addOnScrollListener(it)
                    }
                }
            }
        }
        // Runs right away, without waiting for the data callback. The exit button appears after
        // 150 ms and the dim layer 150 ms after that.
        CoroutineScope(Dispatchers.Main).launch {
            delay(SHOW_DELAY_TIME)
            binding.exit.visible()
            delay(SHOW_DELAY_TIME)
            binding.dim.visible()
        }
    }

    internal fun loadGoUrl(url: String) {
        val activity = this.ctx as MainActivity
        activity.openUrl2(url)
    }

    private fun setFullScreen(enabled: Boolean) {
        val window = window ?: return
        // API 35 and above hides the bars through the insets controller, while older versions
        // toggle FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Android 15(API 35) 이상: 새로운 WindowInsetsController API 사용
            val controller = window.insetsController
            if (enabled) {
                // 전체 화면 진입: 바를 숨김
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                controller?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                // Hidden bars come back for a moment when the user swipes from the edge.
                controller?.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                // 전체 화면 해제: 바를 노출
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                controller?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            }
        } else {
            // Android 14(API 34) 이하: 기존 Flag 방식 사용
            if (enabled) {
                // 전체 화면 진입
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                // 전체 화면 해제
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    override fun dismiss() {
        // The timer is cancelled even when the sheet isn't showing, but super.dismiss is called
        // only while it is showing.
        onAirGoodsAdapter?.cancelTimer()
        if (this.isShowing) {
            super.dismiss()
        }
    }

    override fun onBackPressed() {
        // Back first closes an open player and only reaches the default handling when no player is
        // shown.
        if (binding.playerLayout.isPlayerShown()) {
            binding.playerLayout.closePlayer()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sheet can't be dragged, fits its content and opens fully expanded.
        behavior.apply {
            isDraggable = false
            isFitToContents = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Every show reloads the data and replays the exit and dim fade-in.
        setOnShowListener {
            loadData()
        }

        setOnDismissListener {
            // Hides the slide so that the next show keeps it hidden until new data arrives.
            binding.slideLayout.invisible()
            if (binding.playerLayout.isPlayerShown()) {
                binding.playerLayout.closePlayer()
            }
        }

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.recyclerList)
        // Each snap moves the segment indicator to the snapped position.
        snapPagerScrollListener =
            SnapPagerScrollListener(snapHelper, direction = 0, isUseHeaderFooter = true,
                object : SnapPagerScrollListener.UrlCommandListener {
                    override fun onSnapped(position: Int) {
                        sliderIndicatorManager.selectIndex(position)
                    }

                    override fun onScrollStateChanged(state: Int) {
                        if (binding.playerLayout.isPlayerShown()) {
                            // Dragging the carousel while the player is visible closes the player.
                            if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                                binding.playerLayout.closePlayer()
                            }
                        }
                    }
                })

        binding.exit.setOnClickListener {
            it.invisible()
            binding.dim.invisible()
            dismiss()
        }
        binding.dim.setOnClickListener {
            it.invisible()
            binding.exit.invisible()
            dismiss()
        }
        // An empty listener absorbs clicks on the content area so they do nothing.
        binding.contentLayout.setOnClickListener { }
        val playerLayout = binding.playerLayout
        // Enabled once for each onCreate.
        playerLayout.createOrientationListener().enable()
        playerLayout.setOnChangeStyleListener(object : HnsPlayerCustomLayout.StyleChangeListener {
            // Buy and cart both open the URL in the activity and close the sheet.
            override fun OnBuy(url: String) {
                loadGoUrl(url)
                dismiss()
            }

            override fun OnCart(url: String) {
                loadGoUrl(url)
                dismiss()
            }

            override fun OnCloseVideo() {
                logMessage(this, "FooterBottomSheetDialog : OnCloseVideo()")
                setFullScreen(false)
            }

            override fun OnIsFull(isFull: Boolean) {
                // Toggles the window bars first. On phones, entering full screen with the player
                // shown picks sensor portrait when the player is locked and sensor landscape
                // otherwise. Tablets keep their orientation. Leaving full screen forces portrait
                // unless the screen hold is set. Errors, such as a failed cast, are only logged.
                setFullScreen(isFull)
                try {
                    if (isFull) {
                        if (playerLayout.isPlayerShown() && !AuthSession.isTablet(ctx)) {
                            (playerLayout.context as Activity).requestedOrientation =
                                if (playerLayout.isLocked()) {
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                                } else {
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                }
                        }
                    } else {
                        if (playerLayout.isPlayerShown()) {
                            if (!playerLayout.screenHold) {
                                (playerLayout.context as Activity).requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            }
                        }
                    }
                } catch (e: Exception) {
                    logMessage(this, "FooterBottomSheetDialog : OnIsFull() err ")
                }
            }

            fun OnRelation(url: String) {
            }

            override fun OnScreenHold(isHold: Boolean) {
                // Stores the hold flag that OnIsFull reads when the player leaves full screen.
                playerLayout.screenHold = isHold
            }

            override fun OnIsZoom(drag_zoom: Boolean) {
            }

            override fun OnNavigationHnsWeb(key: String) {
                logMessage(this, "FooterBottomSheetDialog : OnNavigationHnsWeb() : " + key)
                // Loads the key as a URL in the activity's current fragment, if there is one, and
                // then closes the sheet.
                val fragment = (ctx as MainActivity).mainAdapter.getCurrentFragment()
                fragment?.loadUrl(key)
                dismiss()
            }


        })
    }


    fun onPause() {
        // Does nothing while hidden. Otherwise it stops the adapter's timer and pauses a visible
        // player.
        if (!this.isShowing) return
        onAirGoodsAdapter?.cancelTimer()
        if (binding.playerLayout.isPlayerShown()) {
            binding.playerLayout.onPause()
        }
    }

    fun onResume() {
        // Reattaches the existing adapter, resets the indicator and scrolls back to position 2.
        // The cast expects the LinearLayoutManager that loadData set, and any exception is logged
        // rather than thrown.
        if (!this.isShowing) return
        try {
            val adapter = onAirGoodsAdapter
            if (adapter != null) {
                val itemCount = adapter.itemCount
                sliderIndicatorManager.setItems(itemCount, 2)
                binding.recyclerList.adapter = adapter
                val layoutManager =
                    binding.recyclerList.layoutManager as androidx.recyclerview.widget.LinearLayoutManager
                layoutManager.scrollToPosition(2)
            }
            if (binding.playerLayout.isPlayerShown()) {
                binding.playerLayout.onResume()
            }
        } catch (e: Exception) {
            logMessage(this, "FooterBottomSheetDialog : onResume Err : " + e)
        }
    }
}
