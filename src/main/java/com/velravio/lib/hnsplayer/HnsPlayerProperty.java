/*
 * Holds the layout and interaction state of a player view positioned relative to a WebView. That
 * state covers three display states (default, zoomed and full screen), an anchored position and
 * size, drag settings, visibility flags, per-state sizes and a small string key/value store.
 * Callers push touch coordinates, offsets and limits in through setters, then read positions from
 * getLeft and getTop, which clamp a touch-driven position into the zoom limit only while zooming
 * is possible. The boolean predicates combine fullScreen, zoomed, pinned and the two drag modes to
 * decide whether touches are blocked, dragging is allowed or the view moves. reset restores
 * defaults, copyFrom copies another instance, and setFullScreen and setZoomed also notify the
 * registered listener.
 */
package com.velravio.lib.hnsplayer;

import android.graphics.Rect;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;

public class HnsPlayerProperty
{
    private boolean     locked;
    /**
     * Only the value 1 changes behaviour: clampedTop then adds the WebView's screen offset; reset
     * sets it back to 0.
     */
    private int         offsetMode;

    /**
     * A false anchor makes setLayout measure that edge from the opposite side of the view; reset
     * sets all four to true.
     */
    private boolean     anchorLeft;
    private boolean     anchorTop;
    private boolean     anchorRight;
    private boolean     anchorBottom;

    /**
     * Same rule as the layout anchors, but read by setDragParams for the drag rectangle.
     */
    private boolean     dragAnchorLeft;
    private boolean     dragAnchorTop;
    private boolean     dragAnchorRight;
    private boolean     dragAnchorBottom;

    /**
     * After setLayout these hold the top-left corner in view coordinates, which getLeft and getTop
     * add to the clamped touch position.
     */
    private int         leftMargin;
    private int         topMargin;
    private int         width;
    private int         height;

    private boolean     defaultEnabled;
    /**
     * Drag behaviour in the default state (neither zoomed nor full screen); dragMode applies only
     * while zoomed.
     */
    private DRAG_MODE   defaultDragMode;

    private boolean     zoomed;
    private boolean     fullScreen;

    /**
     * While zoomed, pinned makes isMoving false and shouldBlockTouch true.
     */
    private boolean     pinned;
    private DRAG_TYPE   dragType;
    private DRAG_MODE   dragMode;
    private int         dragX;
    private int         dragY;
    private int         dragWidth;
    private int         dragHeight;

    private boolean     zoomable;
    private boolean     touchLocked;
    private boolean     touchAllowed;

    private boolean     defaultVisible;
    private boolean     fullVisible;
    private boolean     zoomVisible;
    private boolean     visible;

    private boolean     dirty;

    /**
     * reset sizes this to the whole view; it is otherwise only stored, copied and returned.
     */
    private Rect        bounds;
    /**
     * A side set to -1 is unlimited in isPointInMoveLimit; reset does not touch this rectangle, so
     * it stays all zero until setMoveLimit is called.
     */
    private Rect        moveLimit;
    /**
     * A side set to -1 is unbounded when clamping; reset sets all four sides to -1.
     */
    private Rect        zoomLimit;

    /**
     * Parallel lists: the key at index i pairs with the value at index i, and putValue and
     * copyFrom keep both lists the same length.
     */
    private ArrayList<String>   keys;
    private ArrayList<String>   values;

    /**
     * touchX minus offsetX (and touchY minus offsetY) gives the unclamped position used by
     * clampedLeft and clampedTop.
     */
    private int         touchX;
    private int         touchY;
    private int         offsetX  = 0;
    private int         offsetY  = 0;
    private int         viewWidth;
    private int         viewHeight;

    /**
     * Per-state sizes, 3000 after reset; a zero here is what isSizeZero and getActiveSize report
     * as zero.
     */
    private int         defaultHorizontal;
    private int         defaultVertical;
    private int         fullHorizontal;
    private int         fullVertical;
    private int         zoomHorizontal;
    private int         zoomVertical;

