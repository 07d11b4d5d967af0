/*
 * Drawer that slides a content view, attached at runtime, in and out from the right, using a
 * handle child named by a required style attribute. The handle's left edge holds the position: a
 * left of 0 means open with the content shown, and a left at the right edge means closed with the
 * content GONE. A touch on the handle starts a drag that follows the finger. On release a
 * direction is picked and settleRunnable, every 14 ms, integrates velocity under constant
 * acceleration until the offset passes an edge; showContent() or hideContent() then update open
 * and call the DrawerListener. While dragging or settling, dispatchDraw paints the content from
 * its drawing cache or shifted with the handle. smoothOpen() and smoothClose() run the same settle
 * from code.
 */
package com.velravio.view;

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
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import com.velravio.view.listener.DrawerListener;

public class SwipeBackLayout extends ViewGroup {
	/**
	 * These three constants are in dp and are scaled to pixels in initAttributes.
	 */
	private static final int MAX_VELOCITY_DIP = 1000;

	private static final int MIN_FLING_VELOCITY = 2000;

	private static final int MIN_DRAG_THRESHOLD = 150;

	/**
	 * Reposted every 14 ms while settling; startSettle removes any pending copy first, so only one
	 * chain of frames runs.
	 */
	private final Runnable settleRunnable = new Runnable() {
		public void run() {
			onSettleFrame();
		}
	};

	private View content;
	private BridgeWebView webView;

	private View handle;
	private int handleWidth;

	private DrawerListener listener;

	/**
	 * Flipped only in showContent() and hideContent(), so the listener fires once per real
	 * transition.
	 */
	private boolean open;
	private boolean settling;
	private boolean dragging;

	/**
	 * Current settle speed in px/s, advanced by updateOffset.
	 */
	private float velocity;
	/**
	 * Handle position in px during a settle.
	 */
	private float offset;
	/**
	 * Used by updateOffset as the constant acceleration in px/s², set by startSettle or startDrag.
	 */
	private float initialVelocity;
	private long lastFrameTime;

	private int flingVelocity;

	private int flingDistance;

	private int maxVelocity;

	private int closeThreshold;

	private int handleResId;

	/**
	 * Distance from the handle's left edge to the finger at ACTION_DOWN; subtracted on every move
	 * so the handle does not jump under the finger.
	 */
	private int dragOffset;
	private VelocityTracker velocityTracker;
	private boolean touchCloseEnabled = true;


