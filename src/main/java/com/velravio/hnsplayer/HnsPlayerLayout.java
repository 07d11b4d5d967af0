/*
 * Embeds a video player view over a host page's WebView and moves it between inline, zoom, full
 * and closed placements. setPlayerProperty stages placement settings parsed from JSON in
 * pendingProperty, and setPlayerVideo or setPlayerPropertyChange copies them into the active
 * playerProperty when the change counters differ. Touches go through onTouchEvent into the custom
 * gesture detector, then to a ViewDragHelper that drags and snaps the player, and are partly
 * forwarded to the page so it keeps scrolling. Player events come back through webViewCallback and
 * are relayed as JavaScript calls to the control page or the main page, and to an optional style
 * listener. initProperties must have run, from a size or focus change, before any of this, because
 * it creates both property objects.
 */
package com.velravio.hnsplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lays out its single child, the player view, by margins that layoutPlayer hands to the player
 * view; the layout's own params are rewritten for each placement.
 */
public class HnsPlayerLayout extends FrameLayout {
	private HnsPlayerView playerView;
	private WebView mainWebView = null;
	private Activity activity;
	/**
	 * Passed to playVideo as its second argument; it is false before the first play of each new
	 * source and true after it.
	 */
	private boolean videoStarted = false;
	private boolean autoPlay = false;
	private String propertyJson;
	private String videoJson;
	private String defControlUrl = "";
	/**
	 * Null until initProperties runs; it holds the settings in use, and pendingProperty holds the
	 * staged ones that setPlayerProperty fills.
	 */
	private HnsPlayerProperty playerProperty = null;
	private HnsPlayerProperty pendingProperty = null;
	private boolean initialized = false;

	/**
	 * Placement chosen in onViewReleased (true for zoom), committed into playerProperty when the
	 * drag helper goes idle.
	 */
	private boolean zoomSettled = false;
	/**
	 * Set once a touch has moved far enough to count as a drag; while set, taps don't show
	 * controls, flings don't seek and sendPlayerState sends nothing. It is cleared on the next
	 * down and on some up events.
	 */
	private boolean swipeBlocked = false;
	private HnsGestureDetector gestureDetector;

	/**
	 * Last size handed to layoutPlayer; the width may be one less than requested.
	 */
	private int playerWidth = 0;
	private int playerHeight = 0;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN, used for the 30 px tap test and as the x of
	 * events forwarded to the page.
	 */
	private int downX, downY;
	/**
	 * Raw coordinates of a down that landed on the player in draggable mode; the 48, 27 and 30 px
	 * drag thresholds are measured from here.
	 */
	private int touchStartX = 0;
	private int touchStartY = 0;
	/**
	 * Inline placement captured when full screen is first entered, restored by setResumePlayerPos.
	 */
	private int savedWidth = 0;
	private int savedHeight = 0;
	private int savedLeft = 0;
	private int savedTop = 0;
	
	
	/**
	 * Display size read once in initProperties; setFullVideo uses it for the full-screen height.
	 */
	private int screenWidth, screenHeight;
	private int statusBarHeight = 0;

	/**
	 * Change count of the settings last copied into playerProperty; a different count means
	 * pendingProperty is newer.
	 */
	private int propertyChangeCount = 0;

	/**
	 * Start offset in ms for the current source, taken from vodJoinInfo, or 0 for live streams.
	 */
	private int playTime = 0;
    /**
     * In zoom-close mode, set when a move passes 48 px horizontally; verticalDragging is set
     * instead when it passes 27 px vertically first.
     */
    private boolean zoomDragging = false;
    private boolean verticalDragging = false;

	/**
	 * Layout box from the "layout" key of the property JSON; it defaults to the first measured
	 * size at 0,0.
	 */
	private int layoutWidth;
	private int layoutHeight;
	private int layoutLeft;
	private int layoutTop;
	private HnsVodJoinInfo vodJoinInfo;
	/**
	 * False from a new source until OnPrepareVideo; scroll-driven autoplay waits for it.
	 */
	private boolean pageReady = false;
	private boolean onlyFull = false;
	/**
	 * Mirrors the host's onPause and onResume; scroll-driven autoplay is skipped while it is true.
	 */
	private boolean paused = false;
	private boolean screenHold = false;
	private String currentSrc;
	/**
	 * Divisor for the duration sent to the control page: 1000 when the video JSON names its own
	 * control URL, else 1, so a 90000 ms video reports 90 or 90000.
	 */
	private int controlTimeScale = 1;
	/**
	 * Size of the first non-empty layout, used as the default layout box.
	 */
	private int initWidth, initHeight;
	private OnChangeStyleListener styleListener = null;

	public void setOnChangeStyleListener(OnChangeStyleListener listener){
		styleListener = listener;
	}
	
	/**
	 * Callbacks to the host app; each call site checks for a null listener first.
	 */
	public interface OnChangeStyleListener {
		public void OnIsFull(boolean isfull);
		public void OnIsZoom(boolean iszoom);
		public void OnScreenHold(boolean hold);
		public void OnBuy(String url);
		public void OnCart(String url);
		public void OnRelation(String url);
	}
	
	/**
	 * Both short constructors chain into the three-argument one.
	 */
	public HnsPlayerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HnsPlayerLayout(Context context) {
		this(context, null);
	}

	/**
	 * The context must be an Activity, because it is cast to one and later used for orientation,
	 * window flags and display metrics.
	 */
	public HnsPlayerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		playerView = new HnsPlayerView(context, attrs, defStyle);

		playerView.setOnWebViewCallback(webViewCallback);
		this.addView(playerView);

		this.setBackgroundColor(Color.TRANSPARENT);

		activity = (Activity) context;

