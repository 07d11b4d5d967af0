/*
 * Hosts a web-script-driven video player view inside a frame layout and moves it between a normal,
 * a zoomed and a full-screen layout. Nothing works until initLayout runs on the first non-zero
 * size: it creates viewState and tempState and reads the display metrics. Before that, most public
 * calls throw inside their try blocks and do nothing. Configuration JSON is percent-decoded and
 * parsed into tempState, then copied into viewState once per new setup. Touch handling, fling
 * seeking, the orientation listener and the player's callbacks all change viewState and the
 * container layout. After each change, notifyPlayer pushes a setPlayer(...) script back into the
 * player.
 */
package com.velravio.common.thirdparty.hnsplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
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
import android.widget.FrameLayout;

import app.common.AuthSession;
import app.common.CommonUtils;
import app.playback.PlaybackTracker;
import app.ui.KeyboardVisibilityDetector;
import app.url.ServerUrls;
import com.velravio.presentation.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The container stays the same size as its parent while the player is full-screen. In the normal
 * and zoom layouts it uses the stored normal geometry, and the child player is placed inside it
 * through updatePlayerLayout.
 */
public class HnsPlayerCustomLayout extends FrameLayout {

    /**
     * Whether playback should run. It is seeded from the config's autoplay flag and then tracks
     * OnPlayStateChanged; OnPrepared starts playback only when it is true.
     */
    private boolean playing = false;
    /**
     * Passed to startPlayback and set to true after the first start. applyPlayerConfig clears it,
     * so each new source begins as not started.
     */
    private boolean started = false;
    /**
     * The active layout state. It stays null until initLayout, and isFullScreen and isLocked check
     * for that.
     */
    private PlayerViewState viewState = null;
    /**
     * Scratch state that applyDefaultConfig fills on every call. It reaches viewState only through
     * copyFrom when the touch count has changed.
     */
    private PlayerViewState tempState = null;
    private boolean initialized = false;
    /**
     * Container size at the first non-zero layout. Every applyDefaultConfig copies it into the
     * normal geometry.
     */
    private int initWidth;
    private int initHeight;
    /**
     * Layout params that the non-full layouts restore. applyDefaultConfig resets them, always with
     * zero left and top margins.
     */
    private int normalWidth;
    private int normalHeight;
    private int normalLeft;
    private int normalTop;
    private HnsPlayerView playerView;
    private MainActivity activity;

    private TouchGestureDetector gestureDetector;
    /**
     * Set by TouchGestureDetector once a move passes its threshold. While set, notifyPlayer,
     * enterFullScreen and fling seeking do nothing; ACTION_DOWN and ACTION_UP clear it.
     */
    private boolean dragging = false;
    /**
     * Last size handed to the player view, recorded by updatePlayerLayout. notifyPlayer,
     * showPlayerView and the saved snapshot read it back.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    /**
     * Raw screen position of a down event. It is updated only when the touch lands inside the
     * player while moving is allowed; otherwise the previous values remain.
     */
    private int touchStartX = 0;
    private int touchStartY = 0;
    /**
     * Snapshot of the player's margins, size and zoom flag, taken when entering full screen from a
     * non-full state. All are zero until the first snapshot, which OnDefaultSize checks through
     * savedWidth.
     */
    private int savedLeft;
    private int savedTop;
    private int savedWidth = 0;
    private int savedHeight = 0;

    /**
     * Direction lock for a zoom drag. At most one of the pair is set per gesture, and ACTION_DOWN
     * and closePlayer clear both.
     */
    private boolean horizontalMove = false;
    private boolean verticalMove = false;

    /**
     * While true, the orientation listener records readings without acting, and onPause leaves the
     * full layout in place.
     */
    public boolean orientationLocked;
    private boolean prepared = false;
    /**
     * Full-screen-only mode from the player config. It forces full screen on load and on prepare,
     * blocks the small-size request, and turns the default-size request into closing the player.
     */
    private boolean onlyFull = false;
    private boolean savedZoomed;
    private boolean pendingResume = false;
    /**
     * Mirrors the player's screen-hold state. OnPlayerReady pushes it back as setScreenHold(1) or
     * setScreenHold(0), and while it is true the small and default size requests are ignored.
     */
    public boolean screenHold = false;
    /**
     * Divisor applied to the player duration in notifyPlayer and copied to seekRatio. It is 1000
     * when an explicit control URL is loaded and 1 for the server page.
     */
    private int timeScale = 1;
    /**
     * twoChannel makes OnCompleted call completionVideo(). twoChannelVod is forwarded to
     * prepareVideo when the two-channel type is vod.
     */
    private boolean twoChannel = false;
    private boolean twoChannelVod = false;

    private String configJson;
    private String playerJson;
    /**
     * Passed unchanged to tempState.setScrollMode on each default config build.
     */
    private int scrollMode = 0;
    /**
     * Screen size from getMetrics, which excludes the navigation bar. navBarHeight is the extra
     * height that getRealMetrics reports, never negative.
     */
    private int screenWidth;
    private int screenHeight;
    private int navBarHeight;
    private int statusBarHeight = 0;

    /**
     * Touch count at the last full state rebuild. applyPlayerConfig compares it with viewState's
     * count, so copying tempState and resetting the layout happen once per increment.
     */
    private int lastTouchCount = 0;

    /**
     * Keeps per-source resume positions. applyPlayerConfig saves or removes the entry for
     * lastVideoSrc and reads startTime for the new source.
     */
    private PlaybackTracker playbackTracker;
    private String lastVideoSrc;
    private int startTime;

    /**
     * Delegates with a zero default style so that both constructors share the setup below.
     */
    public HnsPlayerCustomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs only once, the first time onSizeChanged sees both dimensions above zero; later size
     * changes leave the stored sizes untouched.
     */
    private void initLayout() {
        if (!initialized && getWidth() > 0 && getHeight() > 0) {
            initialized = true;

            viewState = new PlayerViewState(getWidth(), getHeight());
            tempState = new PlayerViewState(getWidth(), getHeight());

            playbackTracker = new PlaybackTracker();

            // Attached only to viewState, so full and zoom changes reach stateListener; tempState
            // changes never do.
            viewState.setListener(stateListener);

            DisplayMetrics metrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            
            // The app-area metrics come first, so screenHeight excludes any navigation bar and the
            // real metrics can be compared against it.
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            navBarHeight = 0;
            try {
                // Example: an app-area height of 2280 and a real height of 2400 give navBarHeight
                // 120. If the call throws, navBarHeight stays 0 and the later nav-bar adjustments
                // are skipped.
                display.getRealMetrics(metrics);
                navBarHeight = metrics.heightPixels - screenHeight;
                if (navBarHeight < 0) {
                    navBarHeight = 0;
                }
            } catch (Exception e) {
                // ignore
            }

            // 초기 상태: 세로모드 고정
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Recorded after the states are built, from the same size they were built with.
            initWidth = getWidth();
            initHeight = getHeight();
        }
    }

