/*
 * Places a native video player view over the page's main WebView, and moves or resizes it between
 * inline, zoomed and full-screen placements that the page describes in JSON. setPlayerProperty
 * parses the "layout", "default", "zoom", "scroll" and "full" sections into layoutState and bumps
 * playerState's touch counter. setPlayerVideo or refreshPlayerState copies layoutState into the
 * live playerState when that counter differs from lastStateVersion, then loads the control page
 * and the video. Touches pass through onTouchEvent into HnsGestureDetector and a ViewDragHelper,
 * whose callback clamps, interpolates and settles the player, while setWebScroll keeps it attached
 * to the scrolled page. Every placement goes through setPlayerLayout, which records
 * offsetX/offsetY, the size that sendSetPlayer reports to the control page in JavaScript.
 */
package com.velravio.common.thirdparty.hnsplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import app.common.AuthSession;

import com.velravio.presentation.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.playback.PlaybackTracker;
import app.url.ServerUrls;

/**
 * The constructor casts its Context to MainActivity, so this view can only be inflated inside that
 * activity. Most methods dereference playerState, which exists only after initLayoutMetrics has
 * run with a nonzero size. Before that, calls either throw inside their own try blocks and are
 * logged, or throw to the caller.
 */
public class HnsPlayerLayout extends FrameLayout {
    private MainActivity activity;

    private HnsPlayerView2 playerView;
    private WebView mainWebView = null;
    private boolean playerPrepared = false;
    private boolean autoPlay = false;
    /**
     * Control page that loadVideo uses when a video config's controlUrl is empty; setDefControlUrl
     * can replace it.
     */
    private String defControlUrl = ServerUrls.INSTANCE.getWebServer() + "/player/tv_player.html";

    /**
     * Captured once in initLayoutMetrics. setPlayerProperty resets the layout bounds to this size
     * before an optional "layout" section overrides it.
     */
    private int initWidth, initHeight;
    /**
     * Read by the orientation listener's setLayoutFull as the size of the current fragment view in
     * landscape. -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the default matches
     * the parent.
     */
    public int targetWidth = -1, targetHeight = -1;      // 플레이어뷰 사이즈 재정의
    /**
     * Usable display size from getMetrics, taken in portrait. Landscape placements swap them and
     * pass screenHeight as the width and screenWidth as the height.
     */
    private int screenWidth, screenHeight;

    /**
     * Bounds of this whole layout inside its parent, as set by setPlayerProperty or
     * setLayoutPosition. Inline, zoom and resume placements restore them into the LayoutParams.
     */
    private int layoutWidth, layoutHeight, layoutLeft, layoutTop;
    private PlayerViewState playerState = null; // 결과해석된 플레이어뷰 속성
    private PlayerViewState layoutState = null; // 설정된 플레이어뷰 속성
    /**
     * Merged with videoJson by dropping the last character of this string and the first of the
     * other. For example, {"a":1} and {"b":2} become {"a":1,"b":2}. Both strings must therefore be
     * single JSON objects.
     */
    private String propertyJson;
    private String videoJson;

    /**
     * Raw screen coordinates at the last ACTION_DOWN in onTouchEvent. They measure the 30-pixel
     * move threshold on ACTION_UP and give the x that is replayed to the WebView.
     */
    private int touchDownX, touchDownY;

    private boolean initialized = false;

    /**
     * Set by onViewReleased to true when the player is settling at the zoom rectangle.
     * onViewDragStateChanged turns it into the zoomed flag once settling reaches IDLE.
     */
    private boolean lastDragDown = false;
    /**
     * Becomes true once a move passes the drag thresholds in HnsGestureDetector. While it is set,
     * sendSetPlayer, setFullVideo and fling seeking do nothing. ACTION_DOWN and ACTION_UP clear
     * it.
     */
    private boolean touchInProgress = false;

    /**
     * Width and height last given to the player by setPlayerLayout, after its one-pixel width
     * adjustment. They serve as the player's size in the drag clamps, in setWebScroll and in every
     * setPlayer report.
     */
    private int offsetX = 0, offsetY = 0;
    /**
     * Raw coordinates of a down that landed on a touch-enabled player; moves are measured against
     * them to decide when a drag starts.
     */
    private int downRawX = 0, downRawY = 0;

    /**
     * Snapshot taken by setFullVideo only when the player enters full screen from a non-full
     * state. setResumePlayerPos puts the player back there, and positive saved offsets tell
     * onDefaultSize that a snapshot exists.
     */
    private int savedOffsetX = 0, savedOffsetY = 0;
    private int savedLeftMargin = 0, savedTopMargin = 0;
    private boolean savedWasScaled = false;

    /**
     * Passed to getPlayerScreenYForWebView whenever the default vertical position is computed.
     */
    private int statusBarHeight = 0;
    private int navigationBarHeight = 0;

    /**
     * Compared with playerState.getTouchCount(). setPlayerProperty increments that count, so a
     * mismatch means newly parsed properties in layoutState have not yet been copied into
     * playerState.
     */
    private int lastStateVersion = 0;

    /**
     * Start position handed to playerView.start. setPlayerVideo takes it from the playback
     * tracker, or from twoStartTime for two-channel configs, and forces it to zero for live
     * streams.
     */
    private int resumePosition = 0;
    private PlaybackTracker playbackTracker;
    private String currentVideoUrl;

    /**
     * Axis chosen by the first move of a zoom drag past 48 pixels horizontally or 27 vertically. A
     * horizontal choice freezes vertical motion and skips the size interpolation and settling in
     * DragHelperCallback.
     */
    private boolean isHorizontalDrag = false;
    private boolean isVerticalDrag = false;

    /**
     * Cleared when a new video is set and set by onVideoPrepared. It gates scroll-driven autoplay
     * in setWebScroll and the control show in onControlReady.
     */
    private boolean isReady = false;

    /**
     * Full-only mode, copied from the config's onlyFull. In this mode onSmallSize is ignored, and
     * onDefaultSize and onHostPause close the player instead of returning it inline. The
     * orientation listener also stays idle.
     */
    private boolean isFullVideo = false;
    /**
     * Set on pause while the player is shown, and cleared after a delay once resumed. While set,
     * setWebScroll still repositions the player but skips autoplay.
     */
    private boolean ignoreScroll = false;
    /**
     * Mirrors the control page's OnScreenHold. While true, onSmallSize and onDefaultSize do
     * nothing; onControlReady sends it back as setScreenHold(1) or setScreenHold(0).
     */
    public boolean screenHold = false;

    /**
     * Divisor for the duration reported by sendSetPlayer: 1000 when the config names its own
     * control page, 1 for the default one. For example, a duration of 125400 with a scale of 1000
     * reports ceil(125.4) = 126.
     */
    private int timeScale = 1;
    /**
     * True only for two-channel configs; it makes onVideoCompleted call completionVideo() on the
     * control page.
     */
    private boolean showCompletion = false;
    private boolean isVod = false;
    /**
     * Set through setGnbType. A value of 2 makes setPlayerProperty shift the "layout" section by
     * the activity's app bar scroll, and the value is also passed to layoutState.setScrollMode.
     */
    private int gnbType = 0;
    /**
     * While true, the orientation listener ignores every reading.
     */
    private boolean orientationHeld = false;

    private StyleChangeListener styleChangeListener = null;

    /**
     * Callbacks to the host: buy and cart (sent after the player closes), close, full and zoom
     * changes, and screen hold. Every call site checks the listener for null first.
     */
    public interface StyleChangeListener {
        void OnBuy(String buy);
        void OnCart(String cart);
        void OnCloseVideo();
        void OnIsFull(boolean isFull);
        void OnIsZoom(boolean isZoom);
        void OnScreenHold(boolean isHold);
    }

    public boolean extraFlag = false;

    /**
     * When true, onHostPause leaves an open player as it is and the orientation listener ignores
     * rotations.
     */
    public boolean orientationLocked = false;