		// The player starts hidden; setPlayVideo shows it once a source is set.
		playerView.hide();
		gestureDetector = new HnsGestureDetector(context, new GestureListener());
		statusBarHeight = getStatusBarHeight();
	}


	/**
	 * Either a focus change or a size change may come first, so both try initProperties and its
	 * flag keeps it to one run.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		initProperties();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initProperties();
	}

	/**
	 * Runs once, the first time the view has a non-zero size; it sizes both property objects to
	 * the current view, reads the screen size, locks portrait and records the default layout box.
	 */
	private void initProperties() {
		if (!initialized && getWidth() > 0 && getHeight() > 0) {
			initialized = true;
			
			playerProperty = new HnsPlayerProperty(getWidth(), getHeight());
			pendingProperty = new HnsPlayerProperty(getWidth(), getHeight());

			vodJoinInfo = new HnsVodJoinInfo();
			// Only the active object gets the listener, so full and zoom changes are reported from
			// it.
			playerProperty.setOnPropertyListener(propertyListener);
			
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			initWidth = getWidth();
			initHeight = getHeight();
		
		}
	}

	
	public void setDefControlUrl(String url) {
		defControlUrl = url;
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; returns 0 when the resource
	 * isn't found or the lookup throws.
	 */
	public int  getStatusBarHeight() {	    
	      int result = 0;
	      try{
	          int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	          if (resourceId > 0) {            
	              result = getResources().getDimensionPixelSize(resourceId);
	          }
	      }catch(Exception e){}

	      return result;
	 }

	public void setMainWebView(WebView view) {
		mainWebView = view;

	}

	/**
	 * Records the size and hands the box to the player view; a width equal to the whole layout's
	 * width is cut by one, so 1080 in a 1080-wide layout becomes 1079.
	 */
	private void layoutPlayer(int left, int top, int width, int height) {
		try {
			
			playerWidth = (getWidth() == width) ? width - 1 : width;
			playerHeight = height;
			
			playerView.setControlLayout(left, top, playerWidth, playerHeight);
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Does nothing while the player is hidden. With isFulled it fills the layout, otherwise it
	 * centres a 16:9 box in the parent; for example a 1080-wide parent gives h = 607, and a 1920
	 * box puts the top at 960 - 303 = 657.
	 */
	public void setFullVideo(boolean isFulled) {
		try {
			if (!playerView.isHide()) {
				LayoutParams plp;

				// The inline placement is saved only on the first entry, so a second call while
				// already full can't overwrite it with full-screen values.
				if (!playerProperty.isFull()) {
					plp = (LayoutParams) playerView.getLayoutParams();
					savedLeft = plp.leftMargin;
					savedTop = plp.topMargin;
					savedWidth = playerWidth;
					savedHeight = playerHeight;
				}

				playerProperty.setIsFull(true);

				// Controls stay on screen only when the hold setting for the current play state
				// asks for it.
				if (!playerProperty.getControlViewHold(playerView.isPlaying())) {
					playerView.setControlHide();
				}
				else 
				{
					 if (playerProperty.isMenuAble())
                     {
                         playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
                     }
				}

				this.setBackgroundColor(Color.BLACK);

				LayoutParams lp;
				if (isFulled) {
					lp = (LayoutParams) this.getLayoutParams();
					lp.width = LayoutParams.MATCH_PARENT;
					lp.height = LayoutParams.MATCH_PARENT;
					lp.leftMargin = 0;
					lp.topMargin = 0;
					if (playerProperty.isShowStatus_FULL()) {
						// When the status bar stays visible, the height is the stored screenWidth
						// minus the status bar, instead of MATCH_PARENT.
						lp.height = screenWidth - statusBarHeight;

					}
					this.setLayoutParams(lp);
					layoutPlayer(0, 0, lp.width, lp.height);
				}
				else {
					lp = (LayoutParams) this.getLayoutParams();
					lp.width = LayoutParams.MATCH_PARENT;
					lp.height = LayoutParams.MATCH_PARENT;
					lp.leftMargin = 0;
					lp.topMargin = 0;
					if (playerProperty.isShowStatus_FULL()) {
						lp.height = screenHeight - statusBarHeight;

					}
					this.setLayoutParams(lp);

					View parent = (View) getParent();
					int w = parent.getWidth();
					int h = w * 9 / 16;
					// lp.height is still the negative MATCH_PARENT constant unless the status bar
					// branch set it, so the parent's measured height is used then.
					int boxHeight = (lp.height > 0) ? lp.height : parent.getHeight();
					layoutPlayer(0, boxHeight/2 - h/2, w, h);
				}

				 if (!playerProperty.getControlViewHold(playerView.isPlaying()))
                 {
					 playerView.setControlOnePosition();
				 }
				 sendPlayerState(playerWidth, playerHeight);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Restores the layout box, clears full and zoom, and puts the player back at its default
	 * position; controls are collapsed while playing or without pause hold, and shown while paused
	 * with pause hold.
	 */
	public void setInlineVideo() {
		try {
			if (!playerView.isHide()) {
				LayoutParams lp = (LayoutParams) getLayoutParams();
				lp.width = layoutWidth;
				lp.height = layoutHeight;
				lp.leftMargin = layoutLeft;
				lp.topMargin = layoutTop;
				setLayoutParams(lp);
				this.setBackgroundColor(Color.TRANSPARENT);

				playerProperty.setIsFull(false);
				playerProperty.setIsZoom(false);

				if (!playerProperty.getControlViewHold(playerView.isPlaying())) {
					playerView.setControlHide();
				}
				else 
				{
					 if (playerProperty.isMenuAble())
                     {
                         playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
                     }
				}

				layoutPlayer(playerProperty.getPosX(), playerProperty.getPosY(), playerProperty.getWidth(), playerProperty.getHeight());

				if (playerView.isPlaying() || !playerProperty.getControlViewHold_Pause()) {
					 if (playerProperty.isMenuAble())
                     {
                         playerView.setControlOnePosition();
                     }
				}
				else {
					 if (playerProperty.isMenuAble())
                     {
                         playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
                     }
				}
				sendPlayerState(playerWidth, playerHeight);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * The layout box is always restored, but the switch to zoom happens only when the default drag
	 * mode is ZOOM; otherwise nothing else changes.
	 */
	public void setZoomVideo() {
		try {
			if (!playerView.isHide()) {
				LayoutParams lp = (LayoutParams) getLayoutParams();
				lp.width = layoutWidth;
				lp.height = layoutHeight;
				lp.leftMargin = layoutLeft;
				lp.topMargin = layoutTop;
				setLayoutParams(lp);
				if (playerProperty.getDragMode() == HnsPlayerProperty.DRAG_MODE.ZOOM) {
					this.setBackgroundColor(Color.TRANSPARENT);

					playerProperty.setIsFull(false);
					playerProperty.setIsZoom(true);
					if (!playerProperty.getControlViewHold(playerView.isPlaying())) {
						playerView.setControlHide();
					}
					else 
					{
						 if (playerProperty.isMenuAble())
	                     {
	                         playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
	                     }
					}

					layoutPlayer(playerProperty.getPosX_ZOOM(), playerProperty.getPosY_ZOOM(), playerProperty.getWidth_ZOOM(), playerProperty.getHeight_ZOOM());

					if (playerView.isPlaying() || !playerProperty.getControlViewHold_Pause()) {
						 if (playerProperty.isMenuAble())
	                     {
	                         playerView.setControlOnePosition();
	                     }
					}
					else {
						 if (playerProperty.isMenuAble())
	                     {
	                         playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
	                     }
					}
					 
					 sendPlayerState(playerWidth, playerHeight);
				}
			}
		} catch (Exception e) {
			
		}

	}
	
	public boolean isZoom() {
		return playerProperty.isZoom();
	}

	/**
	 * Leaves full screen and returns to the placement setFullVideo saved, without touching the
	 * zoom flag.
	 */
	public void setResumePlayerPos() {
		try {
			if (!playerView.isHide()) {
				LayoutParams lp = (LayoutParams) getLayoutParams();
				lp.width = layoutWidth;
				lp.height = layoutHeight;
				lp.leftMargin = layoutLeft;
				lp.topMargin = layoutTop;
				setLayoutParams(lp);

				this.setBackgroundColor(Color.TRANSPARENT);

				playerProperty.setIsFull(false);

				if (!playerProperty.getControlViewHold(playerView.isPlaying())) {
					playerView.setControlHide();
				}
				else 
                {
					 if (playerProperty.isMenuAble())
                     {
                         playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
                     }

                }

				layoutPlayer(savedLeft, savedTop, savedWidth, savedHeight);

				if (playerView.isPlaying() || !playerProperty.getControlViewHold_Pause()) {
					 if (playerProperty.isMenuAble())
                     {
                         playerView.setControlOnePosition();
                     }
				}
				else {
					 if (playerProperty.isMenuAble())
                     {
                         playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
                     }
				}
				
				sendPlayerState(playerWidth, playerHeight);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Parses the property JSON in two passes and stages the result in pendingProperty; nothing is
	 * laid out here. Every top-level value must be an object, because getJSONObject throws
	 * JSONException otherwise, and that ends parsing quietly with pendingProperty only partly
	 * filled.
	 */
	public void setPlayerProperty(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> propertyKeys = null;
			// The change count is bumped before parsing, so a later apply happens even when
			// parsing stops early.
			playerProperty.setPropertyChangeCnt();

			propertyJson = json;
			propertyKeys = jsonObject.keys();

			// The layout box is reset to the first measured size, so a JSON without a "layout" key
			// fills the initial area at 0,0.
			pendingProperty.init();
			layoutWidth = initWidth;
			layoutHeight = initHeight;
			layoutLeft = 0;
			layoutTop = 0;

			// The first pass looks only for "layout", because the other keys are parsed relative
			// to the frame size that it sets.
			while (propertyKeys.hasNext()) {
				String key = String.valueOf(propertyKeys.next());
				JSONObject json_data = jsonObject.getJSONObject(key);
				parserJson parser = new parserJson(playerProperty.getFrameWidth(), playerProperty.getFrameHeight());
				parser.setJson(json_data);
				if (key.equals("layout")) {
					layoutWidth = parser.w;
					layoutHeight = parser.h;
					layoutLeft = parser.x;
					layoutTop = parser.y;
				}
				
			}
			
			pendingProperty.setFrameSize(layoutWidth, layoutHeight);
			
			// keys() is called again because the first iterator is used up.
			propertyKeys = jsonObject.keys();

			while (propertyKeys.hasNext()) {
				String key = String.valueOf(propertyKeys.next());
				JSONObject json_data = jsonObject.getJSONObject(key);
				parserJson parser = new parserJson(pendingProperty.getFrameWidth(), pendingProperty.getFrameHeight());
				parser.setJson(json_data);
				// Only "default", "zoom", "scroll" and "full" are read here; "layout" was handled
				// above and any other key is ignored.
				if (key.equals("default")) {
					pendingProperty.setPositionMode(parser.XMODE, parser.YMODE, parser.WMODE, parser.HMODE, parser.MMODE);
					pendingProperty.setDragMode(parser.drag_mode);
					pendingProperty.setPlayerPosition(parser.x, parser.y, parser.w, parser.h);
					pendingProperty.setLimitPos(parser.limitRect.left, parser.limitRect.top, parser.limitRect.right, parser.limitRect.bottom);
					pendingProperty.setControlViewHold(parser.isControlViewHold, parser.isControlViewHold_Pause);
					pendingProperty.setSwipeSeek(parser.swipeSeek);
				}
				else if (key.equals("zoom")) {
					pendingProperty.setPositionMode_ZOOM(parser.XMODE, parser.YMODE, parser.WMODE, parser.HMODE, parser.MMODE);

					pendingProperty.setDragZoom(parser.drag_mode, parser.drag_type, parser.x, parser.y, parser.w, parser.h);
					pendingProperty.setReturnArea(parser.returnArea.left, parser.returnArea.top, parser.returnArea.right, parser.returnArea.bottom);
					pendingProperty.setControlViewHold_ZOOM(parser.isControlViewHold, parser.isControlViewHold_Pause);
					pendingProperty.setSwipeSeek_ZOOM(parser.swipeSeek);
				}
				else if (key.equals("scroll")) {
					pendingProperty.setAttach(parser.isAttach);
					pendingProperty.setLimitPos_ATTACH(parser.limitRect.left, parser.limitRect.top, parser.limitRect.right, parser.limitRect.bottom);
					pendingProperty.setScrollPosX(parser.x);
					pendingProperty.setScrollPosY(parser.y);
				}
				else if (key.equals("full")) {
					pendingProperty.setFullMode(parser.showStatusBar, parser.MMODE);
					pendingProperty.setControlViewHold_FULL(parser.isControlViewHold, parser.isControlViewHold_Pause);
					pendingProperty.setSwipeSeek_FULL(parser.swipeSeek);
				}
			}
		}
		catch (JSONException e) {
		}
	}
	
	/**
	 * Applies the staged settings only when the counts differ, keeping the current zoom and full
	 * flags and the page scroll offsets across the copy, then lays out and resends the setup JSON.
	 * videoJson must already be set by setPlayerVideo.
	 */
	public void setPlayerPropertyChange() {
		if (propertyChangeCount != playerProperty.getPropertyChangeCnt()) {
			boolean isFull = playerProperty.isFull();
			boolean isZoom = playerProperty.isZoom();
			int webScrollPosX =  playerProperty.getWebScrollPosX();
			int webScrollPosY =  playerProperty.getWebScrollPosY();
			propertyChangeCount = playerProperty.getPropertyChangeCnt(); 
			playerProperty.copy(pendingProperty);
			// copy overwrote these, so the saved values are put back.
			playerProperty.setZoomFull(isZoom, isFull);
			playerProperty.setWebScrollPosX(webScrollPosX);
			playerProperty.setWebScrollPosY(webScrollPosY);
			LayoutParams lp = (LayoutParams) getLayoutParams();
			lp.gravity = Gravity.TOP;
			lp.width = layoutWidth;
			lp.height = layoutHeight;
			lp.leftMargin = layoutLeft;
			lp.topMargin = layoutTop;
			setLayoutParams(lp);
			if (isZoom) {
				layoutPlayer(playerProperty.getPosX_ZOOM(), playerProperty.getPosY_ZOOM(), playerProperty.getWidth_ZOOM(), playerProperty.getHeight_ZOOM());
			}
			else {
				layoutPlayer(playerProperty.getPosX(), playerProperty.getPosY(), playerProperty.getWidth(), playerProperty.getHeight());
			}
			
    		// Joins the two JSON objects by cutting the last brace of one and the first brace of
    		// the other: {"a":1} and {"b":2} give {"a":1,"b":2}.
    		sendSetupVideo(propertyJson.substring(0, propertyJson.length() - 1) + "," + videoJson.substring(1, videoJson.length()));
		}
	}
	
	
	/**
	 * Does nothing while the property change count is 0, so setPlayerProperty must have changed it
	 * first.
	 */
	public void setPlayerVideo(String json) {
		Log.d("test", json);
		if (playerProperty.getPropertyChangeCnt() != 0) {
			videoJson = json;
			parserJson parser;

			try {
				JSONObject jsonObject;

				int curplayTime = playerView.getCurrentPlayTime();
				int endTime = playerView.getDuration();

				// Remembers where the outgoing source stopped only when more than 5 s were played
				// and at least 5 s remain: 12000 of 60000 is saved, while 57000 of 60000 is
				// dropped.
				if (curplayTime > 5000 && endTime - curplayTime >= 5000) {
					vodJoinInfo.setPlayTime(currentSrc, curplayTime);
				}
				else {
					vodJoinInfo.removeData(currentSrc);
				}

				jsonObject = new JSONObject(json);
				parser = new parserJson(playerProperty.getFrameWidth(), playerProperty.getFrameHeight());
				parser.setJson(jsonObject);

				// An empty src leaves the current video and layout untouched.
				if (!parser.src.equals("")) {

					LayoutParams lp;
                    setVisibility(View.VISIBLE);
					pageReady = false;

					playerView.hide();
					videoStarted = false;
					autoPlay = parser.autoplay;
					onlyFull = false;
					swipeSeekTime = parser.swipeseektime;


					// A control URL in the video JSON also switches the duration scale to 1000;
					// otherwise the default URL is used with scale 1.
					if (!parser.controlUrl.equals(""))
					{
						playerView.setControlUrl(parser.controlUrl);
						playerView.m_nDivDuration = controlTimeScale = 1000;
					}
					else 
					{
						playerView.setControlUrl(defControlUrl);
						playerView.m_nDivDuration = controlTimeScale = 1;
					}
					
					playTime = vodJoinInfo.getPlayTime(parser.src);
					playerView.setImageWeb(parser.image);

					// Staged settings are applied here too, but unlike setPlayerPropertyChange the
					// zoom flag is cleared.
					if (propertyChangeCount != playerProperty.getPropertyChangeCnt()) {
						propertyChangeCount = playerProperty.getPropertyChangeCnt(); 
						playerProperty.copy(pendingProperty);
                        playerProperty.setIsZoom(false);
						lp = (LayoutParams) getLayoutParams();
						lp.gravity = Gravity.TOP;
						lp.width = layoutWidth;
						lp.height = layoutHeight;
						lp.leftMargin = layoutLeft;
						lp.topMargin = layoutTop;
						setLayoutParams(lp);
						
						playerView.setParentLayoutHeight(getHeight());
						layoutPlayer(playerProperty.getPosX(), playerProperty.getPosY(), playerProperty.getWidth(), playerProperty.getHeight());					
					}

                    playerProperty.setDeviceOrienEnable(parser.isdeviceorienenable);
    				playerProperty.setIsLive(parser.isLive);
    				// Script keys and values are parallel lists matched by index; OnScriptCallback
    				// later looks them up by key.
    				for(int i = 0; i < parser.m_scriptKey.size(); i++) {
    					playerProperty.addScript(parser.m_scriptKey.get(i), parser.m_scriptVal.get(i));
    				}

					if (parser.isLive) {
						playTime = 0;
					}
					
					// currentSrc is updated after playback starts, so the next call records the
					// resume time under this source.
					setPlayVideo(parser.src);
					currentSrc = parser.src;
					playerView.setMute(parser.playMute, false);
					playerView.setReVolumPer(parser.reVolumPer);
					onlyFull = parser.onlyFull;
					// Only-full videos go straight to landscape full screen; OnPrepareVideo
					// repeats this once the page is ready.
					if (onlyFull)
					{
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						setFullVideo(true);
					}
				}
			}
			catch (JSONException e) {
			}
		}
	}

	private void sendSetupVideo(String json) {
		try {
			// JSONObject.quote turns the JSON text into an escaped, quoted JavaScript string
			// argument.
			String script = "setupVideo(" + JSONObject.quote(json) + ")";
			playerView.sendJavascript(script); 
		} catch (Exception e) {}

	}
	
	
	/**
	 * Sends nothing during a drag. It passes the style, the two given ints (every caller here
	 * passes playerWidth and playerHeight), max volume, playing and live flags, scaled duration (0
	 * for live), brightness and volume (0 when muted).
	 */
	private void sendPlayerState(int time, int volum) {
		try {
			
			if (swipeBlocked) return;
			
			int curtime = playerProperty.isLive() ? 0 : playerView.getDuration()/controlTimeScale;
			int curVolum = playerView.isMute() ? 0 : playerView.getCurVolume();
			String script = "setPlayer('" + playerProperty.getPlayerStyle() + "'," + time + "," + volum + "," + playerView.getMaxVolume()  + "," + playerView.isPlaying() + "," + playerProperty.isLive() + "," + curtime +"," + playerView.getCurBright() + "," + curVolum + ")";
			
			playerView.sendJavascript(script); 
		} catch (Exception e) {}

	}

	public void setPlayVideo(String videoSrc) {
		try {	
			// Shows the player at the last laid-out size, then hands over the source, live flag,
			// autoplay flag and the main page's URL.
			playerView.show(playerWidth, playerHeight);
			playerView.setPlayVideo(videoSrc, playerProperty.isLive(), autoPlay, mainWebView.getUrl());
		} catch (Exception e) {
			
		}
	}

	/**
	 * Stores the page scroll offsets and, in scroll mode, clamps the player to the attach limits,
	 * where -1 leaves a side open. With top 100 a posY of 40 becomes 100; with bottom 800 and
	 * height 300 a posY of 600 becomes 500.
	 */
	public void setWebScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		try {
			
			playerProperty.setWebScrollPosX(scrollX);
			playerProperty.setWebScrollPosY(scrollY);
			if (playerProperty.isScrollAble()) {
				int w = playerWidth;
				int h = playerHeight;

				
				int posX =  playerProperty.getPosX();
				int posY =  playerProperty.getPosY();
				Rect limit = playerProperty.getLimitPos_ATTACH();
				
				if (limit.left != -1) 
				{
					if (posX < limit.left)
					{
						posX = limit.left;
					}	
				}	
				if (limit.top != -1) 
				{
					if (posY < limit.top)
					{
						posY = limit.top;
					}	
				}	
				
				if (limit.right != -1) 
				{
					if (posX + w > limit.right)
					{
						posX = limit.right - w;
					}	
				}	
				
				if (limit.bottom != -1) 
				{
					if (posY + h > limit.bottom)
					{
						posY = limit.bottom - h;
					}	
				}	
				
				layoutPlayer(posX, posY, w, h);
				// Scroll autoplay needs the host not paused, autoplay on and OnPrepareVideo done.
				if (!paused) {
					if (autoPlay && pageReady) {
						if (playerProperty.isScrollAble()) {
							// The player counts as on screen when its vertical centre is inside
							// the layout: posY -100 with height 300 puts the centre at 50, which
							// is inside.
							if ((posY + h / 2) >= 0 && (posY + h / 2) <= getHeight()) {
								if (!playerView.isPlaying()) {
									// Playback starts only outside draggable mode, but a showing
									// control is hidden either way.
									if (!playerProperty.isTransAble()) {
										playerView.playVideo(true, true, playTime);
									}

									if (playerView.isShowControl()) {
										playerView.setControlHide();
									}
								}
							}
							else {
								setPauseVideo();
							}
						}
					}
				}
			}

		} catch (Exception e) {}
	}

	/**
	 * Stops playback and resets placement, drag flags and onlyFull, hides the layout, and reports
	 * screen hold off through the same callback the player view uses, so the host listener hears
	 * it too.
	 */
	public void setCloseVideo() {
		try {
			playerView.stopVideo();
			this.setBackgroundColor(Color.TRANSPARENT);
            playerProperty.setIsFull(false);
            playerProperty.setIsZoom(false);
			layoutPlayer(playerProperty.getPosX(), playerProperty.getPosY(), playerProperty.getWidth(), playerProperty.getHeight());
			LayoutParams lp = (LayoutParams) getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			lp.leftMargin = 0;
			lp.topMargin = 0;
			setLayoutParams(lp);
			setVisibility(View.GONE);
			zoomDragging = false;
            verticalDragging = false;
			onlyFull = false;
			webViewCallback.OnScreenHold(false);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {
			
		}
	}

	public void setPauseVideo() {
		playerView.pauseVideo();
	}

	/**
	 * Drives the settle animations started by settleCapturedViewAt and smoothSlideViewTo, posting
	 * another frame while the helper is still moving.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		try {
			if (dragHelper.continueSettling(true)) {
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}
		catch (Exception e) {
			
		}
	}

	/**
	 * x and y are local to this layout; they are moved to screen space by this layout's position
	 * and then made relative to the player's screen position. With the layout at y 200, the player
	 * at y 300 and 600 high, a local y of 150 gives 50, which is inside. Hidden means outside.
	 */
	private boolean isPointInPlayer(int x, int y) {
		int[] location = { 0, 0 };
		
		try {
			if (!playerView.isHide()) {
				playerView.getLocationOnScreen(location);
				int left_view = location[0];
				int top_view = location[1];
				
				getLocationOnScreen(location);
				int lleft_view = location[0];
				int ltop_view = location[1];
				

				int left_activeView = lleft_view + x;
			    int top_activeView = ltop_view + y;
				
				int viewWidth = playerView.getWidth();
				int viewHeighth = playerView.getHeight();
				int rel_x = left_activeView - left_view;
				int rel_y = top_activeView - top_view;

				if ((rel_x < 0) || (rel_x >= viewWidth) ||
						(rel_y < 0 ) || (rel_y >= viewHeighth))
				{
					return false;
				}
				else {

					return true;
				}
			}
		} catch (Exception e) {
			
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int posX = (int)event.getRawX();
		int posY = (int)event.getRawY();
		// The gesture detector sees every event first; it starts and feeds drags and can clear
		// swipeSeeking.
		gestureDetector.onTouchEvent(event);
		 

		int action = event.getAction();
		switch(action & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN: {
				downX = posX;
				downY = posY;
			break;
			}
		case MotionEvent.ACTION_UP: {
			// An up counts as a tap when it is within 30 px of the down on both axes; in draggable
			// mode every up takes this path.
			if ((downX - posX <= 30 && downX - posX >= -30 && downY - posY <= 30 && downY - posY >= -30) || playerProperty.isTransAble())
			{
				// A tap on the player shows the controls only when menus are allowed and no drag
				// or swipe seek happened during the touch.
				if (isPointInPlayer((int)event.getX(), (int)event.getY()) && playerProperty.isMenuAble() && swipeBlocked == false && swipeSeeking == false) {
					if (!playerView.isShowControl()) {
						 if (playerProperty.isMenuAble())
	                     {
	                         playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
	                     }
					}
				}
				else {
					swipeSeeking = false;
					swipeBlocked = false;
					if (playerProperty.isTransAble()) {
						// Releasing inside the return area goes back inline; otherwise a
						// horizontal zoom drag slides back to the zoom position, and the up is
						// passed on so the helper ends the drag.
						if (playerProperty.isReturnAreaPos(posX, posY)) {
							setInlineVideo();
						}
						else {
							if (zoomDragging) {
                                dragHelper.smoothSlideViewTo(playerView, playerProperty.getPosX_ZOOM(), playerProperty.getPosY_ZOOM());
                                invalidate();
                            }
							dragHelper.processTouchEvent(event);
						}
					}
				
				}
				
			}
			else {
				swipeSeeking = false;
				swipeBlocked = false;
			}
			break;
		}
		} 
		// Forwarding needs an inline, non-draggable player and a point on it; up events are never
		// forwarded.
		boolean isUpEvent = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
		if (!playerProperty.isFull() && !playerProperty.isTransAble() && !isUpEvent && isPointInPlayer((int)event.getX(), (int)event.getY())) {
			// Pass vertical movement on to the page so it keeps scrolling under the player
			float sx = event.getY();
			// x is pinned to the down position, so only vertical movement reaches the page.
			event.setLocation(downX, sx);
			mainWebView.onTouchEvent(event);
		}
		// Consumes the touch when it is on the player or in full screen; other touches fall
		// through to views below.
		return isPointInPlayer((int)event.getX(), (int)event.getY()) || playerProperty.isFull();
	}

	public void onResume(){
		playerView.onResume();
		paused = false;
	}

	public void onPause() {
		playerView.onPause();
		paused = true;
	}

	public void onDestroy() {
		playerView.onDestroy();
	}

	public boolean isShow() {
		return playerView.isShow();
	}

	public boolean isOnlyFull() {
		return onlyFull;
	}

	/**
	 * Reports whether the Wi-Fi network is connected, through ConnectivityManager's per-type
	 * query.
	 */
	public boolean isWifi() {
		return ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
	}

	public boolean isDeviceOrienEnable() {
		return playerProperty.getDeviceOrienEnable();
	}
	
	/**
	 * Created during field initialisation, before the constructor body runs; sensitivity 1.0 is
	 * the helper's default touch slop.
	 */
	private final ViewDragHelper dragHelper = ViewDragHelper.create(HnsPlayerLayout.this,1.0f, new DragHelperCallback());

	private class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View view, int i) {
			// Only the player view can be grabbed, and only in draggable mode.
			return view == playerView && playerProperty.isTransAble();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			try {
				if (playerProperty.isZoom() && playerProperty.isMoveAble()) {
					layoutPlayer(left, top, playerProperty.getWidth_ZOOM(), playerProperty.getHeight_ZOOM());
				} else if (playerProperty.isMoveAble()) {
					layoutPlayer(left, top, playerProperty.getWidth(), playerProperty.getHeight());
				} else if (playerProperty.isZoomAble()) {
                    if (zoomDragging) {
                        layoutPlayer(left, top, playerProperty.getWidth_ZOOM(), playerProperty.getHeight_ZOOM());
                    } else {
                        // Scale size and x position along with the vertical drag between the inline and zoom positions
                        float i = top - playerProperty.getPosY();
                        float iz = playerProperty.getPosY_ZOOM() - playerProperty.getPosY();
                        float jz = playerProperty.getPosX() + (playerProperty.getPosX_ZOOM() - playerProperty.getPosX()) * i / iz;
                        float w = playerProperty.getWidth();
                        float wz = playerProperty.getWidth_ZOOM();
                        // With posY 100, zoom posY 500, width 1080 and zoom width 540, a top of
                        // 300 gives i/iz = 0.5, so the width is 810 and x is halfway between the
                        // two positions.
                        playerWidth = (int) (w - (w - wz) * i / iz);
                        playerHeight = (int) (playerProperty.getHeight() - (i * (playerProperty.getHeight() - (playerProperty.getHeight_ZOOM())) / iz));
                        layoutPlayer((int) jz, top, playerWidth, (playerHeight));
                    }
                }
			}
			catch (Exception e) {
				
			}
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			int clampTop = -1;
			try {
                if (zoomDragging) {
                    clampTop = top - dy;
                } else if (playerProperty.isZoomAble()) {
                    if (playerProperty.getDragType() == HnsPlayerProperty.DRAG_TYPE.DOWN) {
                        clampTop = top;
                        if (top > playerProperty.getPosY_ZOOM()) {
                            clampTop = playerProperty.getPosY_ZOOM();
                        }
                        if (clampTop < playerProperty.getPosY()) {
                            clampTop = playerProperty.getPosY();
                        }
                    } else if (playerProperty.getDragType() == HnsPlayerProperty.DRAG_TYPE.UP) {
                        clampTop = top;
                        if (top < playerProperty.getPosY_ZOOM()) {
                            clampTop = playerProperty.getPosY_ZOOM();
                        }
                        if (clampTop > playerProperty.getPosY()) {
                            clampTop = playerProperty.getPosY();
                        }
                    } else {
                        clampTop = top;
                    }
                }
                else {
                    clampTop = top;
                }
				Rect rect = playerProperty.getLimitPos();
				if (clampTop < rect.top && rect.top != -1) {
					clampTop = rect.top;
				}
				// The bottom limit is checked with the current height, so a taller player stops
				// sooner.
				if (clampTop + playerHeight > rect.bottom && rect.bottom != -1) {
					clampTop = rect.bottom - playerHeight;
				}
			}
			catch (Exception e) {
				// On any failure the view stays where it is.
				clampTop = top - dy;
			}
			return clampTop;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int clampLeft = -1;
			try {
                if (playerProperty.isZoomAble() == true && zoomDragging == false) {
                    clampLeft = left - dx;
                } else {
                    clampLeft = left;
                }
				Rect rect = playerProperty.getLimitPos();
				if (clampLeft < rect.left && rect.left != -1) {
					clampLeft = rect.left;
				}
				if (clampLeft + playerWidth > rect.right && rect.right != -1) {
					clampLeft = rect.right - playerWidth;
				}
			}
			catch (Exception e) {
				clampLeft = left - dx;
			}
			return clampLeft;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			switch (state) {
				case ViewDragHelper.STATE_IDLE: {
					try {
                        if (playerProperty.isZoomAble() == true && zoomDragging == false) {
                            playerProperty.setIsZoom(zoomSettled);
                            if (playerProperty.isZoom()) {
                                if (playerProperty.getDragMode_ZOOM() == HnsPlayerProperty.DRAG_MODE.ZOOM) {
                                    layoutPlayer(playerProperty.getPosX_ZOOM(), playerProperty.getPosY_ZOOM(), playerProperty.getWidth_ZOOM(), playerProperty.getHeight_ZOOM());
                                }
                            } else {
                                if (playerProperty.getDragMode() == HnsPlayerProperty.DRAG_MODE.ZOOM) {
                                    layoutPlayer(playerProperty.getPosX(), playerProperty.getPosY(), playerProperty.getWidth(), playerProperty.getHeight());
                                }
                            }
                        }
					}
					catch (Exception e) {
						
					}
					break;
				}
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);
			try {
				if (playerProperty.isZoomAble() == true && zoomDragging == false) {
					if (playerProperty.getDragType() == HnsPlayerProperty.DRAG_TYPE.DOWN) {
						if (playerProperty.isZoom()) {
							if (yvel < 0) {
								// Targets are offset by one pixel, +1 for inline and -1 for zoom;
								// the idle handler then places the player exactly.
								dragHelper.settleCapturedViewAt(playerProperty.getPosX() + 1, playerProperty.getPosY() + 1);
								zoomSettled = false;
							}
							else {
								dragHelper.settleCapturedViewAt(playerProperty.getPosX_ZOOM() - 1, playerProperty.getPosY_ZOOM() - 1);
								zoomSettled = true;
							}
						}
						else {
							if (yvel > 0) {
								dragHelper.settleCapturedViewAt(playerProperty.getPosX_ZOOM() - 1, playerProperty.getPosY_ZOOM() - 1);
								zoomSettled = true;
							}
							else {
								dragHelper.settleCapturedViewAt(playerProperty.getPosX() + 1, playerProperty.getPosY() + 1);
								zoomSettled = false;
							}
						}
					}
					else if (playerProperty.getDragType() == HnsPlayerProperty.DRAG_TYPE.UP) {
						if (playerProperty.isZoom()) {
							if (yvel > 0) {
								dragHelper.settleCapturedViewAt(playerProperty.getPosX() + 1, playerProperty.getPosY() + 1);
								zoomSettled = false;
							}
							else {
								dragHelper.settleCapturedViewAt(playerProperty.getPosX_ZOOM() - 1, playerProperty.getPosY_ZOOM() - 1);
								zoomSettled = true;
							}
						}
						else {
							if (yvel < 0) {
								dragHelper.settleCapturedViewAt(playerProperty.getPosX_ZOOM() - 1, playerProperty.getPosY_ZOOM() - 1);
								zoomSettled = true;
							}
							else {
								dragHelper.settleCapturedViewAt(playerProperty.getPosX() + 1, playerProperty.getPosY() + 1);
								zoomSettled = false;
							}
						}
					}
					invalidate();
				}
			}
			catch (Exception e) {
				
			}
		}

	}

	/**
	 * Reacts to full and zoom changes reported by playerProperty.
	 */
	HnsPlayerProperty.OnPropertyListener propertyListener = new HnsPlayerProperty.OnPropertyListener() {

		@Override
		public void OnFullVideo(boolean full) {
			try {
				playerView.setFull(full);
				if (full) {
					// The window's fullscreen flag is switched only when the full-screen settings
					// don't keep the status bar.
					if (playerProperty.isShowStatus_FULL() == false)
					{
						activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				}
				else {
					if (playerProperty.isShowStatus_FULL() == false)
					{
						activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				}

				if (playerView.isShow()) {
					if (styleListener != null)
					{
						styleListener.OnIsFull(full);
					}
					
					// Runs in the main page as a javascript: URL; the try/catch keeps a page
					// without sendPlayerViewStatus from raising an uncaught error.
					String script = "javascript:try{sendPlayerViewStatus('" + playerProperty.getPlayerStyle() + "');}catch(err){}";
					webViewCallback.OnNavigationHnsWeb(script);
				}
			}
			catch (Exception e) {
			}
		}

		@Override
		public void OnIsZoom(boolean isZoom) {
			if (styleListener != null)
			{
				styleListener.OnIsZoom(isZoom);
			}
			
			if (playerView.isShow()) {
				String script = "javascript:try{sendPlayerViewStatus('" + playerProperty.getPlayerStyle() + "');}catch(err){}";
				webViewCallback.OnNavigationHnsWeb(script);
			}
			
			sendPlayerState(playerWidth, playerHeight);
		}
	};

	/**
	 * Handles events raised by the player view and its control page.
	 */
	HnsPlayerView.OnWebViewCallback webViewCallback = new HnsPlayerView.OnWebViewCallback() {

		@Override
		public void OnPrepareVideo() {
			
			playerView.setParentLayoutHeight(getHeight());
			
			if (autoPlay) {
				playerView.playVideo(true, videoStarted, playTime);
				videoStarted = true;
			}
			
			  sendPlayerState(playerWidth, playerHeight);
			pageReady = true;
			if (onlyFull)
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setFullVideo(true);
			}
		}

		@Override
		public void OnCompletionVideo() {
			playerView.pauseVideo();
			// A finished video is paused; in full screen the control page is also asked to show
			// its link.
			if (playerProperty.isFull())
			{
				sendPlayerState(playerWidth, playerHeight);
				playerView.sendJavascript("showLink()");
			}
		}
		
		@Override
		public void OnFullVideo() {
			 setFullVideo(true);
		}

		@Override
		public void OnSmallVideo() {
			 // Zoom requests are ignored for only-full videos.
			 if (!onlyFull) setZoomVideo();

		}

		@Override
		public void OnInlineVideo() {
			if (onlyFull)
			{
				setCloseVideo();
			}
			else 
			{
				if (!screenHold)
					setInlineVideo();
			}
		}

		@Override
		public void OnCloseVideo() {
			setCloseVideo();
		}

		@Override
		public void OnScriptCallback(String key) {
			// Runs the script registered under this key in the main page; an empty result does
			// nothing.
			String script = playerProperty.getScript(key);
		
			if (!"".equals(script))
			{
				if (!playerProperty.getControlViewHold(playerView.isPlaying())) {
					playerView.setControlHide();
				}
				if (mainWebView != null) {
					mainWebView.loadUrl(script);
				}
				
			}
		}
		@Override
		public void OnNavigationHnsWeb(String script) {
			if (mainWebView != null) {
				mainWebView.loadUrl(script);
			}
		}
		
		@Override
		public void OnScreenHold(boolean hold) {
			if (styleListener != null)
			{
				styleListener.OnScreenHold(hold);
			}
			screenHold = hold;
		}
		
		@Override
		public void OnSetVideoSrc(String json) {
			setPlayerVideo(json);
		}
		
		@Override
		public void OnSetControlHide() {
			if (!playerProperty.getControlViewHold(playerView.isPlaying())) {
				playerView.setControlHide();
			}
		}
		
		@Override
		public void OnSetControlShow(int timeout) {
			if(playerProperty.isMenuAble())
            {
				// The timeout argument isn't passed on; the show time comes from the settings for
				// the current play state.
				playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
            }

		}
		
		@Override
		public void OnPauseVideo() {
			// Controls stay visible after a pause only when pause hold is set.
			if (playerProperty.getControlViewHold_Pause()) {
				 if (playerProperty.isMenuAble())
                 {
                     playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
                 }
			}
			sendPlayerState(playerWidth, playerHeight);
		}
		
		@Override
		public void OnPlayVideo(boolean hasPause) {
			playerView.playVideo(true, videoStarted, playTime);
			videoStarted = true;
			if (playerProperty.getControlViewHold(playerView.isPlaying())) {
				 if (playerProperty.isMenuAble())
                 {
                     playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
                 }
                 
			}
			else {
				if (hasPause)
				{
					playerView.setControlHide();
				}
				else 
				{
					 if (playerProperty.isMenuAble())
                     {
                         playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
                     }
				}
			}
			sendPlayerState(playerWidth, playerHeight);
		}
		
		@Override
		public void OnControlLoadFinish() {
			String address = propertyJson.substring(0, propertyJson.length() - 1) + "," + videoJson.substring(1, videoJson.length());
			sendSetupVideo(address);
			if (pageReady) {
				if (playerProperty.getControlViewHold(playerView.isPlaying()) && playerProperty.isMenuAble()) {
					
					playerView.setControlShow(playerProperty.getControlShowTime(playerView.isPlaying()));
				}
			}
			sendPlayerState(playerWidth, playerHeight);
			
			if (screenHold)
			{
				playerView.sendJavascript("setScreenHold(1)");
			}
			else 
			{
				playerView.sendJavascript("setScreenHold(0)");
			}
			
		}

		@Override
		public void OnControlShow() {
			sendPlayerState(playerWidth, playerHeight);
		}
		
		@Override
		public void OnControlHide() {
			sendPlayerState(playerWidth, playerHeight);
		}
		
		@Override
		public void OnSetAutoStart(boolean enable) {
			// Affects the next OnPrepareVideo and scroll-driven autoplay.
			autoPlay = enable;
		}
		
		@Override
		public void OnBuy(String json) { 
			// The commerce actions act only when a main WebView is set; they close the player
			// before the host is told.
			if (mainWebView != null){
				setCloseVideo();
				if (styleListener != null)
				{
					styleListener.OnBuy(json);
				}
			}
		}
		
		@Override
		public void OnCart(String json) { 
			if (mainWebView != null){
				setCloseVideo();
				if (styleListener != null)
				{
					styleListener.OnCart(json);
				}
			}
		}
		
		@Override
		public void OnRelation(String json) { 
			if (mainWebView != null){
				setCloseVideo();
				if (styleListener != null)
				{
					styleListener.OnRelation(json);
				}
			}
		}
		
		@Override
		public void OnMute() {
			sendPlayerState(playerWidth, playerHeight);
		}
	};

	/**
	 * Screens each touch before the standard gesture detection: it starts and feeds drags and
	 * stops the event after a swipe seek.
	 */
	private class HnsGestureDetector extends GestureDetector {
		/**
		 * Raw x of the previous event, used to measure each move step.
		 */
		int rawX_old = 0;

		public HnsGestureDetector(Context context, OnGestureListener listener) {
			super(context, listener);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			
			try {
				int rawX = (int)ev.getRawX();
				int rawY = (int)ev.getRawY();

				int action = ev.getAction();
				// The event right after a fling seek is swallowed and the flag cleared, without
				// gesture detection.
				if (swipeSeeking)
				{
					swipeSeeking = false;
					return true;
				}
			
				switch(action & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_DOWN: {
						// A new touch hides controls that aren't held and resets all drag flags; a
						// drag starts only on the player in draggable mode.
						if (playerView.isShowControl() && !playerProperty.getControlViewHold(playerView.isPlaying())) {
							playerView.setControlHide();
						}

						swipeBlocked = false;
						zoomDragging = false;
                        verticalDragging = false;
						if (isPointInPlayer((int)ev.getX(), (int)ev.getY()) && playerProperty.isTransAble()) {
							touchStartX = rawX;
							touchStartY = rawY;
							
							dragHelper.processTouchEvent(ev);
						}
					rawX_old = rawX;  
					break;
					}
				case MotionEvent.ACTION_MOVE: {
						if (playerProperty.isTransAble()) {
							// In zoom-close mode the first axis to pass its threshold decides:
							// moving 30 px on both axes makes it vertical, since 30 is not over 48
							// but is over 27. Moves are forwarded only after that.
							if (playerProperty.isZoomCloseAble()) {
                                if (zoomDragging == false && verticalDragging == false) {
                                    if (touchStartX - rawX > 48 || touchStartX - rawX < -48) {
                                        zoomDragging = true;
                                        swipeBlocked = true;
                                    } else if (touchStartY - rawY > 27 || touchStartY - rawY < -27) {
                                        verticalDragging = true;
                                        swipeBlocked = true;
                                    }
                                }
                                if (zoomDragging || verticalDragging) {
                                    dragHelper.processTouchEvent(ev);
                                }
                            }
							else 
							{
								
								
								// With swipe seek on and no drag yet, a step over 20 px from the
								// previous event is not forwarded and doesn't start a drag.
								if (swipeBlocked == false && playerProperty.isSwipeSeekAble()) {
									if (rawX - rawX_old > 20 || rawX - rawX_old < -20)
									{
										rawX_old = rawX;
										break;
									}
								}
								rawX_old = rawX;
								// A drag starts once the touch is more than 30 px from its start
								// on either axis, and continues while blocked.
								if (Math.abs(touchStartX - rawX) > 30 || Math.abs(touchStartY - rawY) > 30 || swipeBlocked) {
									swipeBlocked = true;
									dragHelper.processTouchEvent(ev);
								}
								
							}
						}
						break;
					}
				}
			} catch (Exception e) {
				
			}
			// Every event except the swallowed one reaches GestureDetector, which calls
			// GestureListener.
			return super.onTouchEvent(ev);
		}


	}
	
	//Swipe
	private boolean swipeSeeking = false;
	/**
	 * Seek step in ms for a fling, replaced by the video JSON; 0 turns the seek off.
	 */
	private int swipeSeekTime = 5000;
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			 // A double tap returns to inline only when the settings allow it.
			 if (playerProperty.isDoubleTapAble())
             {
				 setInlineVideo();
             
             }
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float distanceX = (e2.getX() - e1.getX());
			float distanceY = ((e1.getY() - e2.getY()));
			if ((Math.abs(distanceY) < 100) && (Math.abs(velocityX) >= 100) && (Math.abs(distanceX) >= 20)) {
				if (distanceX > 0) {
					 if (playerProperty.isZoomCloseAble())
                     {
					 setCloseVideo();
                     }
					 
					 if (playerProperty.isSwipeSeekAble())
					 {
						 if (swipeBlocked != true)
						 {
							 swipeSeeking = true;
							 if (swipeSeekTime != 0)
							 {
								int curTime = playerView.getCurrentPlayTime() + swipeSeekTime;
								// Seeking is clamped to the video: 58000 of 60000 plus 5000 gives
								// 60000, and on the backward side a negative time gives 0.
								if (curTime > playerView.getDuration()) curTime = playerView.getDuration(); 
								playerView.setSeek(curTime);
							 }
						 }
					 }
				}
				else {
					if (playerProperty.isZoomCloseAble())
                     {
					setCloseVideo();
                     }
					if (playerProperty.isSwipeSeekAble())
					 {
						 if (swipeBlocked != true)
						 {
							 swipeSeeking = true;
							 if (swipeSeekTime != 0)
							 {
								int curTime = playerView.getCurrentPlayTime() - swipeSeekTime;
								if (curTime < 0) curTime = 0; 
								playerView.setSeek(curTime);
							 }
						 }
					 }
				}
			}
			return true;
		}
	}
	
}
