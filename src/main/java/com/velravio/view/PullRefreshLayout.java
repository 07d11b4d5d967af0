/*
 * Lets a single scrolling child be pulled down to start a refresh, with an image shown in the band
 * it uncovers. onInterceptTouchEvent claims the gesture once the finger moves down past the touch
 * slop while the child is at its top. onTouchEvent then moves the child by offsetting its top. On
 * release, a pull past refreshTriggerDistance goes to setRefreshingInternal, otherwise
 * animateToStart slides the child back. Two Animations run on the image and move the child to
 * finalOffset or back to zero, and their listeners report onRefresh and onPullReset. currentTop
 * mirrors the child's top throughout.
 */
package com.velravio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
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
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.velravio.R;

public class PullRefreshLayout extends ViewGroup {

    /**
     * DRAG_RATE halves the finger's travel before it is compared with refreshTriggerDistance, and
     * MAX_DRAG_PERCENT caps refreshProgress at 1 so the progress part of a pull stops at
     * finalOffset.
     */
    private static final float MAX_DRAG_OFFSET_FACTOR = 2;
    private static final float MAX_DRAG_PERCENT = 1;
    private static final float DRAG_RATE = .5f;

    /**
     * The one content child, found by ensureTarget; refreshView is the image the constructor adds
     * ahead of it.
     */
    private View target;
    private ImageView refreshView;
    private Interpolator interpolator;
    private OnRefreshListener refreshListener;
    /**
     * Set through setIsDraggedSwipe; while true, onInterceptTouchEvent never takes the gesture.
     */
    private boolean interceptDisabled;
    private int touchSlop;
    /**
     * Pointer whose Y drives the drag; -1 means no gesture is being tracked.
     */
    private int active_pointer_id;
    private boolean is_being_dragged;
    private float initial_motion_y;
    public int resetDuration;
    public int refreshDuration;
    /**
     * Child top at the moment the current animation started; both animations interpolate from it.
     */
    private int fromOffset;
    /**
     * The halved pull must exceed this distance to start a refresh. finalOffset is the top the
     * child rests at while refreshing, and the constructor makes the two equal.
     */
    private int refreshTriggerDistance;
    private int finalOffset;
    private int initial_top;
    /**
     * Copy of target.getTop(), refreshed after every offset and at each animation end.
     */
    private int currentTop;
    /**
     * True while the child has been sent a DOWN during a drag in refreshing state and has not yet
     * been sent an UP or CANCEL.
     */
    private boolean hasSentDownEvent;
    private float refreshProgress;
    private boolean refreshing;
    /**
     * Whether the refresh animation's end should call onRefresh; false when the refresh was
     * started through setRefreshing.
     */
    private boolean notifyOnRefresh;

