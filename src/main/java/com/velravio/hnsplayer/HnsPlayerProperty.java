/*
 * Holds the layout and behaviour settings of a video player across three display states (normal,
 * zoom and full screen), plus a key/value script table. Setters record positions, sizes, anchor
 * flags, drag modes and control timers. setPlayerPosition and setDragZoom turn anchored
 * coordinates into left/top values using the frame size and anchor flags, so those must be set
 * first. The is/get methods derive which gestures and controls are allowed from full, zoom, attach
 * and the drag modes, with full checked before zoom. Only setIsZoom and setIsFull notify the
 * listener.
 */
package com.velravio.hnsplayer;

import android.graphics.Rect;

import java.util.ArrayList;

public class HnsPlayerProperty {
	public enum DRAG_TYPE { UP, DOWN }
	/**
	 * NONE blocks transforms in isTransAble; MOVE enables isMoveAble, double tap and the
	 * return-area test; ZOOM enables isZoomAble, zoom closing and attached scrolling in zoom.
	 */
	public enum DRAG_MODE { NONE, MOVE, ZOOM }

	/**
	 * Only ever incremented by setPropertyChangeCnt; neither init nor copy resets it.
	 */
	private int propertyChangeCnt = 0;
	private int scrollPosX;
	private int scrollPosY;
	/**
	 * Subtracted from scrollPosX/Y in getScrollPosX/Y; init leaves these alone and copy does not
	 * transfer them.
	 */
	private int webScrollPosX = 0;
	private int webScrollPosY = 0;
	private int frameWidth;
	private int frameHeight;
	private boolean live;
	/**
	 * Anchor flags used by setPlayerPosition: a false x/y flag measures the position from the
	 * right/bottom frame edge, and a false w/h flag treats the position as the box's right/bottom
	 * edge.
	 */
	private boolean xMode;
	private boolean yMode;
	private boolean wMode;
	private boolean hMode;
	private boolean mMode;
	private boolean xModeZoom;
	private boolean yModeZoom;
	private boolean wModeZoom;
	private boolean hModeZoom;
	private boolean mModeZoom;
	private boolean mModeFull;
	private DRAG_MODE dragMode;
	private DRAG_MODE dragModeZoom;
	/**
	 * Stored as the converted left/top; getPosX/getPosY add the attached scroll offset on read.
	 */
	private int posX;
	private int posY;
	private int width;
	private int height;
	private DRAG_TYPE dragType;
	private int posXZoom;
	private int zoomPosY;
	private int zoomWidth;
	private int zoomHeight;
    private Rect limitPos;
    private Rect returnArea;
    /**
     * A side set to -1 leaves that side unclamped in getScrollPosX/Y; init sets all four sides to
     * -1.
     */
    private Rect limitPosAttach;
	private boolean zoom;
	private boolean attach;
	private boolean full;
	private boolean showStatusFull;
	/**
	 * Parallel lists: the key at index i pairs with the value at index i, and addScript keeps both
	 * the same length.
	 */
	private ArrayList<String> scriptKeys;
	private ArrayList<String> scriptValues;
	
	/**
	 * A zero timer makes getControlViewHold report the controls as held; a nonzero timer is what
	 * getControlShowTime returns.
	 */
	private int controlHoldNormal;
	private int controlHoldPause;
	private int controlHoldZoom;
	private int controlHoldPauseZoom;
	private int controlHoldFull;
	private int controlHoldFullPause;
	
	private boolean swipeSeek;
	private boolean swipeSeekZoom;
	private boolean swipeSeekFull;
	private boolean deviceOrienEnable;
	
	private OnPropertyListener listener = null;

    //============================================================================================
    // Constructor
    //============================================================================================
	public HnsPlayerProperty(int frameWidth, int frameHeight) {
		// Created before init because init calls set and clear on these objects.
		limitPos = new Rect();
		returnArea = new Rect();
        limitPosAttach = new Rect();
		scriptKeys = new ArrayList<>();
		scriptValues = new ArrayList<>();
		
		// Frame size must be stored before init, which sizes limitPos from it.
		setFrameSize(frameWidth, frameHeight);
		init();
	}

    public interface OnPropertyListener {
        /** Event : full screen state was set */
        void OnFullVideo(boolean full);
        /** Event : zoom state was set */
        void OnIsZoom(boolean zoom);
    }

