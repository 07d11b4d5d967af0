/*
 * Holds a player view's position, size and mode flags across three states (default, zoom, full),
 * and answers which gestures the current state allows. Callers configure it through setters such
 * as alignment and relative flags, limit rectangles, per-state minimums and script key/value
 * pairs. They then pass raw coordinates to setPlayerPosition and setDragZoom, which convert them
 * using those flags, and touch points to setTouchX/setTouchY. The screen-position getters add to
 * the stored position a scroll position: the touch point minus a scroll offset, clamped to the
 * attach limit rectangle. Screen size must be set before resetState or setPlayerPosition, because
 * both read it; setFull and setZoomed notify the optional StateListener, while setZoomAndFull
 * changes both flags without notifying.
 */
package com.velravio.common.thirdparty.hnsplayer;

import android.graphics.Rect;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;

public class PlayerViewState
{
    /**
     * Receives callbacks from setZoomed and setFull with the newly stored flag value; an exception
     * thrown by either callback is caught and logged by the setter.
     */
    public interface StateListener
    {
        void OnIsZoom(boolean isZoom);
        void onFullChanged(boolean value);
    }
    
    public enum DragDirection
    {
        UP, DOWN
    }
    
    /**
     * Used both for mode, which applies while not zoomed, and for touchMode, which applies while
     * zoomed; NONE turns touch off in the matching state (see isTouchEnabled).
     */
    public enum DragMode
    {
        NONE, MOVE, ZOOM
    }
    
    private StateListener listener = null;
    private boolean live;
    private boolean orientationEnabled;
    
    // 기본 플레이어 포지션 값
    private boolean fixedPosition;
    
    private boolean alignRight;
    private boolean alignBottom;
    private boolean centerX;
    private boolean centerY;
    private boolean stickyMode;
    
    // 플레이어 현재 모드 (전체, ZOOM, 이동)
    private boolean full;
    /**
     * Gesture mode consulted by canMove, canZoom and isTouchEnabled only while zoomed is false.
     */
    private DragMode mode;
    
    private int playerX;
    private int playerY;
    private int playerWidth;
    private int playerHeight;
    
    // 플레이어 영역 제한 값
    private Rect limitRect = new Rect();
    
    
    private boolean zoomed;
    private boolean zoomLocked;
    
    // 드래그 시의 위치와 사이즈값
    private DragDirection direction;
    /**
     * Set by setDragZoom and consulted instead of mode whenever zoomed is true.
     */
    private DragMode touchMode;
    private int touchCount = 0;
    private int dragX;
    private int dragY;
    private int dragWidth;
    private int dragHeight;
    
    
    // 스크롤 오프셋
    private int scrollOffsetX = 0;
    /**
     * Subtracted from the touch point in the getScrollPos methods; resetState does not clear
     * either offset.
     */
    private int scrollOffsetY = 0;
    private boolean scrollable;
    
    
    // 스크립트키, 값
    private ArrayList scriptKeys = new ArrayList();
    /**
     * Parallel to scriptKeys: the value at index i belongs to the key at index i, and putScript
     * and copyFrom add to both lists together so their lengths stay equal.
     */
    private ArrayList scriptValues = new ArrayList();
    
    private int touchX;
    private int touchY;
    
    private int screenWidth;
    private int screenHeight;
    
    // 상태별 (기본, 줌, 전체) 최소값
    private int defaultMinX;
    /**
     * Per-state minimums read by getMinX and getMinY; resetState sets all six to 3000, and a value
     * of 0 makes getMinX return 0 for that axis and state.
     */
    private int defaultMinY;
    private int zoomMinX;
    private int zoomMinY;
    private int fullMinX;
    private int fullMinY;
    
    private boolean dragEnabled;
    private boolean fullDragEnabled;
    private boolean zoomDragEnabled;
    
    private boolean resetOnChange;
    private boolean locked;
    
    private int scrollMode;
    
    // ZOOM 이동 리미트
    private Rect moveLimitRect = new Rect();
    /**
     * A side equal to -1 means no bound on that side; resetState sets all four sides to -1, so by
     * default the scroll position is not clamped.
     */
    private Rect attachLimitRect = new Rect();
    