	public SwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle, 0);
	}

	/**
	 * With sendUpdate true, startSettle takes the direction from open alone: an open layout
	 * settles closed and a closed one settles open. The sign of the velocity only decides whether
	 * the starting speed is kept or zeroed.
	 */
	private void settleOpen(int initialX) {
		startDrag(initialX);
		startSettle(initialX, flingVelocity, true, true);
	}

	/**
	 * Same toggle as settleOpen; only the sign of the starting velocity differs.
	 */
	private void settleClose(int initialX) {
		startDrag(initialX);
		startSettle(initialX, -flingVelocity, true, true);
	}

	/**
	 * Parks the handle at the right edge through sentinel 502, hides the content and frees its
	 * cache; the listener is told only if the drawer was open.
	 */
	private void hideContent() {
		if(content == null){
			return;
		}
		moveContent(502);
		content.setVisibility(GONE);
		content.destroyDrawingCache();

		if (open) {
			open = false;

			if (listener != null) {
				listener.onDrawerClosed(SwipeBackLayout.this);
			}
		}
	}

	/**
	 * Stops once the offset reaches width-1 (closed) or drops below 0 (open); in between it moves
	 * the handle and schedules the next frame.
	 */
	private void onSettleFrame() {
		if (settling) {
			updateOffset();

			if (offset >= getWidth() - 1) {
				settling = false;
				hideContent();
			} else if (offset < 0.f) {
				settling = false;
				showContent();
			} else {
				moveContent((int) offset);
				postDelayed(settleRunnable, 14);
			}
		}
	}

	/**
	 * Elapsed time comes from the clock, so a late frame takes a larger step. Example: velocity 0,
	 * acceleration 4000 px/s², 14 ms frame: velocity becomes 56 px/s and dx = 0.5*4000*0.014² ≈
	 * 0.39 px.
	 */
	private void updateOffset() {
		final long frameTime = SystemClock.uptimeMillis();
		final float t = (frameTime - lastFrameTime) / 1000.0f; // in seconds

		final float accel = initialVelocity;
		final float v = velocity + accel * t;
		final float dx = velocity * t + accel * 0.5f * t * t;

		velocity = v;
		offset += dx;
		lastFrameTime = frameTime;
	}

	

	private void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		TypedArray a = context.obtainStyledAttributes(attrs, com.velravio.Styleable.SwipeBackLayout, defStyle, defStyleRes);

		// Index 1 of the styleable array is the handle id; without it construction fails.
		handleResId = a.getResourceId(1, 0);
		if (handleResId == 0) {
			throw new IllegalArgumentException("The handle attribute is required and must refer "
					+ "to a valid child.");
		}

		a.recycle();

		final float density = getResources().getDisplayMetrics().density;
		final float baseUnit = density * 200.f; // 200dp
		// Values are rounded from dp to px. At density 2: closeThreshold 300, flingDistance 400,
		// flingVelocity 4000, maxVelocity 2000.
		closeThreshold = (int) (MIN_DRAG_THRESHOLD * density + 0.5f);
		flingDistance = (int) (baseUnit + 0.5f);
		flingVelocity = (int) (MIN_FLING_VELOCITY * density + 0.5f);
		maxVelocity = (int) (MAX_VELOCITY_DIP * density + 0.5f);
	}

	/**
	 * x is the wanted handle left. 501 and 502 are sentinels for fully open (left 0) and fully
	 * closed (left equal to the layout width); any other x is clamped into 0..width. Example:
	 * width 1080, handle left 900, x 1200: dx 300 is cut to 180, which puts left at 1080.
	 */
	private void moveContent(int x) {

		if(handle == null || content == null){
			return;
		}

		if(x == 501) {
			handle.offsetLeftAndRight(-handle.getLeft());
			invalidate();
		}else if(x == 502) {
			handle.offsetLeftAndRight(getRight() - getLeft()-handle.getLeft());
			invalidate();
		}else{
			final int offset = handle.getLeft();
			int dx = x - offset;
			if (x >= 0) {
				if (dx > getRight()-getLeft()-offset) {
					dx = getRight()-getLeft()-offset;
				}
			} else {
				dx = -offset;
			}
			handle.offsetLeftAndRight(dx);

			// Invalidate only the area covered by the handle before and after the move.
			handle.getHitRect(handleHitRect);
			invalidRect.set(handleHitRect);
			// The dirty area is the handle's new and old bounds plus a full-height, content-wide
			// strip starting at the old handle's right edge.
			invalidRect.union(handleHitRect.left - dx, handleHitRect.top, handleHitRect.right - dx, handleHitRect.bottom);
			invalidRect.union(handleHitRect.right - dx,
					0,
					handleHitRect.right - dx + content.getWidth(),
					getHeight());
			invalidate(invalidRect);
		}
	}

	/**
	 * Snaps the handle to 0 through sentinel 501 and shows the content; the listener is told only
	 * on a real closed-to-open change.
	 */
	private void showContent() {
		if(content == null){
			return;
		}
		moveContent(501);
		content.setVisibility(VISIBLE);

		if (!open) {
			open = true;
			if (listener != null) {
				listener.onDrawerOpened(SwipeBackLayout.this);
			}
		}
	}

	/**
	 * Used on touch release: sendUpdate is false, so both position and speed decide the direction.
	 */
	private void settle(int initialX, float initialVelocity, boolean sendUpdate) {
		startSettle(initialX, initialVelocity, sendUpdate, false);
	}

	
	/**
	 * A positive acceleration moves toward closed and a negative one toward open, and a starting
	 * speed that points the other way is zeroed. When open, the layout closes if sendUpdate is
	 * set, the speed exceeds flingDistance, or the handle is past handleWidth with speed above
	 * -flingDistance. When closed, it closes only without sendUpdate and with speed above
	 * flingDistance or the handle past half width with speed above -flingDistance; otherwise it
	 * opens.
	 */
	private void startSettle(int initialX, float initialVelocity, boolean sendUpdate, boolean isFling) {
		velocity = initialVelocity;
		offset = initialX;
		if (open) {
			if (sendUpdate || initialVelocity > flingDistance || (initialX > handleWidth && initialVelocity > -flingDistance)) {
				initialVelocity = flingVelocity;
				if (velocity < 0.f) {
					velocity = 0.f;
				}
			} else {
				initialVelocity = -flingVelocity;
				if (velocity > 0.f) {
					velocity = 0.f;
				}
			}
		} else {
			if (!sendUpdate && (initialVelocity > flingDistance || (initialX > getWidth() / 2 && initialVelocity > -flingDistance))) {
				initialVelocity = flingVelocity;
				if (velocity < 0.f) {
					velocity = 0.f;
				}
			} else {
				initialVelocity = -flingVelocity;
				if (velocity > 0.f) {
					velocity = 0.f;
				}
			}
		}

		this.initialVelocity = initialVelocity;
		lastFrameTime = SystemClock.uptimeMillis();
		settling = true;
		removeCallbacks(settleRunnable);
		postDelayed(settleRunnable, 14);
		// True when settling toward open; passed to finishDrag as the opened flag.
		boolean wasOpen = initialVelocity < 0;
		finishDrag(wasOpen, isFling);
	}

	/**
	 * Returns at once while settling, so a running animation keeps its cached content.
	 */
	private void prepareContent() {
		if(content == null){
			return;
		}
		if (settling) return;

		if (content.isLayoutRequested()) {
			// Lay content out before we try to draw it into the cache
			final int w = handle.getWidth();
			final int pw = getRight()-getLeft()-w;
			content.measure(MeasureSpec.makeMeasureSpec(pw, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getBottom()-getTop(), MeasureSpec.EXACTLY));
			content.layout(w, 0, w + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
		final ViewTreeObserver vto = content.getViewTreeObserver();
		vto.dispatchOnPreDraw();

		// Render the content into a cache bitmap for the transition.
		if (!content.isHardwareAccelerated()) {
			content.buildDrawingCache();
		}

		// Hidden after caching, so dispatchDraw's drag and settle path is the only thing drawing
		// the content until showContent().
		content.setVisibility(GONE);
	}

	/**
	 * Starts a new VelocityTracker each time, recycled in finishDrag. When open, it stops any
	 * settle and moves the handle to startX; when closed, it seeds a closing motion from width
	 * minus handleWidth.
	 */
	private void startDrag(int startX) {
		dragging = touchCloseEnabled;
		velocityTracker = VelocityTracker.obtain();

		if (open) {
			if (settling) {
				settling = false;
				removeCallbacks(settleRunnable);
			}
			moveContent(startX);
		} else {
			initialVelocity = flingVelocity;
			velocity = flingDistance;
			final int width = getWidth();
			offset = width - handleWidth;
			moveContent((int) offset);

			// Marks settling without posting settleRunnable, so dispatchDraw draws the content
			// right away while a later startSettle starts the frames.
			settling = true;
			removeCallbacks(settleRunnable);
			lastFrameTime = SystemClock.uptimeMillis();
			settling = true;
		}
	}

	private void finishDrag(boolean opened, boolean isFling) {
		handle.setPressed(false);

		dragging = false;
		// Fling settles from smoothOpen and smoothClose skip this call, because those methods
		// report onScrollEnded themselves.
		if (listener != null && !isFling) {
			listener.onScrollEnded(SwipeBackLayout.this, opened);
		}
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
	}

	/**
	 * Reports onScrollEnded with opened false once the settle has started, not when it finishes.
	 */
	public void smoothOpen() {
		prepareContent();
		if (listener != null) {
			listener.onScrollStarted(SwipeBackLayout.this);
		}
		int x = handle.getLeft();
		settleOpen(x);
		if (listener != null) {
			listener.onScrollEnded(SwipeBackLayout.this, false);
		}
	}

	/**
	 * Reports onScrollEnded with opened true and sends a window-state accessibility event, before
	 * the animation completes.
	 */
	public void smoothClose() {
		prepareContent();
		if (listener != null) {
			listener.onScrollStarted(SwipeBackLayout.this);
		}
		int x = handle.getLeft();
		settleClose(x);
		sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		if (listener != null) {
			listener.onScrollEnded(SwipeBackLayout.this, true);
		}
	}

	/**
	 * The handle is always drawn. While moving, the content comes from its cache bitmap at the
	 * handle's right edge, or is drawn live shifted by the handle's left. When idle, the content
	 * is drawn only if open.
	 */
	@Override
	protected void dispatchDraw(@NonNull Canvas canvas) {
		
		if(content == null){
			return;
		}
		final long drawingTime = getDrawingTime();
		drawChild(canvas, handle, drawingTime);

		if (dragging || settling) {
			final Bitmap cache = content.getDrawingCache();
			if (cache != null) {
				canvas.drawBitmap(cache, handle.getRight(), 0, null);
			} else {
				canvas.save();
				canvas.translate(handle.getLeft(), 0);
				drawChild(canvas, content, drawingTime);
				canvas.restore();
			}
		} else if (open) {
			drawChild(canvas, content, drawingTime);
		}
	}


	public final View getContent() {
		return content;
	}

	public final View getHandle() {
		return handle;
	}

	public BridgeWebView getWebView() {
		return webView;
	}

	/**
	 * Looks at the content itself and then at its direct children only. The first BridgeWebView
	 * found is kept only when none is stored yet, and true is returned whenever one exists.
	 */
	public boolean findWebView() {
		if(content == null || !(content instanceof BridgeWebView)){
			if(content instanceof ViewGroup){
				for(int i=0; i < ((ViewGroup)content).getChildCount(); i++){
					if(((ViewGroup)content).getChildAt(i) instanceof  BridgeWebView){
						if(this.webView == null) {
							this.webView = (BridgeWebView)((ViewGroup) content).getChildAt(i);
						}
						return true;
					}
				}
				return false;
			}
			return false;
		}

		if(this.webView == null) {
			this.webView = (BridgeWebView) content;
		}

		return true;
	}

	public final boolean isInteracting() {
		return dragging || settling;
	}

	public final boolean isOpen() {
		return open;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops any settle and destroys the stored WebView and a WebView content, clearing both
		// fields; exceptions are swallowed so super.onDetachedFromWindow() still runs.
		try {
			if (settling) {
				settling = false;
				removeCallbacks(settleRunnable);
			}

			if (webView != null) {
				removeView(webView);
				webView.setOnScrollChangedlistener(null);
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}

			if (content != null && content instanceof BridgeWebView) {
				removeView(content);
				((BridgeWebView) content).setOnScrollChangedlistener(null);
				((BridgeWebView) content).removeAllViews();
				((BridgeWebView) content).destroy();
				content = null;
			}
		}catch(Exception e){

		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The handle must be a child resolved from handleResId after inflation; otherwise
		// inflation fails.
		handle = findViewById(handleResId);
		if (handle == null) {
			throw new IllegalArgumentException("The handle attribute is must refer to an"
					+ " existing child.");
		}

	}

	@Override
	public void onInitializeAccessibilityEvent(@NonNull AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(SwipeBackLayout.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(SwipeBackLayout.class.getName());
	}

	/**
	 * Reused by touch interception and moveContent, so no Rect is allocated per event.
	 */
	private final Rect handleHitRect = new Rect();
	private final Rect invalidRect = new Rect();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		if(!touchCloseEnabled){
			return false;
		}
		
		final int action = ev.getAction();

		final float x = ev.getX();
		final float y = ev.getY();

		handle.getHitRect(handleHitRect);
		// Events are taken over during a drag or when they land inside the handle's hit rect;
		// ACTION_DOWN there starts the drag.
		if (dragging || handleHitRect.contains((int) x, (int) y)) {
			if (action == MotionEvent.ACTION_DOWN) {
				dragging = true;
				handle.setPressed(true);
				prepareContent();
				if (listener != null) {
					listener.onScrollStarted(SwipeBackLayout.this);
				}
				final int startX = handle.getLeft();
				
				dragOffset = (int)x - startX;
				startDrag(startX);
				
				velocityTracker.addMovement(ev);
			}
			// Consuming these events keeps them from the handle's children, routing the rest of
			// the gesture to onTouchEvent.
			return true;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		if(content == null){
			return;
		}
		
		// Skipped while dragging, so a layout pass does not snap back a handle moved by
		// offsetLeftAndRight.
		if (dragging) return;

		final int width = r - l;
		final int height = b - t;

		final int drawwidth = handle.getMeasuredWidth();
		final int drawheight = handle.getMeasuredHeight();
		int childLeft;
		// The handle is centred vertically: height 1920 with a 200 px handle gives drawTop 860.
		final int drawTop = (height - drawheight) / 2;

		if (open) {
			childLeft = 0;
		} else {
			childLeft = width;
		}

		content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
		handle.layout(childLeft, drawTop, childLeft + drawwidth, drawTop + drawheight);

		// Cached for startSettle and startDrag.
		handleWidth = handle.getWidth();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if(content == null){
			return;
		}
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Unspecified sizes are refused, since the content is measured exactly to the given width
		// and height.
		if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
			throw new IllegalStateException("The Drawer cannot have unspecified dimensions.");
		}

		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		content.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent ev) {
		
		if (dragging) {
			velocityTracker.addMovement(ev);

			final int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				int left;
				float vX, vY;
				boolean finalRight;

				// maxVelocity is passed as the units argument of computeCurrentVelocity.
				velocityTracker.computeCurrentVelocity(maxVelocity);
				vX = velocityTracker.getXVelocity();
				vY = velocityTracker.getYVelocity();

				// A leftward release makes the speed negative. Vertical speed is made positive and
				// capped at closeThreshold before hypot; at density 2, vX -500 and vY 1200 (capped
				// to 300) give about -583.
				finalRight = vX < 0;
				if (vY < 0) vY = -vY;
				if (vY > closeThreshold) vY = closeThreshold;
				float velocity = (float) Math.hypot(vX, vY);
				if (finalRight) {
					velocity = -velocity;
				}

				left = handle.getLeft();


				if(content != null){
					// Past half the content width, the release speed is handed to settle;
					// otherwise settle gets -flingDistance.
					if (left > content.getWidth() / 2) {
						settle(left, velocity, false);
					} else {
						settle(left, -flingDistance, false);
					}	
				}
			}
			break;

			case MotionEvent.ACTION_MOVE: {
				final float x = ev.getX();
				moveContent((int) x-dragOffset);
			}
			break;
			}
		}
		// Touches are consumed for as long as a drag or settle is active.
		return (dragging || settling || super.onTouchEvent(ev));
	}
	
	/**
	 * Tags the layout with id, re-enables touch and adds the view full size with a white
	 * background; it stays GONE until the drawer opens.
	 */
	public void attachContent(View view, String id){
		setTag(id);
		touchCloseEnabled = true;
		content = view;
		content.setBackgroundColor(Color.WHITE);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		if (content == null) {
			throw new IllegalArgumentException("The content attribute is must refer to an"
					+ " existing child.");
		}
		content.setVisibility(GONE);
	}

	public final void setOnDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Touch 사용 여부 설정
	 * @param useTouchClose Touch를 사용 여부
	 */
	public void setUseTouchClose(boolean useTouchClose){
		// startDrag copies this flag into dragging, and when it is false onInterceptTouchEvent
		// ignores every touch.
		touchCloseEnabled = useTouchClose;
	}
}