	public void setOnPropertyListener(OnPropertyListener listener) {
	    this.listener = listener;
    }
	/**
	 * Restores defaults for most fields; frame size, return area, web scroll offsets, the change
	 * counter and the listener keep their current values.
	 */
	public void init() {
		try {
			//위치 및 사이즈 초기화
            //동영상 
            live = true;
			xMode = true;
            yMode = true;
            wMode = true;
            hMode = true;
            
            //동영상 줌 
            xModeZoom = true;
            yModeZoom = true;
            wModeZoom = true;
            hModeZoom = true;
            
            //메뉴 컨트롤
            mMode = true;
			dragMode = DRAG_MODE.ZOOM; // NONE(미사용),MOVE(사용),ZOOM(사용)
            posX = 0;
            posY = 0;
            width = 0;
            height = 0;
			// Uses the current frame size, so calling init after setFrameSize reapplies the
			// full-frame limit.
			limitPos.set(0, 0, frameWidth, frameHeight);	//드래그, 리사이즈 허용 범위
			
			//줌 위치 및 사이즈 초기화
			zoom = false;
            mModeZoom = false;
			dragType = DRAG_TYPE.DOWN; //Zoom Handle 위치
			dragModeZoom = DRAG_MODE.ZOOM;
			posXZoom = 0;
            zoomPosY = 0;
            zoomWidth = 0;
            zoomHeight = 0;

			attach = false;
            // All sides at -1 turn off clamping in getScrollPosX/Y.
            limitPosAttach.set(-1, -1, -1, -1);
			
			//전체화면 초기화
            full = false;
            showStatusFull = false;
            mModeFull = true;

			//스크립트 초기화
			if(!scriptKeys.isEmpty())
				scriptKeys.clear();
			if(!scriptValues.isEmpty())
				scriptValues.clear();

			scrollPosX = 0;
            scrollPosY = 0;
			
			// All six timers start nonzero, so by default no state holds the controls visible.
			controlHoldNormal = 3000;
			controlHoldPause = 3000;
			controlHoldZoom = 3000;
			controlHoldPauseZoom = 3000;
			controlHoldFull = 3000;
			controlHoldFullPause = 3000;
			
			swipeSeek = false;
			swipeSeekFull = false;
			swipeSeekZoom = false;
			
			deviceOrienEnable = true;
			
		} catch(Exception e) {}
	}
	/**
	 * Starts from init, so anything not copied below ends at its default; Rect.set copies
	 * coordinates, so the two objects never share Rect instances.
	 */
	public void copy(HnsPlayerProperty src) {
		init();
		
		try {
			//위치 및 사이즈 복사
		    live = src.live;
			xMode = src.xMode;
			yMode = src.yMode;
			wMode = src.wMode;
			hMode = src.hMode;
            xModeZoom = src.xModeZoom;
            yModeZoom = src.yModeZoom;
            wModeZoom = src.wModeZoom;
            hModeZoom = src.hModeZoom;
            mMode = src.mMode;
			dragMode = src.dragMode;
			posX = src.posX;
			posY = src.posY;
			width = src.width;
            height = src.height;

			//ZOOM 복사
			zoom = src.zoom;
			mModeZoom = src.mModeZoom;
			dragType = src.dragType; //Zoom Handle 위치
			dragModeZoom = src.dragModeZoom;
			posXZoom = src.posXZoom;
			zoomPosY = src.zoomPosY;
			zoomWidth = src.zoomWidth;
			zoomHeight = src.zoomHeight;
			attach = src.attach;
			full = src.full;
		    showStatusFull = src.showStatusFull;
            mModeFull = src.mModeFull;


			// Overwrites the limitPos that init built from this object's old frame size.
			limitPos.set(src.limitPos);
			limitPosAttach.set(src.limitPosAttach);
			returnArea.set(src.returnArea);

			//스크립트 초기화
			scriptKeys.clear();
			scriptValues.clear();
			
			// Relies on scriptValues being as long as scriptKeys; an index error would be caught
			// below and leave the remaining fields at their init defaults.
			for(int i=0; i<src.scriptKeys.size(); i++) {
				scriptKeys.add(i, src.scriptKeys.get(i));
				scriptValues.add(i, src.scriptValues.get(i));
			}
			
			scrollPosX = src.scrollPosX;
			scrollPosY = src.scrollPosY;
			frameWidth = src.frameWidth;
			frameHeight = src.frameHeight;
			
			controlHoldNormal = src.controlHoldNormal;
			controlHoldPause = src.controlHoldPause;
			controlHoldZoom = src.controlHoldZoom;
			controlHoldPauseZoom = src.controlHoldPauseZoom;
			controlHoldFull = src.controlHoldFull;
			controlHoldFullPause = src.controlHoldFullPause;
			
			swipeSeek = src.swipeSeek;
		    swipeSeekFull = src.swipeSeekFull;
			swipeSeekZoom = src.swipeSeekZoom;
			deviceOrienEnable = src.deviceOrienEnable;		
		} catch(Exception e) {}
	}
	/**
	 * No method here reads the counter except getPropertyChangeCnt.
	 */
	public void setPropertyChangeCnt() {
		propertyChangeCnt++;
	}
	
