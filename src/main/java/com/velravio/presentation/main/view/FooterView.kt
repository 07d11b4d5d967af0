/*
 * A bottom navigation bar that decides whether it is shown from three flags (keyboard open, the
 * current layer's flag, the current URL's flag), slides itself in and out with translate
 * animations, and marks one of three tabs as selected from the top view tag and the web page
 * address. Every show, hide, slide and margin decision goes through shouldShow, and
 * updateVisibility first adjusts a bottom margin on a target view, but only for the "bType" and
 * "cType" tags, before applying visibility. The slide methods share the animating flag and
 * currentAnimation, while hideHandler holds a pending delayed show. The my-shop badge follows the
 * activity view model's badgeCount LiveData, and the companion function posts to that LiveData.
 */
package com.velravio.presentation.main.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import app.application.AppState
import app.application.gone
import app.application.isVisible
import app.application.logErrorMessage
import app.application.logMessage
import app.application.visible
import app.common.CommonUtils
import app.databinding.RelativeCardBinding
import app.resources2.DimenResources
import app.resources2.DrawableResources
import app.resources2.IdResources
import app.url.ServerUrls
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.engine.GlideException
import com.velravio.MainApplication
import com.velravio.presentation.MainActivity
import java.net.URLDecoder

/**
 * 하단 푸터 메뉴 뷰
 * 웹뷰 변경 시 현재 뷰 태그에 따라 선택 탭 처리
 */
class FooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
        context,
        attrs,
        defStyleAttr
    ) {
    /**
     * Inflated with attachToParent set to true, so the card layout becomes this ConstraintLayout's
     * child at construction, and every child view used below comes from this binding.
     */
    private val binding: RelativeCardBinding =
        RelativeCardBinding.inflate(
            LayoutInflater.from(
                context
            ),
            this,
            true
        )
    /**
     * Created fresh on each scheduleShow call and cleared on detach, so a pending delayed show
     * cannot run after the view has left the window.
     */
    private var hideHandler: Handler? = null
    /**
     * True from a slide's onAnimationStart to its onAnimationEnd. hideAnimated and slideFooter
     * refuse to start while it is true, slideFooterIfNotEmpty does not check it, and showAnimated
     * forces it to false.
     */
    private var animating: Boolean = false
    /**
     * Kept so that showAnimated and onDetachedFromWindow can cancel the last stored slide before
     * starting another one or tearing down.
     */
    private var currentAnimation: TranslateAnimation? = null
    /** 웹뷰 URL 기반 가시성 */
    private var visibleForUrl: Boolean = true
    /** 레이어(뷰타입) 기반 가시성 */
    private var visibleForViewType: Boolean = true
    /** 최근 본 상품 이미지 URL */
    private var currentUrl = ""

    /** 키보드 표시 여부 */
    private var keyboardVisible = false
    /** 키보드 처리 중 여부 */
    private var keyboardPending = false

    /**
     * The badge observer is registered only when the view's context is MainActivity itself.
     * Because the observer is bound to that activity's lifecycle, updates stop when the activity
     * is destroyed. GIF setup runs in every case.
     */
    init {
        if (getContext() is MainActivity) {
            (getContext() as MainActivity).mainViewModel
                .badgeCount
                .observe(
                    (getContext() as MainActivity)
                ) { badgeCount: Int? ->
                    logErrorMessage(
                        this,
                        "Footerview :: badgeCount :: $badgeCount"
                    )
                    // The LiveData must carry a non-null count, because the !! throws on null.
                    updateBadgeCount(
                        badgeCount!!
                    )
                }
        }
        setupGifAnimation()
    }
    private fun updateBadgeCount(
        badgeCount: Int
    ) {
        // The badge shows only when the global badge setting is on and the count is positive. For
        // example, count 3 with badges enabled shows "3", while count 0, any negative count, or
        // badges disabled hides the text with gone, so it takes no layout space.
        if (AppState
                .getInstance()
                .isBadgeEnabled() &&
            badgeCount > 0
        ) {
            binding.myshopBadgeCountText.text =
                badgeCount.toString()
            visible(
                binding.myshopBadgeCountText
            )
        } else {
            gone(
                binding.myshopBadgeCountText
            )
        }
    }

    /**
     * 하단 여백 계산: 표시 대상이면 dimenPadding, 아니면 0
     */
    private fun getFooterMargin(): Int = if (shouldShow()) {
        // When the footer should be shown, the content view gets the dimenPadding pixel size as
        // its bottom margin so the footer does not cover it. When the footer is hidden, the margin
        // is 0.
        resources.getDimensionPixelSize(DimenResources.dimenPadding)
    } else {
        0
    }

    /**
     * 뷰의 bottomMargin 설정
     */
    private fun setViewBottomMargin(
        view: View?,
        value: Int,
    ) {
        // A null target, for example when getMarginTargetView has nothing to return, is silently
        // ignored.
        if (view == null) return
        try {
            val lp = view.layoutParams
            // Only MarginLayoutParams carry a bottomMargin. Any other params type is logged and
            // left untouched.
            val marginLp =
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp
                } else {
                    null
                }
            if (marginLp == null) {
                logMessage(
                    view,
                    "setViewMargin: layoutParams is not MarginLayoutParams"
                )
                return
            }
            // Assigning layoutParams requests a new layout, so it is done only when the value
            // actually changes. Repeated visibility recomputation with the same margin therefore
            // triggers no layout pass.
            if (marginLp.bottomMargin != value) {
                marginLp.bottomMargin = value
                view.layoutParams =
                    marginLp
                logErrorMessage(
                    view,
                    "setViewMargin: bottomMargin set to $value"
                )
            }
        } catch (e: Exception) {
            logMessage(
                view,
                "setViewMargin error: ${e.message}"
            )
        }
    }

    /**
     * 라이브 아이콘 GIF 애니메이션 설정
     * centerIcon에 GIF 적용
     */
    private fun setupGifAnimation() {
        try {
            // Glide loads the resource as an animated GIF into centerIcon, with the request tied
            // to this view's context.
            Glide
                .with(
                    context
                ).asGif()
                .load(
                    DrawableResources.liveOnGif
                ).into(
                    binding.centerIcon
                )
        } catch (e: Exception) {
            // On failure, the same resource is set as a plain image, so the icon still appears
            // without animation.
            logMessage(
                this,
                "setupLiveOnGifAnimation error: ${e.message}"
            )
            // GIF 로드 실패 시 기본 이미지로 표시
            binding.centerIcon.setImageResource(
                DrawableResources.liveOnGif
            )
        }
    }

    /**
     * Footer 즉시 표시
     */
    private fun showFooter(
        targetVisibility: Int
    ) {
        // The footer is raised above its siblings, and then an open side menu is raised again so
        // it stays on top. A context that is not MainActivity makes the cast throw, which is
        // logged.
        visibility = targetVisibility
        bringToFront()
        // 사이드 메뉴가 열려있으면 footer 위에 유지
        try {
            (context as MainActivity).let { mainActivity ->
                if (mainActivity.sideMenuView.isVisible()) {
                    mainActivity.sideMenuView.bringToFront()
                }
            }
        } catch (e: Exception) {
            logMessage(
                this,
                "showFooter error: ${e.message}"
            )
        }
    }

    /**
     * 50ms 딜레이 후 가시성 업데이트 처리
     */
    private fun scheduleDelayedUpdate() {
        // The state is checked again when the 50 ms post fires, so a keyboard that reopened within
        // the delay keeps the footer hidden.
        postDelayed({
            if (!keyboardVisible && !keyboardPending) {
                updateVisibility()
            }
        }, 50)
    }

    /**
     * 타입에 따른 하단 여백 설정
     * @param forceMargin 강제 마진값 (null이면 자동 계산)
     */
    private fun updateBottomMargin(forceMargin: Int? = null) {
        // The top layer tag decides whether any margin is touched: only "bType" and "cType" adjust
        // the target view. forceMargin wins when given. For example, slideFooter(true) passes 0 at
        // animation start, while null falls back to getFooterMargin, which is dimenPadding or 0.
        val tag =
            MainApplication.appContext
                .peekViewTag()
        if (tag == "bType" ||
            tag == "cType"
        ) {
            setViewBottomMargin(
                AppState
                    .getInstance()
                    .getMarginTargetView(),
                forceMargin
                    ?: getFooterMargin()
            )
        }
    }

    /**
     * 가시성 업데이트
     */
    private fun updateVisibility() {
        // The margin is recomputed before visibility is applied, so the content's bottom space
        // follows shouldShow even when applyVisibility changes nothing.
        val show = shouldShow()
        val targetVisibility =
            if (show) VISIBLE else INVISIBLE
        logErrorMessage(
            this,
            "shouldShow=$show, currentVisibility=$visibility"
        )
        updateBottomMargin(
            null
        )
        applyVisibility(
            show,
            targetVisibility
        )
    }

    /**
     * 가시성 적용
     */
    private fun applyVisibility(
        shouldShow: Boolean,
        targetVisibility: Int,
    ) {
        // When the footer should show, showFooter runs even if it is already visible, which
        // re-raises its z-order. The hide path runs only from VISIBLE, so an INVISIBLE or GONE
        // footer is left as it is.
        if (shouldShow) {
            showFooter(
                targetVisibility
            )
        } else if (!shouldShow &&
            visibility == VISIBLE
        ) {
            hideFooter(
                targetVisibility
            )
        }
    }

    /**
     * Footer 숨김 (뷰타입별 처리)
     */
    private fun hideFooter(
        targetVisibility: Int
    ) {
        // When the layer flag is off, visibility is not changed here. Instead, after 100 ms the
        // main container is brought in front of the footer. Otherwise the target visibility, which
        // is INVISIBLE when called from updateVisibility, is applied directly.
        if (isNotViewTypeVisible()) {
            // 뷰타입이 숨김 상태면 메인 컨테이너를 앞으로 가져옴
            postDelayed({
                try {
                    (context as MainActivity).let { mainActivity ->
                        mainActivity.mainContainer.bringToFront()
                    }
                } catch (e: Exception) {
                    logMessage(
                        this,
                        "hideFooter A-type error: ${e.message}"
                    )
                }
            }, 100)
        } else {
            visibility = targetVisibility
        }
    }

    /**
     * 즉시 숨김 (애니메이션 없이)
     */
    private fun hideImmediately() {
        // GONE removes the footer from layout at once with no animation. The margin is forced to 0
        // (for "bType" and "cType") because the footer no longer occupies the bottom.
        visibility = GONE
        updateBottomMargin(
            0
        )
    }

    /**
     * 뷰타입 기준 숨김 여부 확인
     * visibleForViewType: 레이어(뷰타입)별 표시 여부
     */
    private fun isNotViewTypeVisible(): Boolean = !visibleForViewType

    /**
     * 애니메이션과 함께 하단 푸터 숨김
     */
    fun hideAnimated() {
        // A call made during any running slide is ignored entirely.
        if (animating) return

        // The view moves on Y from 0 to 1 times its own height, sliding fully below its position
        // over 100 ms. It ends GONE, and the margin is left unchanged.
        val slideDown =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f
            )
        currentAnimation = slideDown
        slideDown.setDuration(100)
        slideDown.setAnimationListener(
            object : Animation.AnimationListener {
                /** 애니메이션 시작 시 콜백 */
                override fun onAnimationStart(animation: Animation) {
                    animating = true
                }

                /** 애니메이션 종료 시 콜백 */
                override fun onAnimationEnd(animation: Animation) {
                    visibility = GONE
                    animating = false
                }

                /** 애니메이션 반복 시 콜백 (사용 안 함) */
                override fun onAnimationRepeat(animation: Animation) {
                }
            }
        )

        startAnimation(slideDown)
    }

    /**
     * 하단 푸터 슬라이드 애니메이션 (조건부)
     * @param hide true면 숨김, false면 표시
     */
    fun slideFooterIfNotEmpty(hide: Boolean) {
        // Runs only when shouldShow is true and getSlideLockTag returns an empty string. With
        // hide=true the view translates from 0 to 1 own height (out of view), with hide=false from
        // 1 to 0, over 300 ms. Because it does not check animating, it can restart a slide that is
        // still running.
        if (shouldShow() &&
            AppState
                .getInstance()
                .getSlideLockTag().length <= 0
        ) {
            // 바텀 푸터 애니메이션
            val slide =
                TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    if (hide) 0f else 1f,
                    Animation.RELATIVE_TO_SELF,
                    if (hide) 1f else 0f
                )
            currentAnimation = slide
            slide.setDuration(300)
            slide.setAnimationListener(
                object : Animation.AnimationListener {
                    /** 애니메이션 시작 시 콜백 */
                    override fun onAnimationStart(animation: Animation) {
                        animating = true
                    }

                    /** 애니메이션 종료 시 콜백 */
                    override fun onAnimationEnd(animation: Animation) {
                        // 숨길 때 visibility를 GONE으로, 표시할 때 VISIBLE
                        visibility =
                            if (hide) GONE else VISIBLE
                        animating = false
                    }

                    /** 애니메이션 반복 시 콜백 (사용 안 함) */
                    override fun onAnimationRepeat(animation: Animation) {
                    }
                }
            )

            startAnimation(slide)
        }
    }

    /**
     * 하단 푸터 슬라이드 애니메이션
     * @param hide true면 숨김, false면 표시
     */
    fun slideFooter(hide: Boolean) {
        // The same slide as slideFooterIfNotEmpty, but skipped while another slide runs. The
        // margin is dropped to 0 when a hide starts, so content extends as the footer leaves. The
        // margin is recomputed only after a show finishes and the footer is VISIBLE.
        if (shouldShow() &&
            !animating
        ) {
            // 바텀 푸터 애니메이션
            val slide =
                TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    if (hide) 0f else 1f,
                    Animation.RELATIVE_TO_SELF,
                    if (hide) 1f else 0f
                )
            currentAnimation = slide
            slide.setDuration(300)
            slide.setAnimationListener(
                object : Animation.AnimationListener {
                    /** 애니메이션 시작 시 콜백 */
                    override fun onAnimationStart(animation: Animation) {
                        animating = true
                        // 숨김 시작할 때 여백을 0으로 적용
                        if (hide) {
                            updateBottomMargin(
                                0
                            )
                        }
                    }

                    /** 애니메이션 종료 시 콜백 */
                    override fun onAnimationEnd(animation: Animation) {
                        // 숨길 때 visibility를 GONE으로, 표시할 때 VISIBLE
                        visibility =
                            if (hide) GONE else VISIBLE
                        animating = false
                        // 표시 완료 시 여백 재계산
                        if (!hide) {
                            updateBottomMargin(
                                null
                            )
                        }
                    }

                    /** 애니메이션 반복 시 콜백 (사용 안 함) */
                    override fun onAnimationRepeat(animation: Animation) {
                    }
                }
            )

            startAnimation(slide)
        }
    }

    /**
     * 선택된 탭 지정
     */
    fun selectTab(id: Int) {
        // The recent-goods image is redrawn on every selection with its select flag, so its
        // background switches between the On and Off variants. Each panel is selected only when
        // the id matches, so -1 clears all three. For example, homeTab selects leftPanel and gives
        // the recent icon the Off background.
        setRecentGoodsImage(
            CommonUtils.getGoodsImageUrl(),
            id ==
                IdResources.recentTab
        )
        // 최근 본 상품
        binding.bottomPanel.isSelected =
            (id == IdResources.recentTab)
        // 홈
        binding.leftPanel.isSelected =
            (id == IdResources.homeTab)
        // 마이페이지
        binding.rightPanel.isSelected =
            (id == IdResources.myPageTab)
    }

    /**
     * Footer를 애니메이션과 함께 표시
     * @param slideDuration 애니메이션 지속 시간 (ms)
     */
    fun showAnimated(
        slideDuration: Int
    ) {
        // 이전 애니메이션 취소
        currentAnimation?.cancel()
        // 슬라이드 업 애니메이션 시작 (아래에서 위로)
        visibility = VISIBLE
        // Visibility is set to VISIBLE before the slide, so the move from one height below up to 0
        // is drawn. shouldShow is not consulted here. This animation has no listener and is not
        // stored, and animating is reset right away.
        val slideUp =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
        slideUp.setDuration(
            slideDuration.toLong()
        )
        animating = false
        startAnimation(slideUp)
    }

    /**
     * 지연 후 애니메이션과 함께 표시 예약
     */
    fun scheduleShow() {
        // Any pending show is dropped first, so repeated calls within 500 ms produce only one
        // show: a 500 ms wait, then a 500 ms slide up.
        hideHandler
            ?.removeCallbacksAndMessages(
                null
            )
        hideHandler =
            Handler(
                Looper.getMainLooper()
            )
        hideHandler!!.postDelayed(
            {
                showAnimated(
                    500
                )
            },
            500
        )
    }

    /**
     * 뷰 분리 시 리소스 정리
     */
    override fun onDetachedFromWindow() {
        // The pending delayed show and the last stored slide are dropped, so neither touches the
        // view after detach.
        super.onDetachedFromWindow()
        // 핸들러 정리
        hideHandler?.removeCallbacksAndMessages(
            null
        )
        hideHandler = null
        // 애니메이션 취소 및 정리
        currentAnimation?.cancel()
        currentAnimation = null
    }

    /**
     * 현재 표시 여부 확인
     */
    fun shouldShow(): Boolean {
        // 키보드 표시 중이면 무조건 false
        if (keyboardVisible) {
            // An open keyboard overrides both flags.
            return false
        }

        // 뷰타입 가시성과 URL 가시성이 모두 true일 때만 표시
        return if (visibleForViewType) {
            // Both flags must be true. For example, layer true with URL false gives false, and
            // layer false gives false whatever the URL flag says.
            visibleForUrl
        } else {
            false
        }
    }

    /**
     * 키보드 상태 설정
     * @param isKeyboardVisible 키보드 표시 여부
     * @param keyboardHeight 키보드 높이 (사용하지 않음)
     */
    fun setKeyboardState(
        isKeyboardVisible: Boolean,
        keyboardHeight: Int
    ) {
        // Only state transitions act, so repeating the same state does nothing. Opening sets both
        // keyboard flags and hides the footer at once. Closing clears both flags and defers the
        // visibility update by 50 ms.
        if (isKeyboardVisible &&
            !keyboardVisible
        ) {
            keyboardVisible = true
            keyboardPending = true
            hideImmediately()
        } else if (!isKeyboardVisible &&
            keyboardVisible
        ) {
            keyboardVisible = false
            keyboardPending = false
            scheduleDelayedUpdate()
        }
    }

    /**
     * 상세검색 여백 설정
     * @param isShowBottom 사용하지 않음 (여백은 현재 가시성 기준으로 재계산)
     */
    fun setDetailSearchMargin(
        isShowBottom: Boolean
    ) {
        // The margin is rebuilt from shouldShow and the current tag.
        updateBottomMargin(
            null
        )
    }

    /**
     * 외부에서 키보드 표시 상태 설정
     */
    fun setShowKeyboard(visible: Boolean) {
        // A height of 0 is passed because setKeyboardState ignores the height.
        setKeyboardState(
            visible,
            0
        )
    }

    /**
     * Footer 가시성만 설정
     */
    fun setVisibilityForURL(
        visible: Boolean
    ) {
        // Only the URL flag changes. The layer flag and the keyboard still take part in
        // shouldShow.
        visibleForUrl = visible
        updateVisibility()
    }

    /**
     * 특정 레이어 View에서의 Footer 가시성 설정
     * URL 기반 가시성은 true로 리셋
     */
    fun setVisibilityForViewType(
        visible: Boolean
    ) {
        visibleForViewType = visible
        // Resetting the URL flag means a URL-based hide from the previous layer does not carry
        // over into the new one.
        visibleForUrl = true
        updateVisibility()
    }

    /**
     * 애니메이션 진행 여부 확인
     */
    fun isAnimating(): Boolean = animating

    /**
     * INVISIBLE and GONE both count as not showing. A footer covered by mainContainer through
     * hideFooter still reports VISIBLE.
     */
    fun isShowing(): Boolean = visibility == VISIBLE

    /**
     * Same result as isShowing.
     */
    fun isOpened(): Boolean = isShowing()

    /**
     * Forwards to setKeyboardState.
     */
    fun onKeyboardVisibilityChanged(isKeyboardVisible: Boolean, keyboardHeight: Int) =
        setKeyboardState(isKeyboardVisible, keyboardHeight)

    /** Footer 표시 (animate: 슬라이드) */
    fun showFooter(animate: Boolean) = if (animate) showAnimated(500) else showFooter(VISIBLE)

    /** 스크롤에 따른 Footer 숨김/표시 */
    fun setFooterHidden(hidden: Boolean) = slideFooter(hidden)

    /** AppBar 접힘에 따른 Footer 숨김/표시 */
    fun setCollapsed(collapsed: Boolean) = slideFooterIfNotEmpty(collapsed)

    /**
     * Goes through slideFooter, so it does nothing while a slide runs or when shouldShow is false.
     */
    fun hide() = slideFooter(true)

    /**
     * Like hide, this cannot bring back a footer whose flags say hidden, because slideFooter
     * requires shouldShow.
     */
    fun show() = slideFooter(false)

    /**
     * Layout 변경 감지 및 처리
     */
    fun onLayoutChanged(
        url:
        String,
        viewTreeObservation:
        Boolean
    ) {
        // The top layer tag picks the branch. Only the web layer tags inspect the URL.
        val currentView =
            MainApplication.appContext
                .peekViewTag()
        // effectiveUrl 이 비어 있으면 webview url 을 대신 처리

        try {
            // "popupType", "full" and "goodsType" leave both the tab selection and the z-order
            // unchanged.
            when (currentView) {
                // 선택 처리 없음
                "popupType",
                "full",
                "goodsType",
                    -> {
                    return
                }
                // 선택된 메뉴 없음

                "setting",
                    -> {
                    // "setting" clears every tab.
                    if (viewTreeObservation) {
                        bringToFront()
                    }
                    selectTab(
                        -1
                    )
                    return
                }

                // webview A, B, C 타입 등 실제 주소 분석
                "closePopupType",
                "bType",
                "cType",
                    -> {
                    var effectiveUrl =
                        url
                    // An empty url falls back to the URL of the web view registered for this tag.
                    // If that web view is missing or has no URL, the result is "", which matches
                    // no tab below.
                    if (effectiveUrl.isEmpty()) {
                        val topWV =
                            (getContext() as MainActivity).mainContainer.findWebView(
                                currentView
                            )
                        effectiveUrl =
                            topWV?.url
                                ?: ""
                    }
                    if (viewTreeObservation) {
                        bringToFront()
                    }
                    // The first checks compare against full API URLs on the raw address. Only the
                    // my-page path is checked again after decoding.
                    val mainUrl =
                        ServerUrls
                            .apiUrl(
                                "/mypage/main"
                            )
                    val recentUrl =
                        ServerUrls
                            .apiUrl(
                                "/category/recently"
                            )
                    // 마이페이지 선택
                    if (effectiveUrl.contains(
                            mainUrl
                        )
                    ) {
                        // On a match, bringToFront runs again regardless of viewTreeObservation.
                        bringToFront()
                        selectTab(
                            IdResources.myPageTab
                        )
                        return
                    } else if (effectiveUrl.contains(
                            recentUrl
                        )
                    ) {
                        bringToFront()
                        selectTab(
                            IdResources.recentTab
                        )
                        return
                    }
                    // 디코딩된 주소로 마이페이지 확인
                    val url =
                        URLDecoder
                            .decode(
                                effectiveUrl,
                                "UTF-8"
                            )
                    // Decoding catches an encoded path. For example,
                    // "...?returnUrl=%2Fmypage%2Fmain" decodes to contain "/mypage/main" and
                    // selects my page. A malformed escape such as a lone '%' makes decode throw,
                    // and the catch below clears the selection.
                    if (url.contains(
                            "/mypage/main"
                        )
                    ) {
                        // 마이페이지 선택
                        selectTab(
                            IdResources.myPageTab
                        )
                        return
                    }
                    // Neither address matched, so no tab is selected.
                    selectTab(
                        -1
                    )
                    return
                }

                else -> {
                    // Any other tag selects home.
                    if (viewTreeObservation) {
                        bringToFront()
                    }
                    // 홈
                    selectTab(
                        IdResources.homeTab
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a failed MainActivity cast or a decode error, clears all
            // tabs.
            selectTab(
                -1
            )
            logMessage(
                this,
                "layoutChange error: ${e.message}"
            )
            return
        }
    }

    /**
     * 최근 본 상품 이미지 설정
     */
    fun setRecentGoodsImage(
        url:
        String,
        select:
        Boolean
    ) {
        // The comparison is taken before currentUrl is overwritten, and currentUrl is updated even
        // when the activity is finishing. A later call with the same URL therefore takes the
        // cached branch.
        val isEquals =
            (
                url ==
                    currentUrl
            )
        currentUrl =
            url
        // No image work is done once the activity is finishing. The cast requires the context to
        // be MainActivity.
        if ((getContext() as MainActivity).isFinishing) return

        val imageView =
            binding.bottomIcon
        try {
            // An empty or null URL shows a transparent image over the empty-state background
            // chosen by select.
            if (TextUtils.isEmpty(
                    url
                )
            ) {
                imageView.setImageResource(
                    android.R.color.transparent
                )
                imageView.setBackgroundResource(
                    if (select) {
                        DrawableResources.recentEmptyOn
                    } else {
                        DrawableResources.recentEmptyOff
                    }
                )
                return
            }
            // Both backgrounds are chosen by select at call time, and the listener below keeps
            // these values.
            val failedBg =
                if (select) {
                    DrawableResources.recentFailedOn
                } else {
                    DrawableResources.recentFailedOff
                }
            val successBg =
                if (select) {
                    DrawableResources.recentLoadedOn
                } else {
                    DrawableResources.recentLoadedOff
                }
            // Glide loads only when the URL changed. With the same URL, the tag left by the
            // earlier load decides the background, so toggling select with an unchanged URL only
            // swaps On and Off.
            if (!isEquals) {
                Glide
                    .with(
                        imageView
                            .getContext()
                    )
                    .load(
                        url
                    ).apply(
                        RequestOptions().centerCrop()
                    )
                    .listener(
                        object :
                            RequestListener<Drawable?> {
                            // The empty tag marks success. Returning false lets Glide put the
                            // drawable into the view itself.
                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable?>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                imageView.tag =
                                    ""
                                imageView.setBackgroundResource(
                                    successBg
                                )
                                return false
                            }

                            // The tag is set to "failed" for the cached branch to read later.
                            // Returning false leaves Glide's own failure handling in place.
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable?>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // 실패 시 처리
                                imageView.tag =
                                    "failed"

                                try {
                                    imageView.setImageResource(
                                        android.R.color.transparent
                                    ) // 투명으로 설정
                                } catch (e: Exception) {
                                    logMessage(
                                        this,
                                        "setRecentGoodsImage::recentGoodsIv::onLoadFailed::error"
                                    )
                                }
                                imageView.setBackgroundResource(
                                    failedBg
                                )
                                return false
                            }
                        }
                    ).into(
                        imageView
                    )
            } else {
                // Before any callback has run, the tag is not "failed", so a load still in
                // progress gets the loaded background.
                if (imageView.tag ==
                    "failed"
                ) {
                    // 이전에 실패했을 경우 기본 이미지 설정
                    imageView.setImageResource(
                        android.R.color.transparent
                    ) // 투명으로 설정
                    imageView.setBackgroundResource(
                        failedBg
                    )
                } else {
                    // 동일한 URL이고 이전 로딩이 실패하지 않음
                    imageView.setBackgroundResource(
                        successBg
                    )
                }
            }
        } catch (e: Exception) {
            // 예외 발생 시 처리
            logMessage(
                imageView,
                "setRecentGoodsImage::recentGoodsIv::error"
            )
        }
    }

    /**
     * postValue can be called from any thread and is delivered on the main thread to the observer
     * registered in init. It does nothing when no MainActivity instance is set.
     */
    companion object {
        /** A silent push's badge count (PushSilentMsgReceiver): the main screen's my-shop badge shows it. */
        @JvmStatic
        fun updateBadgeCount(context: Context, count: Int) {
            MainActivity.instance?.mainViewModel?.badgeCount?.postValue(count)
        }
    }
}