    private boolean fitToScreen;
    private boolean keepAspect;
    
    /**
     * Screen size is stored before resetState because resetState builds limitRect from screenWidth
     * and screenHeight.
     */
    public PlayerViewState(int width, int height)
    {
        setScreenSize(width, height);
        resetState();
    }
    
    public int getPlayerScreenX()
    {
        // When scrolling is inactive the scroll part is 0, so this returns playerX unchanged.
        return playerX + getScrollPosX();
    }
    
    public int getPlayerScreenY()
    {
        return playerY + getScrollPosY();
    }
    
    /**
     * Without a WebView this falls back to getScrollPosY, so scrollMode 1 has no effect in that
     * case.
     */
    public int getPlayerScreenYForWebView(WebView webview, int topBarHeight)
    {
        if (webview == null)
            return playerY + getScrollPosY();
        
        return playerY + getScrollPosYForWebView(webview, topBarHeight);
    }
    
    public int getPlayerWidth()
    {
        return playerWidth;
    }
    
    public int getPlayerHeight()
    {
        return playerHeight;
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
    
    public int getTouchCount()
    {
        return touchCount;
    }
    
    public void incrementTouchCount()
    {
        touchCount++;
    }
    
    /**
     * Example: touchX 500 and scrollOffsetX 100 give 400; with attach limits left 0 and right 600
     * and playerWidth 320, 400 + 320 exceeds 600, so the result becomes 600 - 320 = 280.
     */
    public int getScrollPosX()
    {
        try
        {
            // Active either in the plain scrollable default state, or while zoomed with touchMode
            // ZOOM and scrollable set; the second branch does not check full.
            if(isScrollable() == true || (zoomed == true && touchMode == DragMode.ZOOM && scrollable == true))
            {
                int newValue = touchX - scrollOffsetX;
                
                //lockrect
                Rect playerStateRect = getAttachLimitRect();
                
                if(playerStateRect.left != -1 && newValue < playerStateRect.left)
                {
                    //left comp
                    newValue = playerStateRect.left;
                }
                
                // The right clamp runs after the left clamp, so if the limits are narrower than
                // the player the right edge wins and the result can fall below left.
                if(playerStateRect.right != -1 && (newValue+playerWidth) > playerStateRect.right)
                {
                    //right comp
                    newValue = playerStateRect.right - playerWidth;
                }
                
                return newValue;
            }
        }
        catch (Exception exception)
        {
            Log.e(getClass().getSimpleName(),"getScrollPosX::error");
        }
        
        // Reached when scrolling is inactive or the computation threw.
        return 0;
    }
    
    public int getScrollPosY()
    {
        try
        {
            if(isScrollable() == true || (zoomed == true && touchMode == DragMode.ZOOM && scrollable == true))
            {
                int newValue = touchY - scrollOffsetY;
                
                //lockrect
                Rect playerStateRect = getAttachLimitRect();
                
                if(playerStateRect.top != -1 && newValue < playerStateRect.top)
                {
                    newValue = playerStateRect.top;
                }
                
                if(playerStateRect.bottom != -1 && (newValue+playerHeight) > playerStateRect.bottom)
                {
                    newValue = playerStateRect.bottom - playerHeight;
                }
                
                return newValue;
            }
        }
        catch (Exception exception)
        {
            Log.e(getClass().getSimpleName(),"getScrollPosY::error");
        }
        
        return 0;
    }
    
    //webview 컨텐츠 처리 대응
    public int getScrollPosYForWebView(WebView webview, int topBarHeight)
    {
        try
        {
            if(isScrollable() == true || (zoomed == true && touchMode == DragMode.ZOOM && scrollable == true))
            {
                int newValue = touchY - scrollOffsetY;
                
                // Only scroll mode 1 adds the WebView's on-screen top minus topBarHeight, and it
                // is added before clamping, so the attach limits bound the shifted value; e.g. 400
                // plus an offset of 150 gives 550 before clamping.
                if(scrollMode == 1)
                    newValue += getWebViewOffsetY(webview, topBarHeight);
                
                //lockrect
                Rect playerStateRect = getAttachLimitRect();
                
                if(playerStateRect.top != -1 && newValue < playerStateRect.top)
                {
                    newValue = playerStateRect.top;
                }
                
                if(playerStateRect.bottom != -1 && (newValue+playerHeight) > playerStateRect.bottom)
                {
                    newValue = playerStateRect.bottom - playerHeight;
                }
                
                return newValue;
            }
        }
        catch (Exception exception)
        {
            Log.e(getClass().getSimpleName(),"getScrollPosY::error");
        }
        
        return 0;
    }
    
    public int getScrollOffsetX()
    {
        return scrollOffsetX;
    }
    
    public int getScrollOffsetY()
    {
        return scrollOffsetY;
    }
    
    public DragDirection getDirection()
    {
        return direction;
    }
    
    /**
     * indexOf matches keys by equals; a missing key or any exception yields an empty string, never
     * null.
     */
    public String getScript(String name)
    {
        try
        {
            int nIndex = scriptKeys.indexOf(name);
            
            if (nIndex == -1)
                return "";
            else
                return (String)scriptValues.get(nIndex);
        }
        catch (Exception e)
        {
            return "";
        }
    }
    
    /**
     * Restores defaults for the flags, geometry, limits, scripts, minimums and modes, but leaves
     * the listener, live, orientationEnabled, moveLimitRect, screen size and both scroll offsets
     * as they were.
     */
    public void resetState()
    {
        try
        {
            fixedPosition = true;
            alignRight = true;
            alignBottom = true;
            centerX = true;
            centerY = true;
            relX = true;
            relY = true;
            relWidth = true;
            relHeight = true;
            stickyMode = true;
            // Both the default mode and the zoom touch mode start as ZOOM, so canZoom is true
            // straight after a reset.
            mode = DragMode.ZOOM;
            
            playerX = playerY = playerWidth = playerHeight = 0;
            
            limitRect.set(0, 0, screenWidth, screenHeight);
            
            zoomed = false;
            zoomLocked = false;
            
            direction = DragDirection.DOWN;
            touchMode = DragMode.ZOOM;
            
            dragX = dragY = dragWidth = dragHeight = 0;
            
            scrollable = false;
            
            // -1 on every side disables all clamping in the getScrollPos methods.
            attachLimitRect.set(-1, -1, -1, -1);
            
            full = false;
    
            fitToScreen = false;
            keepAspect = true;
            
            if (scriptKeys.isEmpty() == false)
                scriptKeys.clear();
            
            if (scriptValues.isEmpty() == false)
                scriptValues.clear();
            
            touchX = touchY = 0;
            
            defaultMinX = 3000;
            defaultMinY = 3000;
    
            zoomMinX = 3000;
            zoomMinY = 3000;
    
            fullMinX = 3000;
            fullMinY = 3000;
            
            dragEnabled = false;
            fullDragEnabled = false;
            zoomDragEnabled = false;
            
            resetOnChange = true;
            
            locked = false;
            
            scrollMode = 0;
        }
        catch (Exception exception)
        {
            Log.e(getClass().getSimpleName(),"init::error");
        }
    }
    
    /**
     * Resets first, then copies every field that resetState touches plus moveLimitRect, screen
     * size and the minimums; the listener, live, orientationEnabled and scroll offsets keep this
     * instance's values. The rectangles are copied by value through Rect.set, so the two states do
     * not share Rect objects.
     */
    public void copyFrom(PlayerViewState other)
    {
        resetState();
        
        try
        {
            fixedPosition = other.fixedPosition;
            alignRight = other.alignRight;
            alignBottom = other.alignBottom;
            centerX = other.centerX;
            centerY = other.centerY;
            relX = other.relX;
            relY = other.relY;
            relWidth = other.relWidth;
            relHeight = other.relHeight;
            stickyMode = other.stickyMode;
            mode = other.mode;
    
            playerX = other.playerX;
            playerY = other.playerY;
            playerWidth = other.playerWidth;
            playerHeight = other.playerHeight;
    
            zoomed = other.zoomed;
            zoomLocked = other.zoomLocked;
            
            direction = other.direction;
            touchMode = other.touchMode;
            
            dragX = other.dragX;
            dragY = other.dragY;
            dragWidth = other.dragWidth;
            dragHeight = other.dragHeight;
            
            scrollable = other.scrollable;
            
            full = other.full;
    
            fitToScreen = other.fitToScreen;
            keepAspect = other.keepAspect;
    
            limitRect.set(other.limitRect);
            attachLimitRect.set(other.attachLimitRect);
            moveLimitRect.set(other.moveLimitRect);
            
            if (scriptKeys.isEmpty() == false)
                scriptKeys.clear();
    
            if (scriptValues.isEmpty() == false)
                scriptValues.clear();
            
            int nIndex = 0;
            
            // Copies keys and values pairwise by index so both lists stay aligned; the entries
            // themselves are the same object references as in other.
            while (nIndex < other.scriptKeys.size())
            {
                scriptKeys.add(nIndex, other.scriptKeys.get(nIndex));
                scriptValues.add(nIndex, other.scriptValues.get(nIndex));
                ++nIndex;
            }
            
            touchX = other.touchX;
            touchY = other.touchY;
            screenWidth = other.screenWidth;
            screenHeight = other.screenHeight;
            defaultMinX = other.defaultMinX;
            defaultMinY = other.defaultMinY;
            zoomMinX = other.zoomMinX;
            zoomMinY = other.zoomMinY;
            fullMinX = other.fullMinX;
            fullMinY = other.fullMinY;
            
            dragEnabled = other.dragEnabled;
            fullDragEnabled = other.fullDragEnabled;
            zoomDragEnabled = other.zoomDragEnabled;
            
            resetOnChange = other.resetOnChange;
            locked = other.locked;
            
            scrollMode = other.scrollMode;
        }
        catch (Exception exception)
        {
            Log.e(getClass().getSimpleName(),"copy::error");
        }
    }
    
    /**
     * True only when zoomed and not full, with zoomLocked off and touchMode MOVE.
     */
    public boolean isMoving()
    {
        if(full == true || zoomed == false)
            return false;
    
        if(zoomLocked == true || touchMode != DragMode.MOVE)
        {
            return false;
        }
        
        return true;
    }
    
    public boolean isFull()
    {
        return full;
    }
    
    public boolean isZoomed()
    {
        return zoomed;
    }
    
    public boolean isLocked()
    {
        return locked;
    }
    
    public boolean isFixedPosition()
    {
        return fixedPosition;
    }
    
    public boolean isResetOnChange()
    {
        return resetOnChange;
    }
    
    /**
     * Three cases return true: full with keepAspect, zoomed with zoomLocked, or the default state
     * with stickyMode. Example: straight after resetState (not full, not zoomed, sticky) this is
     * true.
     */
    public boolean canZoomOut()
    {
        if((full == true && keepAspect == true) || (zoomed == true && zoomLocked == true)
            || (full == false && zoomed == false && stickyMode == true))
            return true;
        
        return false;
    }
    
    public DragMode getMode()
    {
        return mode;
    }
    
    /**
     * Uses mode in the default state and touchMode when zoomed; full state always returns false.
     */
    public boolean canMove()
    {
        if(full == true)
            return false;
        
        if((zoomed == false && mode == DragMode.MOVE) || (zoomed == true && touchMode == DragMode.MOVE))
            return true;
        
        return false;
    }
    
    // 고정 위치가 아닐 때 현재 상태(기본, 줌, 전체)의 드래그 허용 여부
    public boolean isDragEnabled()
    {
        // A fixed position blocks dragging in every state; resetState sets fixedPosition true, so
        // dragging stays off until setFixedPosition(false) and the flag for the current state are
        // both set.
        if(fixedPosition == true)
            return false;
        
        if(zoomed == false && full == false && dragEnabled == true)
            return true;
        
        if(zoomed == true && zoomDragEnabled == true)
            return true;
        
        return full == true && fullDragEnabled == true;
    }
    
    /**
     * Full state turns touch off; otherwise touch is on unless the mode for the current state
     * (mode when not zoomed, touchMode when zoomed) is NONE.
     */
    public boolean isTouchEnabled()
    {
        if(full == true)
            return false;
        
        if(zoomed == false && mode == DragMode.NONE)
            return false;
        
        return zoomed == false || touchMode != DragMode.NONE;
    }
    
    /**
     * When zoomed only touchMode is checked; otherwise the state must be default (not full) with
     * mode ZOOM.
     */
    public boolean canZoom()
    {
        if(zoomed == true && touchMode == DragMode.ZOOM)
            return true;
        
        return zoomed == false && full == false && mode == DragMode.ZOOM;
    }
    
    /**
     * Requires zoom state, not full, with touchMode MOVE. Edges are inclusive and a side of -1 is
     * ignored; e.g. with limits (0, 100, -1, -1) the point (50, 100) passes while (50, 99) fails.
     */
    public boolean isPointInMoveLimit(int x, int y)
    {
        if(full == true)
            return false;
        
        if(zoomed == false)
            return false;
        
        if(touchMode != DragMode.MOVE)
            return false;
        
        //lockrect
        if(moveLimitRect.left != -1 && moveLimitRect.left > x)
            return false;
        
        if(moveLimitRect.top != -1 && moveLimitRect.top > y)
            return false;
        
        if(moveLimitRect.right != -1 && moveLimitRect.right < x)
            return false;
        
        if(moveLimitRect.bottom != -1 && moveLimitRect.bottom < y)
            return false;
        
        return true;
    }
    
    /**
     * Plain scrolling applies only in the default state; getScrollPosX/Y also allow the zoomed
     * ZOOM case separately.
     */
    public boolean isScrollable()
    {
        return (full == false) && (zoomed == false) && scrollable;
    }
    
    public boolean isFitToScreen()
    {
        return fitToScreen;
    }
    
    public void setTouchX(int x)
    {
        touchX = x;
    }
    
    public void setTouchY(int y)
    {
        touchY = y;
    }
    
    /**
     * Pass -1 for a side to leave it unbounded in the getScrollPos clamps.
     */
    public void setAttachLimitPos(int l, int t, int r, int b)
    {
        try
        {
            attachLimitRect.set(l, t, r, b);
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "setLimitPos_ATTACH::error");
        }
    }
    