	//============================================================================================
	// Function set attribute
	//============================================================================================
	public void setFrameSize(int width, int height) {
		frameWidth = width;
		frameHeight = height;
	}
	public void setPositionMode(boolean xMode, boolean yMode, boolean wMode, boolean hMode, boolean mMode) {
		this.xMode = xMode;
		this.yMode = yMode;
        this.wMode = wMode;
        this.hMode = hMode;
		this.mMode = mMode;
	}
	public void setPositionMode_ZOOM(boolean xMode, boolean yMode, boolean wMode, boolean hMode, boolean mMode) {
        xModeZoom = xMode;
        yModeZoom = yMode;
        wModeZoom = wMode;
        hModeZoom = hMode;
        mModeZoom = mMode;
	}
	/**
	 * Fills a zero dimension at 16:9 and then converts anchors. Example: frame 1080 wide, posX 40,
	 * width 0, height 360, xMode and wMode false. Width becomes 360*16/9 = 640, posX becomes
	 * 1080-40 = 1040, then 1040-640 = 400.
	 */
	public void setPlayerPosition(int posX, int posY, int width, int height) {
        try {
            this.posX = posX;
            this.posY = posY;
            this.width = width;
            this.height = height;

            // Integer division truncates, so height 100 gives width 177. If both are zero, both
            // stay zero.
            if (this.width == 0) this.width = this.height * 16 / 9;
            if (this.height == 0) this.height = this.width * 9 / 16;

            // Uses the frame size last set, so setFrameSize must come before this call.
            if (!this.xMode) this.posX = frameWidth - posX;
            if (!this.yMode) this.posY = frameHeight - posY;

            // Applied after the edge flip, so a right anchor plus a right-edge flag measures the
            // box's right side from the frame's right edge.
            if (!this.wMode) this.posX = this.posX - this.width;
            if (!this.hMode) this.posY = this.posY - this.height;

        } catch(Exception e) {}
	}
	public void setDragMode(DRAG_MODE dragMode) {
		this.dragMode = dragMode;
	}
	/**
	 * Same derivation as setPlayerPosition, but using the zoom anchor flags and zoom fields. It
	 * reads the zoom flags at call time, so setPositionMode_ZOOM must come first.
	 */
	public void setDragZoom(DRAG_MODE dragModeZoom, DRAG_TYPE dragType, int posXZoom, int posYZoom, int width, int height) {
        try {
            this.dragModeZoom = dragModeZoom;
            this.dragType = dragType;
            this.posXZoom = posXZoom;
            this.zoomPosY = posYZoom;
            this.zoomWidth = width;
            this.zoomHeight = height;

            if (this.zoomWidth == 0) this.zoomWidth = this.zoomHeight * 16 / 9;
            if (this.zoomHeight == 0) this.zoomHeight = this.zoomWidth * 9 / 16;

            if (!this.xModeZoom) this.posXZoom = frameWidth - posXZoom;
            if (!this.yModeZoom) this.zoomPosY = frameHeight - posYZoom;

            if (!this.wModeZoom) this.posXZoom = this.posXZoom - this.zoomWidth;
            if (!this.hModeZoom) this.zoomPosY = this.zoomPosY - this.zoomHeight;
        } catch(Exception e) {}
	}
	public void setReturnArea(int left, int top, int right, int bottom) {
		try {
		    returnArea.set(left, top, right, bottom);
		} catch(Exception e) {}
	}
	/**
	 * The field is set before notifying, so a listener reading isZoom sees the new value; listener
	 * exceptions are swallowed.
	 */
	public void setIsZoom(boolean zoom) {
		//리스너
		this.zoom = zoom;
        try {
            if (listener != null)
                listener.OnIsZoom(this.zoom);
        } catch(Exception e) {
        }
	}
	public void setAttach(boolean attach) {
		this.attach = attach;
	}
	public void setLimitPos_ATTACH(int left, int top, int right, int bottom) {
		try {
            limitPosAttach.set(left, top, right, bottom);
        } catch(Exception e) {
        }
	}
    public void setLimitPos(int left, int top, int right, int bottom) {
		try {
            limitPos.set(left, top, right, bottom);
        } catch(Exception e) {
        }
	}
    public void setFullMode(boolean statusBarShow, boolean menuShow) {
	    this.showStatusFull = statusBarShow;
        this.mModeFull = menuShow;
	}
    /**
     * Like setIsZoom, the listener fires after the field changes and with the stored value.
     */
    public void setIsFull(boolean full) {
        this.full = full;
        try {
            if(listener != null)
                listener.OnFullVideo(this.full);
        } catch(Exception e) {
        }
    }
    public void setIsLive(boolean live) {
        this.live = live;
    }
	/**
	 * A new key is appended to both lists at the same index; an existing key keeps its slot and
	 * only its value is replaced, so keys never repeat.
	 */
	public void addScript(String key, String script) {
		try {
			int idx = scriptKeys.indexOf(key);
			if(idx == -1) {
				idx = scriptKeys.size();
				scriptKeys.add(idx, key);
				scriptValues.add(idx, script);
			} else {
				scriptValues.set(idx, script);
			}
		} catch(Exception e) {}
	}
	/**
	 * Changes both states without notifying the listener, unlike setIsZoom and setIsFull.
	 */
	public void setZoomFull(boolean zoom, boolean full) {
		this.zoom = zoom;
        this.full = full;
	}
	public void setScrollPosX(int x) {
        scrollPosX = x;
	}
	public void setScrollPosY(int y) {
        scrollPosY = y;
	}
	public void setWebScrollPosX(int x) {
        webScrollPosX = x;
	}
	public void setWebScrollPosY(int y) {
        webScrollPosY = y;
	}