    /**
     * Notified only by setFullScreen and setZoomed, not by setState, reset or copyFrom.
     */
    private PlayerStateListener listener = null;
    /**
     * Changed only by increaseCount; reset and copyFrom leave it as it is.
     */
    private int         count = 0;

    /**
     * The view size must be stored before reset runs, because reset sizes bounds from viewWidth
     * and viewHeight.
     */
    public HnsPlayerProperty(int view_width, int view_height)
    {
        this.bounds     = new Rect();
        this.moveLimit  = new Rect();
        this.zoomLimit  = new Rect();

        this.keys       = new ArrayList<>();
        this.values     = new ArrayList<>();

        setViewSize(view_width, view_height);
        reset();
    }

    public void setListener(PlayerStateListener listener)
    {
        this.listener = listener;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public int getDragX()
    {
        return dragX;
    }

    public int getDragY()
    {
        return dragY;
    }

    public int getDragWidth()
    {
        return dragWidth;
    }

    public int getDragHeight()
    {
        return dragHeight;
    }

    public enum DRAG_TYPE
    {
        UP,
        DOWN,
    };

    public enum DRAG_MODE
    {
        NONE,
        MOVE,
        ZOOM,
    };

    /**
     * Called after the matching field has already been updated; any Exception thrown by an
     * implementation is swallowed.
     */
    public interface PlayerStateListener
    {
        void onFullScreenChanged(boolean fullScreen);
        void onZoomChanged(boolean zoom);
    }

    /**
     * Leaves viewWidth, viewHeight, moveLimit, offsetX, offsetY, count and the listener untouched.
     */
    public void reset()
    {
        try
        {
            locked = true;
            anchorLeft = anchorTop = anchorRight = anchorBottom = true;
            dragAnchorLeft = dragAnchorTop = dragAnchorRight = dragAnchorBottom = true;
            defaultEnabled = true;
            defaultDragMode = DRAG_MODE.ZOOM;
            leftMargin = topMargin = width = height = 0;

            // Uses the view size current at the time of the call, so a later setViewSize does not
            // resize bounds.
            bounds.set(0, 0, viewWidth, viewHeight);

            zoomed = false;
            pinned = false;
            dragType = DRAG_TYPE.DOWN;
            dragMode = DRAG_MODE.ZOOM;

            dragX = dragY = dragWidth = dragHeight = 0;
            zoomable = false;
            zoomLimit.set(-1, -1, -1, -1);

            fullScreen = false;

            touchLocked = false;
            touchAllowed = true;

            if (!keys.isEmpty()) keys.clear();
            if (!values.isEmpty()) values.clear();

            touchX = touchY = 0;
            defaultHorizontal = defaultVertical = zoomHorizontal = zoomVertical = fullHorizontal = fullVertical = 3000;
            defaultVisible = fullVisible = zoomVisible = false;

            visible = true;
            dirty = false;

            offsetMode = 0;
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Full screen takes precedence over zoom: with both flags true the result is "full".
     */
    public String getState()
    {
        return fullScreen ? "full" : zoomed ? "zoom" : "default";
    }

    /**
     * Sets both flags directly without notifying the listener, unlike setFullScreen and setZoomed.
     */
    public void setState(boolean zoomed, boolean fullScreen)
    {
        this.zoomed = zoomed;
        this.fullScreen = fullScreen;
    }

    public void setBounds(int left, int top, int right, int bottom)
    {
        try
        {
            bounds.set(left, top, right, bottom);
        }
        catch (Exception ignored)
        {
        }
    }

    public void setZoomLimit(int left, int top, int right, int bottom)
    {
        try
        {
            zoomLimit.set(left, top, right, bottom);
        }
        catch (Exception ignored)
        {
        }
    }

    public void setMoveLimit(int left, int top, int right, int bottom)
    {
        try
        {
            moveLimit.set(left, top, right, bottom);
        }
        catch (Exception e)
        {
            Log.e(HnsPlayerProperty.class.getSimpleName(), e.toString());
        }
    }

    // 전체 화면이면 false
    // 줌 상태의 이동 모드에서 좌표가 이동 제한 영역(-1 은 제한 없음) 안에 있으면 true
    public boolean isPointInMoveLimit(int x, int y)
    {
        if (fullScreen) return false;
        if (!zoomed) return false;
        if (dragMode != DRAG_MODE.MOVE) return false;
        // Example: with moveLimit (10, -1, 200, -1), x = 5 fails, while x = 50 passes for any y
        // because top and bottom are unlimited.
        if (moveLimit.left != -1 && moveLimit.left > x) return false;
        if (moveLimit.top != -1 && moveLimit.top > y) return false;
        if (moveLimit.right != -1 && moveLimit.right < x) return false;
        if (moveLimit.bottom != -1 && moveLimit.bottom < y) return false;
        return true;
    }

    /**
     * Same state test as isPointInMoveLimit, without coordinates and also requiring the view not
     * to be pinned.
     */
    public boolean isMoving()
    {
        if (fullScreen) return false;
        if (!zoomed) return false;
        if (pinned) return false;
        if (dragMode != DRAG_MODE.MOVE) return false;
        return true;
    }

    public boolean isFullScreen()
    {
        return fullScreen;
    }

    public Rect getBounds()
    {
        return bounds;
    }

    public Rect getZoomLimit()
    {
        return zoomLimit;
    }

    public void setViewSize(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
    }

    public void setOffsetX(int value)
    {
        offsetX = value;
    }

    public void setOffsetY(int value)
    {
        offsetY = value;
    }

    public void setTouchX(int value)
    {
        touchX = value;
    }

    public void setTouchY(int value)
    {
        touchY = value;
    }

    /**
     * True only in the default state and only when zoomable was set.
     */
    public boolean canZoomIn()
    {
        if (fullScreen) return false;
        if (zoomed) return false;
        return zoomable;
    }

    public int getOffsetX()
    {
        return offsetX;
    }

    public int getOffsetY()
    {
        return offsetY;
    }

    /**
     * When a zoom is possible or a zoom-drag is active, the left edge is touchX minus offsetX
     * clamped so the whole width fits inside zoomLimit; otherwise the result is 0. Example: touchX
     * 500, offsetX 100, width 300 and zoomLimit.right 600 give 400, then 400 + 300 > 600, so the
     * result is 300.
     */
    public int clampedLeft()
    {
        try
        {
            if (canZoomIn() || (zoomed && dragMode == DRAG_MODE.ZOOM && zoomable))
            {
                int left = touchX - offsetX;
                Rect rect = getZoomLimit();
                if (rect.left != -1 && left < rect.left) left = rect.left;
                // The right-edge clamp runs after the left one, so it wins when the limit is
                // narrower than width.
                if (rect.right != -1 && left + width > rect.right) left = rect.right - width;
                return left;
            }
        }
        catch (Exception ignored)
        {
        }

        return 0;
    }

    /**
     * Margin from setLayout plus the touch-driven part, which is 0 outside zoom handling.
     */
    public int getLeft()
    {
        return leftMargin + clampedLeft();
    }

    /**
     * Vertical counterpart of clampedLeft, clamped against zoomLimit top and bottom with height;
     * any Exception yields 0.
     */
    public int clampedTop(WebView webView, int top)
    {
        try
        {
            if (canZoomIn() || (zoomed && dragMode == DRAG_MODE.ZOOM && zoomable))
            {
                int y = touchY - offsetY;
                // Example: a WebView at screen y 150 with top 50 shifts y down by 100.
                if (offsetMode == 1) y += getScreenOffset(webView, top);

                Rect rect = getZoomLimit();
                if (rect.top != -1 && y < rect.top) y = rect.top;
                if (rect.bottom != -1 && y + height > rect.bottom) y = rect.bottom - height;
                return y;
            }
        }
        catch (Exception ignored)
        {
        }

        return 0;
    }

    public void setOffsetMode(int value)
    {
        offsetMode = value;
    }

    public int getTop(WebView webView, int top)
    {
        return topMargin + clampedTop(webView, top);
    }

    public boolean isZoomDragging()
    {
        if (fullScreen) return false;
        if (!zoomed) return false;
        return dragMode == DRAG_MODE.ZOOM;
    }

    public int getViewHeight()
    {
        return viewHeight;
    }

    public int getViewWidth()
    {
        return viewWidth;
    }

    public void setLocked(boolean value)
    {
        locked = value;
    }

    /**
     * setLayout reads these flags when it runs, so they must be set before setLayout.
     */
    public void setAnchors(boolean left, boolean top, boolean right, boolean bottom, boolean enabled)
    {
        anchorLeft = left;
        anchorTop = top;
        anchorRight = right;
        anchorBottom = bottom;
        defaultEnabled = enabled;
    }

    /**
     * setDragParams reads these flags when it runs, so they must be set before it; pinned is
     * stored here too.
     */
    public void setDragAnchors(boolean left, boolean top, boolean right, boolean bottom, boolean pinned)
    {
        dragAnchorLeft = left;
        dragAnchorTop = top;
        dragAnchorRight = right;
        dragAnchorBottom = bottom;
        this.pinned = pinned;
    }

    /**
     * Stores the margins and size, then converts non-anchored edges. Example: viewWidth 1080, left
     * 100 and anchorLeft false give leftMargin 980; if anchorRight is also false, width is then
     * subtracted.
     */
    public void setLayout(int left, int top, int width, int height)
    {
        try
        {
            leftMargin = left;
            topMargin = top;
            this.width = width;
            this.height = height;
            // A zero side is derived at 16:9 with integer division: height 100 gives width 177,
            // and width 1600 gives height 900; if both are zero, both stay 0.
            if (width == 0) this.width = height * 16 / 9;
            if (height == 0) this.height = width * 9 / 16;

            if (!anchorLeft) leftMargin = viewWidth - left;
            if (!anchorTop) topMargin = viewHeight - top;
            if (!anchorRight) leftMargin -= this.width;
            if (!anchorBottom) topMargin -= this.height;
        }
        catch (Exception ignored)
        {
        }
    }

    public void setZoomable(boolean value)
    {
        zoomable = value;
    }

    public boolean isTouchLocked()
    {
        return touchLocked;
    }

    /**
     * True in full screen when touchAllowed is set, when zoomed and pinned, or in the default
     * state when defaultEnabled is set; zoomed and unpinned gives false.
     */
    public boolean shouldBlockTouch()
    {
        if (fullScreen && touchAllowed) return true;
        if (zoomed && pinned) return true;
        return !fullScreen && !zoomed && defaultEnabled;
    }

    public boolean isZoomed()
    {
        return zoomed;
    }

    /**
     * Full screen never moves; the default state follows defaultDragMode and the zoomed state
     * follows dragMode.
     */
    public boolean isMovable()
    {
        if (fullScreen) return false;
        if (!zoomed && defaultDragMode == DRAG_MODE.MOVE) return true;
        if (zoomed && dragMode == DRAG_MODE.MOVE) return true;
        return false;
    }

    /**
     * False in full screen; otherwise false only when the drag mode for the current state is NONE.
     */
    public boolean canDrag()
    {
        if (fullScreen) return false;
        if (!zoomed && defaultDragMode == DRAG_MODE.NONE) return false;
        return !zoomed || dragMode != DRAG_MODE.NONE;
    }

    /**
     * Zoom mode means ZOOM in the drag mode of the current state; full screen counts only if
     * zoomed is also set.
     */
    public boolean isZoomMode()
    {
        if (zoomed && dragMode == DRAG_MODE.ZOOM) return true;
        return !zoomed && !fullScreen && defaultDragMode == DRAG_MODE.ZOOM;
    }

    public void setDefaultDragMode(DRAG_MODE value)
    {
        defaultDragMode = value;
    }

    /**
     * Works like setLayout, but uses the drag anchors and writes the drag rectangle. Example:
     * height 90, width 0 and every drag anchor true give dragWidth 160.
     */
    public void setDragParams(DRAG_MODE mode, DRAG_TYPE type, int left, int top, int width, int height)
    {
        try
        {
            dragMode = mode;
            dragType = type;
            dragX = left;
            dragY = top;
            dragWidth = width;
            dragHeight = height;
            if (width == 0) dragWidth = height * 16 / 9;
            if (height == 0) dragHeight = width * 9 / 16;

            if (!dragAnchorLeft) dragX = viewWidth - left;
            if (!dragAnchorTop) dragY = viewHeight - top;
            if (!dragAnchorRight) dragX -= dragWidth;
            if (!dragAnchorBottom) dragY -= dragHeight;
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Always false while locked; otherwise returns the visibility flag for the current state, and
     * with both zoomed and fullScreen set, either zoomVisible or fullVisible is enough.
     */
    public boolean isDefaultVisible()
    {
        if (locked) return false;
        if (!zoomed && !fullScreen && defaultVisible) return true;
        if (zoomed && zoomVisible) return true;
        if (fullScreen && fullVisible) return true;
        return false;
    }

    public DRAG_MODE getDragMode()
    {
        return dragMode;
    }

    public DRAG_MODE getDefaultDragMode()
    {
        return defaultDragMode;
    }

    public int getCount()
    {
        return count;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public DRAG_TYPE getDragType()
    {
        return dragType;
    }

    public void setVisible(boolean value)
    {
        visible = value;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean value)
    {
        dirty = value;
    }

    public void setDefaultVisible(boolean value)
    {
        defaultVisible = value;
    }

    public void setFullVisible(boolean value)
    {
        fullVisible = value;
    }

    public void setZoomVisible(boolean value)
    {
        zoomVisible = value;
    }

    public void setDefaultSize(int horizontal, int vertical)
    {
        defaultHorizontal = horizontal;
        defaultVertical = vertical;
    }

    public void setFullSize(int horizontal, int vertical)
    {
        fullHorizontal = horizontal;
        fullVertical = vertical;
    }

    public void setZoomSize(int horizontal, int vertical)
    {
        zoomHorizontal = horizontal;
        zoomVertical = vertical;
    }

    /**
     * Stored as is; touchAllowed is read only by shouldBlockTouch, in full screen.
     */
    public void setTouchFlags(boolean blocked, boolean allowed)
    {
        touchLocked = blocked;
        touchAllowed = allowed;
    }

    /**
     * Portrait checks the vertical size and landscape the horizontal size, choosing the state in
     * the order full screen, zoomed, default.
     */
    public boolean isSizeZero(boolean landscape)
    {
        if (!landscape) return isActiveHeightZero();

        if (isFullScreen()) return fullHorizontal == 0;
        else if (isZoomed()) return zoomHorizontal == 0;
        else return defaultHorizontal == 0;
    }

    /**
     * The field is updated before the listener call, so getters called from the listener see the
     * new state.
     */
    public void setFullScreen(boolean value)
    {
        fullScreen = value;
        try
        {
            if (listener != null) listener.onFullScreenChanged(value);
        }
        catch (Exception ignored)
        {
        }
    }

    public void setZoomed(boolean value)
    {
        zoomed = value;
        try
        {
            if (listener != null) listener.onZoomChanged(value);
        }
        catch (Exception ignored)
        {
        }
    }

    public boolean isActiveHeightZero()
    {
        if (isFullScreen()) return fullVertical == 0;
        else if (isZoomed()) return zoomVertical == 0;
        else return defaultVertical == 0;
    }

    public int getActiveHeight()
    {
        if (isFullScreen()) return fullVertical;
        else if (isZoomed()) return zoomVertical;
        else return defaultVertical;
    }

    /**
     * Landscape returns the horizontal size and portrait the vertical size of the current state;
     * after reset both are 3000.
     */
    public int getActiveSize(boolean landscape)
    {
        if (isSizeZero(landscape)) return 0;

        if (!landscape) return getActiveHeight();

        if (isFullScreen()) return fullHorizontal;
        else if (isZoomed()) return zoomHorizontal;
        else return defaultHorizontal;
    }

    /**
     * Vertical distance between the WebView's on-screen y and webTop; returns 0 if an Error is
     * thrown, while an Exception propagates to the caller.
     */
    public int getScreenOffset(WebView webView, int webTop)
    {
        try
        {
            int[] location = new int[2];
            webView.getLocationOnScreen(location);
            return location[1] - webTop;
        }
        catch (Error ignored)
        {
            return 0;
        }
    }

    public void increaseCount()
    {
        ++count;
    }

    /**
     * Linear search by equals: a new key is appended to both lists at the same index, and an
     * existing key keeps its position with its value replaced.
     */
    public void putValue(String key, String value)
    {
        try
        {
            int index = keys.indexOf(key);
            if (index == -1)
            {
                index = keys.size();
                keys.add(index, key);
                values.add(index, value);
            }
            else
            {
                values.set(index, value);
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * A missing key returns an empty string, just as it would for a key stored with an empty
     * value.
     */
    public String getValue(String key)
    {
        try
        {
            int index = keys.indexOf(key);
            if (index == -1) return "";
            else return values.get(index);
        }
        catch (Exception ignored)
        {
            return "";
        }
    }

    /**
     * Runs reset first, then copies fields from source; the listener, count, offsetX and offsetY
     * are not copied and keep this instance's values.
     */
    public void copyFrom(HnsPlayerProperty source)
    {
        reset();

        try
        {
            locked = source.locked;

            anchorLeft = source.anchorLeft;
            anchorTop = source.anchorTop;
            anchorRight = source.anchorRight;
            anchorBottom = source.anchorBottom;

            dragAnchorLeft = source.dragAnchorLeft;
            dragAnchorTop = source.dragAnchorTop;
            dragAnchorRight = source.dragAnchorRight;
            dragAnchorBottom = source.dragAnchorBottom;

            defaultEnabled = source.defaultEnabled;
            defaultDragMode = source.defaultDragMode;

            leftMargin = source.leftMargin;
            topMargin = source.topMargin;
            width = source.width;
            height = source.height;

            zoomed = source.zoomed;
            pinned = source.pinned;
            dragType = source.dragType;
            dragMode = source.dragMode;

            dragX = source.dragX;
            dragY = source.dragY;
            dragWidth = source.dragWidth;
            dragHeight = source.dragHeight;

            zoomable = source.zoomable;
            fullScreen = source.fullScreen;
            touchLocked = source.touchLocked;
            touchAllowed = source.touchAllowed;

            bounds.set(source.bounds);
            zoomLimit.set(source.zoomLimit);
            moveLimit.set(source.moveLimit);

            keys.clear();
            values.clear();
            // Pairs are copied index by index so the lists stay aligned; the String objects
            // themselves are shared with source.
            for (int i = 0; i < source.keys.size(); ++i)
            {
                keys.add(i, source.keys.get(i));
                values.add(i, source.values.get(i));
            }

            touchX = source.touchX;
            touchY = source.touchY;
            viewWidth = source.viewWidth;
            viewHeight = source.viewHeight;

            defaultHorizontal = source.defaultHorizontal;
            defaultVertical = source.defaultVertical;
            fullHorizontal = source.fullHorizontal;
            fullVertical = source.fullVertical;
            zoomHorizontal = source.zoomHorizontal;
            zoomVertical = source.zoomVertical;

            defaultVisible = source.defaultVisible;
            fullVisible = source.fullVisible;
            zoomVisible = source.zoomVisible;
            visible = source.visible;
            dirty = source.dirty;

            offsetMode = source.offsetMode;
        }
        catch (Exception ignored)
        {
        }
    }
}