    /**
     * Pass -1 for a side to leave it unchecked in isPointInMoveLimit.
     */
    public void setMoveLimit(int l, int t, int r, int b)
    {
        try
        {
            moveLimitRect.set(l, t, r, b);
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), e.toString());
        }
    }
    
    public void setScrollable(boolean flag) {
        scrollable = flag;
    }
    
    public void setLimitPos(int l, int t, int r, int b)
    {
        try
        {
            limitRect.set(l, t, r, b);
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "setLimitPos::error");
        }
    }
    
    public void setFixedPosition(boolean flag)
    {
        fixedPosition = flag;
    }
    
    public void setResetOnChange(boolean flag)
    {
        resetOnChange = flag;
    }
    
    /**
     * The flag is stored before the listener is called, so the callback sees the new state through
     * the getters.
     */
    public void setFull(boolean flag)
    {
        full = flag;
        
        try
        {
            if (listener != null)
                listener.onFullChanged(full);
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "setIsFull::error");
        }
    }
    
    public void setLocked(boolean flag)
    {
        locked = flag;
    }
    
    public void setMode(DragMode DragMode)
    {
        mode = DragMode;
    }
    
    /**
     * As with setFull, the new value is stored before OnIsZoom fires.
     */
    public void setZoomed(boolean flag)
    {
        zoomed = flag;
        
        try
        {
            if (listener != null)
                listener.OnIsZoom(zoomed);
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "setIsZoom::error");
        }
    }
    
    public void setDragMoveEnabled(boolean flag)
    {
        dragEnabled = flag;
    }
    
    public void setFullDragEnabled(boolean flag)
    {
        fullDragEnabled = flag;
    }
    
    public void setZoomDragEnabled(boolean flag)
    {
        zoomDragEnabled = flag;
    }
    
    /**
     * Appends a new key and its value at the end of both lists together, or overwrites the value
     * of an existing key in place, so each key appears at most once.
     */
    public void putScript(String name, String value)
    {
        try
        {
            int nIndex = scriptKeys.indexOf(name);
            
            if (nIndex == -1)
            {
                int nSize = scriptKeys.size();
                scriptKeys.add(nSize, name);
                scriptValues.add(nSize, value);
            }
            else
            {
                scriptValues.set(nIndex, value);
            }
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "addScript::error");
        }
    }
    
    // 드래그 위치 계산 플래그
    private boolean relX;
    /**
     * Read by setDragZoom in the same way the alignment flags are read by setPlayerPosition; set
     * through setRelativeFlags and reset to true by resetState.
     */
    private boolean relY;
    private boolean relWidth;
    private boolean relHeight;
    
    // 상대값으로 설정된 값들을 이용해 실제 값을 세팅하는 함수
    public void setPlayerPosition(int x, int y, int w, int h)
    {
        // The raw values are stored first, and then the missing dimension is derived and the
        // alignment flags are applied.
        try
        {
            playerX = x;
            playerY = y;
            playerWidth = w;
            playerHeight = h;
            
            // A zero width is taken from the height at 16:9 before a zero height is taken from the
            // width, so width 0 and height 180 give width 320; if both are 0, both stay 0.
            if(playerWidth == 0)
                playerWidth = (playerHeight * 16) / 9;
            
            if(playerHeight == 0)
                playerHeight = (playerWidth * 9) / 16;
            
            // A false flag measures the coordinate from the far screen edge, using the original x;
            // e.g. screenWidth 1080, x 40 and width 320 with alignRight and centerX both false
            // give 1040 - 320 = 720.
            if (alignRight == false)
                playerX = screenWidth - x;
            
            if (alignBottom == false)
                playerY = screenHeight - y;
            
            if (centerX == false)
                playerX -= playerWidth;
            
            if (centerY == false)
                playerY -= playerHeight;
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "setPlayerPosition::error");
        }
    }
    
    /**
     * Sets both state flags without notifying the listener, unlike setZoomed and setFull.
     */
    public void setZoomAndFull(boolean zoom, boolean full)
    {
        zoomed = zoom;
        this.full = full;
    }
    
    /**
     * Returns the internal Rect itself, so a caller that modifies it changes this state.
     */
    public Rect getLimitRect()
    {
        return limitRect;
    }
    
    //Drag
    public void setDragZoom(DragMode mode, DragDirection direction, int x, int y, int width, int height)
    {
        // Records the touch mode and direction, then derives the drag rectangle as
        // setPlayerPosition does, but governed by relX, relY, relWidth and relHeight. Example:
        // screenHeight 1920, y 300 and height 180 with relY and relHeight false give dragY = 1620
        // - 180 = 1440.
        try
        {
            touchMode = mode;
            this.direction = direction;
            
            dragX = x;
            dragY = y;
            dragWidth = width;
            dragHeight = height;
            
            if(dragWidth == 0)
                dragWidth = (dragHeight * 16) / 9;
            
            if(dragHeight == 0)
                dragHeight = (dragWidth * 9) / 16;
            
            if (relX == false)
                dragX = screenWidth - x;
            
            if (relY == false)
                dragY = screenHeight - y;
            
            if (relWidth == false)
                dragX -= dragWidth;
            
            if (relHeight == false)
                dragY -= dragHeight;
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "setDragZoom::error");
        }
    }
    
    public DragMode getDragMode()
    {
        return touchMode;
    }
    
    public Rect getAttachLimitRect()
    {
        return attachLimitRect;
    }
    
    /**
     * True only when zoomed, not full, and touchMode is ZOOM.
     */
    public boolean isZoomDragging()
    {
        if(full == true)
            return false;
        
        if(zoomed == false)
            return false;
        
        return touchMode == DragMode.ZOOM;
    }
    
    public void setAlignFlags(boolean right, boolean bottom, boolean centerx, boolean centery, boolean sticky)
    {
        alignRight = right;
        alignBottom = bottom;
        centerX = centerx;
        centerY = centery;
        stickyMode = sticky;
    }
    
    public void setScrollMode(int mode)
    {
        scrollMode = mode;
    }
    
    /**
     * Also sets zoomLocked, which isMoving and canZoomOut consult.
     */
    public void setRelativeFlags(boolean x, boolean y, boolean w, boolean h, boolean lock)
    {
        relX = x;
        relY = y;
        relWidth = w;
        relHeight = h;
        zoomLocked = lock;
    }
    
    public void setDefaultMin(int x, int y)
    {
        defaultMinX = x;
        defaultMinY = y;
    }
    
    public void setZoomMin(int x, int y)
    {
        zoomMinX = x;
        zoomMinY = y;
    }
    
    public void setFullMin(int x, int y)
    {
        fullMinX = x;
        fullMinY = y;
    }
    
    public void setFitFlags(boolean fit, boolean keepAspect)
    {
        fitToScreen = fit;
        this.keepAspect = keepAspect;
    }
    
    public void setScrollOffsetX(int offsetX)
    {
        scrollOffsetX = offsetX;
    }
    
    public void setScrollOffsetY(int offsetY)
    {
        scrollOffsetY = offsetY;
    }
    
    /**
     * Resolution order: a zero minimum for the axis returns 0, a Y request is forwarded to
     * getMinY, and otherwise the current state's X minimum is returned, with full taking
     * precedence over zoom. Example: zoomed, not full, zoomMinX 500 gives 500.
     */
    public int getMinX(boolean isX) 
    {
    	if (isMinXZero(isX) == true) 
            return 0;

        if (isX == false) 
            return getMinY();

    	if(isFull() == true) 
            return fullMinX;

        if(isZoomed() == true) 
            return zoomMinX;

        return defaultMinX;
    }

    /**
     * With isX false this delegates to isMinYZero, so getMinX(false) returns 0 exactly when the
     * current state's Y minimum is 0.
     */
    public boolean isMinXZero(boolean isX) 
    {
        if(isX == false) 
            return isMinYZero();

        if(isFull() == true) 
            return (fullMinX == 0) ? true : false;

        if(isZoomed() == true) 
            return (zoomMinX == 0) ? true : false;

        return (defaultMinX == 0) ? true : false;	
    }

    /**
     * Full takes precedence over zoom, matching getMinX and getStateName.
     */
    public int getMinY() 
    {

        if(isFull() == true)
        {
            return fullMinY;
        }

        if(isZoomed() == true)
        {
            return zoomMinY;
        }

        return defaultMinY;
    }

    public boolean isMinYZero()
    {
        if(isFull() == true)
        {
            return (fullMinY == 0) ? true : false;
        }

        if(isZoomed() == true)
        {
            return (zoomMinY == 0) ? true : false;
        }

        return (defaultMinY == 0) ? true : false;
    }
    
    /**
     * Full wins when both flags are set, e.g. after setZoomAndFull(true, true).
     */
    public String getStateName()
    {
        if(full == true)
            return "full";
        else if(zoomed == true)
            return "zoom";
        else
            return "default";
    }
    
    public void setScreenSize(int w, int h)
    {
        screenWidth = w;
        screenHeight = h;
    }
    
    /**
     * Index 1 of the location array is the WebView's top edge on screen; subtracting
     * topBarCorrection, e.g. 210 - 60, gives 150. Any exception, including one from a null
     * WebView, yields 0.
     */
    public int getWebViewOffsetY(WebView webview, int topBarCorrection)
    {
        try
        {
            int[] locationCoordinates = new int[2];
            webview.getLocationOnScreen(locationCoordinates);
            return locationCoordinates[1] - topBarCorrection;
        }
        catch (Exception exception)
        {

        }

        return 0;
    }
    
    public void setListener(StateListener listener)
    {
        this.listener = listener;
    }
    
    public int getScreenWidth()
    {
        return screenWidth;
    }
    
    public int getScreenHeight()
    {
        return screenHeight;
    }
    
    public boolean isLive()
    {
        return live;
    }
    
    /**
     * Only stored and returned; resetState and copyFrom leave it unchanged.
     */
    public void setLive(boolean flag)
    {
        live = flag;
    }
    
    // 기기 회전에 따른 전체화면 전환 허용 여부
    public boolean isOrientationEnabled()
    {
        return orientationEnabled;
    }
    
    /**
     * Read back only through isOrientationEnabled; resetState and copyFrom leave it unchanged.
     */
    public void setDeviceOrientEnable(boolean flag)
    {
        orientationEnabled = flag;
    }
}