	public void setControlViewHold(int time, int pauseTime) {
		controlHoldNormal = time;
		controlHoldPause = pauseTime;
	}
	public void setControlViewHold_ZOOM(int time, int pauseTime) {
		controlHoldZoom = time;
		controlHoldPauseZoom = pauseTime;
	}
	public void setControlViewHold_FULL(int time, int pauseTime) {
		controlHoldFull = time;
		controlHoldFullPause = pauseTime;
	}
	public void setSwipeSeek(boolean swipeSeek) {
        this.swipeSeek = swipeSeek;
    }
    public void setSwipeSeek_FULL(boolean swipeSeek) {
        this.swipeSeekFull = swipeSeek;
    }
    public void setSwipeSeek_ZOOM(boolean swipeSeek) {
        this.swipeSeekZoom = swipeSeek;
    }
	public void setDeviceOrienEnable(boolean enable) {
        this.deviceOrienEnable = enable;
    }

	//============================================================================================
	// Function get attribute
	//============================================================================================
	public int getFrameWidth() {
		return frameWidth;
	}
	public int getFrameHeight() {
		return frameHeight;
	}
	public int getPropertyChangeCnt() {
		return propertyChangeCnt;
	}
	/**
	 * Returns an empty string when the key is absent, so callers cannot tell a missing key from a
	 * key stored with an empty script.
	 */
	public String getScript(String key) {
		String script = "";
		try {
			int idx = scriptKeys.indexOf(key);
			if(idx != -1) {
				script = scriptValues.get(idx);
			}
		} catch(Exception e) {}
		return script;
	}