    public HnsPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnsPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The player view is the only child of this layout and starts hidden. The callback passed
        // on the next lines is already assigned, because field initializers run before the
        // constructor body.
        playerView = new HnsPlayerView2(context, attrs, defStyleAttr);
        // While in full screen, re-lays the player out whenever the navigation bar hides or shows.
        // A locked state fills the portrait screen; otherwise width and height swap for landscape.
        // For example, with a 1080x2160 usable screen and a 120-pixel bar, hiding it gives
        // 2280x1080. One device model gets fixed widths instead.
        playerView.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The initialized check keeps playerState from being read before initLayoutMetrics
                // creates it.
                if (initialized && playerState.isFull()) {
                    boolean isLgmodel = Build.MODEL.equals("LM-Q510N");
                    boolean isReverseLandscape = false;
                    if (playerState != null) {
                        isReverseLandscape = playerState.isLocked();
                    }
                    if (visibility == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                        if (isReverseLandscape) {
                            setPlayerLayout(0, 0, screenWidth, screenHeight + navigationBarHeight);
                        } else {
                            setPlayerLayout(0, 0,
                                    isLgmodel? 1506 : screenHeight + navigationBarHeight,
                                    screenWidth);
                        }
                    } else if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        if (isReverseLandscape) {
                            setPlayerLayout(0, 0, screenWidth, screenHeight);
                        } else {
                            setPlayerLayout(0, 0,
                                    isLgmodel? 1417 : screenHeight,
                                    screenWidth);
                        }
                    }
                }
            }
        });

        playerView.setOnWebViewCallback(webCallback);
        addView(playerView);
        setBackgroundColor(Color.TRANSPARENT);
        // Throws ClassCastException unless the context is a MainActivity.
        activity = (MainActivity) context;

        playerView.hideView();

        // The detector's listener handles flings and double taps, while the subclass feeds the
        // drag helper; onTouchEvent drives both.
        gestureDetector = new HnsGestureDetector(context, new MySimpleOnGestureListener());

        statusBarHeight = getStatusBarHeight();
    }

    /**
     * Runs once, the first time onSizeChanged or onWindowFocusChanged sees a nonzero size. It
     * creates both states, the playback tracker and the full-change listener, measures the screen,
     * requests portrait and records the initial size.
     */
    private void initLayoutMetrics() {
        if (initialized || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        initialized = true;
        playerState = new PlayerViewState(getWidth(), getHeight());
        layoutState = new PlayerViewState(getWidth(), getHeight());
        playbackTracker = new PlaybackTracker();
        playerState.setListener(stateListener);

        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        // Navigation bar height is the real display height minus the usable height, floored at
        // zero. For example, 2280 - 2160 = 120. A failed getRealMetrics leaves it at zero and is
        // only logged.
        navigationBarHeight = 0;
        try {
            display.getRealMetrics(outMetrics);
            navigationBarHeight = outMetrics.heightPixels - screenHeight;
            if (navigationBarHeight < 0) {
                navigationBarHeight = 0;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "HnsGestureDetector::onTouchEvent::error");
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initWidth = getWidth();
        initHeight = getHeight();
    }

    /**
     * 좌표(이 레이아웃 기준)가 플레이어뷰 영역 안에 있는지 확인한다.
     */
    private boolean isPointInPlayer(int x, int y) {
        boolean inside = false;
        try {
            if (playerView.isNotShown()) {
                return false;
            }
            int[] playerLocation = new int[2];
            playerView.getLocationOnScreen(playerLocation);
            int[] layoutLocation = new int[2];
            getLocationOnScreen(layoutLocation);
            int screenX = layoutLocation[0] + x;
            int screenY = layoutLocation[1] + y;
            int playerLeft = playerLocation[0];
            if (screenX >= playerLeft && screenX < playerLeft + playerView.getWidth()) {
                int playerTop = playerLocation[1];
                if (screenY >= playerTop && screenY < playerTop + playerView.getHeight()) {
                    inside = true;
                }
            }
        } catch (Exception e) {
        }
        return inside;
    }

    /**
     * Only acts when parsed properties are pending. It copies layoutState over playerState but
     * keeps the current zoom and full flags and the web scroll offsets, resends the merged setup
     * JSON, then places the player at its default spot. The LayoutParams fields are changed in
     * place.
     */
    public void refreshPlayerState() {
        if (lastStateVersion != playerState.getTouchCount()) {
            boolean isFulled = playerState.isFull();
            boolean isZoomed = playerState.isZoomed();

            int saveScrollX = playerState.getScrollOffsetX();
            int saveScrollY = playerState.getScrollOffsetY();

            lastStateVersion = playerState.getTouchCount();
            // copyFrom overwrites these flags and offsets, so they are read beforehand and written
            // back afterwards.
            playerState.copyFrom(layoutState);
            playerState.setZoomAndFull(isZoomed, isFulled);

            playerState.setScrollOffsetX(saveScrollX);
            playerState.setScrollOffsetY(saveScrollY);

            LayoutParams params = (LayoutParams)this.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.width = layoutWidth;
            params.height = layoutHeight;
            params.leftMargin = layoutLeft;
            params.topMargin = layoutTop;
            try {
                // Throws NullPointerException, caught below, if either JSON string is not yet set;
                // in that case neither the setup nor the layout step runs.
                String responseJson = propertyJson.substring(0, propertyJson.length()-1) + "," + videoJson.substring(1, videoJson.length());
                sendSetupPlayer(responseJson);

                setPlayerLayout(playerState.getPlayerScreenX(), playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight), playerState.getPlayerWidth(), playerState.getPlayerHeight());
            } catch (NullPointerException e) {
                Log.e(getClass().getSimpleName(), e.toString());
            }
        }
    }

    /**
     * Shows the player at the current offset size, then prepares the stream with the live flag,
     * autoplay, the main WebView's URL and the VOD flag. Without a main WebView the call throws
     * and is only logged.
     */
    public void setPlayVideo(String requestUrl) {
        try {
            playerView.showView(offsetX, offsetY);
            playerView.prepareVideo(requestUrl, playerState.isLive(), autoPlay, mainWebView.getUrl(), isVod);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "setPlayVideo::error");
        }
    }

    /**
     * JSONObject.quote turns the JSON text into a quoted, escaped JavaScript string literal, so
     * its quotes and backslashes survive inside the setupVideo(...) call.
     */
    private void sendSetupPlayer(String settingXml) {
        try {
            String urlString = "setupVideo(" + JSONObject.quote(settingXml) + ")";
            playerView.evaluateJs(urlString);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "sendSetupPlayer::error");
        }
    }

    /**
     * 동영상 웹제어기으로 관련 정보를 전녹한다.
     */
    private void sendSetPlayer(int nVideoWidth, int nVideoHeight) {
        // Sends the control page one setPlayer(...) call with the state name, player size, max
        // volume, playing and live flags, total time, brightness and volume. Nothing is sent
        // during a drag. Total time stays 0 for live streams, and an unmuted volume of 0 is
        // reported as 1.
        try {
            if (touchInProgress) {
                return;
            }

            double total_time = 0;
            if (!playerState.isLive()) {
                total_time = Math.ceil((double)playerView.getDuration() / (double)timeScale);
            }

            int curVolume = playerView.getCurVolume();
            if (!playerView.isMuted()) {
                if (curVolume == 0) {
                    curVolume = 1;
                }
            }

            String url =
                    "setPlayer('" + playerState.getStateName() + "',"
                    + nVideoWidth + "," + nVideoHeight + ","
                    + playerView.getMaxVolume() + "," + playerView.isPlaying() + "," + playerState.isLive() + ","
                    + total_time + "," + playerView.getCurBright() + "," + curVolume + ")";
            playerView.evaluateJs(url);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "sendSetPlayer::error");
        }
    }

    /**
     * A width equal to this layout's width is reduced by one pixel, so 1080 on a 1080-wide layout
     * becomes 1079. offsetX and offsetY keep the adjusted size, so later reports and clamps use
     * it.
     */
    private void setPlayerLayout(int left, int top, int nVideoWidth, int nVideoheight) {
        try {
            if (getWidth() == nVideoWidth) {
                nVideoWidth = nVideoWidth - 1;
            }
            offsetX = nVideoWidth;
            offsetY = nVideoheight;

            playerView.setLayout(left, top, nVideoWidth, nVideoheight);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "setPlayerLayout::error");
        }
    }

    /**
     * Reports playerState's orientation-enabled flag, which setPlayerVideo sets from the config's
     * deviceOrientEnable.
     */
    public boolean isPlayerActive() {
        return playerState.isOrientationEnabled();
    }

    /**
     * Null-safe: false before initLayoutMetrics has created the state.
     */
    public boolean isPlayerOpen() {
        return (playerState == null) ? false : playerState.isFull();
    }

    public boolean isFullVideo() {
        return isFullVideo;
    }

    /** Whether the player is shown full screen now. */
    public boolean isFullVideoOrientation() {
        return playerState != null && playerState.isFull();
    }

    public boolean isOrientationHeld() {
        return orientationHeld;
    }

    public boolean isPlayerViewShown() {
        return playerView.isViewShown();
    }

    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    /**
     * Drives the ViewDragHelper animations started by settleCapturedViewAt and smoothSlideViewTo.
     * It reposts itself each frame while continueSettling reports more movement.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        try {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "computeScroll::error");
        }
    }

    /**
     * Reports playerState's locked flag, which setPlayerProperty takes from the "full" section's
     * verticalFull. When it is set, full screen stays portrait instead of turning landscape.
     */
    public boolean isReverseLandscape() {
        if (playerState != null) {
            return playerState.isLocked();
        }
        return false;
    }

    /**
     * False when there is no active network; true only when the active network's type is Wi-Fi.
     */
    public boolean isWifiConnected() {
        ConnectivityManager cm =
                (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isWiFi = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        return isWiFi;
    }

    /** A live stream (the TV on-air broadcast) is shown in the player. */
    public boolean isOnAir() {
        return playerState != null && playerState.isLive() && isPlayerViewShown();
    }

    public boolean isScaled() {
        return playerState.isZoomed();
    }

    public void stopPlayer() {
        playerView.stop();
    }

    public int getGnbType() {
        return gnbType;
    }

    public WebView getMainWebView() {
        return mainWebView;
    }

    /**
     * Looks up the platform dimension by resource name; returns 0 if it is missing or the lookup
     * throws.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Ends any drag by returning inline, resets the player and marks scrolling as ignored while
     * the player is shown. Then, if the player is full and orientation is not locked, full-only
     * mode closes the player; otherwise the player returns inline and then to the snapshot taken
     * when full screen began.
     */
    public void onHostPause() {
        if (touchInProgress) {
            showInlineVideo();
            touchInProgress = false;
        }

        playerView.reset();
        if (isPlayerViewShown()) {
            ignoreScroll = true;
        }

        if (isPlayerOpen() && !orientationLocked) {
            try {
                if (isFullVideo) {
                    closeVideo();
                } else {
                    showInlineVideo();
                    setResumePlayerPos();
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "onPause::error");
            }
        }
    }

    /**
     * Resumes the player. After a pause that set ignoreScroll, clears it on the main looper after
     * 4000 ms below API 26, 3000 ms below API 31 and 2000 ms otherwise.
     */
    public void onHostResume() {
        playerView.resume();

        if (ignoreScroll) {
            int millis;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                millis = 4000;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                millis = 3000;
            } else {
                millis = 2000;
            }
            Handler waitIgnoreHandler = new Handler(Looper.getMainLooper());
            waitIgnoreHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ignoreScroll = false;
                }
            }, millis);
        }
    }

    /**
     * Registered on playerState by initLayoutMetrics. A full-screen change hides or shows the
     * system bars: through WindowInsetsController on API 35 and above, or through FLAG_FULLSCREEN
     * otherwise, unless the state fits to screen. The host and the page are told only while the
     * player is shown.
     */
    PlayerViewState.StateListener stateListener = new PlayerViewState.StateListener() {
        @Override
        public void onFullChanged(boolean isFull) {
            try {
                playerView.setFull(isFull);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    WindowInsetsController controller = activity.getWindow().getInsetsController();
                    if (controller != null) {
                        if (isFull) {
                            controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                        } else {
                            controller.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
                        }
                    }
                } else {
                    if (isFull) {
                        if (!playerState.isFitToScreen()) {
                            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    } else {
                        if (!playerState.isFitToScreen()) {
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                }

                if (playerView.isViewShown()) {
                    if (styleChangeListener != null) {
                        styleChangeListener.OnIsFull(isFull);
                    }
                    // The javascript: URL wraps the page call in try/catch, so a page without
                    // sendPlayerViewStatus ignores it; it is loaded into the main WebView through
                    // OnNavigationHnsWeb.
                    String url = "javascript:try{sendPlayerViewStatus('" + playerState.getStateName() + "');}catch(err){}";
                    webCallback.OnNavigationHnsWeb(url);
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "OnFullVideo::error");
            }
        }

        // Forwards the zoom change to the host, tells the page while the player is shown, and then
        // reports the current size to the control page.
        @Override
        public void OnIsZoom(boolean isZoom) {
            if (styleChangeListener != null) {
                styleChangeListener.OnIsZoom(isZoom);
            }

            if (playerView.isViewShown()) {
                String url = "javascript:try{sendPlayerViewStatus('" + playerState.getStateName() + "');}catch(err){}";
                webCallback.OnNavigationHnsWeb(url);
            }

            sendSetPlayer(offsetX, offsetY);
        }
    };

    private OrientationEventListener orientationListener;

    /** The screen's orientation listener, made on first use; the activity enables and disables it. */
    public OrientationEventListener getOrientationListener() {
        if (orientationListener == null) orientationListener = createOrientationListener();
        return orientationListener;
    }

    /**
     * Sorts sensor angles into portrait or landscape and acts only when the class changes.
     * Landscape to portrait restores an inline player; portrait to landscape enters full screen
     * when a player is shown. lastOrientation is updated even when a guard returns early, so a
     * blocked rotation is not replayed later.
     */
    public OrientationEventListener createOrientationListener() {
        OrientationEventListener orientationListener =
                new OrientationEventListener(activity) {
                    private int lastOrientation = 0;
                    private int currentOrientation = 1;

                    // Sizes the current fragment view either to the target size stored on the
                    // bound hnsPlayer or back to MATCH_PARENT; any failure is logged.
                    private void setLayoutFull(boolean isNeed) {
                        try {
                            ViewGroup.LayoutParams params = activity.getCurrentFragmentView().getLayoutParams();
                            if (params != null) {
                                params.width = isNeed? activity.getBinding().hnsPlayer.targetWidth : ViewGroup.LayoutParams.MATCH_PARENT;
                                params.height = isNeed? activity.getBinding().hnsPlayer.targetHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                                activity.getCurrentFragmentView().setLayoutParams(params);
                            }
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), "OrientationEventListener::setLayoutParams::error");
                        }
                    }

                    @Override
                    public void onOrientationChanged(int orientation) {
                        if (orientation == ORIENTATION_UNKNOWN)
                            return;

                        // 각도를 가로/세로 방향으로 구분 (구간 밖의 값은 이전 방향 유지)
                        if (orientation < 335 && orientation >= 25)	{
                            // For example, 90 and 270 give landscape and 180 gives portrait. Below
                            // 25 or from 335 up gives portrait, while 130 keeps the previous
                            // value.
                            if (orientation >= 65 && orientation < 115)	{
                                currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
                            } else if(orientation >= 155 && orientation < 205) {
                                currentOrientation = Configuration.ORIENTATION_PORTRAIT;
                            } else if(orientation >= 245 && orientation < 295) {
                                currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
                            }
                        } else {
                            currentOrientation = Configuration.ORIENTATION_PORTRAIT;
                        }

                        // The listener does nothing in full-only mode or while orientation is
                        // held.
                        if (!isFullVideo() && !isOrientationHeld()) {
                            if (currentOrientation != lastOrientation) {
                                // 사용자가 가로회전금지 설정한 경우
                                if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
                                    // With auto-rotate off in system settings, a rotation only
                                    // counts when a player is shown and its state allows
                                    // orientation changes.
                                    if (!isPlayerViewShown()) {
                                        lastOrientation = currentOrientation;
                                        return;
                                    }
                                    if (!isPlayerActive()) {
                                        lastOrientation = currentOrientation;
                                        return;
                                    }
                                }
                                if(orientationLocked) {
                                    lastOrientation = currentOrientation;
                                    return;
                                }

                                // A locked (portrait full) state ignores rotation while the player
                                // is shown.
                                if (isPlayerViewShown()) {
                                    if (isReverseLandscape()) {
                                        lastOrientation = currentOrientation;
                                        return;
                                    }
                                }

                                // Rotating back to portrait restores a full player to its pre-full
                                // snapshot, returns the fragment view to MATCH_PARENT, re-enables
                                // the keyboard helper and requests portrait.
                                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT
                                        && lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    if (isPlayerViewShown()) {
                                        if (playerState.isFull()) {
                                            setResumePlayerPos();
                                        }
                                    }
                                    setLayoutFull(false);
                                    activity.getKeyboardHelper().setEnabled(true);
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE
                                        && lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                    if (!isPlayerViewShown()) {
                                        setLayoutFull(false);
                                    } else {
                                        if (!isPlayerOpen()) {
                                            setFullVideo(true);
                                            setLayoutFull(true);
                                        }
                                    }
                                }
                            }
                            lastOrientation = currentOrientation;
                        }
                    }
                };
        return orientationListener;
    }

    /**
     * Leaves full and zoom, places the player at its default spot, then returns this layout to
     * MATCH_PARENT with zero margins and hides it with GONE. It also clears the drag axes and
     * full-only mode, releases screen hold through webCallback (which notifies the host), requests
     * portrait and reports the close.
     */
    public void closeVideo() {
        try {
            playerView.clearTwoChannel();
            setBackgroundColor(Color.TRANSPARENT);
            playerState.setFull(false);
            playerState.setZoomed(false);

            setPlayerLayout(playerState.getPlayerScreenX(), playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight), playerState.getPlayerWidth(), playerState.getPlayerHeight());

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.leftMargin = 0;
            params.topMargin = 0;
            this.setLayoutParams(params);

            this.setVisibility(View.GONE);

            isHorizontalDrag = false;
            isVerticalDrag = false;
            isFullVideo = false;
            webCallback.OnScreenHold(false);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (styleChangeListener != null) {
                styleChangeListener.OnCloseVideo();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "setCloseVideo::error");
        }
    }

    /**
     * Restores this layout's configured bounds, leaves full and zoom, and places the player at its
     * default inline spot. Controls are handled on both sides of the layout change: hidden when
     * isMinXZero is false for the play state, otherwise shown with getMinX's value, and only when
     * canZoomOut allows.
     */
    public void showInlineVideo() {
        try {
            if (playerView.isNotShown()) {
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            params.width = layoutWidth;
            params.height = layoutHeight;
            params.leftMargin = layoutLeft;
            params.topMargin = layoutTop;
            this.setLayoutParams(params);
            this.setBackgroundColor(Color.TRANSPARENT);
            playerState.setFull(false);
            playerState.setZoomed(false);

            if (!playerState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            } else {
                if (playerState.canZoomOut()) {
                    playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
                }
            }

            setPlayerLayout(playerState.getPlayerScreenX(), playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight), playerState.getPlayerWidth(), playerState.getPlayerHeight());

            // A paused player with isMinYZero keeps the control bar held at getMinX; otherwise the
            // controls are shown normally, in both cases only when zooming out is allowed.
            if (!playerView.isPlaying() && playerState.isMinYZero()) {
                if (playerState.canZoomOut()) {
                    playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
                }
            } else {
                if (playerState.canZoomOut()) {
                    playerView.showControl();
                }
            }
            sendSetPlayer(offsetX, offsetY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "setInlineVideo::error");
        }
    }

    /**
     * Does nothing when the player is hidden or dragging. The inline snapshot is saved only on
     * entry from a non-full state, so repeated calls keep the first position. The layout fills its
     * parent with black, and the player gets a full-screen size that may include the navigation
     * bar.
     */
    public void setFullVideo(boolean isForceFull) {
        try {
            if (playerView.isNotShown()) {
                return;
            }
            if (touchInProgress) {
                return;
            }
            if (!playerState.isFull()) {
                FrameLayout.LayoutParams soruceparams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                savedLeftMargin = soruceparams.leftMargin;
                savedTopMargin = soruceparams.topMargin;
                savedOffsetX = offsetX;
                savedOffsetY = offsetY;
                savedWasScaled = playerState.isZoomed();
            }
            playerState.setFull(true);

            if (!playerState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            } else {
                if (playerState.canZoomOut()) {
                    playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
                }
            }

            setBackgroundColor(Color.BLACK);
            boolean isReverseLandscape = false;
            if (playerState != null) {
                isReverseLandscape = playerState.isLocked();
            }

            LayoutParams params = (LayoutParams)this.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            params.leftMargin = 0;
            params.topMargin = 0;
            this.setLayoutParams(params);

            // The height grows by the navigation bar when the content view's long edge lies
            // between the usable height and the usable height plus the bar. For example, usable
            // 2160, bar 120 and a 2280-wide landscape content give 2280, while content of 2160
            // keeps 2160.
            int wayScreenHeight = screenHeight;
            final View mContentView = activity.findViewById(android.R.id.content);
            try {
                if (navigationBarHeight > 0) {
                    int orientation = activity.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        int nWidth = mContentView.getWidth();
                        if (nWidth > screenHeight && nWidth <= (screenHeight+navigationBarHeight)) {
                            wayScreenHeight = screenHeight + navigationBarHeight;
                        }
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        int mHeight = mContentView.getHeight();
                        if (mHeight > screenHeight && mHeight <= (screenHeight+navigationBarHeight)) {
                            wayScreenHeight = screenHeight + navigationBarHeight;
                        }
                    } else if (this.getWidth() > this.getHeight()) {
                        int nWidth = mContentView.getWidth();
                        if (nWidth > screenHeight && nWidth <= (screenHeight+navigationBarHeight)) {
                            wayScreenHeight = screenHeight + navigationBarHeight;
                        } else {
                            int mHeight = mContentView.getHeight();
                            if (mHeight > screenHeight && mHeight <= (screenHeight+navigationBarHeight)) {
                                wayScreenHeight = screenHeight + navigationBarHeight;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "setFullVideo::m_NaviBarHeight::error");
            }

            // A locked state, or a non-full-only video while the session is logged in, fills the
            // portrait screen. Otherwise the size swaps to landscape, and one device model uses
            // the content view's long edge as the width.
            if (isReverseLandscape || (!isFullVideo && AuthSession.INSTANCE.isLoggedIn(activity))) {
                setPlayerLayout(0, 0, screenWidth, wayScreenHeight);
            } else {
                boolean isLgmodel = Build.MODEL.equals("LM-Q510N");
                int fullHeight = this.getWidth() > this.getHeight() ?
                        mContentView.getWidth() : mContentView.getHeight();

                setPlayerLayout(0, 0, isLgmodel? fullHeight : wayScreenHeight, screenWidth);
            }

            if (playerState != null) {
                if (playerView != null) {
                    if (!playerState.isMinXZero(playerView.isPlaying())) {
                        playerView.showControl();
                    }
                }
            }
            sendSetPlayer(offsetX, offsetY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "setFullVideo::error");
        }
    }

    /**
     * The layout bounds are restored even when the state's mode is not ZOOM, in which case nothing
     * else changes. In ZOOM mode the player moves to the drag rectangle and is marked zoomed but
     * not full.
     */
    public void setZoomVideo() {
        try {
            if (playerView.isNotShown()) {
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            params.width = layoutWidth;
            params.height = layoutHeight;
            params.leftMargin = layoutLeft;
            params.topMargin = layoutTop;
            this.setLayoutParams(params);

            if (playerState.getMode() != PlayerViewState.DragMode.ZOOM) {
                return;
            }
            setBackgroundColor(Color.TRANSPARENT);
            playerState.setFull(false);
            playerState.setZoomed(true);

            if (!playerState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            } else {
                if (playerState.canZoomOut()) {
                    playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
                }
            }

            setPlayerLayout(playerState.getDragX(), playerState.getDragY(), playerState.getDragWidth(), playerState.getDragHeight());

            if (!playerView.isPlaying() && playerState.isMinYZero()) {
                if (playerState.canZoomOut()) {
                    playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
                }
            } else {
                if (playerState.canZoomOut()) {
                    playerView.showControl();
                }
            }
            sendSetPlayer(offsetX, offsetY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "setZoomVideo::error");
        }
    }

    /**
     * Undoes setFullVideo's snapshot: the layout bounds come back, the zoom flag returns to its
     * saved value and the player returns to the saved margins and size.
     */
    public void setResumePlayerPos() {
        try {
            if (playerView.isNotShown()) {
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            params.width = layoutWidth;
            params.height = layoutHeight;
            params.leftMargin = layoutLeft;
            params.topMargin = layoutTop;
            this.setLayoutParams(params);
            this.setBackgroundColor(Color.TRANSPARENT);
            playerState.setFull(false);
            playerState.setZoomed(savedWasScaled);

            if (!playerState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            } else {
                if (playerState.canZoomOut()) {
                    playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
                }
            }

            setPlayerLayout(savedLeftMargin, savedTopMargin, savedOffsetX, savedOffsetY);

            if (!playerView.isPlaying() && playerState.isMinYZero()) {
                if (playerState.canZoomOut()) {
                    playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
                }
            } else {
                if (playerState.canZoomOut()) {
                    playerView.showControl();
                }
            }
            sendSetPlayer(offsetX, offsetY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "setResumePlayerPos::error");
        }
    }

    /**
     * Events raised by the player view and its control page; most of them end by reporting the
     * current state through sendSetPlayer.
     */
    HnsPlayerView2.PlayerCallback webCallback = new HnsPlayerView2.PlayerCallback() {
        @Override
        public void onControlReady() {
            String responseJson = propertyJson.substring(0, propertyJson.length()-1) + "," + videoJson.substring(1, videoJson.length());
            sendSetupPlayer(responseJson);
            if (isReady && playerState.isMinXZero(playerView.isPlaying())
                    && playerState.canZoomOut()) {
                playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
            }

            sendSetPlayer(offsetX, offsetY);

            if (screenHold) {
                playerView.evaluateJs("setScreenHold(1)");
            } else {
                playerView.evaluateJs("setScreenHold(0)");
            }
        }

        @Override
        public void onVideoStopped() {
            // A stopped video with isMinYZero keeps the control bar held at getMinX when zooming
            // out is allowed.
            if (playerState.isMinYZero()) {
                if (playerState.canZoomOut()) {
                    playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
                }
            }
            sendSetPlayer(offsetX, offsetY);
        }

        @Override
        public void onPlayStateChanged(boolean autoPlay) {
            HnsPlayerLayout.this.autoPlay = autoPlay;
        }

        @Override
        public void onPauseRequest(boolean beSave) {
            playerView.start(true, playerPrepared, resumePosition);
            playerPrepared = true;

            if (playerState.isMinXZero(playerView.isPlaying())) {
                if (playerState.canZoomOut()) {
                    playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
                }
            } else {
                if (beSave) {
                    playerView.hideControl();
                } else {
                    if (playerState.canZoomOut()) {
                        playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
                    }
                }
            }
            sendSetPlayer(offsetX, offsetY);
        }

        @Override
        public void onControlTouch(int timeout) {
            if (playerState.canZoomOut()) {
                playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
            }
        }

        @Override
        public void onSetVideo(String configuration) {
            setPlayerVideo(configuration);
        }

        @Override
        public void onUnknownCommand(String url) {
            // getScript maps the command URL to a script registered from the config's
            // callbackKeys; an empty result means no mapping and the command is dropped, otherwise
            // the script loads in the main WebView.
            String inUrl = playerState.getScript(url);
            if ("".equals(inUrl)) {
                return;
            }
            if (!playerState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            }
            if (mainWebView !=null) mainWebView.loadUrl(inUrl);
        }

        @Override
        public void onFullSize() {
            setFullVideo(true);
        }

        @Override
        public void onSmallSize() {
            if (screenHold) {
                return;
            }
            // 전체화면인 경우
            if (isFullVideo) {
                return;
            }
            setZoomVideo();
        }

        @Override
        public void onDefaultSize() {
            if (screenHold) {
                return;
            }
            if (isFullVideo) {
                closeVideo();
                return;
            }
            showInlineVideo();
            if (savedOffsetX > 0 && savedOffsetY > 0) {
                setResumePlayerPos();
            }
        }

        @Override
        public void onVideoCompleted() {
            playerView.stop();
            if (playerState.isFull()) {
                sendSetPlayer(offsetX, offsetY);
                playerView.evaluateJs("showLink()");
            }
            if (showCompletion) {
                playerView.evaluateJs("completionVideo()");
            }
        }

        @Override
        public void onHideMenu() {
            if (!playerState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            }
        }

        @Override
        public void onMuteChanged() {
            sendSetPlayer(offsetX, offsetY);
        }

        @Override
        public void onVideoPrepared() {
            playerView.setParentLayoutHeight(getHeight());
            if (autoPlay)
            {
                if (!isPlayerViewShown())
                {
                    playerView.clearTwoChannel();
                    return;
                }
                playerView.start(true, playerPrepared, resumePosition);
                playerPrepared = true;
            }
            sendSetPlayer(offsetX, offsetY);

            isReady = true;
            if (isFullVideo) {
                int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                if (playerState != null && playerState.isLocked()) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                }
                activity.setRequestedOrientation(screenOrientation);
                setFullVideo(true);
            }
        }

        @Override
        public void onControlShown() {
            sendSetPlayer(offsetX, offsetY);
        }

        @Override
        public void onControlHidden() {
            sendSetPlayer(offsetX, offsetY);
        }

        @Override
        public void OnCloseVideo() {
            closeVideo();
        }

        @Override
        public void OnCart(String cart) {
            if (mainWebView != null) {
                closeVideo();
                if (styleChangeListener != null) {
                    styleChangeListener.OnCart(cart);
                }
            }
        }

        @Override
        public void OnBuy(String buy) {
            if (mainWebView != null) {
                closeVideo();
                if (styleChangeListener != null) {
                    styleChangeListener.OnBuy(buy);
                }
            }
        }

        @Override
        public void OnNavigationHnsWeb(final String url) {
            if (mainWebView != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    if (url.contains("vodSns_kakaoTalk") || url.contains("vodSns_kakaoStory") || url.contains("vodSns_facebook") || url.contains("vodSns_line")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainWebView.loadUrl(url);
                            }
                        }, 100);
                        return;
                    }
                }
                mainWebView.loadUrl(url);
            }
        }

        @Override
        public void OnScreenHold(boolean isHold) {
            if (styleChangeListener != null) {
                styleChangeListener.OnScreenHold(isHold);
            }
            screenHold = isHold;
        }
    };

    /**
     * Loads a new video from its JSON config, reusing the parsed properties. Parse failures and
     * NullPointerException are only logged, which can leave the method partway through.
     */
    public void setPlayerVideo(String configuration) {
        try {
            // A zero touch count means setPlayerProperty has never run, so the call is ignored.
            if (playerState.getTouchCount() == 0) {
                return;
            }
            videoJson = configuration;
            int curPlayTime = playerView.getCurrentPlayTime();
            int finishPlayTime = playerView.getDuration();
            // The previous video's position is kept only when more than 5 s have played and at
            // least 5 s remain. For example, 12000 of 60000 is saved, while 3000 or 57000 of 60000
            // is removed.
            if (curPlayTime > 5000 && (finishPlayTime - curPlayTime >= 5000)) {
                playbackTracker.savePosition(currentVideoUrl, curPlayTime);
            } else {
                playbackTracker.removePosition(currentVideoUrl);
            }

            JSONObject playerJson = new JSONObject(configuration);

            PlayerConfig playerConfig = new PlayerConfig(playerState.getScreenWidth(), playerState.getScreenHeight());
            playerConfig.parseOptions(playerJson);
            // An empty src stops here, although videoJson and the previous video's saved position
            // have already been updated.
            if (playerConfig.src.equals("")) {
                return;
            }
            this.setVisibility(View.VISIBLE);
            isReady = false;

            playerView.hideView();
            playerPrepared = false;

            autoPlay = playerConfig.autoplay;
            isFullVideo = false;

            seekStepMs = playerConfig.swipeSeekTime;

            showCompletion = false;
            isVod = false;

            // Resume comes from the tracker for this src, but live streams start at 0.
            resumePosition = playbackTracker.getPosition(playerConfig.src);
            if (playerConfig.live) {
                resumePosition = 0;
            }

            // Any twoChannel value other than "none" starts at twoStartTime, is treated as live
            // and shows the completion call; "vod" also sets the VOD flag.
            if (!playerConfig.twoChannel.equals("none")) {
                resumePosition = playerConfig.twoStartTime;
                playerConfig.live = true;
                showCompletion = true;
                if (playerConfig.twoChannel.equals("vod")) {
                    isVod = true;
                }
            }

            // A controlUrl of "0" loads no control page. An empty one loads the default page with
            // time scale 1, and any other loads that page with scale 1000.
            if (!playerConfig.controlUrl.equals("0")) {
                if (!playerConfig.controlUrl.equals("")) {
                    playerView.loadVideo(playerConfig.controlUrl, playerConfig.twoChannel);
                    timeScale = 1000;
                    playerView.speed = 1000;
                } else {
                    playerView.loadVideo(defControlUrl, playerConfig.twoChannel);
                    timeScale = 1;
                    playerView.speed = 1;
                }
            }

            playerView.setImageWeb(playerConfig.image);

            // Pending properties are applied here: layoutState is copied in, zoom and release
            // state reset, the layout bounds and parent height set, and the player placed at its
            // default spot.
            if (lastStateVersion != playerState.getTouchCount()) {
                lastStateVersion = playerState.getTouchCount();
                playerState.copyFrom(layoutState);
                lastDragDown = false;

                playerState.setZoomed(false);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
                params.gravity = Gravity.TOP;
                params.width = layoutWidth;
                params.height = layoutHeight;
                params.leftMargin = layoutLeft;
                params.topMargin = layoutTop;
                this.setLayoutParams(params);
                playerView.setParentLayoutHeight(layoutHeight);
                setPlayerLayout(playerState.getPlayerScreenX(), playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight), playerState.getPlayerWidth(), playerState.getPlayerHeight());
            }
            playerState.setDeviceOrientEnable(playerConfig.deviceOrientEnable);
            playerState.setLive(playerConfig.live);
            // Pairs keys and values by index, so the two lists are expected to have equal length.
            for (int i = 0; i < playerConfig.callbackKeys.size(); i++) {
                playerState.putScript(playerConfig.callbackKeys.get(i), playerConfig.callbackValues.get(i));
            }

            setPlayVideo(playerConfig.src);
            currentVideoUrl = playerConfig.src;

            playerView.setMuted(playerConfig.mute, false);
            playerView.setReVolumPer(playerConfig.revolumePercent);
            // Full-only configs immediately request sensor landscape, or sensor portrait when
            // locked, and go full screen.
            isFullVideo = playerConfig.onlyFull;
            if (isFullVideo) {
                int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                if (playerState != null && playerState.isLocked()) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                }
                activity.setRequestedOrientation(screenOrientation);
                setFullVideo(true);
            }
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.toString());
        } catch (NullPointerException e) {
            Log.e(getClass().getSimpleName(), e.toString());
        }
    }

    /**
     * Two passes over the sections. The first resets the layout to its initial size and applies
     * "layout", because the other sections are parsed against that size. The second fills
     * layoutState from "default", "zoom", "scroll" and "full"; other names are ignored. The touch
     * count rises only after the JSON parses, which marks the result pending for the next video or
     * refresh.
     */
    public void setPlayerProperty(String newPropertyJson) {
        try {
            JSONObject playerJson = new JSONObject(newPropertyJson);

            playerState.incrementTouchCount();
            propertyJson = newPropertyJson;
            Iterator<String> keyRules = playerJson.keys();

            // Control Layout 위치 설정
            layoutState.resetState();
            layoutWidth = initWidth;
            layoutHeight = initHeight;
            layoutLeft = 0;
            layoutTop = 0;
            while (keyRules.hasNext()) {
                String name = String.valueOf(keyRules.next());
                JSONObject jsonScreenValue = playerJson.getJSONObject(name);

                PlayerConfig playerConfig =
                        new PlayerConfig(playerState.getScreenWidth(), playerState.getScreenHeight());
                playerConfig.parseOptions(jsonScreenValue);

                if (name.equals("layout")) {
                    // With gnbType 2 the layout moves down and shrinks by the app bar scroll. For
                    // example, a scroll of 56 turns y 100 and height 600 into top 156 and height
                    // 544.
                    layoutWidth = playerConfig.positionWidth;
                    layoutHeight = playerConfig.positionHeight - (gnbType == 2?
                            activity.getAppBarScrollY() : 0);
                    layoutLeft = playerConfig.positionX;
                    layoutTop = playerConfig.positionY + (gnbType == 2?
                            activity.getAppBarScrollY() : 0);
                }
            }

            layoutState.setScreenSize(layoutWidth, layoutHeight);
            layoutState.setScrollMode(gnbType);

            keyRules = playerJson.keys();
            while (keyRules.hasNext()) {
                String name = String.valueOf(keyRules.next());
                JSONObject jsonScreenValue = playerJson.getJSONObject(name);

                PlayerConfig playerConfig =
                        new PlayerConfig(layoutState.getScreenWidth(), layoutState.getScreenHeight());
                playerConfig.parseOptions(jsonScreenValue);

                if (name.equals("default")) {
                    layoutState.setAlignFlags(playerConfig.xPmodeEnabled, playerConfig.yPmodeEnabled, playerConfig.wPmodeEnabled, playerConfig.hPmodeEnabled, playerConfig.moveMode);
                    layoutState.setMode(playerConfig.dragMode);
                    layoutState.setPlayerPosition(playerConfig.positionX, playerConfig.positionY, playerConfig.positionWidth, playerConfig.positionHeight);
                    layoutState.setLimitPos(playerConfig.limitRect.left, playerConfig.limitRect.top, playerConfig.limitRect.right, playerConfig.limitRect.bottom);
                    layoutState.setDefaultMin(playerConfig.controlViewHold, playerConfig.controlViewHoldPause);

                    layoutState.setDragMoveEnabled(playerConfig.swipeSeek);
                } else if (name.equals("zoom")) {
                    layoutState.setRelativeFlags(playerConfig.xPmodeEnabled, playerConfig.yPmodeEnabled, playerConfig.wPmodeEnabled,
                            playerConfig.hPmodeEnabled, playerConfig.moveMode);
                    layoutState.setDragZoom(playerConfig.dragMode, playerConfig.dragType, playerConfig.positionX, playerConfig.positionY, playerConfig.positionWidth, playerConfig.positionHeight);
                    layoutState.setMoveLimit(playerConfig.areaRect.left, playerConfig.areaRect.top, playerConfig.areaRect.right, playerConfig.areaRect.bottom);
                    layoutState.setZoomMin(playerConfig.controlViewHold, playerConfig.controlViewHoldPause);

                    layoutState.setZoomDragEnabled(playerConfig.swipeSeek);
                } else if (name.equals("scroll")) {
                    layoutState.setScrollable(playerConfig.attach);
                    layoutState.setAttachLimitPos(playerConfig.limitRect.left, playerConfig.limitRect.top, playerConfig.limitRect.right, playerConfig.limitRect.bottom);
                    layoutState.setTouchX(playerConfig.positionX);
                    layoutState.setTouchY(playerConfig.positionY);
                } else if (name.equals("full")) {
                    layoutState.setFitFlags(playerConfig.status, playerConfig.moveMode);
                    layoutState.setFullMin(playerConfig.controlViewHold, playerConfig.controlViewHoldPause);

                    layoutState.setFullDragEnabled(playerConfig.swipeSeek);

                    layoutState.setLocked(playerConfig.verticalFull);
                }
            }
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "setPlayerProperty::error");
        } catch (NullPointerException e) {
            Log.e(getClass().getSimpleName(), "setPlayerProperty::error");
        }
    }

    /**
     * Set by a fling seek. HnsGestureDetector then swallows the next event and clears it, and
     * onTouchEvent does not treat that gesture's release as a tap.
     */
    private boolean suppressTap = false;

    /**
     * Seek step for horizontal flings, replaced by the config's swipeSeekTime. At 0 a fling still
     * suppresses the tap but does not seek.
     */
    private int seekStepMs = 5000;

    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float swipe_x = e2.getX() - e1.getX();
            float swipe_y = e1.getY() - e2.getY();

            if (Math.abs(swipe_y) < 100 && Math.abs(velocityX) >= 100 && Math.abs(swipe_x) >= 20) {
                if (0 < swipe_x) {
                    if (playerState.isZoomDragging()) {
                        closeVideo();
                    }
                    if (playerState.isDragEnabled()) {
                        if (!touchInProgress) {
                            suppressTap = true;
                            if (seekStepMs == 0) {
                                return true;
                            }
                            int curPlayTime = playerView.getCurrentPlayTime() + seekStepMs;
                            if (curPlayTime > playerView.getDuration()) {
                                curPlayTime = playerView.getDuration();
                            }
                            playerView.setSeek(curPlayTime);
                        }
                    }
                } else {
                    if (playerState.isZoomDragging()) {
                        closeVideo();
                    }
                    if (playerState.isDragEnabled()) {
                        if (!touchInProgress) {
                            suppressTap = true;
                            if (seekStepMs == 0) {
                                return true;
                            }
                            int curPlayTime = playerView.getCurrentPlayTime() - seekStepMs;
                            if (curPlayTime < 0) {
                                curPlayTime = 0;
                            }
                            playerView.setSeek(curPlayTime);
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap on a moving player returns it inline; returning false leaves the event
            // unconsumed by this listener.
            if (playerState.isMoving()) {
                showInlineVideo();
            }
            return false;
        }
    }

    /**
     * Feeds the drag helper before normal gesture detection, deciding from raw coordinates whether
     * a move is a drag; base GestureDetector handling then still sees each event.
     */
    private class HnsGestureDetector extends GestureDetector
    {
        int lastX = 0;

        public HnsGestureDetector(Context context, OnGestureListener listener)
        {
            super(context, listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            try
            {
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                int evt = event.getAction();

                // Swallowing the event also skips the base detector, so the event after a fling
                // seek cannot start a new gesture.
                if (suppressTap)
                {
                    suppressTap = false;
                    return true;
                }

                switch (evt & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // A down hides visible controls unless isMinXZero holds them, clears the
                        // drag state, and starts the drag helper only on a touch-enabled player.
                        if (playerView.isControlShown())
                        {
                            if (!playerState.isMinXZero(playerView.isPlaying()))
                                playerView.hideControl();
                        }
                        touchInProgress = false;
                        isHorizontalDrag = false;
                        isVerticalDrag = false;

                        if (isPointInPlayer((int)event.getX(), (int)event.getY()) && playerState.isTouchEnabled()) {
                            downRawX = rawX;
                            downRawY = rawY;
                            dragHelper.processTouchEvent(event);
                        }
                        lastX = rawX;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                    {
                        if (playerState.isTouchEnabled()) {
                            if (playerState.isZoomDragging()) {
                                // The axis is fixed on the first move past 48 px sideways or 27 px
                                // vertically and kept until the next down. For example, moving 50
                                // px sideways picks horizontal, and only after that choice do
                                // moves reach the drag helper.
                                if (!isHorizontalDrag && !isVerticalDrag) {
                                    if (downRawX - rawX > 48 || downRawX - rawX < -48) {
                                        isHorizontalDrag = true;
                                        touchInProgress = true;
                                    } else if (downRawY - rawY > 27 || downRawY - rawY < -27) {
                                        isVerticalDrag = true;
                                        touchInProgress = true;
                                    }
                                }
                                if (isHorizontalDrag || isVerticalDrag) {
                                    dragHelper.processTouchEvent(event);
                                }
                            } else {
                                // Without a zoom drag, a jump of more than 20 px since the last
                                // move is not passed on while seeking by swipe is enabled and no
                                // drag has started. A drag then begins 30 px from the down point
                                // on either axis and continues for the rest of the gesture.
                                if (!touchInProgress && playerState.isDragEnabled()) {
                                    if (rawX - lastX > 20 || rawX - lastX < -20) {
                                        lastX = rawX;
                                        break;
                                    }
                                }
                                lastX = rawX;

                                if (downRawX - rawX > 30 || downRawX - rawX < -30 || downRawY - rawY > 30 || downRawY - rawY < -30 || touchInProgress) {
                                    touchInProgress = true;
                                    dragHelper.processTouchEvent(event);
                                }
                            }
                        }
                    }
                    break;
                }
            }
            catch (Exception e)
            {
                Log.e(getClass().getSimpleName(), "HnsGestureDetector::onTouchEvent::error");
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Only the player view can be captured, and only while its state accepts touches.
     */
    private class DragHelperCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {

            if (child == playerView && playerState.isTouchEnabled()) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            try {
                int newLeft = left;
                if (playerState.canZoom() && !isHorizontalDrag) {
                    newLeft = left - dx;
                }

                Rect rect = playerState.getLimitRect();
                if (newLeft < rect.left && rect.left != -1) {
                    newLeft = rect.left;
                }
                if (offsetX + newLeft > rect.right && rect.right != -1) {
                    newLeft = rect.right - offsetX;
                }
                return newLeft;
            } catch (Exception e) {
                return left - dx;
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            try {
                int newTop = top;
                if (isHorizontalDrag) {
                    newTop = top - dy;
                } else {
                    if (playerState.canZoom()) {
                        if (playerState.getDirection() == PlayerViewState.DragDirection.DOWN) {
                            if (top > playerState.getDragY())
                                newTop = playerState.getDragY();
                            if (newTop < playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight))
                                newTop = playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight);
                        } else if (playerState.getDirection() == PlayerViewState.DragDirection.UP) {
                            if (top < playerState.getDragY())
                                newTop = playerState.getDragY();
                            if (newTop > playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight))
                                newTop = playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight);
                        }
                    }
                }
                Rect rect = playerState.getLimitRect();
                if (newTop < rect.top && rect.top != -1) {
                    newTop = rect.top;
                }
                if (offsetY + newTop > rect.bottom && rect.bottom != -1) {
                    newTop = rect.bottom - offsetY;
                }
                return newTop;
            } catch (Exception e) {
                return top - dy;
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                try {
                    if (!playerState.canZoom() || isHorizontalDrag) {
                        return;
                    }
                    playerState.setZoomed(lastDragDown);

                    if (playerState.isZoomed()) {
                        if (playerState.getDragMode() == PlayerViewState.DragMode.ZOOM) {
                            setPlayerLayout(playerState.getDragX(), playerState.getDragY(), playerState.getDragWidth(), playerState.getDragHeight());
                        }
                    } else {
                        if (playerState.getMode() == PlayerViewState.DragMode.ZOOM) {
                            setPlayerLayout(playerState.getPlayerScreenX(), playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight), playerState.getPlayerWidth(), playerState.getPlayerHeight());
                        }
                    }
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "DragHelperCallback::onViewDragStateChanged::error");
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            try {
                // 영역별 화면확장인 경우
                if (playerState.isZoomed() && playerState.canMove()) {
                    setPlayerLayout(left, top, playerState.getDragWidth(), playerState.getDragHeight());
                } else {
                    if (playerState.canMove()) {
                        setPlayerLayout(left, top, playerState.getPlayerWidth(), playerState.getPlayerHeight());
                    } else if (playerState.canZoom()) {
                        if (isHorizontalDrag) {
                            setPlayerLayout(left, top, playerState.getDragWidth(), playerState.getDragHeight());
                        } else {
                            // 드래그 위치에 비례해 기본 크기와 줌 크기 사이를 보간한다.
                            float y = top - playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight);
                            float width = playerState.getPlayerWidth();
                            float target_width = playerState.getDragWidth();

                            float diff_y = playerState.getDragY() - playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight);
                            left = (int) (playerState.getPlayerScreenX() + ((playerState.getDragX() - playerState.getPlayerScreenX()) * y / diff_y));
                            offsetX = (int) (width - ((width - target_width) * y / diff_y));
                            offsetY = (int) (playerState.getPlayerHeight() - ((playerState.getPlayerHeight() - playerState.getDragHeight()) * y / diff_y));
                            setPlayerLayout(left, top, offsetX, offsetY);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "DragHelperCallback::onViewPositionChanged::error");
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            try {
                if (!playerState.canZoom() || isHorizontalDrag) {
                    return;
                }
                if (playerState.getDirection() == PlayerViewState.DragDirection.DOWN) {
                    if (playerState.isZoomed()) {
                        if (yvel < 0) {
                            dragHelper.settleCapturedViewAt(playerState.getPlayerScreenX() + 1,
                                    playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight) + 1);
                            lastDragDown = false;
                        } else {
                            dragHelper.settleCapturedViewAt(playerState.getDragX() - 1,
                                    playerState.getDragY() - 1);
                            lastDragDown = true;
                        }
                    } else {
                        if (yvel > 0) {
                            dragHelper.settleCapturedViewAt(playerState.getDragX() - 1,
                                    playerState.getDragY() - 1);
                            lastDragDown = true;
                        } else {
                            dragHelper.settleCapturedViewAt(playerState.getPlayerScreenX() + 1,
                                    playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight) + 1);
                            lastDragDown = false;
                        }
                    }
                } else if (playerState.getDirection() == PlayerViewState.DragDirection.UP) {
                    if (playerState.isZoomed()) {
                        if (yvel > 0) {
                            dragHelper.settleCapturedViewAt(playerState.getPlayerScreenX() + 1,
                                    playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight) + 1);
                            lastDragDown = false;
                        } else {
                            dragHelper.settleCapturedViewAt(playerState.getDragX() - 1,
                                    playerState.getDragY() - 1);
                            lastDragDown = true;
                        }
                    } else {
                        if (yvel < 0) {
                            dragHelper.settleCapturedViewAt(playerState.getDragX() - 1,
                                    playerState.getDragY() - 1);
                            lastDragDown = true;
                        } else {
                            dragHelper.settleCapturedViewAt(playerState.getPlayerScreenX() + 1,
                                    playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight) + 1);
                            lastDragDown = false;
                        }
                    }
                }
                invalidate();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "DragHelperCallback::onViewReleased::error");
            }
        }
    }

    /**
     * Created as a field initializer, so it exists before the constructor body wires the gesture
     * detector.
     */
    private final ViewDragHelper dragHelper =
            ViewDragHelper.create(this, 1.0f, new DragHelperCallback());

    private HnsGestureDetector gestureDetector;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initLayoutMetrics();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged (hasWindowFocus);
        initLayoutMetrics();
    }

    /**
     * 뷰의 바운드 정보를 설정한다.
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public void setLayoutPosition(int left, int top, int width, int height) {
        try {
            JSONObject jsonScreenName = new JSONObject(propertyJson);
            jsonScreenName.keys();

            layoutWidth = width;
            layoutHeight = height;

            layoutLeft = left;
            layoutTop = top;

            playerState.setScreenSize(width, height);
            layoutState.setScreenSize(width, height);

            Iterator<String> keyRules = jsonScreenName.keys();
            while (keyRules.hasNext()) {
                String name = String.valueOf(keyRules.next());
                JSONObject jsonScreenValue = jsonScreenName.getJSONObject(name);

                PlayerConfig playerConfig =
                        new PlayerConfig(layoutState.getScreenWidth(), layoutState.getScreenHeight());
                playerConfig.parseOptions(jsonScreenValue);

                if (name.equals("default")) {
                    layoutState.setPlayerPosition(playerConfig.positionX, playerConfig.positionY, playerConfig.positionWidth, playerConfig.positionHeight);
                    layoutState.setLimitPos(playerConfig.limitRect.left, playerConfig.limitRect.top, playerConfig.limitRect.right, playerConfig.limitRect.bottom);
                } else if (name.equals("zoom")) {
                    layoutState.setDragZoom(playerConfig.dragMode, playerConfig.dragType, playerConfig.positionX, playerConfig.positionY, playerConfig.positionWidth, playerConfig.positionHeight);
                    layoutState.setMoveLimit(playerConfig.areaRect.left, playerConfig.areaRect.top, playerConfig.areaRect.right, playerConfig.areaRect.bottom);
                } else if (name.equals("scroll")) {
                    layoutState.setAttachLimitPos(playerConfig.limitRect.left, playerConfig.limitRect.top, playerConfig.limitRect.right, playerConfig.limitRect.bottom);
                }
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.width = layoutWidth;
            params.height = layoutHeight;
            params.leftMargin = layoutLeft;
            params.topMargin = layoutTop;
            this.setLayoutParams(params);

        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "setLayoutPosition::error");
        } catch (NullPointerException e) {
            Log.e(getClass().getSimpleName(), "setLayoutPosition::error");
        }
    }

    public void setGnbType(int type) {
        gnbType = type;
    }

    public void setMainWebView(WebView webView) {
        mainWebView = webView;
    }

    public void setOnChangeStyleListener(StyleChangeListener listener) {
        styleChangeListener = listener;
    }

    /**
     * The held flag is read by the orientation listener, which ignores every reading while it is
     * set.
     */
    public void setOrienHold(boolean hold) {
        orientationHeld = hold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        gestureDetector.onTouchEvent(event);

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            touchDownX = rawX;
            touchDownY = rawY;
            break;
        }
        case MotionEvent.ACTION_UP: {
            if ((touchDownX - rawX > 30 || touchDownX - rawX < -30 || touchDownY - rawY > 30 || touchDownY - rawY < -30)
                    && !playerState.isTouchEnabled()) {
                suppressTap = false;
                touchInProgress = false;
            } else if (isPointInPlayer((int) event.getX(), (int) event.getY()) && playerState.canZoomOut()
                    && !touchInProgress && !suppressTap) {
                // 플레이어 위의 탭: 컨트롤바 표시
                if (!playerView.isControlShown() && playerState.canZoomOut()) {
                    playerView.setControlShow(playerState.getMinX(playerView.isPlaying()));
                }
                suppressTap = false;
                touchInProgress = false;
                activity.setScrolling(true);
            } else {
                suppressTap = false;
                touchInProgress = false;
                // On a touch-enabled player, a release inside the move limit returns inline.
                // Otherwise a horizontal drag slides to the drag rectangle, and the release
                // reaches the drag helper so it can settle.
                if (playerState.isTouchEnabled()) {
                    if (playerState.isPointInMoveLimit(rawX, rawY)) {
                        showInlineVideo();
                    } else {
                        if (isHorizontalDrag) {
                            dragHelper.smoothSlideViewTo(playerView, playerState.getDragX(), playerState.getDragY());
                            invalidate();
                        }
                        dragHelper.processTouchEvent(event);
                    }
                }
            }
            break;
        }
        }

        // The variable named full actually holds whether this event is a release, so every
        // non-release event over a non-full, untouchable player is forwarded.
        boolean full = action == MotionEvent.ACTION_UP;
        if (!playerState.isFull() && !playerState.isTouchEnabled() && !full
                && isPointInPlayer((int) event.getX(), (int) event.getY())) {
            // 터치 좌표에 멀티뷰가 위치시 WebEngine에 Event를 넘겨서, 자동으로 App쪽 화면 스크롤이 되도록 한다.
            float y = event.getY();
            // x stays at the down point while y follows the finger, so the WebView receives
            // vertical movement only.
            event.setLocation(touchDownX, y);
            mainWebView.onTouchEvent(event);
        }

        // 멀티뷰 터치인 경우에만 처리됨.
        return isPointInPlayer((int) event.getX(), (int) event.getY()) || playerState.isFull();
    }

    /**
     * Calls the same stop as stopPlayer.
     */
    public void pausePlayer() {
        playerView.stop();
    }

    public void setDefControlUrl(String defControlUrl) {
        this.defControlUrl = defControlUrl;
    }

    /**
     * Re-applies the main WebView's current scroll, for example after a placement change.
     */
    public void syncWebScroll() {
        setWebScroll(mainWebView.getScrollX(), mainWebView.getScrollY(), 0, 0);
    }

    /**
     * Records the scroll offsets even when the state is not scrollable, so later default
     * placements use them. It places the player at its default spot clamped to the attach limits
     * while keeping the current size.
     */
    public void setWebScroll(int l, int t, int oldl, int oldt) {
        try {
            playerState.setScrollOffsetX(l);
            playerState.setScrollOffsetY(t);

            if (!playerState.isScrollable()) {
                return;
            }

            int dest_x = offsetX;
            int dest_y = offsetY;
            int x = playerState.getPlayerScreenX();
            int y = playerState.getPlayerScreenYForWebView(mainWebView, statusBarHeight);

            // 초기 left 값과, 경계가 -1되어도 영역제한이 되지 않도록 한다.
            Rect rect = playerState.getAttachLimitRect();
            if (x < rect.left && rect.left != -1) {
                x = rect.left;
            }
            if (y < rect.top && rect.top != -1) {
                y = rect.top;
            }
            if (x + dest_x > rect.right && rect.right != -1) {
                x = rect.right - dest_x;
            }
            if (y + dest_y > rect.bottom && rect.bottom != -1) {
                y = rect.bottom - dest_y;
            }
            setPlayerLayout(x, y, dest_x, dest_y);

            if (ignoreScroll) {
                return;
            }

            // Autoplay starts once the ready player's vertical centre lies within this layout's
            // height. For example, y -50 with height 200 puts the centre at 50, which counts. The
            // start happens only while the player is untouchable, and controls are hidden.
            if (autoPlay) {
                if (isReady && playerState.isScrollable() && (y + (dest_y / 2) >= 0 && (y + (dest_y / 2) <= getHeight()))) {
                    if (!playerView.isPlaying()) {
                        if (!playerState.isTouchEnabled()) {
                            playerView.start(true, true, resumePosition);
                        }
                        if (playerView.isControlShown()) {
                            playerView.hideControl();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "setWebScroll::error");
        }

    }
}
