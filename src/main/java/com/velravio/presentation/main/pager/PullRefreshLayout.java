package com.velravio.presentation.main.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;

import app.resources2.AnimationResources;

import app.page.BaseWebFragment;

import app.url.ClickGuard;

import java.util.Objects;

import app.adapter.InfinitePagerAdapter;

/**
 * Description :
 *      당겨서 새로고침
 *      1. 이벤트 받아서 targetView(web) 내리거나, refresh animation
 *
 */
public class PullRefreshLayout extends ViewGroup {

    /**
     * Moves targetView linearly from fromOffset back to top 0. Example: fromOffset 200 at
     * interpolatedTime 0.5 gives top 100. The Transformation is not changed, so lottieView only
     * supplies the timing.
     */
    private final Animation resetAnimation = new Animation() {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {

            applyResetOffset(interpolatedTime);
        }
    };

    /**
     * Moves targetView from fromOffset toward finalOffset. Example: fromOffset 120 and finalOffset
     * 231 at time 0.5 give top 120 + 55 = 175.
     */
    private final Animation refreshAnimation = new Animation() {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {

            int target = finalOffset;
            int targetTop = fromOffset + (int) ((target - fromOffset) * interpolatedTime);
            int offset = targetTop - targetView.getTop();
            setTargetOffsetTopAndBottom(offset, false);
        }
    };

    private Animation.AnimationListener animateToRefreshListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

            lottieView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // A refresh triggered by the user notifies the listener and then starts the reset at
            // once. A refresh started through setRefreshing(true) does not notify, and stays at
            // finalOffset until setRefreshing(false).
            if (refreshing) {
                if (notifyRefresh && refreshListener != null) {
                    refreshListener.onRefreshStarted();
                    setRefreshing(false);
                }
            } else {
                lottieView.setVisibility(View.GONE);
                startResetAnimation();
            }