	//Mode_Normal
	public boolean getXMODE() {
		return xMode;
	}
	public boolean getYMODE() {
		return yMode;
	}
	public boolean getWMODE() {
		return wMode;
	}
	public boolean getHMODE() {
		return hMode;
	}
	public boolean getMMODE() {
		return mMode;
	}
	//Mode_Zoom
    public boolean getXMODE_ZOOM() {
        return xModeZoom;
    }
    public boolean getYMODE_ZOOM() {
        return yModeZoom;
    }
    public boolean getWMODE_ZOOM() {
        return wModeZoom;
    }
    public boolean getHMODE_ZOOM() {
        return hModeZoom;
    }
	//Mode_Menu
    public boolean getMMODE_ZOOM() {
        return mModeZoom;
    }
    public boolean getMMODE_FULL() {
        return mModeFull;
    }

	//Position
	//position Normal
	public DRAG_MODE getDragMode() {
		return dragMode;
	}
    /**
     * The scroll offset added here is zero unless getScrollPosX finds scrolling enabled.
     */
    public int getPosX() { return (posX + getScrollPosX()); }
    public int getPosY() { return (posY + getScrollPosY()); }
    public int getWidth() {
		return width;
	}
    public int getHeight() {
		return height;
	}
	//position Zoom
	public DRAG_TYPE getDragType() {
		return dragType;
	}
	public DRAG_MODE getDragMode_ZOOM() {
		return dragModeZoom;
	}
    public int getPosX_ZOOM() {return posXZoom;}
    public int getPosY_ZOOM() { return zoomPosY; }
    public int getWidth_ZOOM() {
		return zoomWidth;
	}
    public int getHeight_ZOOM() {
		return zoomHeight;
	}

	public boolean getSwipeSeek() {
		return swipeSeek;
	}
    public boolean getSwipeSeek_ZOOM() {
        return swipeSeekZoom;
    }
    public boolean getSwipeSeek_FULL() {
        return swipeSeekFull;
    }

	public Rect getReturnArea() {
		return returnArea;
	}
    public Rect getLimitPos_ATTACH() {
		return limitPosAttach;
	}
    public Rect getLimitPos() {
        return limitPos;
    }
	/**
	 * Full is checked first, so the style is "full" even when zoom is also set.
	 */
	public String getPlayerStyle() {
		String styleClass = "default";
		if(full) {
			styleClass = "full";
		} else if(zoom) {
			styleClass = "zoom";
		}
		return styleClass;
	}
	public int getWebScrollPosX() {
        return webScrollPosX;
	}
	public int getWebScrollPosY() {
        return webScrollPosY;
	}
    /**
     * Offset is scrollPosX minus webScrollPosX, clamped to limitPosAttach using the normal-state
     * width. Example: scroll 700, web 200, width 640, limits left 0 and right 1000. The offset is
     * 500, and 500+640 > 1000, so it becomes 360.
     */
    public int getScrollPosX() {
        try {
            int posX = 0;
            // Active when attached in the normal state, or when attached in zoom with the zoom
            // drag mode set to ZOOM.
            if (isScrollAble() || (zoom && dragModeZoom == DRAG_MODE.ZOOM && attach)) {
                posX = scrollPosX - webScrollPosX;
                Rect rect = getLimitPos_ATTACH();
                if (rect.left != -1 && posX < rect.left)
                    posX = rect.left;
                if (rect.right != -1 && (posX + width) > rect.right)
                    posX = rect.right - width;
            }
            return posX;
        } catch(Exception e) {return 0;}
    }
    public int getScrollPosY() {
        try {
            int posY = 0;
            if (isScrollAble() || (zoom && dragModeZoom == DRAG_MODE.ZOOM && attach)) {
                posY = scrollPosY - webScrollPosY;
                Rect rect = getLimitPos_ATTACH();
                if (rect.top != -1 && posY < rect.top)
                    posY = rect.top;
                if (rect.bottom != -1 && (posY + height) > rect.bottom)
                    posY = rect.bottom - height;
            }
            return posY;
        } catch(Exception e) {return 0;}
    }
	/**
	 * True means the controls stay visible. Paused play defers to the pause timers; otherwise the
	 * timer for the current state decides, with full checked before zoom.
	 */
	public boolean getControlViewHold(boolean isPlay) {
		boolean hold = true;
		
		if(!isPlay) {
			hold = getControlViewHold_Pause();
		} else if(isFull()) {
			if(controlHoldFull != 0) hold = false;
			
		} else if(isZoom()) {
			if(controlHoldZoom != 0) hold = false;
		} else {
			if(controlHoldNormal != 0) hold = false;
		}
		
		return hold;
	}
	public boolean getControlViewHold_Pause() {
		boolean hold = true;
		
		if(isFull()) {
			if(controlHoldFullPause != 0) hold = false;
		} else if(isZoom()) {
			if(controlHoldPauseZoom != 0) hold = false;
		} else {
			if(controlHoldPause != 0) hold = false;
		}
		
		return hold;
	}
	/**
	 * Mirrors the branch order of getControlViewHold. Example: playing in zoom with
	 * controlHoldZoom 3000 returns 3000; with controlHoldZoom 0 the hold check is true and 0 is
	 * returned.
	 */
	public int getControlShowTime(boolean isPlay) {
		return (getControlViewHold(isPlay))? 0 :
			(!isPlay)? getControlShowPauseTime() :
			(isFull())? controlHoldFull :
			(isZoom())? controlHoldZoom : controlHoldNormal;
	}
	public int getControlShowPauseTime() {
		return (isFull())? controlHoldFullPause : 
			(isZoom())? controlHoldPauseZoom : controlHoldPause;
	}
    public boolean getDeviceOrienEnable() {
        return deviceOrienEnable;
    }