    /**
     * Turns container-local coordinates into screen coordinates by adding the container's screen
     * origin, then tests them against the player's on-screen rectangle, excluding the right and
     * bottom edges. Example: container at (0,200) and touch (50,30) give (50,230), which lies
     * inside a 300x170 player at (0,220). It returns false when the player is hidden or a lookup
     * throws.
     */
    private boolean isTouchInside(int x, int y) {
        try {
            if (playerView.isHidden()) {
                return false;
            }
            int[] playerPos = new int[2];
            playerView.getLocationOnScreen(playerPos);
            int[] containerPos = new int[2];
            getLocationOnScreen(containerPos);
            int absX = containerPos[0] + x;
            int absY = containerPos[1] + y;
            return absX >= playerPos[0] && absX < playerPos[0] + playerView.getWidth()
                && absY >= playerPos[1] && absY < playerPos[1] + playerView.getHeight();
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Sends setPlayer(state, x, y, maxVolume, playing, fixed, duration, bright, volume) to the
     * player page. Nothing is sent during a drag, so the page is not updated mid-gesture.
     */
    private void notifyPlayer(int x, int y) {
        try {
            if (dragging) {
                return;
            }
            double duration = 0;
            // Fixed-position (live) playback reports a duration of 0. Otherwise the duration is
            // divided by timeScale and rounded up. Example: 125400 with timeScale 1000 gives
            // ceil(125.4) = 126.0, which is appended as "126.0".
            if (!viewState.isFixedPosition()) {
                duration = Math.ceil((double) playerView.getDuration() / (double) timeScale);
            }
            int vol = playerView.getCurVolume();
            // Before the player is prepared, a zero volume is reported as 1.
            if (!playerView.isPrepared() && vol == 0) {
                vol = 1;
            }
            String script = "setPlayer('" + viewState.getStateName() + "'," + x + "," + y
                + "," + playerView.getMaxVolume() + "," + playerView.isPlaying() + ","
                + viewState.isFixedPosition() + "," + duration + ","
                + playerView.getCurBright() + "," + vol + ")";
            playerView.evaluateScript(script);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Records the size as layoutWidth and layoutHeight and forwards the rectangle to the player. A
     * width equal to the container width is reduced by one: with a container 1080 wide, a request
     * for 1080 becomes 1079.
     */
    private void updatePlayerLayout(int x, int y, int width, int containerHeight) {
        try {
            if (getWidth() == width) {
                width--;
            }
            layoutWidth = width;
            layoutHeight = containerHeight;
            playerView.updateLayout(x, y, width, containerHeight);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * False before initLayout has created viewState.
     */
    public boolean isFullScreen() {
        if (viewState == null) {
            return false;
        }
        return viewState.isFull();
    }

    public boolean isPlayerShown() {
        return playerView.isPlayerShown();
    }

    public boolean isLocked() {
        if (viewState != null) {
            return viewState.isLocked();
        }
        return false;
    }

    public void onResume() {
        playerView.resumeControls();
        pendingResume = false;
    }

    /**
     * Builds a new listener on each call; the caller enables it. Angles within 25 degrees of
     * upright count as portrait. Angles 65–114 and 245–294 are landscape, 155–204 is portrait, and
     * angles in the gaps between keep the previous reading. Example: 100 reads landscape, and 130
     * leaves the value unchanged.
     */
    public OrientationEventListener createOrientationListener() {
        return new OrientationEventListener(activity) {
            // Starts undefined, so the first reading matches neither transition branch and is only
            // recorded.
            private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;
            private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

            // In landscape, sizes the current fragment view to the hnsPlayer binding's target
            // size; otherwise it returns to match-parent. Failures are swallowed.
            private void setFullLayout(boolean landscape) {
                try {
                    ViewGroup.LayoutParams params =
                        activity.getCurrentFragmentView().getLayoutParams();
                    if (params != null) {
                        params.width = landscape ?
                            activity.getBinding().hnsPlayer.targetWidth :
                            ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = landscape ?
                            activity.getBinding().hnsPlayer.targetHeight :
                            ViewGroup.LayoutParams.MATCH_PARENT;
                        activity.getCurrentFragmentView().setLayoutParams(params);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onOrientationChanged(int angle) {
                if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                if (angle < 335 && angle >= 25) {
                    if (angle >= 65 && angle < 115) {
                        currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
                    } else if (angle >= 155 && angle < 205) {
                        currentOrientation = Configuration.ORIENTATION_PORTRAIT;
                    } else if (angle >= 245 && angle < 295) {
                        currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
                    }
                } else {
                    currentOrientation = Configuration.ORIENTATION_PORTRAIT;
                }
                // Nothing runs while the reading stays the same, so each physical rotation is
                // handled once.
                if (currentOrientation != lastOrientation) {
                    // System auto-rotate is read with a default of 0. When it is off and no player
                    // is shown, rotation is recorded and ignored; with a player shown, it is still
                    // followed.
                    int autoRotate = Settings.System.getInt(
                        activity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0);
                    if (autoRotate == 0 && !isPlayerShown()) {
                        lastOrientation = currentOrientation;
                        return;
                    }
                    if (orientationLocked) {
                        lastOrientation = currentOrientation;
                        return;
                    }
                    if (isPlayerShown() && isLocked()) {
                        lastOrientation = currentOrientation;
                        return;
                    }

                    // Landscape to portrait: leaves full screen through the saved snapshot, resets
                    // the fragment size, re-enables the keyboard detector and pins the activity to
                    // portrait.
                    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT &&
                        lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                        if (isPlayerShown()) {
                            if (viewState.isFull()) {
                                restoreSavedLayout();
                            }
                        }
                        setFullLayout(false);

                        KeyboardVisibilityDetector keyboardHelper =
                            activity.getKeyboardHelper();
                        // requireNonNull throws if the activity has no keyboard detector. This
                        // handler has no try block around it.
                        Objects.requireNonNull(keyboardHelper).setEnabled(true);
                        activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (currentOrientation ==
                                Configuration.ORIENTATION_LANDSCAPE &&
                               lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        
                        // Portrait to landscape: with no player shown, only the fragment size is
                        // reset. Otherwise, when not already full, the player enters full screen
                        // and the fragment takes the target size.
                        if (!isPlayerShown()) {
                            setFullLayout(false);
                        } else {
                            if (!isFullScreen()) {
                                enterFullScreen();
                                setFullLayout(true);
                            }
                        }
                    }
                }
                // Reached on every non-returning path, including changes that match neither
                // transition branch.
                lastOrientation = currentOrientation;
            }
        };
    }

    /**
     * Tears the player down to a hidden, empty container: it resets playback and clears the full
     * and zoom flags, which fires stateListener. It then places the player at the configured
     * position and makes the container fill its parent before hiding it. Any exception skips the
     * remaining steps.
     */
    public void closePlayer() {
        try {
            playerView.resetPlayer();

            setBackgroundColor(0);
            viewState.setFull(false);
            viewState.setZoomed(false);
            updatePlayerLayout(
                viewState.getPlayerScreenX(), viewState.getPlayerScreenY(),
                viewState.getPlayerWidth(), viewState.getPlayerHeight()
            );
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.leftMargin = 0;
            params.topMargin = 0;
            setLayoutParams(params);
            setVisibility(GONE);
            horizontalMove = false;
            verticalMove = false;
            onlyFull = false;
            // Goes through playerCallback rather than setting the field directly, so the style
            // listener is told and screenHold is cleared in one step.
            playerCallback.OnScreenHold(false);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (styleListener != null) {
                styleListener.OnCloseVideo();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Does nothing while the player is hidden or a drag is in progress. setFull(true) triggers
     * onFullChanged, which switches the system bars.
     */
    public void enterFullScreen() {
        try {
            if (playerView.isHidden()) {
                return;
            }
            if (dragging) {
                return;
            }
            // The snapshot is taken only on entry from a non-full state. A second call while full
            // would otherwise overwrite the pre-full rectangle with the full-screen one.
            if (!viewState.isFull()) {
                // The player is a direct child of this FrameLayout, so its params carry the
                // margins that restoreSavedLayout puts back.
                LayoutParams savedParams = (LayoutParams) playerView.getLayoutParams();
                savedLeft = savedParams.leftMargin;
                savedTop = savedParams.topMargin;
                savedWidth = layoutWidth;
                savedHeight = layoutHeight;
                savedZoomed = viewState.isZoomed();
            }
            viewState.setFull(true);
            if (!viewState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            } else if (viewState.canZoomOut()) {
                playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
            }
            setBackgroundColor(Color.BLACK);
            // Read before the layout change; it picks which screen dimension becomes the player
            // width below.
            boolean locked = viewState != null ? viewState.isLocked() : false;
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.leftMargin = 0;
            params.topMargin = 0;
            setLayoutParams(params);

            // Starts from the app-area height. Each branch below grows it by navBarHeight only
            // when the content view's extent lies in (screenHeight, screenHeight + navBarHeight].
            // Example: screenHeight 2280, navBarHeight 120 and a content width of 2400 in
            // landscape give 2400.
            int panelWidth = screenHeight;
            View contentView = activity.findViewById(android.R.id.content);
            try {
                if (navBarHeight > 0) {
                    int configOrientation =
                        activity.getResources().getConfiguration().orientation;
                    if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (contentView.getWidth() > screenHeight &&
                            contentView.getWidth() <= screenHeight + navBarHeight) {
                            panelWidth = screenHeight + navBarHeight;
                        }
                    } else if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (contentView.getHeight() > screenHeight &&
                            contentView.getHeight() <= screenHeight + navBarHeight) {
                            panelWidth = screenHeight + navBarHeight;
                        }
                    } else {
                        if (getWidth() > getHeight()) {
                            if (contentView.getWidth() > screenHeight &&
                                contentView.getWidth() <= screenHeight + navBarHeight) {
                                panelWidth = screenHeight + navBarHeight;
                            } else if (contentView.getHeight() > screenHeight &&
                                       contentView.getHeight() <= screenHeight + navBarHeight) {
                                panelWidth = screenHeight + navBarHeight;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            // Unlocked and unauthenticated sessions get width panelWidth and height screenWidth;
            // every other case gets width screenWidth and height panelWidth.
            if (!locked && !AuthSession.INSTANCE.isAuthenticated(activity)) {
                updatePlayerLayout(0, 0, panelWidth, screenWidth);
            } else {
                updatePlayerLayout(0, 0, screenWidth, panelWidth);
            }
            // Controls are shown after the new size is applied, so they lay out against the
            // full-screen rectangle.
            if (viewState != null && playerView != null) {
                if (!viewState.isMinXZero(playerView.isPlaying())) {
                    playerView.showControl();
                }
            }
            notifyPlayer(layoutWidth, layoutHeight);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns the container to its normal geometry, clears both the full and zoom flags and places
     * the player at the configured default position. It is a no-op while the player is hidden.
     */
    public void restoreLayout() {
        try {
            if (playerView.isHidden()) {
                return;
            }
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = normalWidth;
            params.height = normalHeight;
            params.leftMargin = normalLeft;
            params.topMargin = normalTop;
            setLayoutParams(params);

            setBackgroundColor(0);
            viewState.setFull(false);
            viewState.setZoomed(false);
            if (!viewState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            } else if (viewState.canZoomOut()) {
                playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
            }
            updatePlayerLayout(
                viewState.getPlayerScreenX(), viewState.getPlayerScreenY(),
                viewState.getPlayerWidth(), viewState.getPlayerHeight()
            );
            // When paused with the min-Y condition met, controls stay in their timed show state;
            // otherwise they are shown outright. Both depend on canZoomOut.
            if (!playerView.isPlaying() && viewState.isMinYZero()) {
                if (viewState.canZoomOut()) {
                    playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
                }
            } else if (viewState.canZoomOut()) {
                playerView.showControl();
            }

            notifyPlayer(layoutWidth, layoutHeight);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Stops playback first. A full, unlocked player is then moved to normal and afterwards to the
     * saved pre-full rectangle, so the final position and zoom flag come from the snapshot.
     */
    public void onPause() {
        playerView.stop();
        if (isFullScreen() && !orientationLocked) {
            try {
                restoreLayout();
                restoreSavedLayout();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "onPause::error");
            }
        }
    }

    /**
     * Rebuilds tempState from the built-in default config each time it is called. Every top-level
     * section gets a fresh PlayerConfig sized to tempState's screen, and its key selects which
     * group of tempState setters receive the parsed values. Unknown keys are parsed and then
     * dropped.
     */
    public void applyDefaultConfig() {
        try {
            CommonUtils commonUtils = CommonUtils.INSTANCE;
            // The config is percent-encoded JSON and is decoded before parsing. The two sizes are
            // converted from dp to pixels at runtime and spliced into the text, so they match the
            // device density. A parse failure leaves tempState only partly filled.
            String defaultJson = "{%22default%22:{%22pmode%22:{%22x%22:%22p%22,%22y%22:%22p%22,%22w%22:%22p%22,%22h%22:%22p%22},%22position%22:{%22x%22:%220%22,%22y%22:%220%22,%22w%22:%22" + commonUtils.dimensionToPixels(activity, 256.0f) + "%22,%22h%22:%22" + commonUtils.dimensionToPixels(activity, 140.0f) + "%22},%22limit%22:{%22l%22:%220%22,%22r%22:%221.0%22,%22t%22:%220%22,%22b%22:%221.0%22},%22mmode%22:%22true%22,%22dmode%22:%22none%22,%22controlviewhold%22:%22300000%22,%22controlviewhold_pause%22:%220%22,%22swipeseek%22:%22false%22},%22full%22:{%22status%22:%22false%22,%22mmode%22:%22true%22,%22controlviewhold%22:%220%22,%22controlviewhold_pause%22:%220%22,%22swipeseek%22:%22false%22,%22verticalfull%22:%22false%22},%22scroll%22:{%22attach%22:%22false%22,%22limit%22:{%22l%22:%220%22,%22r%22:%221.0%22,%22t%22:%220%22,%22b%22:%221.0%22},%22position%22:{%22x%22:%220%22,%22y%22:%220%22}}}";
            configJson = URLDecoder.decode(defaultJson, "UTF-8");
            JSONObject root = new JSONObject(configJson);

            // The new settings are built in tempState. They reach viewState, which is cleared
            // first, only through copyFrom in applyPlayerConfig.
            tempState.resetState();
            // The normal geometry is reset to the initial container size on every call. Any layout
            // that depends on it follows this reset the next time it is applied.
            normalWidth = initWidth;
            normalHeight = initHeight;
            normalLeft = 0;
            normalTop = 0;
            tempState.setScreenSize(normalWidth, normalHeight);
            tempState.setScrollMode(scrollMode);

            // Each known key writes a separate group of setters, so the order in which JSONObject
            // yields the keys does not change the result. A section that is not an object throws
            // and ends the loop.
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                JSONObject section = root.getJSONObject(key);
                PlayerConfig config = new PlayerConfig(
                    tempState.getScreenWidth(),
                    tempState.getScreenHeight()
                );
                config.parseOptions(section);

                if (key.equals("default")) {
                    tempState.setAlignFlags(
                        config.xPmodeEnabled,
                        config.yPmodeEnabled,
                        config.wPmodeEnabled,
                        config.hPmodeEnabled,
                        config.moveMode
                    );
                    tempState.setMode(config.dragMode);
                    tempState.setPlayerPosition(
                        config.positionX, config.positionY,
                        config.positionWidth, config.positionHeight
                    );
                    tempState.setLimitPos(
                        config.limitRect.left, config.limitRect.top,
                        config.limitRect.right, config.limitRect.bottom
                    );
                    tempState.setDefaultMin(
                        config.controlViewHold,
                        config.controlViewHoldPause
                    );
                    tempState.setDragMoveEnabled(config.swipeSeek);
                } else if (key.equals("zoom")) {
                    tempState.setRelativeFlags(
                        config.xPmodeEnabled,
                        config.yPmodeEnabled,
                        config.wPmodeEnabled,
                        config.hPmodeEnabled,
                        config.moveMode
                    );
                    tempState.setDragZoom(
                        config.dragMode, config.dragType,
                        config.positionX, config.positionY,
                        config.positionWidth, config.positionHeight
                    );
                    tempState.setMoveLimit(
                        config.areaRect.left, config.areaRect.top,
                        config.areaRect.right, config.areaRect.bottom
                    );
                    tempState.setZoomMin(
                        config.controlViewHold,
                        config.controlViewHoldPause
                    );
                    tempState.setZoomDragEnabled(config.swipeSeek);
                } else if (key.equals("scroll")) {
                    tempState.setScrollable(config.attach);
                    tempState.setAttachLimitPos(
                        config.limitRect.left, config.limitRect.top,
                        config.limitRect.right, config.limitRect.bottom
                    );
                    tempState.setTouchX(config.positionX);
                    tempState.setTouchY(config.positionY);
                } else if (key.equals("full")) {
                    tempState.setFitFlags(config.status, config.moveMode);
                    tempState.setFullMin(
                        config.controlViewHold,
                        config.controlViewHoldPause
                    );
                    tempState.setFullDragEnabled(config.swipeSeek);
                    // verticalFull becomes the lock flag. Elsewhere, a locked state chooses
                    // portrait full screen and the screenWidth-first player size.
                    tempState.setLocked(config.verticalFull);
                }
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            // ignore
        }
    }

    /**
     * The sheet's play button: counts a new setup, so applyPlayerConfig loads the built-in live
     * stream instead of stopping at the default config.
     */
    public void startLive() {
        // Raising the touch count makes the next applyPlayerConfig pass its early return and,
        // because lastTouchCount now differs, rebuild viewState from tempState.
        viewState.incrementTouchCount();
        applyPlayerConfig();
    }

    /**
     * Always rebuilds tempState first, but stops there until something has raised the touch count.
     * After that, it saves the old position, decodes and parses the built-in player JSON, loads
     * the control page, reapplies the layout if needed and starts preparing the source.
     */
    public void applyPlayerConfig() {
        applyDefaultConfig();
        if (viewState.getTouchCount() == 0) {
            return;
        }
        try {
            playerJson = URLDecoder.decode(defaultPlayerJson, "UTF-8");

            int currentPos = playerView.getCurrentPlayTime();
            int duration = playerView.getDuration();
            
            // A position is kept only if it is past 5 s with at least 5 s left. Example: 60000 of
            // 600000 is saved, while 3000, or 597000 of 600000, removes the entry.
            if (currentPos > 5000 && duration - currentPos >= 5000) {
                playbackTracker.savePosition(lastVideoSrc, currentPos);
            } else {
                playbackTracker.removePosition(lastVideoSrc);
            }

            JSONObject json = new JSONObject(playerJson);
            PlayerConfig config = new PlayerConfig(
                viewState.getScreenWidth(),
                viewState.getScreenHeight()
            );
            config.parseOptions(json);
            // An empty source stops before the container is made visible or any playback flag is
            // reset.
            if (config.src.equals("")) {
                return;
            }
            setVisibility(VISIBLE);
            prepared = false;
            playerView.hidePlayerView();
            started = false;
            playing = config.autoplay;
            onlyFull = false;
            seekStep = config.swipeSeekTime;
            twoChannel = false;
            twoChannelVod = false;
            // Resume positions apply only to on-demand sources. Live sources start at 0, and the
            // two-channel mode overrides both with its own start time and forces live handling.
            startTime = playbackTracker.getPosition(config.src);
            if (config.live) {
                startTime = 0;
            }
            if (!config.twoChannel.equals("none")) {
                startTime = config.twoStartTime;
                config.live = true;
                twoChannel = true;
                twoChannelVod = config.twoChannel.equals("vod");
            }
            // "0" skips loading a control page. A non-empty URL is loaded with millisecond timing
            // (timeScale 1000); an empty one falls back to the web server's player page with
            // timeScale 1.
            if (!config.controlUrl.equals("0")) {
                if (!config.controlUrl.equals("")) {
                    playerView.loadTwoChannel(config.controlUrl, config.twoChannel);
                    timeScale = 1000;
                } else {
                    String proxyUrl = ServerUrls.INSTANCE.getWebServer() + "/player/tv_player.html";
                    playerView.loadTwoChannel(proxyUrl, config.twoChannel);
                    timeScale = 1;
                }
                playerView.seekRatio = timeScale;
            }
            playerView.setImageWeb(config.image);

            // Runs only once per touch-count change. Later calls, such as from OnSetVideo, keep
            // the current zoom and layout and update only the per-source fields below.
            if (lastTouchCount != viewState.getTouchCount()) {
                lastTouchCount = viewState.getTouchCount();

                viewState.resetState();
                viewState.copyFrom(tempState);
                viewState.setZoomed(false);
                LayoutParams savedParams = (LayoutParams) getLayoutParams();
                // Gravity TOP makes the normal margins count from the parent's top edge.
                savedParams.gravity = Gravity.TOP;
                savedParams.width = normalWidth;
                savedParams.height = normalHeight;
                savedParams.leftMargin = normalLeft;
                savedParams.topMargin = normalTop;
                setLayoutParams(savedParams);
                playerView.setParentLayoutHeight(getHeight());
                updatePlayerLayout(
                    viewState.getPlayerScreenX(), viewState.getPlayerScreenY(),
                    viewState.getPlayerWidth(), viewState.getPlayerHeight()
                );
            }
            viewState.setResetOnChange(config.deviceOrientEnable);
            viewState.setFixedPosition(config.live);
            // Keys and values are paired by index, so the values list must be at least as long as
            // the keys list.
            for (int i = 0; i < config.callbackKeys.size(); i++) {
                viewState.putScript(
                    config.callbackKeys.get(i),
                    config.callbackValues.get(i)
                );
            }
            // Prepared with the live flag as the fixed-position argument, and shown at the layout
            // size just recorded.
            setPlayVideo(config.src);
            lastVideoSrc = config.src;

            playerView.setMuted(config.mute, false);
            playerView.setReVolumPer(config.revolumePercent);
            onlyFull = config.onlyFull;
            // Full-screen-only sources switch at once: sensor portrait when locked, sensor
            // landscape otherwise. OnPrepared repeats the same step once the video is ready.
            if (onlyFull) {
                int orientation = viewState != null && viewState.isLocked() ?
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                activity.setRequestedOrientation(orientation);
                enterFullScreen();
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            // ignore
        }
    }

    /**
     * Like restoreLayout, but places the player at the rectangle saved by enterFullScreen and
     * restores its zoom flag. It is a no-op while the player is hidden.
     */
    public void restoreSavedLayout() {
        try {
            if (playerView.isHidden()) {
                return;
            }
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = normalWidth;
            params.height = normalHeight;
            params.leftMargin = normalLeft;
            params.topMargin = normalTop;
            setLayoutParams(params);

            setBackgroundColor(0);
            viewState.setFull(false);
            viewState.setZoomed(savedZoomed);
            if (!viewState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            } else if (viewState.canZoomOut()) {
                playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
            }
            updatePlayerLayout(savedLeft, savedTop, savedWidth, savedHeight);
            if (!playerView.isPlaying() && viewState.isMinYZero()) {
                if (viewState.canZoomOut()) {
                    playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
                }
            } else if (viewState.canZoomOut()) {
                playerView.showControl();
            }
            notifyPlayer(layoutWidth, layoutHeight);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Resets the container to its normal geometry even when the state is not in zoom mode. Only
     * ZOOM mode then sets the zoom flag and moves the player to the configured drag rectangle.
     */
    public void applyZoomLayout() {
        try {
            if (playerView.isHidden()) {
                return;
            }

            LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = normalWidth;
            params.height = normalHeight;
            params.leftMargin = normalLeft;
            params.topMargin = normalTop;
            setLayoutParams(params);

            if (viewState.getMode() != PlayerViewState.DragMode.ZOOM) {
                return;
            }

            setBackgroundColor(0);
            viewState.setFull(false);
            viewState.setZoomed(true);
            if (!viewState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            } else if (viewState.canZoomOut()) {
                playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
            }
            updatePlayerLayout(
                viewState.getDragX(), viewState.getDragY(),
                viewState.getDragWidth(), viewState.getDragHeight()
            );
            if (!playerView.isPlaying() && viewState.isMinYZero()) {
                if (viewState.canZoomOut()) {
                    playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
                }
            } else if (viewState.canZoomOut()) {
                playerView.showControl();
            }
            notifyPlayer(layoutWidth, layoutHeight);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * Looks up the platform's status bar dimension by name; it returns 0 when the resource is
     * missing or the lookup throws.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * Every size change reaches initLayout, but only the first non-zero size has any effect.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        initLayout();
    }

    /**
     * The gesture detector sees each event first, so dragging and skipTouch are already current
     * when the switch below reads them. The method returns false only for touches outside the
     * player while not in full screen, which lets them reach the views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = true;
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        int pointerAction = action & MotionEvent.ACTION_MASK;
        switch (pointerAction) {
            case MotionEvent.ACTION_DOWN:
                // Raw down position, used for the tap-versus-drag test on release and for the x
                // override below.
                downX = rawX;
                downY = rawY;
                break;
            // A release more than 30 px from the down point on either axis, while moving is not
            // allowed, ends as a drag. Example: down (100,500) and up (140,505) differ by 40 in x,
            // so it counts as a drag.
            case MotionEvent.ACTION_UP:
                // a touch that moved more than 30px counts as a drag, not a tap
                if ((downX - rawX > 30 || downX - rawX < -30
                        || downY - rawY > 30 || downY - rawY < -30)
                        && !viewState.canMove()) {
                    skipTouch = false;
                    dragging = false;
                } else if (isTouchInside((int) event.getX(), (int) event.getY())
                        && viewState.canZoomOut() && !dragging) {
                    // A fling on this same up event sets skipTouch inside the detector. A plain
                    // tap shows the controls and enables activity scrolling; after a fling seek,
                    // the flag is cleared instead.
                    if (!skipTouch) {
                        if (!playerView.isControlVisible() && viewState.canZoomOut()) {
                            playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
                        }
                        skipTouch = false;
                        dragging = false;
                        activity.setScrolling(true);
                    } else {
                        skipTouch = false;
                        dragging = false;
                        if (viewState.canMove()) {
                            // In move mode, releasing inside the move limit snaps the player back
                            // to the normal layout; otherwise a horizontal move only triggers a
                            // redraw.
                            if (viewState.isPointInMoveLimit(rawX, rawY)) {
                                restoreLayout();
                            } else if (horizontalMove) {
                                invalidate();
                            }
                        }
                    }
                } else {
                    skipTouch = false;
                    dragging = false;
                    if (viewState.canMove()) {
                        if (viewState.isPointInMoveLimit(rawX, rawY)) {
                            restoreLayout();
                        } else if (horizontalMove) {
                            invalidate();
                        }
                    }
                }
                break;
            default:
                break;
        }
        boolean isTouchUp = pointerAction == MotionEvent.ACTION_UP ? true : false;
        // Outside full screen with moving disabled, each non-up event inside the player gets its x
        // replaced by the recorded down x. The inside test below then uses that replaced x.
        if (!viewState.isFull() && !viewState.canMove() && !isTouchUp && isTouchInside(
                (int) event.getX(), (int) event.getY())) {
            event.setLocation(downX, event.getY());
        }
        if (!isTouchInside((int) event.getX(), (int) event.getY()) && !viewState.isFull()) {
            consume = false;
        }
        return consume;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private StyleChangeListener styleListener = null;
    /**
     * Events forwarded to the hosting screen. Every call site checks for a null listener, so
     * leaving it unset is allowed.
     */
    public interface StyleChangeListener 
    {
        void OnCloseVideo();

        void OnNavigationHnsWeb(String url);

        void OnIsFull(boolean full);

        void OnIsZoom(boolean zoom);

        void OnScreenHold(boolean hold);

        void OnBuy(String data);

        void OnCart(String data);

    }
    public void setOnChangeStyleListener(StyleChangeListener listener) {
        styleListener = listener;
    }

    /**
     * Shows the player at the last recorded layout size before preparing the source. Live sources
     * are passed as fixed-position, and the autoplay flag comes from playing.
     */
    public void setPlayVideo(String src) {
        try {
            playerView.showPlayerView(layoutWidth, layoutHeight);
            playerView.prepareVideo(src, viewState.isFixedPosition(), playing, "", twoChannelVod);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Reacts to zoom and full changes made through viewState.setZoomed and setFull. Both report
     * the new state to the page through sendPlayerViewStatus and refresh the player with
     * notifyPlayer or setFull.
     */
    PlayerViewState.StateListener stateListener = new PlayerViewState.StateListener() {
        @Override
        public void OnIsZoom(boolean isZoom) {
            if (styleListener != null) {
                styleListener.OnIsZoom(isZoom);
            }

            // 컨트롤바 상태 호가신 함수
            if (playerView.isPlayerShown()) {
                // The script is wrapped in try/catch, so pages without sendPlayerViewStatus ignore
                // it. Routed through OnNavigationHnsWeb, it has no share marker and so loads into
                // the activity's current web view.
                String jsData  = "javascript:try{sendPlayerViewStatus('"+viewState.getStateName()+"');}catch(err){}";
                playerCallback.OnNavigationHnsWeb(jsData);
            }
            notifyPlayer(layoutWidth, layoutHeight);
        }

        @Override
        public void onFullChanged(boolean isFull) {
            try {
                playerView.setFull(isFull);

                // From SDK 35 the insets controller hides both bars and lets a swipe reveal them
                // briefly. Earlier versions toggle FLAG_FULLSCREEN only when the state is not
                // fit-to-screen.
                if (Build.VERSION.SDK_INT >= 35) {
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
                        if (!viewState.isFitToScreen()) {
                            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    } else {
                        if (!viewState.isFitToScreen()) {
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                }
                if (playerView.isPlayerShown()) {
                    if (styleListener != null) {
                        styleListener.OnIsFull(isFull);
                    }
                    // 컨트롤바 상태 호가신 함수
                    String jsData  = "javascript:try{sendPlayerViewStatus('"+viewState.getStateName()+"');}catch(err){}";
                    playerCallback.OnNavigationHnsWeb(jsData);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    };

    /**
     * Events raised by the player view. Most of them finish with notifyPlayer, so the page sees
     * the current state and size after each change.
     */
    HnsPlayerView.PlayerCallback playerCallback = new HnsPlayerView.PlayerCallback() {
        @Override
        public void OnPrepared() {
            playerView.setParentLayoutHeight(getHeight());
            // If playback is wanted but the player was hidden before preparation finished, the
            // player is reset instead of started.
            if (playing) {
                if (!isPlayerShown()) {
                    playerView.resetPlayer();
                    return;
                }
                // Starts at startTime, which holds the saved resume position, the two-channel
                // start or 0 for live.
                playerView.startPlayback(true, started, startTime);
                started = true;
            }
            notifyPlayer(layoutWidth, layoutHeight);
            // Set after the first notify. OnPlayerReady adjusts the controls only once this is
            // true.
            prepared = true;
            if (onlyFull){
                int orientation = viewState != null && viewState.isLocked() ?
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                activity.setRequestedOrientation(orientation);
                enterFullScreen();
            }
        }

        @Override
        public void OnSetVideo(String videoId) {
            // Re-runs the full config path. Because the touch count is unchanged, the layout is
            // kept and only the source-specific fields are reapplied.
            applyPlayerConfig();
        }

        @Override
        public void OnPlayStateChanged(boolean isPlaying) {
            playing = isPlaying;
        }

        @Override
        public void OnOverlayShow(boolean isBuffering) {
            // Showing the overlay also starts playback and marks it started.
            playerView.startPlayback(true, started, startTime);
            started = true;

            // Control choice in order: a min-X-zero state keeps the timed show; otherwise
            // buffering hides the controls; otherwise they are shown for the min-X time when
            // zoom-out is allowed.
            if (viewState.isMinXZero(playerView.isPlaying())) {
                if (viewState.canZoomOut()) {
                    playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
                }
            } else if (isBuffering) {
                playerView.hideControl();
            } else if (viewState.canZoomOut()) {
                playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
            }
            notifyPlayer(layoutWidth, layoutHeight);
        }

        @Override
        public void OnStopped() {
            if (viewState.isMinYZero()) {
                if (viewState.canZoomOut()) {
                    playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
                }
            }
            notifyPlayer(layoutWidth, layoutHeight);
        }

        @Override
        public void OnPlayerReady() {
            if (prepared) {
                if (viewState.isMinXZero(playerView.isPlaying())) {
                    if (viewState.canZoomOut()) {
                        playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
                    }
                }
            }
            notifyPlayer(layoutWidth, layoutHeight);
            // Re-sends the stored hold state each time the page reports ready.
            if(screenHold) playerView.evaluateScript("setScreenHold(1)");
            else playerView.evaluateScript("setScreenHold(0)");
        }

        @Override
        public void OnControlShow() {
            notifyPlayer(layoutWidth, layoutHeight);
        }

        @Override
        public void OnControlHide() {
            notifyPlayer(layoutWidth, layoutHeight);
        }

        @Override
        public void OnCompleted() {
            // Full-screen completion also asks the page to show its link, and two-channel playback
            // is told through completionVideo().
            playerView.stop();
            if (viewState.isFull()) {
                notifyPlayer(layoutWidth, layoutHeight);
                playerView.evaluateScript("showLink()");
            }
            if (twoChannel) {
                playerView.evaluateScript("completionVideo()");
            }
        }

        @Override
        public void OnFullSize() {
            enterFullScreen();
        }

        @Override
        public void OnMuteChanged() {
            notifyPlayer(layoutWidth, layoutHeight);
        }

        @Override
        public void OnSmallSize() {
            if(screenHold) return;
            if(onlyFull) return;
            applyZoomLayout();
        }

        // In full-screen-only mode, the default-size request closes the player. Otherwise it
        // restores the normal layout and then the saved rectangle, but only once a full-screen
        // snapshot exists.
        @Override
        public void OnDefaultSize() {
            if(screenHold) return;
            if(onlyFull){
                closePlayer();
                return;
            }
            restoreLayout();
            if (savedWidth > 0 && savedHeight > 0) {
                restoreSavedLayout();
            }
        }

        @Override
        public void OnControlShowRequest(int timeout) {
            if (viewState.canZoomOut()) {
                playerView.setControlShow(viewState.getMinX(playerView.isPlaying()));
            }
        }

        @Override
        public void OnHideMenu() {
            if (!viewState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            }
        }

        // Acts only for commands registered through the config's callback keys. An empty lookup
        // result returns early, so getScript must return a non-null string.
        @Override
        public void OnUnknownCommand(String cmd) {
            String script = viewState.getScript(cmd);
            if (script.isEmpty()) {
                return;
            }
            if (!viewState.isMinXZero(playerView.isPlaying())) {
                playerView.hideControl();
            }
        }

        // Commands carrying a share marker go to the style listener. Any other URL is loaded into
        // the activity's current web view, and both paths are skipped when their target is
        // missing.
        @Override
        public void OnNavigationHnsWeb(String url) {
            //컨트롤러 공유 버튼 열기
            if(url.contains("vodSns_kakaoTalk") ||
                url.contains("vodSns_facebook") ||
                url.contains("vodSns_line") ||
                url.contains("vodSns_sms")
            ){
                if(styleListener == null) return;
                styleListener.OnNavigationHnsWeb(url);
            }else{
                // 기본 웹뷰로 쏴주기
                if(activity == null || activity.getCurrentWebView() == null) return;
                activity.getCurrentWebView().loadUrl(url);
            }
        }

        @Override
        public void OnBuy(String data) {
            // The player is closed before the data is forwarded, so the host receives it with
            // playback already torn down.
            closePlayer();
            if(styleListener == null) return;
            styleListener.OnBuy(data);
        }

        @Override
        public void OnCart(String data) {
            closePlayer();
            if(styleListener == null) return;
            styleListener.OnCart(data);
        }

        @Override
        public void OnCloseVideo() {
            closePlayer();
        }

        @Override
        public void OnScreenHold(boolean screenHold) {
            if(styleListener != null) {
                styleListener.OnScreenHold(screenHold);
            }
            // Stores the flag after informing the listener; OnSmallSize, OnDefaultSize and
            // OnPlayerReady read it.
            HnsPlayerCustomLayout.this.screenHold = screenHold;
        }
    };

    /**
     * Raw screen coordinates of the last down event, set in onTouchEvent.
     */
    private int downX;
    private int downY;
    /**
     * Set by a fling seek. The next detector pass clears it and swallows that event, and
     * onTouchEvent also clears it on release.
     */
    private boolean skipTouch = false;
    /**
     * Milliseconds per fling seek, replaced by the config's swipe seek time. With 0, a fling only
     * sets skipTouch.
     */
    private int seekStep = 5000;

    public HnsPlayerCustomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The child player receives the same attributes and style as this container.
        playerView = new HnsPlayerView(context, attrs, defStyle);

        playerView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int flags) {
                        // Acts only after initialization and while full. The flags are compared
                        // with ==, so a value combining several flags matches neither branch.
                        if (initialized && viewState.isFull()) {
                            boolean isLG = Build.MODEL.equals("LM-Q510N");
                            boolean isLocked = viewState != null ? viewState.isLocked() : false;
                            // With the navigation bar hidden, a locked state grows the height by
                            // navBarHeight; otherwise the width becomes screenHeight +
                            // navBarHeight, with a fixed pixel width for one device model.
                            if (flags == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                                if (isLocked) {
                                    updatePlayerLayout(0, 0, screenWidth, screenHeight + navBarHeight);
                                } else {
                                    int hideNavWidth = isLG
                                        ? 1506
                                        : (screenHeight + navBarHeight);
                                    updatePlayerLayout(0, 0, hideNavWidth, screenWidth);
                                }
                            } else if (flags == View.SYSTEM_UI_FLAG_VISIBLE) {
                                if (isLocked) {
                                    updatePlayerLayout(0, 0, screenWidth, screenHeight);
                                } else {
                                    int showNavWidth = isLG ? 1417 : screenHeight;
                                    updatePlayerLayout(0, 0, showNavWidth, screenWidth);
                                }
                            }
                        }
                    }
                });
        playerView.setOnWebViewCallback(playerCallback);
        addView(playerView);
        setBackgroundColor(Color.TRANSPARENT);
        // The context must be the app's MainActivity; the cast throws for any other host.
        activity = (MainActivity) context;
        playerView.hidePlayerView();

        // Wraps the listener in the custom detector, so dragging and skipTouch are updated before
        // the standard gesture handling runs.
        gestureDetector = new TouchGestureDetector(context, new GestureListener());
        statusBarHeight = getStatusBarHeight();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // A double tap returns a moving player to the normal layout and lets the event
            // continue unconsumed.
            if (viewState.isMoving()) {
                restoreLayout();
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float flingDistance = e2.getX() - e1.getX();
            float deltaY = Math.abs(e1.getY() - e2.getY());

            // Counts only a mostly horizontal fling: under 100 px of vertical travel, at least 100
            // px/s horizontal speed and at least 20 px of horizontal distance. Rightward flings
            // seek forward and leftward flings seek back.
            if (deltaY < 100 && Math.abs(velocityX) >= 100 && Math.abs(flingDistance) >= 20) {
                if (flingDistance > 0) {
                    // In zoom-drag mode, a fling closes the player first; a seek still follows
                    // when touch is enabled and no drag is active.
                    if (viewState.isZoomDragging()) {
                        closePlayer();
                    }
                    if (viewState.isTouchEnabled() && !dragging) {
                        skipTouch = true;

                        if(seekStep == 0) return true;

                        // Forward seeks are capped at the duration. Example: position 30000 with
                        // step 5000 and duration 32000 seeks to 32000.
                        int newPos = playerView.getCurrentPlayTime() + seekStep;

                        if (newPos > playerView.getDuration()) {
                            newPos = playerView.getDuration();
                        }

                        playerView.setSeek(newPos);
                    }
                } else {
                    if (viewState.isZoomDragging()) {
                        closePlayer();
                    }
                    if (viewState.isTouchEnabled() && !dragging) {
                        skipTouch = true;

                        if(seekStep == 0) return true;

                        // Backward seeks stop at 0. Example: position 3000 with step 5000 seeks to
                        // 0.
                        int newPos = playerView.getCurrentPlayTime() - seekStep;

                        if (newPos < 0) {
                            newPos = 0;
                        }
                        
                        playerView.setSeek(newPos);
                    }
                }
            }
            return true;
        }
    }
    
    /**
     * Updates the drag state before the standard detector runs. When skipTouch is set, the event
     * is swallowed without reaching the base detector.
     */
    private class TouchGestureDetector extends GestureDetector {
        int lastX = 0;

        TouchGestureDetector(Context context, OnGestureListener listener) {
            super(context, listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            try {
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                int action = event.getAction();
                if (skipTouch) {
                    skipTouch = false;
                    return true;
                }
                int pointerAction = action & MotionEvent.ACTION_MASK;
                switch (pointerAction) {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch hides visible controls unless the state keeps them shown,
                        // and it clears every drag flag from the previous gesture.
                        if (playerView.isControlVisible() &&
                                !viewState.isMinXZero(playerView.isPlaying())) {
                            playerView.hideControl();
                        }
                        dragging = false;
                        horizontalMove = false;
                        verticalMove = false;

                        if (isTouchInside((int) event.getX(), (int) event.getY())
                                && viewState.canMove()) {
                            touchStartX = rawX;
                            touchStartY = rawY;
                        }
                        lastX = rawX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (viewState.canMove()) {
                            // A zoom drag locks to one axis on its first large move: more than 48
                            // px horizontally, otherwise more than 27 px vertically.
                            if (viewState.isZoomDragging()) {
                                if (!horizontalMove && !verticalMove) {
                                    if (touchStartX - rawX > 48 || touchStartX - rawX < -48) {
                                        horizontalMove = true;
                                        dragging = true;
                                    } else if (touchStartY - rawY > 27 || touchStartY - rawY < -27) {
                                        verticalMove = true;
                                        dragging = true;
                                    }
                                }
                            } else {
                                // In other modes, a jump of more than 20 px since the last event,
                                // with touch enabled and no drag yet, only updates lastX and
                                // leaves horizontal swipes for fling seeking. Any other move
                                // starts a drag once it is more than 30 px from the start on
                                // either axis, and the drag then stays on.
                                if (!dragging && viewState.isTouchEnabled() &&
                                        ((rawX - lastX > 20) || (rawX - lastX < -20))) {
                                    lastX = rawX;
                                } else {
                                    lastX = rawX;
                                    if (touchStartX - rawX > 30 || touchStartX - rawX < -30 ||
                                            touchStartY - rawY > 30 || touchStartY - rawY < -30 ||
                                            dragging) {
                                        dragging = true;
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // ignore
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Built-in percent-encoded player config. applyPlayerConfig decodes it each time before
     * parsing.
     */
    private String defaultPlayerJson = "{%22src%22:%22https%3A%2F%2Flivevod.shop.example%3A2935%2Flive%2Fmp4%3Aa.stream%2Fplaylist.m3u8%3Fdevice_key%3DYOUR_DEVICE_KEY%26user_id%3D%26birth_year%3D%26sex%3D%26area_cd%3D%26grade_cd%3D%26page_cd%3D02%26channel_code%3D20183%22,%22controlurl%22:%22https%3A%2F%2Fctrl.qtcdn.co.kr%2Flive%2Fmp4%3Aa.stream%2Fplaylist.m3u8%22,%22live%22:%22true%22,%22image%22:%22%22,%22mute%22:%22true%22,%22autoplay%22:%22true%22,%22onlyfull%22:%22false%22,%22swipeseektime%22:%220%22,%22htmlid%22:%22%22,%22playtime%22:0,%22revolumper%22:%2220%22,%22twochannel%22:%22none%22,%22twostarttime%22:%220%22,%22typeTag%22:true,%22abTag%22:%22%22}";
}