            // Resyncs targetTop with the view's real position once the animation has finished.
            targetTop = targetView.getTop();
        }
    };

    private Animation.AnimationListener animateToStartListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            resetLottie();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Runs after every reset, so onRefreshCancelled also follows a refresh that completed.
            lottieView.setVisibility(View.GONE);
            targetTop = targetView.getTop();

            if (refreshListener != null) {
                refreshListener.onRefreshCancelled();
            }
        }
    };

    private LottieAnimationView lottieView;

    private View targetView;
    private Interpolator interpolator;

    private float initialMotionY;
    public int refreshDuration;
    public int toStartDuration;

    private int touchSlop;
    private int activePointerId;
    private int fromOffset;
    private int initialTargetTop;
    private int targetTop;

    private boolean refreshing;
    private boolean notifyRefresh;      // 새로고침 시작을 리스너에 알릴지 여부
    private boolean isBeingDragged;
    private boolean hasSentDownEvent;   // 터치 다운이벤트를 넘겨야하는데, 넘겼는지 판단
    private boolean isDraggedSwipe;
    private int refreshTriggerDistance;
    private int finalOffset;

    private OnRefreshListener refreshListener;
    private float dragPercent;


    /**
     * Interface definition for a callback to be invoked when a swipe gesture has been
     * completed and the user has requested a content refresh.
     */
    public interface OnRefreshListener {
        /**
         * Called when the refresh animation has finished after the user released past the trigger distance.
         */
        void onRefreshStarted();

        /**
         * Called when the target has animated back to its start position.
         */
        void onRefreshCancelled();
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        interpolator = new LinearInterpolator();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Both durations come from the platform's short animation time; they are public, so
        // callers may override them.
        refreshDuration = toStartDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Example: a 1080 px wide screen gives 1080 / 4.675 = 231. finalOffset equals this, so the
        // refresh rest position is the trigger distance.
        refreshTriggerDistance = (int) (getResources().getDisplayMetrics().widthPixels / 4.675F);
        finalOffset = refreshTriggerDistance;

        // Create the lottie animation view
        lottieView = new LottieAnimationView(context);
        lottieView.setScaleType(ImageView.ScaleType.FIT_XY);
        lottieView.setSpeed(0.85f);
        lottieView.setAnimation(AnimationResources.pullRefresh);
        lottieView.setVisibility(View.GONE);

        // Index 0 places lottieView behind the content, and ensureTarget skips it when choosing
        // the target.
        addView(lottieView, 0);
        setWillNotDraw(false);      // ViewGroups don't draw by default, onDraw() won't fire, so turn off this flag
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    private void startRefreshAnimation() {
        // The animation starts from wherever the drag left the target.
        fromOffset = targetTop;

        refreshAnimation.reset();
        refreshAnimation.setDuration(refreshDuration);
        refreshAnimation.setInterpolator(interpolator);
        refreshAnimation.setAnimationListener(animateToRefreshListener);
        // Clearing first replaces any refresh or reset animation still running.
        lottieView.clearAnimation();
        lottieView.startAnimation(refreshAnimation);
    }

    private void startResetAnimation() {
        fromOffset = targetTop;

        resetAnimation.reset();
        resetAnimation.setDuration(toStartDuration);
        resetAnimation.setInterpolator(interpolator);
        resetAnimation.setAnimationListener(animateToStartListener);
        lottieView.clearAnimation();
        lottieView.startAnimation(resetAnimation);
    }

    /**
     * 타겟뷰(또는 현재 페이지의 웹 스크롤뷰)가 위로 스크롤 가능한지 확인
     *
     * @return 위로 스크롤 가능하면 true
     */
    private boolean canChildScrollUp() {
        // The pager itself never scrolls vertically, so the current page's web scroll view
        // decides. If that page or its scroll view is null, the check falls back to targetView. A
        // null adapter throws here.
        if (targetView instanceof InfiniteViewPager) {
            InfiniteViewPager viewPager = (InfiniteViewPager) targetView;
            InfinitePagerAdapter infiniteAdapter = viewPager.getAdapter();
            Objects.requireNonNull(infiniteAdapter);
            BaseWebFragment fragment = infiniteAdapter.getFragmentAdapter().getFragment(viewPager.getCurrentItem());
            if (fragment != null && fragment.getWebScrollView() != null) {
                return fragment.getWebScrollView().getScrollY() > 0;
            }
        }
        return targetView.canScrollVertically(-1);
    }

    /**
     * <code>targetView</code> 타겟뷰 세팅(child)
     *
     */
    private void ensureTarget() {

        // Once chosen, the target is never re-picked. If several children qualify, the last one
        // that is not lottieView wins; with no such child, targetView stays null.
        if (targetView != null) return;   // return if already not null
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != lottieView) {
                    targetView = child;
                }
            }
        }
    }

    /**
     * Returns -1 when the pointer is not in this event, and callers treat -1 as "no pointer".
     */
    private float getMotionEventY(MotionEvent event, int activePointerId) {
        final int index = event.findPointerIndex(activePointerId);
        if (index < 0) {
            return -1;
        }
        return event.getY(index);
    }

    private void applyResetOffset(float interpolatedTime) {

        int targetTop = fromOffset - (int) (fromOffset * interpolatedTime);
        setTargetOffsetTopAndBottom(targetTop - targetView.getTop(), false);
    }

    public int getFinalOffset() {
        return finalOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {

            // While ClickGuard blocks, no gesture is intercepted.
            if (ClickGuard.isBlocked()) {
                return false;
            }

            // Pulling is possible only when the child is at its top or a refresh is running, and
            // only while the pager is not in a horizontal swipe.
            if (!isEnabled() || (canChildScrollUp() && !refreshing) || isDraggedSwipe) {
                // Fail fast if we're not in a state where a swipe is possible
                return false;
            }

            final int action = ev.getActionMasked();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!refreshing) {
                        // An offset of 0 does not move the target; it resyncs targetTop with its
                        // real top.
                        setTargetOffsetTopAndBottom(0, true);
                    }
                    activePointerId = ev.getPointerId(0);
                    isBeingDragged = false;
                    final float initialMotionY = getMotionEventY(ev, activePointerId);
                    if (initialMotionY == -1) {
                        return false;
                    }
                    this.initialMotionY = initialMotionY;
                    // During a refresh, drags are measured relative to the top recorded at touch
                    // down.
                    this.initialTargetTop = targetTop;
                    hasSentDownEvent = false;
                    dragPercent = 0f;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (activePointerId == -1) {
                        return false;
                    }

                    final float y = getMotionEventY(ev, activePointerId);
                    if (y == -1) {
                        return false;
                    }
                    final float yDiff = y - this.initialMotionY;
                    if (refreshing) {
                        // While refreshing, intercept unless the finger moves up while the target
                        // is already at or above 0.
                        isBeingDragged = !(yDiff < 0) || targetTop > 0;
                    } else if (yDiff > touchSlop && !isBeingDragged) {
                        isBeingDragged = true;
                        if (!lottieView.isAnimating()) {
                            lottieView.playAnimation();
                        }
                    }

                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isBeingDragged = false;
                    activePointerId = -1;
                    break;
            }
        } catch (Exception e) {
            Log.e("onInterceptTouchEvent", "PullRefreshLayout Exception onInterceptTouchEvent");
        }

        // Intercept the touch once the user has been dragging enough
        return isBeingDragged;
    }

    /**
     * When the tracked pointer lifts, tracking moves to the other of the first two pointers (index
     * 1 if index 0 lifted, otherwise index 0).
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();

        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            activePointerId = ev.getPointerId(pointerIndex == 0 ? 1 : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ensureTarget();
        if (targetView == null) return;

        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        final int left2 = getPaddingLeft();
        final int top2 = getPaddingTop();
        final int right2 = getPaddingRight();
        final int bottom2 = getPaddingBottom();

        final int childLeft = left2;
        final int offset = ViewCompat.isLaidOut(targetView) ? targetView.getTop() - top2 : 0;
        final int childTop = offset + top2;    // 이동한 top 적용
        final int childRight = width + left2 - right2;
        final int childBottom = height + top2 - bottom2;

        // The target keeps its offset from the top padding, so the pull offset survives a relayout.
        targetView.layout(childLeft, childTop, childRight, childBottom + offset);
        // The animation band runs from the top padding down to finalOffset.
        lottieView.layout(left2, top2, left2 + width - right2, finalOffset);
    }


    /**
     * Measure the view and its content to determine the measured width and the
     * measured height. This method is invoked by {@link #measure(int, int)} and
     * should be overridden by subclasses to provide accurate and efficient
     * measurement of their contents.
     *
     * <p>
     * <strong>CONTRACT:</strong> When overriding this method, you
     * <em>must</em> call {@link #setMeasuredDimension(int, int)} to store the
     * measured width and height of this view. Failure to do so will trigger an
     * <code>IllegalStateException</code>, thrown by
     * {@link #measure(int, int)}. Calling the superclass'
     * {@link #onMeasure(int, int)} is a valid use.
     * </p>
     *
     * <p>
     * The base class implementation of measure defaults to the background size,
     * unless a larger size is allowed by the MeasureSpec. Subclasses should
     * override {@link #onMeasure(int, int)} to provide better measurements of
     * their content.
     * </p>
     *
     * <p>
     * If this method is overridden, it is the subclass's responsibility to make
     * sure the measured height and width are at least the view's minimum height
     * and width ({@link #getSuggestedMinimumHeight()} and
     * {@link #getSuggestedMinimumWidth()}).
     * </p>
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the
     *                          parent. The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the
     *                          parent. The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     * @see #measure(int, int)
     * @see #setMeasuredDimension(int, int)
     * @see #getSuggestedMinimumHeight()
     * @see #getSuggestedMinimumWidth()
     * @see android.view.View.MeasureSpec#getMode(int)
     * @see android.view.View.MeasureSpec#getSize(int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (targetView == null) return;

        // Both children are measured exactly to the content area inside the padding.
        int widthSize = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
        int heightSize = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);

        targetView.measure(widthSize, heightSize);               // for target view
        lottieView.measure(widthSize, heightSize);               // for lottie
    }

    /**
     * 당기는 동작에 따라 타겟뷰를 이동시키고, 새로고침 중에는 필요한 이벤트를 타겟뷰로 넘김
     *
     * @param ev
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {

            if (ClickGuard.isBlocked()) {
                return false;
            }

            if (!isBeingDragged) return super.onTouchEvent(ev);

            // 여기서 부터는 isBeingDragged 가 true (onInterceptTouchEvent 에서 인터셉트 시작)
            final int action = ev.getActionMasked();

            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }
                    final float y = ev.getY(pointerIndex);
                    final float yDiff = y - initialMotionY;
                    int scrollTop = 0;
                    // While refreshing, moves the child can handle are forwarded to targetView;
                    // the first is rewritten as ACTION_DOWN so the child sees a complete gesture.
                    // The origin is reset so that a later pull starts again from 0.
                    if (refreshing) {
                        // Dragging down.
                        final int pulledTop = (int) (initialTargetTop + yDiff);
                        if (canChildScrollUp()) {
                            initialMotionY = y;
                            initialTargetTop = 0;
                            if (hasSentDownEvent) {
                                targetView.dispatchTouchEvent(ev);
                            } else {
                                MotionEvent previousEvent = MotionEvent.obtain(ev);
                                previousEvent.setAction(MotionEvent.ACTION_DOWN);
                                hasSentDownEvent = true;
                                targetView.dispatchTouchEvent(previousEvent);
                                previousEvent.recycle();
                            }

                            scrollTop = -1;
                        } else if (pulledTop < 0) {
                            // We do not pull the target down
                            if (hasSentDownEvent) {
                                targetView.dispatchTouchEvent(ev);
                            } else {
                                MotionEvent previousEvent = MotionEvent.obtain(ev);
                                previousEvent.setAction(MotionEvent.ACTION_DOWN);
                                hasSentDownEvent = true;
                                targetView.dispatchTouchEvent(previousEvent);
                                previousEvent.recycle();
                            }
                        } else {
                            // A pull back down inside the trigger distance cancels the forwarded
                            // gesture, so the child stops scrolling while the target moves. Beyond
                            // the distance, the target holds at refreshTriggerDistance.
                            scrollTop = refreshTriggerDistance;
                            if (pulledTop <= refreshTriggerDistance) {
                                if (hasSentDownEvent) {
                                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                    hasSentDownEvent = false;
                                    targetView.dispatchTouchEvent(cancelEvent);
                                    cancelEvent.recycle();
                                }
                                scrollTop = pulledTop;
                            }
                        }
                    } else {
                        // 당긴 거리의 절반을 기준으로 이동할 위치 계산
                        final float originalDragPercent = yDiff * 0.5f / refreshTriggerDistance;
                        // A drag above the start point does not move the target.
                        if (originalDragPercent < 0) {
                            return false;
                        }
                        dragPercent = Math.min(1f, Math.abs(originalDragPercent));
                        final float extraOS = Math.abs(yDiff * 0.5f) - refreshTriggerDistance;
                        final float clampedExtraOS = extraOS > 0 ? 0 : extraOS;
                        final float slingshotDist = finalOffset;

                        float tensionSlingshotPercent = Math.max(0, Math.min(clampedExtraOS, slingshotDist * 2) / slingshotDist);
                        final double tensionPercent = (tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2);
                        final float extraMove = (float) tensionPercent * 2f * slingshotDist * 2f;
                        int targetFromTension = (int) ((slingshotDist * dragPercent) + extraMove);            // 당긴 만큼 이동시키는 요소 targetTop = 이동할 포지션
                        scrollTop = targetFromTension;
                        if (lottieView.getVisibility() != View.VISIBLE) {
                            lottieView.setVisibility(View.VISIBLE);
                        }
                    }

                    // The offset is relative, so subtracting targetTop places the target at
                    // scrollTop.
                    setTargetOffsetTopAndBottom(scrollTop - targetTop, true);

                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN:
                    // A newly pressed finger becomes the tracked pointer.
                    activePointerId = ev.getPointerId(ev.getActionIndex());
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // -1 means no gesture is being tracked.
                    if (activePointerId == -1) {
                        return false;
                    }

                    final int pointerIndex = ev.findPointerIndex(activePointerId);

                    // During a refresh, a release only ends any forwarded gesture; the target
                    // stays where it is.
                    if (refreshing) {
                        if (hasSentDownEvent) {
                            targetView.dispatchTouchEvent(ev);
                            hasSentDownEvent = false;
                        }
                        return false;
                    }

                    final float y = ev.getY(pointerIndex);
                    // Example with trigger 231: a release 500 px below the start gives 250, which
                    // starts a refresh; 400 px gives 200, which resets.
                    final float overScrollTop = (y - initialMotionY) * 0.5f;
                    isBeingDragged = false;
                    if (overScrollTop > refreshTriggerDistance) {
                        setRefreshingInternal(true, true);      // 손 뗀 후에도 새로고침 애니메이션 실행
                    } else {
                        refreshing = false;
                        startResetAnimation();
                    }
                    activePointerId = -1;
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e(" onTouchEvent", "PullRefreshLayout Exception onTouchEvent");
        }

        return true;
    }

    private void resetLottie() {
        lottieView.cancelAnimation();
        lottieView.setProgress(0);
    }

    private void setRefreshingInternal(boolean refreshing, boolean notify) {
        // Only a real change of state starts an animation, so repeated calls do nothing.
        if (this.refreshing != refreshing) {     // refreshing 상태 달라질 경우만
            this.notifyRefresh = notify;
            ensureTarget();
            this.refreshing = refreshing;
            if (this.refreshing) {
                startRefreshAnimation();
            } else {
                startResetAnimation();
            }
        }
    }

    private void setTargetOffsetTopAndBottom(int offset, boolean requiresUpdate) {
        targetView.offsetTopAndBottom(offset);      // child view 내리는 동작

        // targetTop always mirrors the target's real top after each move.
        targetTop = targetView.getTop();
    }

    public void setIsDraggedSwipe(boolean isDraggedSwipe) {
        // While true, onInterceptTouchEvent never intercepts.
        this.isDraggedSwipe = isDraggedSwipe;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Calls made here never notify the listener; onRefreshStarted comes only from a user release
     * past the trigger distance.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            setRefreshingInternal(refreshing, false);
        }
    }
}