	//============================================================================================
	// Function is
	//============================================================================================
	public boolean isZoom() { return zoom; }
	public boolean isAttach() { return attach; }
	public boolean isFull() {
		return full;
	}
	public boolean isShowStatus_FULL() {
		return showStatusFull;
	}
    public boolean isLive() {
        return live;
    }
    /**
     * Needs not-full and a non-NONE drag mode for the current state. Example: zoomed with
     * dragModeZoom NONE gives false even if dragMode is MOVE.
     */
    public boolean isTransAble() {
	    return (!full && (zoom || dragMode != DRAG_MODE.NONE)
                && (!zoom || dragModeZoom != DRAG_MODE.NONE));
    }
	/**
	 * In zoom only dragModeZoom matters; outside zoom only dragMode matters.
	 */
	public boolean isMoveAble() {
		return (full)? false :
				(zoom || dragMode == DRAG_MODE.MOVE) &&  (!zoom || dragModeZoom == DRAG_MODE.MOVE);
	}
	/**
	 * The zoom branch does not check full, so zoom with full both set still follows dragModeZoom.
	 */
	public boolean isZoomAble() {
		return (zoom &&  dragModeZoom == DRAG_MODE.ZOOM) || (!zoom && !full && dragMode == DRAG_MODE.ZOOM);
	}
	public boolean isMenuAble() {
		// Each state has its own menu flag; if full and zoom are both set, either flag is enough.
		return (full && mModeFull) || (zoom && mModeZoom) || (!full && !zoom && mMode);
	}
	public boolean isScrollAble() {
		return !full && !zoom && attach;
	}
    public boolean isFullAble() {
        return (!full)? true : true;
    }
    /**
     * Double tap is offered only in a non-full zoom without its menu and with MOVE dragging.
     */
    public boolean isDoubleTapAble() {
        return (!full && zoom && !mModeZoom && dragModeZoom == DRAG_MODE.MOVE);
    }
	/**
	 * Bounds are inclusive, and a -1 side is unbounded. A fresh Rect has all sides at zero, so
	 * until setReturnArea is called only the point (0,0) passes.
	 */
	public boolean isReturnAreaPos(int x, int y) {
		return (!full && zoom && dragModeZoom == DRAG_MODE.MOVE)
                && (returnArea.left == -1 || returnArea.left <= x) && (returnArea.top == -1 || returnArea.top <= y)
                && (returnArea.right == -1 || returnArea.right >= x) && (returnArea.bottom == -1 || returnArea.bottom >= y);
	}
	public boolean isZoomCloseAble() {
		return !full && zoom && dragModeZoom == DRAG_MODE.ZOOM;
	}
    /**
     * Live playback always blocks swipe seeking; otherwise each state uses its own flag.
     */
    public boolean isSwipeSeekAble() {
        return (live)? false :
            ((!zoom && !full && swipeSeek)
                || (zoom && swipeSeekZoom)
                || (full && swipeSeekFull));
    }
}
