/*
 * Slides a handle view horizontally over a content view so the content can be swiped away or
 * brought back. A press on the handle starts a drag in onInterceptTouchEvent, and onTouchEvent
 * moves the handle with the finger. On release, onTouchEvent passes the position and a combined
 * velocity to startSettle, which picks a direction. A runnable then steps a constant-acceleration
 * motion every 14 ms until the handle passes the left edge (showContent, open) or nears the right
 * edge (hideContent, closed), and these notify the DrawerListener. The flags dragging, settling
 * and open are shared by touch, animation, layout and drawing, and most methods do nothing until
 * setContent has supplied the content.
 */
package com.velravio.common.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.velravio.presentation.web.jsinterface.WebScrollView;

import app.resources2.StyleableAttrs;

import app.ui.drawer.DrawerListener;

public class SwipeBackLayout extends ViewGroup
{
  /**
   * Child found through handleResId in onFinishInflate; its left edge is the slide position, 0
   * when open and the layout width when closed.
   */
  private View handle;
  private int handleResId;
  private int handleWidth;
  /**
   * Reused rectangle for hit-testing touches and for building the invalidated region.
   */
  private final Rect handleHitRect = new Rect();
  private boolean open;
  private boolean dragging;
  /**
   * Subtracted from each ACTION_MOVE x to get the handle's new left.
   */
  private int touchOffset;
  private VelocityTracker velocityTracker;
  private DrawerListener drawerListener;
  /**
   * Units for computeCurrentVelocity, scaled by density; with density 2 this is 2000, so a finger
   * moving 1 px/ms reports 2000.
   */
  private int velocityUnits;
  /**
   * Cap on the vertical velocity component; with density 2 it is 300.
   */
  private int maxYVelocity;
  /**
   * Velocity a release must exceed to count as a fling; with density 2 it is 400.
   */
  private int minFlingVelocity;
  private long lastFrameTime;
  /**
   * Magnitude of the settle acceleration; its sign is chosen in startSettle.
   */
  private int autoSettleSpeed;
  private boolean settling;
  /**
   * Physics state: offset is the handle's left edge in pixels as a float, and velocity and
   * acceleration act along x.
   */
  private float acceleration;
  private float offset;
  private float velocity;
  private View content;
  /**
   * Set by findWebView and destroyed in onDetachedFromWindow.
   */
  private WebScrollView webView;
  private final Rect dirtyRect = new Rect();
  /**
   * When false, onInterceptTouchEvent ignores touches and beginDrag leaves dragging false.
   */
  private boolean touchCloseEnabled = true;
  /**
   * Reposted by stepSettle every 14 ms until the handle reaches an edge.
   */
  private final Runnable settleRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      stepSettle();
    }
  };

  public SwipeBackLayout(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs, defStyleAttr, 0);
  }

  /**
   * With force set, startSettle looks only at open: when open, acceleration becomes positive and
   * this negative start velocity is zeroed; when not open, acceleration is negative and the
   * velocity is kept.
   */
  private void animateClose(int left)
  {
    beginDrag(left);
    startSettle(left, -this.autoSettleSpeed, true, true);
  }

  /**
   * When not open, startSettle zeroes this positive velocity and accelerates the handle left from
   * rest; when open, force sends it right with the velocity kept.
   */
  private void animateOpen(int left)
  {
    beginDrag(left);
    startSettle(left, this.autoSettleSpeed, true, true);
  }

  /**
   * Obtains a fresh velocity tracker for each drag; dispatchDrawerState recycles it.
   */
  private void beginDrag(int startLeft)
  {
    this.dragging = touchCloseEnabled;
    this.velocityTracker = VelocityTracker.obtain();
    if (this.open)
    {
      if (this.settling)
      {
        this.settling = false;
        // Stops a pending step so it cannot move the handle after the drag takes over.
        removeCallbacks(this.settleRunnable);
      }
      offsetHandle(startLeft);
    }
    else
    {
      this.velocity = this.minFlingVelocity;
      this.acceleration = this.autoSettleSpeed;
      // For example, width 1080 and handle width 60 put the handle at 1020. The runnable is not
      // posted here, so no step runs until startSettle posts it.
      this.offset = (getWidth() - this.handleWidth);
      offsetHandle((int)this.offset);
      this.settling = true;
      removeCallbacks(this.settleRunnable);
      this.lastFrameTime = SystemClock.uptimeMillis();
      this.settling = true;
    }
  }

  /**
   * Ends a drag: unpresses the handle, clears dragging, reports onScrollEnded unless skipListener
   * is set, and recycles the tracker. startSettle passes opened as acceleration < 0, meaning the
   * handle is heading left.
   */
  private void dispatchDrawerState(boolean opened, boolean skipListener)
  {
    this.handle.setPressed(false);
    this.dragging = false;
    DrawerListener listener = this.drawerListener;
    if ((listener != null) && (!skipListener))
    {
      listener.onScrollEnded(this, opened);
    }
    if (this.velocityTracker != null)
    {
      this.velocityTracker.recycle();
    }
  }

  /**
   * Only a change from open fires onDrawerClosed, so a repeated call notifies once; the drawing
   * cache is dropped because it is only used while moving.
   */
  private void hideContent()
  {
    if (this.content == null)
      return;
    offsetHandle(502);
    this.content.setVisibility(View.GONE);
    this.content.destroyDrawingCache();
    if (this.open)
    {
      this.open = false;
      if (this.drawerListener != null)
        this.drawerListener.onDrawerClosed(this);
    }
  }

  // 501 and 502 are markers for the fully opened and fully closed positions; other values are a target left.
  private void offsetHandle(int left)
  {
    if (this.handle == null || this.content == null)
      return;
    int offset = 0;
    if (left == 501)
    {
      // Shifts the handle so its left edge becomes 0.
      offset = -this.handle.getLeft();
      this.handle.offsetLeftAndRight(offset);
      invalidate();
      return;
    }
    else if (left == 502)
    {
      // Shifts the handle so its left edge equals the layout width.
      offset = getRight() - getLeft() - this.handle.getLeft();
      this.handle.offsetLeftAndRight(offset);
      invalidate();
      return;
    }
    // The shift is clamped so the left edge stays within 0 and the layout width. For example,
    // width 1080, left 300 and target 1200 give pixelsMoved 900, clamped to 780, ending at 1080;
    // target -20 shifts by -300, ending at 0.
    offset = this.handle.getLeft();
    int pixelsMoved = left - offset;
    if (left >= 0)
    {
      if (pixelsMoved > (getRight() - getLeft()) - offset)
      {
        offset = (getRight() - getLeft()) - offset;
      }
      else
      {
        offset = pixelsMoved;
      }
    }
    else
    {
      offset = -offset;
    }

    this.handle.offsetLeftAndRight(offset);

    // The dirty area joins the new handle rectangle, its pre-shift position, and a full-height
    // strip of the content's width starting at the old right edge, so only that region is redrawn.
    this.handle.getHitRect(this.handleHitRect);
    this.dirtyRect.set(this.handleHitRect);
    this.dirtyRect.union(this.handleHitRect.left - offset, this.handleHitRect.top, this.handleHitRect.right - offset, this.handleHitRect.bottom);
    this.dirtyRect.union(this.handleHitRect.right - offset, 0, this.handleHitRect.right - offset + this.content.getWidth(), getHeight());
    invalidate(this.dirtyRect);
  }

  /**
   * Skipped while settling. Lays the content out beside the handle if needed, runs pre-draw
   * listeners and, without hardware acceleration, builds the drawing cache that dispatchDraw blits
   * while moving.
   */
  private void prepareContent()
  {
    if (this.content == null)
      return;
    if (this.settling)
      return;
    if (this.content.isLayoutRequested())
    {
      int left = this.handle.getWidth();
      int width = getRight() - getLeft() - left;
      this.content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getBottom() - getTop(), MeasureSpec.EXACTLY));
      this.content.layout(left, 0, left + this.content.getMeasuredWidth(), this.content.getMeasuredHeight());
    }
    this.content.getViewTreeObserver().dispatchOnPreDraw();
    if (!this.content.isHardwareAccelerated())
      this.content.buildDrawingCache();
    this.content.setVisibility(View.GONE);
  }

  private void readAttributes(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes)
  {
    // Fails construction when the handle attribute is missing; onFinishInflate later resolves the
    // id.
    TypedArray attributes = context.obtainStyledAttributes(attr, StyleableAttrs.SwipeBackLayout, defStyleAttr, defStyleRes);
    this.handleResId = attributes.getResourceId(StyleableAttrs.SwipeBackLayout_handle, 0);
    if (this.handleResId == 0)
      throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
    attributes.recycle();
    // Each value is density times a base, rounded by adding 0.5; with density 3, 2000 becomes
    // 6000.
    float density = getResources().getDisplayMetrics().density;
    this.maxYVelocity = ((int)(0.5F + density * 150.0F));
    this.minFlingVelocity = ((int)(0.5F + density * 200.0F));
    this.autoSettleSpeed = ((int)(0.5F + density * 2000.0F));
    this.velocityUnits = ((int)(0.5F + density * 1000.0F));
  }

  /**
   * Never skips the listener, so a touch release always reports onScrollEnded.
   */
  private void settle(int offset, float velocity, boolean force)
  {
    startSettle(offset, velocity, force, false);
  }

  // A positive acceleration moves the handle to the right edge (closing), a negative one to the left (opening).
  private void startSettle(int offset, float velocity, boolean force, boolean skipListener)
  {
    // When open, the handle goes right on force, on a rightward fling, or past handleWidth without
    // a leftward fling. When not open and not forced, it goes right on a rightward fling, or past
    // half the width without a leftward fling, and goes left otherwise. A velocity against the
    // chosen direction is zeroed. For example, closed, width 1080, offset 600, velocity -100 and
    // minFling 400: 600 > 540 and -100 > -400, so acceleration is positive and the velocity
    // becomes 0.
    this.velocity = velocity;
    this.offset = offset;
    if (this.open)
    {
      if ((force) || (velocity > this.minFlingVelocity) || ((offset > this.handleWidth) && (velocity > -this.minFlingVelocity)))
      {
        this.acceleration = this.autoSettleSpeed;
        if (velocity < 0.0F)
          this.velocity = 0.0F;
      }
      else
      {
        this.acceleration = (-this.autoSettleSpeed);
        if (velocity > 0.0F)
          this.velocity = 0.0F;
      }
    }
    else if ((!force) && ((velocity > this.minFlingVelocity) || ((offset > getWidth() / 2) && (velocity > -this.minFlingVelocity))))
    {
      this.acceleration = this.autoSettleSpeed;
      if (velocity < 0.0F)
        this.velocity = 0.0F;
    }
    else
    {
      this.acceleration = (-this.autoSettleSpeed);
      if (velocity > 0.0F)
        this.velocity = 0.0F;
    }
    // Resetting the time keeps the first step from integrating the time spent before the settle
    // started.
    this.lastFrameTime = SystemClock.uptimeMillis();
    this.settling = true;
    // Removing first keeps a single chain of steps running.
    removeCallbacks(this.settleRunnable);
    postDelayed(this.settleRunnable, 14L);
    dispatchDrawerState(this.acceleration < 0.0F, skipListener);
  }

  /**
   * The chain ends by not reposting once the handle passes the left edge (open) or comes within a
   * pixel of the right edge (closed).
   */
  private void stepSettle()
  {
    if (!this.settling)
      return;
    updatePhysics();
    if (this.offset >= getWidth() - 1.0F)
    {
      this.settling = false;
      hideContent();
      return;
    }
    if (this.offset < 0.0F)
    {
      this.settling = false;
      showContent();
      return;
    }
    offsetHandle((int)this.offset);
    postDelayed(this.settleRunnable, 14L);
  }

  /**
   * Integrates constant acceleration using the velocity from before this step. For example, v=0,
   * a=4000 and a 14 ms gap move the offset 0.392 px and give v=56.
   */
  private void updatePhysics()
  {
    long now = SystemClock.uptimeMillis();
    float elapsedSeconds = (float)(now - this.lastFrameTime) / 1000.0F;
    float acceleration = this.acceleration;
    float velocity = this.velocity;
    float offset = this.offset;
    this.velocity = (velocity + acceleration * elapsedSeconds);
    this.offset = (offset + velocity * elapsedSeconds + acceleration * 0.5F * elapsedSeconds * elapsedSeconds);
    this.lastFrameTime = now;
  }

  /**
   * animateOpen skips the listener, so the only onScrollEnded comes from here, sent once the
   * motion starts rather than when it ends.
   */
  public void openDrawer()
  {
    prepareContent();
    if (this.drawerListener != null)
      this.drawerListener.onScrollStarted(this);
    animateOpen(this.handle.getLeft());
    if (this.drawerListener != null)
      this.drawerListener.onScrollEnded(this, false);
  }

  /**
   * Same as openDrawer but reports true and announces a window state change for accessibility.
   */
  public void closeDrawer()
  {
    prepareContent();
    if (this.drawerListener != null)
      this.drawerListener.onScrollStarted(this);
    animateClose(this.handle.getLeft());
    sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    if (this.drawerListener != null)
      this.drawerListener.onScrollEnded(this, true);
  }

  /**
   * The handle is drawn first, then the content over it. When idle, content shows only if open.
   * While moving, the cached bitmap is drawn at the handle's right edge, or without a cache the
   * content is drawn shifted by the handle's left edge.
   */
  protected void dispatchDraw(Canvas canvas)
  {
    if (content == null)
      return;
    final long drawingTime = getDrawingTime();

    this.drawChild(canvas, this.handle, drawingTime);

    if ((!this.dragging) && (!this.settling))
    {
      if (this.open)
        this.drawChild(canvas, this.content, drawingTime);
    }
    else
    {
      Bitmap cache = content.getDrawingCache();
      if(cache == null){
        canvas.save();
        canvas.translate(handle.getLeft(),0);
        this.drawChild(canvas, this.content, drawingTime);
        canvas.restore();
      }else{
        canvas.drawBitmap(cache, this.handle.getRight(), 0, null);
      }
    }
  }

  public final View getContent()
  {
    return this.content;
  }

  public final View getHandle()
  {
    return this.handle;
  }

  public WebScrollView getWebView()
  {
    return this.webView;
  }

  /**
   * Checks only the content itself and its direct children. It returns true when the content is a
   * ViewGroup and either is a WebScrollView or has one as a direct child, and false otherwise. An
   * already stored webView is kept.
   */
  public boolean findWebView(){
    boolean result = false;
    if (this.content instanceof ViewGroup)
    {

      if (this.content instanceof WebScrollView)
      {
        if (this.webView == null)
          this.webView = ((WebScrollView)this.content);
      }
      else
      {
        for (int i = 0; ; i++)
        {
          if (i >= ((ViewGroup)this.content).getChildCount())
            return false;
          if (!(((ViewGroup)this.content).getChildAt(i) instanceof WebScrollView))
            continue;
          if (this.webView == null)
            this.webView = ((WebScrollView)((ViewGroup)this.content).getChildAt(i));
          break;
        }
      }
      result = true;
    }
    return result;
  }

  public final boolean isMoving(){
    if ((!this.dragging) && (!this.settling))
      return false;
    return true;
  }

  public final boolean isOpened(){
    return this.open;
  }

  /**
   * Stops the animation and tears down the web view, and the content if it is a WebScrollView. Any
   * exception is swallowed, so super still runs.
   */
  protected void onDetachedFromWindow()
  {
    try
    {
      if (this.settling)
      {
        this.settling = false;
        removeCallbacks(this.settleRunnable);
      }

      if (this.webView != null)
      {
        removeView(this.webView);
        this.webView.setOnScrollChangedlistener(null);
        this.webView.removeAllViews();
        this.webView.destroy();
        this.webView = null;
      }

      if ((this.content != null) && ((this.content instanceof WebScrollView)))
      {
        removeView(this.content);
        ((WebScrollView)this.content).setOnScrollChangedlistener(null);
        ((WebScrollView)this.content).removeAllViews();
        ((WebScrollView)this.content).destroy();
        this.content = null;
      }
    }
    catch (Exception localException)
    {
    }
      super.onDetachedFromWindow();
  }

  /**
   * Runs after readAttributes, so handleResId is already set.
   */
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.handle = findViewById(this.handleResId);
    if (this.handle == null)
      throw new IllegalArgumentException("The handle attribute is must refer to an existing child.");
  }

  public void onInitializeAccessibilityEvent(AccessibilityEvent event)
  {
    super.onInitializeAccessibilityEvent(event);
    event.setClassName(SwipeBackLayout.class.getName());
  }

  public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
  {
    super.onInitializeAccessibilityNodeInfo(info);
    info.setClassName(SwipeBackLayout.class.getName());
  }

  /**
   * While dragging or when the touch lands on the handle, every action is taken so later events
   * reach onTouchEvent; only ACTION_DOWN starts a drag.
   */
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    if(!touchCloseEnabled) return false;
    int action = event.getAction();
    float x = event.getX();
    float y = event.getY();
    handle.getHitRect(this.handleHitRect);
    if ((this.dragging) || (this.handleHitRect.contains((int)x, (int)y)))
    {
      // The finger-to-handle distance is kept so the handle does not jump to the touch point.
      if (action == MotionEvent.ACTION_DOWN)
      {
        dragging = true;
        handle.setPressed(true);
        prepareContent();
        if (drawerListener != null)
          drawerListener.onScrollStarted(this);
        this.touchOffset = ((int)x - this.handle.getLeft());
        beginDrag(this.handle.getLeft());
        this.velocityTracker.addMovement(event);
      }
      return true;
    }
    return false;
  }

  /**
   * Skipped while dragging so a layout pass does not snap the handle away from the finger.
   */
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    if (this.content == null)
      return;
    int previousWidth = 0;
    if (this.dragging)
      return;

    previousWidth = right - left;
    int previousHeight = bottom - top;
    int handleWidth = this.handle.getMeasuredWidth();
    int handleHeight = this.handle.getMeasuredHeight();
    int width = previousWidth;
    if (this.open)
      width = 0;

    // The handle is centred vertically: height 1920 and handle height 200 give top 860. It sits at
    // x 0 when open and at the right edge otherwise.
    int height = (previousHeight - handleHeight) / 2;
    this.content.layout(0, 0, this.content.getMeasuredWidth(), this.content.getMeasuredHeight());
    this.handle.layout(width, height, handleWidth + width, handleHeight + height);
    // Cached for the opened-state threshold in startSettle.
    this.handleWidth = this.handle.getWidth();
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    // Only when both sizes are bounded does the content get exactly the full size.
    if ((widthSpecMode != MeasureSpec.UNSPECIFIED) && (heightSpecMode != MeasureSpec.UNSPECIFIED))
    {
      if (this.handle != null)
        measureChild(this.handle, widthMeasureSpec, heightMeasureSpec);
      if (this.content != null)
        this.content.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
      setMeasuredDimension(measuredWidth, measuredHeight);
      return;
    }
    // With an unbounded dimension, sizing is left to ViewGroup and the children are not measured
    // here.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Events are consumed while dragging or settling.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.dragging)
    {
      velocityTracker.addMovement(event);
      switch (event.getAction())
      {
      default:
        break;
      case MotionEvent.ACTION_MOVE:
        offsetHandle((int)event.getX() - this.touchOffset);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        this.velocityTracker.computeCurrentVelocity(this.velocityUnits);
        float xVelocity = this.velocityTracker.getXVelocity();
        float yVelocity = this.velocityTracker.getYVelocity();
        // The vertical component's magnitude is capped at maxYVelocity and combined with x; the
        // sign comes from x. For example, x -300, y 500 and cap 300 give -424.3.
        boolean negative = xVelocity < 0.0F;
        if (yVelocity < 0.0F) yVelocity = -yVelocity;
        if (yVelocity > this.maxYVelocity)  yVelocity = this.maxYVelocity;
        yVelocity = (float)Math.hypot(xVelocity, yVelocity);
        if (negative)   yVelocity = -yVelocity;
        int left = this.handle.getLeft();
        if (this.content != null)
        {
          // Past half the content width, the measured velocity decides; otherwise the handle is
          // sent left with -minFlingVelocity.
          if (left > this.content.getWidth() / 2)
          {
            settle(left, yVelocity, false);
          } else {
            settle(left, -minFlingVelocity, false);
          }
        }
        break;
      }
    }
    return (dragging) || (settling) || (super.onTouchEvent(event));
  }

  /**
   * Tags the layout, re-enables touch close and adds the content at MATCH_PARENT with a white
   * background, starting hidden until showContent.
   */
  public void setContent(View content, String tag)
  {
    this.setTag(tag);
    touchCloseEnabled = true;
    this.content = content;
    this.content.setBackgroundColor(Color.WHITE);
    addView(this.content, new LayoutParams(-1, -1));
    if (this.content == null)
      throw new IllegalArgumentException("The content attribute is must refer to an existing child.");
    this.content.setVisibility(View.GONE);
  }

  public final void setOnDrawerListener(DrawerListener listener)
  {
    this.drawerListener = listener;
  }

  public void setUseTouchClose(boolean useTouchClose)
  {
    touchCloseEnabled = useTouchClose;
  }

  /**
   * Marker 501 moves the handle to the left edge; only a change to open fires onDrawerOpened.
   */
  private void showContent()
  {
    if (this.content == null)
      return;
    offsetHandle(501);
    this.content.setVisibility(View.VISIBLE);
    if (!this.open)
    {
      this.open = true;
      if (this.drawerListener != null)
        this.drawerListener.onDrawerOpened(this);
    }
  }
}