    private final Animation resetAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            moveToStart(interpolatedTime);
        }
    };

    private final Animation refreshAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Turns the interpolated absolute top into a delta, since offsetTopAndBottom moves
            // relative to the current top; with fromOffset 40 and finalOffset 100, time 0.5 aims
            // at top 70.
            int targetTop = fromOffset + (int) ((finalOffset - fromOffset) * interpolatedTime) - target.getTop();
            setTargetOffsetTopAndBottom(targetTop, false);
        }
    };

    public interface OnRefreshListener {
        void onRefresh();

        void onPullReset();
    }

    private Animation.AnimationListener refreshAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            refreshView.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @SuppressLint("NewApi")
        @Override
        public void onAnimationEnd(Animation animation) {
            // If refreshing was cleared while the animation ran, the image is hidden and the child
            // slides back instead of reporting a refresh.
            if (refreshing) {
                if (notifyOnRefresh && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else {
                refreshView.setVisibility(GONE);
                animateToStart();
            }
            currentTop = target.getTop();
        }
    };

    private void animateToRefresh() {
        fromOffset = currentTop;
        refreshAnimation.reset();
        refreshAnimation.setDuration(refreshDuration);
        refreshAnimation.setInterpolator(interpolator);
        refreshAnimation.setAnimationListener(refreshAnimationListener);
        refreshView.clearAnimation();
        // The animation runs on refreshView only as a clock; its applyTransformation moves target,
        // not the image.
        refreshView.startAnimation(refreshAnimation);
    }


    private Animation.AnimationListener resetAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @SuppressLint("NewApi")
        @Override
        public void onAnimationEnd(Animation animation) {
            refreshView.setVisibility(GONE);
            currentTop = target.getTop();
            if (refreshListener != null) {
                refreshListener.onPullReset();
            }
        }
    };

    /**
     * Slides the child from its current top back to zero over resetDuration; the listener then
     * hides the image and calls onPullReset.
     */
    private void animateToStart() {
        fromOffset = currentTop;
        resetAnimation.reset();
        resetAnimation.setDuration(resetDuration);
        resetAnimation.setInterpolator(interpolator);
        resetAnimation.setAnimationListener(resetAnimationListener);
        refreshView.clearAnimation();
        refreshView.startAnimation(resetAnimation);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        interpolator = new LinearInterpolator();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDuration = resetDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        refreshTriggerDistance = (int) (getResources().getDisplayMetrics().widthPixels / 4.675f);
        finalOffset = refreshTriggerDistance;

        refreshView = new ImageView(context);
        refreshView.setBackgroundResource(R.drawable.banner_pto_r_210623);
        refreshView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        refreshView.setVisibility(View.GONE);
        // Index 0 puts the image first in child order, so it is drawn before the content child,
        // and ensureTarget skips it by identity.
        addView(refreshView, 0);

        setWillNotDraw(false);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public int getFinalOffset() {
        return finalOffset;
    }

    private void ensureTarget() {
        if (target != null) {
            return;
        }
        // Picks the last child that is not refreshView; with several content children only the
        // last is used.
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != refreshView) {
                    target = child;
                }
            }
        }
    }

    private void setTargetOffsetTopAndBottom(int offset, boolean requires_update) {
        target.offsetTopAndBottom(offset);
        currentTop = target.getTop();
        if (requires_update && Build.VERSION.SDK_INT < 11) {
            invalidate();
        }
    }

    private void moveToStart(float interpolatedTime) {
        // The top shrinks linearly from fromOffset to 0; for fromOffset 150 at time 0.4 the aim is
        // 150 - 60 = 90, applied as a delta from the child's present top.
        int targetTop = fromOffset - (int) (fromOffset * interpolatedTime);
        int offset = targetTop - target.getTop();
        setTargetOffsetTopAndBottom(offset, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (target == null) {
            return;
        }
        // Both children are measured to the exact inner size; the image's visible band is limited
        // later in onLayout.
        int widthMeasuringSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
        int heightMeasuringSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        target.measure(widthMeasuringSpec, heightMeasuringSpec);
        refreshView.measure(widthMeasuringSpec, heightMeasuringSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ensureTarget();
        if (target == null) {
            return;
        }
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        final int targetLeft = getPaddingLeft();
        final int targetTop = getPaddingTop();
        final int targetRight = getPaddingRight();
        final int targetBottom = getPaddingBottom();
        View v = target;
        // Adding the target's current offset from the top padding keeps a pulled-down offset
        // through a layout pass instead of snapping back.
        final int offset = ViewCompat.isLaidOut(v) ? v.getTop() - targetTop : 0;
        v.layout(targetLeft, targetTop + offset, targetLeft + width - targetRight, targetTop + height - targetBottom + offset);
        // The image spans the width and runs from the top padding down to finalOffset, the band
        // the child uncovers when parked at the refresh position.
        refreshView.layout(targetLeft, targetTop, targetLeft + width - targetRight, finalOffset);
    }


    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // The gesture is considered only when the layout and image are enabled and
            // interception is not disabled. The child must also be at its top, unless a refresh is
            // running, since then a pull can move the parked child.
            if (isEnabled() && refreshView.isEnabled() && !(canChildScrollUp() && !refreshing) && !interceptDisabled) {
                final int action = ev.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (!refreshing) {
                            // A zero offset moves nothing but resyncs currentTop with the child's
                            // real top before the gesture is anchored.
                            setTargetOffsetTopAndBottom(0, true);
                        }
                        active_pointer_id = ev.getPointerId(0);
                        is_being_dragged = false;
                        float initialDownY = getMotionEventY(ev, active_pointer_id);
                        // -1 from getMotionEventY means the tracked pointer is not in this event.
                        if (initialDownY == -1) {
                            return false;
                        }
                        initial_motion_y = initialDownY;
                        // Anchoring to currentTop lets a drag during a refresh continue from the
                        // parked position.
                        initial_top = currentTop;
                        hasSentDownEvent = false;
                        refreshProgress = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (active_pointer_id == -1) {
                            return false;
                        }
                        final float y = getMotionEventY(ev, active_pointer_id);
                        if (y == -1) {
                            return false;
                        }
                        final float yDiff = y - initial_motion_y;
                        if (refreshing) {
                            // While refreshing, a drag starts with no slop: on any downward move,
                            // or on any move while the child is still pushed down.
                            is_being_dragged = yDiff >= 0 || currentTop > 0;
                        } else {
                            // Otherwise the finger must travel more than the touch slop downward;
                            // upward moves never start a drag here.
                            if (yDiff > touchSlop && !is_being_dragged) {
                                is_being_dragged = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        onSecondaryPointerUp(ev);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        is_being_dragged = false;
                        active_pointer_id = -1;
                        break;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("onInterceptTouchEvent", "PullRefreshLayout Exception onInterceptTouchEvent");
            return is_being_dragged;
        }

        // Returning true takes the rest of the gesture from the child, so onTouchEvent handles it.
        return is_being_dragged;
    }

    private float getMotionEventY(MotionEvent ev, int active_pointer_id) {
        final int index = ev.findPointerIndex(active_pointer_id);
        return index < 0 ? -1 : ev.getY(index);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointer_index = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointer_index);

        if (pointerId == active_pointer_id) {
            // If the tracked pointer lifted, tracking moves to the other of the first two
            // pointers.
            active_pointer_id = ev.getPointerId(pointer_index == 0 ? 1 : 0);
        }
    }


    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (!is_being_dragged) {
                return super.onTouchEvent(ev);
            }

            final int action = ev.getActionMasked();

            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = ev.findPointerIndex(active_pointer_id);

                    if (pointerIndex < 0) {
                        return false;
                    }
                    final float y = ev.getY(pointerIndex);
                    final float yDiff = y - initial_motion_y;

                    int targetY;
                    if (refreshing) {
                        // In refreshing mode the top follows the finger one to one from
                        // initial_top, without DRAG_RATE.
                        targetY = (int) (initial_top + yDiff);
                        // Once the child can scroll again, the drag is re-anchored and moves go to
                        // the child. The first time, a synthetic DOWN is sent ahead of them so the
                        // child sees a well-formed gesture.
                        if (canChildScrollUp()) {
                            initial_motion_y = y;
                            initial_top = 0;
                            if (hasSentDownEvent) {
                                target.dispatchTouchEvent(ev);
                            } else {
                                MotionEvent downEvent = MotionEvent.obtain(ev);
                                downEvent.setAction(MotionEvent.ACTION_DOWN);
                                hasSentDownEvent = true;
                                target.dispatchTouchEvent(downEvent);
                                downEvent.recycle();
                            }
                            targetY = -1;
                        } else if (targetY < 0) {

                            if (hasSentDownEvent) {
                                target.dispatchTouchEvent(ev);
                            } else {
                                MotionEvent downEvent = MotionEvent.obtain(ev);
                                downEvent.setAction(MotionEvent.ACTION_DOWN);
                                hasSentDownEvent = true;
                                target.dispatchTouchEvent(downEvent);
                                downEvent.recycle();
                            }
                            targetY = 0;
                        } else if (targetY > refreshTriggerDistance) {
                            // A pull while refreshing cannot move the child below the trigger
                            // distance.
                            targetY = refreshTriggerDistance;
                        } else {
                            // Back in the pull range, a CANCEL ends any gesture the child was
                            // given, so it stops scrolling while the layout moves it.
                            if (hasSentDownEvent) {
                                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                hasSentDownEvent = false;
                                target.dispatchTouchEvent(cancelEvent);
                                cancelEvent.recycle();
                            }
                        }
                    } else {
                        // Example with refreshTriggerDistance 200: a 300 pixel downward move gives
                        // scrollTop 150 and refreshProgress 0.75, so the child's top aims at 0.75
                        // of finalOffset plus extraMove.
                        final float scrollTop = yDiff * DRAG_RATE;
                        final float originalDragPercent = scrollTop / refreshTriggerDistance;
                        // A finger above its starting point returns without moving the child.
                        if (originalDragPercent < 0) {
                            return false;
                        }
                        refreshProgress = Math.min(MAX_DRAG_PERCENT, Math.abs(originalDragPercent));
                        final float extraOS = Math.min(Math.abs(scrollTop) - refreshTriggerDistance, 0);

                        final float slingshotDist = finalOffset;
                        final float tensionSlingshotPercent;
                        tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * MAX_DRAG_OFFSET_FACTOR) / slingshotDist);

                        final float tensionPercent = (float) (tensionSlingshotPercent / 4 - Math.pow(tensionSlingshotPercent / 4, 2)) * 2f;
                        final float extraMove = slingshotDist * MAX_DRAG_OFFSET_FACTOR * tensionPercent;

                        targetY = (int) ((slingshotDist * refreshProgress) + extraMove);
                        if (refreshView.getVisibility() != View.VISIBLE) {
                            refreshView.setVisibility(View.VISIBLE);
                        }
                    }

                    // targetY is absolute; subtracting currentTop turns it into the delta that
                    // offsetTopAndBottom expects.
                    final int offset = targetY - currentTop;
                    setTargetOffsetTopAndBottom(offset, true);
                }
                break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The newest finger takes over tracking of the drag.
                    active_pointer_id = ev.getPointerId(ev.getActionIndex());
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    if (active_pointer_id == -1) {
                        return false;
                    }
                    if (refreshing) {
                        // While refreshing, the UP or CANCEL is passed on only if the child was
                        // given a DOWN, so its gesture closes; the layout stays parked.
                        if (hasSentDownEvent) {
                            target.dispatchTouchEvent(ev);
                            hasSentDownEvent = false;
                        }
                        return false;
                    } else {
                        final int index = ev.findPointerIndex(active_pointer_id);
                        final float y = ev.getY(index);
                        // With the same distance of 200, release starts a refresh only if the
                        // finger moved more than 400 pixels down; otherwise the child slides back.
                        final float overscrollTop = (y - initial_motion_y) * DRAG_RATE;
                        is_being_dragged = false;
                        if (overscrollTop > refreshTriggerDistance) {
                            // notify true makes the refresh animation's end call onRefresh.
                            setRefreshingInternal(true, true);
                        } else {
                            refreshing = false;
                            animateToStart();
                        }
                        active_pointer_id = -1;
                        return false;
                    }
            }

            return true;
        } catch (Exception e) {
            // Any exception is logged and the event is still reported as consumed.
            Log.e(" onTouchEvent", "PullRefreshLayout Exception onTouchEvent");
            return true;
        }
    }

    private void setRefreshingInternal(boolean refreshing, boolean notify) {
        // A call with the current state does nothing, so an animation in progress is not
        // restarted.
        if (this.refreshing != refreshing) {
            notifyOnRefresh = notify;
            ensureTarget();
            this.refreshing = refreshing;
            if (this.refreshing) {
                animateToRefresh();
            } else {
                animateToStart();
            }
        }
    }

    public void setRefreshViewimage(int resId) {
        if (refreshView != null) {
            refreshView.setBackgroundResource(resId);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            // Passing notify false means a refresh started from code never calls onRefresh.
            setRefreshingInternal(refreshing, false);
        }
    }

    private boolean canChildScrollUp() {
        // Below API 14, an AbsListView counts as scrolled when its first visible item is past the
        // top; other views fall back to getScrollY.
        if (Build.VERSION.SDK_INT < 14) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return target.getScrollY() > 0;
            }
        } else {
            return target.canScrollVertically(-1);
        }
    }

    public void setIsDraggedSwipe(boolean isTouchDisabled) {
        this.interceptDisabled = isTouchDisabled;
    }
}
