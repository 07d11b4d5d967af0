/*
 * Hosts one HnsPlayerView as an overlay above a main WebView page and moves it between an inline
 * default layout, a dragged or zoomed layout and full screen. The page hands over layout JSON
 * through setPlayerProperty and video JSON through setPlayerVideo. The parsed values are staged in
 * savedProperty and copied into the live playerProperty when its change count differs from
 * lastPropertyState. Touches go first through TouchGestureDetector and GestureListener, then
 * through onTouchEvent, and drags run through ViewDragHelper with DragCallback. State goes back to
 * the player's own web controls as setPlayer and setupVideo scripts, and navigation requests go to
 * the main WebView. initSizes must run before any JSON arrives, because both property objects are
 * null until then.
 */
package com.velravio.lib.hnsplayer;

import android.content.Context;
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
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.velravio.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HnsPlayerLayout extends FrameLayout {
  /**
   * Created with sensitivity 1.0; DragCallback decides what may be captured and where it may go,
   * and computeScroll drives each settle animation this helper starts.
   */
  private final ViewDragHelper dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
  private final HnsPlayerView playerView;
  private HnsPlayerView.OnWebViewCallback webViewCallback;
  private HnsPlayerProperty.PlayerStateListener propertyListener;
  private WebView mainWebView = null;
  /**
   * Control page used when a video's controlUrl is empty; a value of "0" leaves the current
   * control page in place.
   */
  private String defControlUrl = "";
  /**
   * playerProperty is the live layout state that every touch and layout path reads; savedProperty
   * collects what setPlayerProperty and applyLayout parse until it is copied across. Both stay
   * null until initSizes creates them.
   */
  private HnsPlayerProperty playerProperty = null;
  private HnsPlayerProperty savedProperty = null;
  /**
   * Passed to playVideo as its second argument, then set true; setPlayerVideo clears it for each
   * new video, so only the first start of a video sees false.
   */
  private boolean playStarted = false;
  private boolean autoPlay = false;
  private boolean sizeInitialized = false;
  /**
   * Raw screen coordinates of the last ACTION_DOWN, used to tell a tap from a move on release and
   * to pin X when touches are passed to the main page.
   */
  private int touchDownX;
  private int touchDownY;
  private MainActivity activity;
  /**
   * Rectangle this layout takes outside full screen; it comes from the "layout" entry, or from the
   * size at initSizes when that entry is absent.
   */
  private int layoutWidth;
  private int layoutHeight;
  private int layoutLeft;
  private int layoutTop;
  /**
   * Display size measured once in initSizes, after portrait has been requested; setFullVideo uses
   * the height as the long side of a landscape player.
   */
  private int screenWidth;
  private int screenHeight;
  /**
   * Mode the last release settled toward, true for the zoomed position; onViewDragStateChanged
   * copies it into the zoom flag once the helper goes idle.
   */
  private boolean dragDownward = false;
  /**
   * True while a drag is under way; sendPlayerState and setFullVideo do nothing during that time.
   */
  private boolean dragActive = false;
  /**
   * Size last passed through setPlayerLayout, after its one-pixel width adjustment;
   * sendPlayerState reports it and the drag clamps use it.
   */
  private int currentWidth = 0;
  private int currentHeight = 0;
  private TouchGestureDetector gestureDetector;
  /**
   * Raw position of the last ACTION_DOWN that landed on a draggable player; the move thresholds in
   * TouchGestureDetector measure from here.
   */
  private int lastTouchX = 0;
  private int lastTouchY = 0;
  /**
   * Player rectangle recorded by setFullVideo on entering full screen, which restoreSavedLayout
   * puts back.
   */
  private int savedWidth = 0;
  private int savedHeight = 0;
  private int savedLeft = 0;
  private int savedTop = 0;
  /**
   * Zoom flag recorded together with the saved rectangle.
   */
  private boolean savedPropertyFlag = false;
  /**
   * Raw JSON strings; the setup script joins them by dropping the closing brace of the first and
   * the opening brace of the second.
   */
  private String playerPropertyJson;
  private String videoJson;
  private int statusBarHeight = 0;
  private int navBarHeight = 0;
  /**
   * Change count of playerProperty at the last copy from savedProperty, so the copy runs once for
   * each setPlayerProperty call.
   */
  private int lastPropertyState = 0;
  /**
   * Start position in milliseconds for the next playVideo call, taken from PlayHistory or from the
   * video JSON.
   */
  private int resumePosition = 0;
  /**
   * Axis fixed for the current zoom drag; both are cleared on each ACTION_DOWN and by closePlayer.
   */
  private boolean dragHorizontal = false;
  private boolean dragVertical = false;
  /**
   * Set by onPrepared2 and cleared for each new video; updateScrollPosition starts auto-play only
   * while it is true.
   */
  private boolean pageLoaded = false;
  private boolean fullscreenRequested = false;
  private boolean paused = false;
  /**
   * Size of this layout when initSizes ran, used as the layout rectangle when the JSON has no
   * "layout" entry.
   */
  private int defaultWidth;
  private int defaultHeight;
  private PlayHistory playHistory;
  private String currentVideoUrl;
  private boolean screenHold = false;
  /**
   * Divisor applied to the player duration in sendPlayerState: 1000 when the video JSON names its
   * own control page, otherwise 1.
   */
  private int timeScale = 1;
  private boolean completionEnabled = false;
  private boolean isVod = false;
  /**
   * A value of 2 moves the layout below the activity header and shortens it by the same amount in
   * setPlayerProperty.
   */
  private int gnbType = 0;
  private StyleChangeListener styleListener = null;
  /**
   * Set by a fling seek; while set, the tap path in onTouchEvent is skipped and
   * TouchGestureDetector passes over the next event.
   */
  private boolean seekGesture = false;
  /**
   * Seek distance in milliseconds for one horizontal fling; 0 turns seeking off.
   */
  private int seekStep = 5000;

  public HnsPlayerLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The callbacks are built before playerView is assigned, and they run only after it exists. Any
   * callback that touches playerProperty assumes initSizes has already run. The context must be a
   * MainActivity, because it is cast to one.
   */
  public HnsPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.propertyListener = new HnsPlayerProperty.PlayerStateListener() {
      @Override
      public void onFullScreenChanged(boolean fullScreen) {
        try {
          HnsPlayerLayout.this.playerView.setFull(fullScreen);
          if (fullScreen) {
            if (!HnsPlayerLayout.this.playerProperty.isTouchLocked()) {
              HnsPlayerLayout.this.activity.getWindow().addFlags(1024);
            }
          } else if (!HnsPlayerLayout.this.playerProperty.isTouchLocked()) {
            HnsPlayerLayout.this.activity.getWindow().clearFlags(1024);
          }

          if (HnsPlayerLayout.this.playerView.isShow()) {
            if (HnsPlayerLayout.this.styleListener != null) {
              HnsPlayerLayout.this.styleListener.onFullScreenChanged(fullScreen);
            }

            String script = "javascript:try{sendPlayerViewStatus('" + HnsPlayerLayout.this.playerProperty.getState() + "');}catch(err){}";
            HnsPlayerLayout.this.webViewCallback.navigateMainWeb(script);
          }
        } catch (Exception e) {
        }
      }

      @Override
      public void onZoomChanged(boolean zoomed) {
        if (HnsPlayerLayout.this.styleListener != null) {
          HnsPlayerLayout.this.styleListener.onOrientationChanged2(zoomed);
        }

        if (HnsPlayerLayout.this.playerView.isShow()) {
          String script = "javascript:try{sendPlayerViewStatus('" + HnsPlayerLayout.this.playerProperty.getState() + "');}catch(err){}";
          HnsPlayerLayout.this.webViewCallback.navigateMainWeb(script);
        }

        HnsPlayerLayout.this.sendPlayerState(HnsPlayerLayout.this.currentWidth, HnsPlayerLayout.this.currentHeight);
      }
    };
    // Handles commands raised by the player's control page; most of them end by reporting the
    // current state back through sendPlayerState.
    this.webViewCallback = new HnsPlayerView.OnWebViewCallback() {
      @Override
      public void buy(String url) {
        if (HnsPlayerLayout.this.mainWebView != null) {
          HnsPlayerLayout.this.closePlayer();
          if (HnsPlayerLayout.this.styleListener != null) {
            HnsPlayerLayout.this.styleListener.onPageUrlChanged(url);
          }
        }

      }

      @Override
      public void screenHold(boolean hold) {
        if (HnsPlayerLayout.this.styleListener != null) {
          HnsPlayerLayout.this.styleListener.onScreenHoldChanged(hold);
        }

        HnsPlayerLayout.this.screenHold = hold;
      }

      @Override
      public void setLoading(boolean loading) {
        HnsPlayerLayout.this.playerView.playVideo(true, HnsPlayerLayout.this.playStarted, HnsPlayerLayout.this.resumePosition);
        HnsPlayerLayout.this.playStarted = true;
        if (HnsPlayerLayout.this.playerProperty.isSizeZero(HnsPlayerLayout.this.playerView.isPlaying())) {
          if (HnsPlayerLayout.this.playerProperty.shouldBlockTouch()) {
            HnsPlayerLayout.this.playerView.setControlShow(HnsPlayerLayout.this.playerProperty.getActiveSize(HnsPlayerLayout.this.playerView.isPlaying()));
          }
        } else if (loading) {
          HnsPlayerLayout.this.playerView.setControlHide();
        } else if (HnsPlayerLayout.this.playerProperty.shouldBlockTouch()) {
          HnsPlayerLayout.this.playerView.setControlShow(HnsPlayerLayout.this.playerProperty.getActiveSize(HnsPlayerLayout.this.playerView.isPlaying()));
        }

        HnsPlayerLayout.this.sendPlayerState(HnsPlayerLayout.this.currentWidth, HnsPlayerLayout.this.currentHeight);
      }

      @Override
      public void cart(String url) {
        if (HnsPlayerLayout.this.mainWebView != null) {
          HnsPlayerLayout.this.closePlayer();
          if (HnsPlayerLayout.this.styleListener != null) {
            HnsPlayerLayout.this.styleListener.onPlayerUrlClosed(url);
          }
        }

      }

      @Override
      public void close() {
        HnsPlayerLayout.this.closePlayer();
      }

      @Override
      public void setPlaying(boolean playing) {
        // Sets the auto-play flag that onPrepared2 and updateScrollPosition read.
        HnsPlayerLayout.this.autoPlay = playing;
      }

      @Override
      public void onDeviceRequest() {
        String setup = HnsPlayerLayout.this.playerPropertyJson.substring(0, HnsPlayerLayout.this.playerPropertyJson.length() - 1) + "," + HnsPlayerLayout.this.videoJson.substring(1, HnsPlayerLayout.this.videoJson.length());
        HnsPlayerLayout.this.sendSetupVideo(setup);
        if (HnsPlayerLayout.this.pageLoaded && HnsPlayerLayout.this.playerProperty.isSizeZero(HnsPlayerLayout.this.playerView.isPlaying()) && HnsPlayerLayout.this.playerProperty.shouldBlockTouch()) {
          HnsPlayerLayout.this.playerView.setControlShow(HnsPlayerLayout.this.playerProperty.getActiveSize(HnsPlayerLayout.this.playerView.isPlaying()));
        }

        HnsPlayerLayout.this.sendPlayerState(HnsPlayerLayout.this.currentWidth, HnsPlayerLayout.this.currentHeight);
        if (HnsPlayerLayout.this.screenHold) {
          HnsPlayerLayout.this.playerView.sendJavascript("setScreenHold(1)");
        } else {
          HnsPlayerLayout.this.playerView.sendJavascript("setScreenHold(0)");
        }

      }

      @Override
      public void onControlShow() {
        HnsPlayerLayout.this.sendPlayerState(HnsPlayerLayout.this.currentWidth, HnsPlayerLayout.this.currentHeight);
      }

      @Override
      public void onDefault() {
        if (HnsPlayerLayout.this.screenHold) {
          return;
        }
        if (HnsPlayerLayout.this.fullscreenRequested) {
          HnsPlayerLayout.this.closePlayer();
          return;
        }
        HnsPlayerLayout.this.restoreLayout();
        HnsPlayerLayout.this.restoreSavedLayout();
      }

      @Override
      public void setControlTimeout(int timeout) {
        if (HnsPlayerLayout.this.playerProperty.shouldBlockTouch()) {
          HnsPlayerLayout.this.playerView.setControlShow(HnsPlayerLayout.this.playerProperty.getActiveSize(HnsPlayerLayout.this.playerView.isPlaying()));
        }

      }

      @Override
      public void onPauseVideo() {
        if (HnsPlayerLayout.this.playerProperty.isActiveHeightZero() && HnsPlayerLayout.this.playerProperty.shouldBlockTouch()) {
          HnsPlayerLayout.this.playerView.setControlShow(HnsPlayerLayout.this.playerProperty.getActiveSize(HnsPlayerLayout.this.playerView.isPlaying()));
        }

        HnsPlayerLayout.this.sendPlayerState(HnsPlayerLayout.this.currentWidth, HnsPlayerLayout.this.currentHeight);
      }

      @Override
      public void onControlHide() {
        HnsPlayerLayout.this.sendPlayerState(HnsPlayerLayout.this.currentWidth, HnsPlayerLayout.this.currentHeight);
      }

      @Override
      public void setVideo(String json) {
        HnsPlayerLayout.this.setPlayerVideo(json);
      }

      @Override
      public void onCompletion2() {
        HnsPlayerLayout.this.playerView.pauseVideo();
        if (HnsPlayerLayout.this.playerProperty.isFullScreen()) {
          HnsPlayerLayout.this.sendPlayerState(HnsPlayerLayout.this.currentWidth, HnsPlayerLayout.this.currentHeight);
          HnsPlayerLayout.this.playerView.sendJavascript("showLink()");
        }

        if (HnsPlayerLayout.this.completionEnabled) {
          HnsPlayerLayout.this.playerView.sendJavascript("completionVideo()");
        }

      }

      @Override
      public void onPrepared2() {
        HnsPlayerLayout.this.playerView.setParentLayoutHeight(HnsPlayerLayout.this.getHeight());
        if (HnsPlayerLayout.this.autoPlay) {
          if (!HnsPlayerLayout.this.isPlayerShown()) {
            HnsPlayerLayout.this.playerView.stopVideo();
            return;
          }

          HnsPlayerLayout.this.playerView.playVideo(true, HnsPlayerLayout.this.playStarted, HnsPlayerLayout.this.resumePosition);
          HnsPlayerLayout.this.playStarted = true;
        }

        HnsPlayerLayout.this.sendPlayerState(HnsPlayerLayout.this.currentWidth, HnsPlayerLayout.this.currentHeight);
        HnsPlayerLayout.this.pageLoaded = true;
        if (HnsPlayerLayout.this.fullscreenRequested) {
          int orientation = HnsPlayerLayout.this.playerProperty != null && HnsPlayerLayout.this.playerProperty.isDirty() ? 7 : 6;
          HnsPlayerLayout.this.activity.setRequestedOrientation(orientation);
          HnsPlayerLayout.this.setFullVideo(true);
        }

      }

      @Override
      public void onUnknownCommand(String command) {
        String url = HnsPlayerLayout.this.playerProperty.getValue(command);
        if ("".equals(url)) {
          return;
        }
        if (!HnsPlayerLayout.this.playerProperty.isSizeZero(HnsPlayerLayout.this.playerView.isPlaying())) {
          HnsPlayerLayout.this.playerView.setControlHide();
        }

        if (HnsPlayerLayout.this.mainWebView != null) {
          HnsPlayerLayout.this.mainWebView.loadUrl(url);
        }
      }

      @Override
      public void hideMenu() {
        if (!HnsPlayerLayout.this.playerProperty.isSizeZero(HnsPlayerLayout.this.playerView.isPlaying())) {
          HnsPlayerLayout.this.playerView.setControlHide();
        }

      }

      @Override
      public void navigateMainWeb(final String url) {
        if (HnsPlayerLayout.this.mainWebView != null) {
          // Share links are loaded with a short delay on newer Android versions
          if (Build.VERSION.SDK_INT > 28 && (url.contains("vodSns_kakaoTalk") || url.contains("vodSns_kakaoStory") || url.contains("vodSns_facebook") || url.contains("vodSns_line"))) {
            // The Runnable reads mainWebView again when it runs 100 ms later, so the field must
            // still be set then.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
              @Override
              public void run() {
                HnsPlayerLayout.this.mainWebView.loadUrl(url);
              }
            }, 100L);
            return;
          }
          HnsPlayerLayout.this.mainWebView.loadUrl(url);
        }

      }

      @Override
      public void onSmallScreen() {
        if (HnsPlayerLayout.this.screenHold) {
          return;
        }
        if (HnsPlayerLayout.this.fullscreenRequested) {
          return;
        }
        HnsPlayerLayout.this.applyZoomLayout();
      }

      @Override
      public void onFullScreen() {
        HnsPlayerLayout.this.setFullVideo(true);
      }

      @Override
      public void onMute() {
        HnsPlayerLayout.this.sendPlayerState(HnsPlayerLayout.this.currentWidth, HnsPlayerLayout.this.currentHeight);
      }
    };
    // The player view is built with the same attributes and style as this layout.
    this.playerView = new HnsPlayerView(context, attrs, defStyleAttr);
    // Resizes the full-screen player when the navigation bar shows or hides. Visibility 2 is
    // SYSTEM_UI_FLAG_HIDE_NAVIGATION alone, and 0 means all bars are shown; any other value leaves
    // the layout alone. With the dirty flag set the player stays portrait and gains the bar on its
    // height. Otherwise width and height are swapped for landscape. For example, with a 1080x2160
    // screen and a 120 px bar, hiding the bar gives 2280x1080. One device model uses fixed widths
    // instead.
    this.playerView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      @Override
      public void onSystemUiVisibilityChange(int visibility) {
        if (HnsPlayerLayout.this.sizeInitialized && HnsPlayerLayout.this.playerProperty.isFullScreen()) {
          boolean isLgQ510 = Build.MODEL.equals("LM-Q510N");
          boolean landscapeLocked;
          if (HnsPlayerLayout.this.playerProperty != null) {
            landscapeLocked = HnsPlayerLayout.this.playerProperty.isDirty();
          } else {
            landscapeLocked = false;
          }

          if (visibility == 2) {
            if (landscapeLocked) {
              HnsPlayerLayout.this.setPlayerLayout(0, 0, HnsPlayerLayout.this.screenWidth, HnsPlayerLayout.this.screenHeight + HnsPlayerLayout.this.navBarHeight);
            } else {
              int width = isLgQ510 ? 1506 : HnsPlayerLayout.this.screenHeight + HnsPlayerLayout.this.navBarHeight;
              HnsPlayerLayout.this.setPlayerLayout(0, 0, width, HnsPlayerLayout.this.screenWidth);
            }
          } else if (visibility == 0) {
            if (landscapeLocked) {
              HnsPlayerLayout.this.setPlayerLayout(0, 0, HnsPlayerLayout.this.screenWidth, HnsPlayerLayout.this.screenHeight);
            } else {
              int width = isLgQ510 ? 1417 : HnsPlayerLayout.this.screenHeight;
              HnsPlayerLayout.this.setPlayerLayout(0, 0, width, HnsPlayerLayout.this.screenWidth);
            }
          }
        }

      }
    });
    this.playerView.setOnWebViewCallback(this.webViewCallback);
    this.addView(this.playerView);
    this.setBackgroundColor(0);
    // Needs a MainActivity context; any other context makes this cast throw.
    this.activity = (MainActivity) context;
    this.playerView.hide();
    this.gestureDetector = new TouchGestureDetector(context, new GestureListener());
    // The status bar height is read once; every getTop call on the property uses it.
    this.statusBarHeight = this.getStatusBarHeight();
  }

  /**
   * Runs once, on the first call after width and height are both positive; onSizeChanged and
   * onWindowFocusChanged both call it. It creates both property objects at the current size, but
   * only the live one gets the listener. It measures the display, takes the navigation bar as real
   * height minus usable height (for example 2280 - 2160 = 120, floored at 0), requests portrait
   * and records the default size.
   */
  private void initSizes() {
    if (!this.sizeInitialized && this.getWidth() > 0 && this.getHeight() > 0) {
      this.sizeInitialized = true;
      this.playerProperty = new HnsPlayerProperty(this.getWidth(), this.getHeight());
      this.savedProperty = new HnsPlayerProperty(this.getWidth(), this.getHeight());
      this.playHistory = new PlayHistory();
      this.playerProperty.setListener(this.propertyListener);
      DisplayMetrics metrics = new DisplayMetrics();
      Display display = this.activity.getWindowManager().getDefaultDisplay();
      display.getMetrics(metrics);
      this.screenWidth = metrics.widthPixels;
      this.screenHeight = metrics.heightPixels;
      this.navBarHeight = 0;

      try {
        // getRealMetrics exists from API 17 on; on older versions the bar height stays 0.
        if (Build.VERSION.SDK_INT >= 17) {
          display.getRealMetrics(metrics);
          this.navBarHeight = metrics.heightPixels - this.screenHeight;
          if (this.navBarHeight < 0) {
            this.navBarHeight = 0;
          }
        }
      } catch (Exception e) {
      }

      this.activity.setRequestedOrientation(1);
      this.defaultWidth = this.getWidth();
      this.defaultHeight = this.getHeight();
    }
  }

  /**
   * Takes x and y relative to this layout, turns them into screen coordinates and tests them
   * against the player's bounds, including its left and top edges but not its right and bottom
   * edges. Example: layout at (0,200), player at (0,300) and 1080x600; a touch at (50,150) becomes
   * (50,350), which is inside. A hidden player or any exception gives false.
   */
  private boolean isPointOnPlayer(int x, int y) {
    boolean inside = false;
    try {
      if (this.playerView.isHide()) {
        return false;
      }

      int[] playerLocation = new int[2];
      this.playerView.getLocationOnScreen(playerLocation);
      int[] layoutLocation = new int[2];
      this.getLocationOnScreen(layoutLocation);
      int screenX = layoutLocation[0] + x;
      int screenY = layoutLocation[1] + y;
      if (screenX >= playerLocation[0] && screenX < playerLocation[0] + this.playerView.getWidth() && screenY >= playerLocation[1] && screenY < playerLocation[1] + this.playerView.getHeight()) {
        inside = true;
      }
    } catch (Exception e) {
    }

    return inside;
  }

  /**
   * Sends setPlayer with state, width, height, maximum volume, playing, locked, duration,
   * brightness and volume in that order. Nothing is sent while a drag is active; the next call
   * after it reports the final size. Duration is 0 when locked, otherwise ceil(duration /
   * timeScale), so 125400 ms with a scale of 1000 sends 126.
   */
  private void sendPlayerState(int width, int height) {
    try {
      if (this.dragActive) {
        return;
      }

      double duration;
      if (this.playerProperty.isLocked()) {
        duration = 0.0D;
      } else {
        duration = Math.ceil((double) this.playerView.getDuration() / this.timeScale);
      }

      int volume;
      if (this.playerView.isMute()) {
        volume = 0;
      } else {
        volume = this.playerView.getCurVolume();
      }

      String script = "setPlayer('" + this.playerProperty.getState() + "'," + width + "," + height + "," + this.playerView.getMaxVolume() + "," + this.playerView.isPlaying() + "," + this.playerProperty.isLocked() + "," + duration + "," + this.playerView.getCurBright() + "," + volume + ")";
      this.playerView.sendJavascript(script);
    } catch (Exception e) {
    }

  }

  /**
   * Backslashes are escaped before quotes; the other way round would double the backslash just
   * added in front of each quote. Example: a'b\c becomes a\'b\\c inside the single-quoted
   * argument.
   */
  private void sendSetupVideo(String setup) {
    try {
      String script = "setupVideo('" + setup.replace("\\", "\\\\").replace("'", "\\'") + "')";
      this.playerView.sendJavascript(script);
    } catch (Exception e) {
    }

  }

  /**
   * A width equal to this layout's width is stored and applied one pixel narrower, so a 1080-wide
   * request in a 1080-wide layout becomes 1079. The stored size is what later state reports and
   * drag clamps use.
   */
  private void setPlayerLayout(int left, int top, int width, int height) {
    try {
      if (this.getWidth() == width) {
        --width;
      }

      this.currentWidth = width;
      this.currentHeight = height;
      this.playerView.setControlLayout(left, top, width, height);
    } catch (Exception e) {
    }

  }

  /**
   * Sorts sensor degrees into portrait (1) and landscape (2) and acts only when the bucket
   * changes. 65 to 114 and 245 to 294 count as landscape; 155 to 204 and anything from 335 up or
   * below 25 count as portrait. Other angles keep the last bucket, so 90 gives 2, 40 keeps the old
   * value and 350 gives 1. Returns before the last assignment record the bucket first, so a
   * skipped change is not replayed later.
   */
  public OrientationEventListener createOrientationListener(final Context context) {
    final MainActivity mainActivity = (MainActivity) context;
    return new OrientationEventListener(context) {
      // nPreOrientation starts at 0, so the first reading matches neither transition and is only
      // recorded.
      private int nPreOrientation = 0;
      private int nOrientation = 1;

      @Override
      public void onOrientationChanged(int degrees) {
        // -1 is ORIENTATION_UNKNOWN, sent when the device lies flat.
        if (degrees == -1) {
          return;
        }
        if (degrees < 335 && degrees >= 25) {
          if (degrees >= 65 && degrees < 115) {
            this.nOrientation = 2;
          } else if (degrees >= 155 && degrees < 205) {
            this.nOrientation = 1;
          } else if (degrees >= 245 && degrees < 295) {
            this.nOrientation = 2;
          }
        } else {
          this.nOrientation = 1;
        }

        // A video set up with fullScreen has its orientation fixed by setPlayerVideo or
        // onPrepared2, so the sensor is ignored here and the bucket is not recorded.
        if (HnsPlayerLayout.this.isFullscreenRequested()) {
          return;
        }

        if (this.nOrientation != this.nPreOrientation) {
          // With system auto-rotate off, rotation is followed only while the player is shown and
          // its property allows rotation.
          if (Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0) == 0) {
            if (!HnsPlayerLayout.this.isPlayerShown()) {
              this.nPreOrientation = this.nOrientation;
              return;
            }

            if (!HnsPlayerLayout.this.isRotationEnabled()) {
              this.nPreOrientation = this.nOrientation;
              return;
            }
          }

          if (mainActivity.isVideoFullscreen()) {
            this.nPreOrientation = this.nOrientation;
            return;
          }

          if (HnsPlayerLayout.this.isPlayerShown() && HnsPlayerLayout.this.isLandscapeLocked()) {
            this.nPreOrientation = this.nOrientation;
            return;
          }

          // Landscape to portrait: a shown full-screen player returns to its saved rectangle, the
          // page view goes back to MATCH_PARENT (-1), the overlay is shown and portrait is
          // requested.
          if (this.nOrientation == 1 && this.nPreOrientation == 2) {
            if (HnsPlayerLayout.this.isPlayerShown() && HnsPlayerLayout.this.playerProperty.isFullScreen()) {
              HnsPlayerLayout.this.restoreSavedLayout();
            }

            try {
              ViewGroup.LayoutParams pageParams = mainActivity.getCurrentPageView().getLayoutParams();
              pageParams.width = -1;
              pageParams.height = -1;
              mainActivity.getCurrentPageView().setLayoutParams(pageParams);
            } catch (Exception e) {
            }

            mainActivity.getOverlayView().setShown(true);
            mainActivity.setRequestedOrientation(1);
          } else if (this.nOrientation == 2 && this.nPreOrientation == 1) {
            if (!HnsPlayerLayout.this.isPlayerShown()) {
              try {
                ViewGroup.LayoutParams pageParams = mainActivity.getCurrentPageView().getLayoutParams();
                pageParams.width = -1;
                pageParams.height = -1;
                mainActivity.getCurrentPageView().setLayoutParams(pageParams);
              } catch (Exception e) {
              }
            } else {
              HnsPlayerLayout.this.setFullVideo(true);

              try {
                ViewGroup.LayoutParams pageParams = mainActivity.getCurrentPageView().getLayoutParams();
                if (pageParams != null) {
                  pageParams.width = mainActivity.getWebViewWidth();
                  pageParams.height = mainActivity.getWebViewHeight();
                  mainActivity.getCurrentPageView().setLayoutParams(pageParams);
                }
              } catch (Exception e) {
              }
            }
          }
        }

        this.nPreOrientation = this.nOrientation;
      }
    };
  }

  public boolean isRotationEnabled() {
    // Reports the property's visible flag, which setPlayerVideo sets from the video's rotation
    // setting.
    return this.playerProperty.isVisible();
  }

  public boolean isMiniPlayer() {
    // Reports the property's full-screen flag.
    return this.playerProperty.isFullScreen();
  }

  public boolean isFullscreenRequested() {
    return this.fullscreenRequested;
  }

  public boolean isPlayerShown() {
    return this.playerView.isShow();
  }

  public boolean isLandscapeLocked() {
    // Null-safe read of the property's dirty flag; it is false before initSizes runs.
    return this.playerProperty != null ? this.playerProperty.isDirty() : false;
  }

  @Override
  public void computeScroll() {
    super.computeScroll();

    try {
      if (this.dragHelper.continueSettling(true)) {
        ViewCompat.postInvalidateOnAnimation(this);
      }
    } catch (Exception e) {
    }

  }

  /**
   * Type 1 is ConnectivityManager.TYPE_WIFI; when there is no active network the result is false.
   */
  public boolean isWifiConnected() {
    ConnectivityManager connectivityManager = (ConnectivityManager) this.activity.getSystemService("connectivity");
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.getType() == 1;
  }

  public boolean isVerticalMode() {
    // Reports the property's zoom flag.
    return this.playerProperty.isZoomed();
  }

  public void destroy() {
    this.playerView.onDestroy();
  }

  /**
   * A drag that is cut short snaps back to the default layout. dragActive is cleared first,
   * because restoreLayout reports state only when no drag is active. The paused flag then stops
   * scroll auto-play until resume.
   */
  public void pause() {
    if (this.dragActive) {
      this.dragActive = false;
      this.restoreLayout();
    }

    this.playerView.onPause();
    this.paused = true;
  }

  public int getGnbType() {
    return this.gnbType;
  }

  public WebView getMainWebView() {
    return this.mainWebView;
  }

  /**
   * Looks up the platform's status_bar_height dimension; when it is missing or the lookup fails
   * the result is 0.
   */
  public int getStatusBarHeight() {
    int height = 0;

    try {
      int identifier = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (identifier > 0) {
        height = this.getResources().getDimensionPixelSize(identifier);
      }
    } catch (Exception e) {
    }

    return height;
  }

  public void resume() {
    this.playerView.onResume();
    this.paused = false;
  }

  /**
   * Stops the video, resets the property to neither full screen nor zoomed and moves the player to
   * its default rectangle, so the next show starts there. It then resets this layout to
   * MATCH_PARENT with no margins and hides it (8 is GONE). It clears the drag axes and the
   * full-screen request, releases the screen hold through the callback so the style listener hears
   * it, requests portrait and notifies onPlayerClosed. An exception stops the remaining steps
   * silently.
   */
  public void closePlayer() {
    try {
      this.playerView.stopVideo();
      this.setBackgroundColor(0);
      this.playerProperty.setFullScreen(false);
      this.playerProperty.setZoomed(false);
      this.setPlayerLayout(this.playerProperty.getLeft(), this.playerProperty.getTop(this.mainWebView, this.statusBarHeight), this.playerProperty.getWidth(), this.playerProperty.getHeight());
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
      params.width = -1;
      params.height = -1;
      params.leftMargin = 0;
      params.topMargin = 0;
      this.setLayoutParams(params);
      this.setVisibility(8);
      this.dragHorizontal = false;
      this.dragVertical = false;
      this.fullscreenRequested = false;
      this.webViewCallback.screenHold(false);
      this.activity.setRequestedOrientation(1);
      if (this.styleListener != null) {
        this.styleListener.onPlayerClosed();
      }
    } catch (Exception e) {
    }

  }

  /**
   * Puts this layout back to its configured rectangle and the player back to its default rectangle
   * with zoom off. The controls are set twice: before positioning they are hidden unless the size
   * is zero, and after positioning they are shown when paused with a zero active height, or given
   * one position otherwise. A hidden player makes this a no-op.
   */
  public void restoreLayout() {
    try {
      if (this.playerView.isHide()) {
        return;
      }

      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
      params.width = this.layoutWidth;
      params.height = this.layoutHeight;
      params.leftMargin = this.layoutLeft;
      params.topMargin = this.layoutTop;
      this.setLayoutParams(params);
      this.setBackgroundColor(0);
      this.playerProperty.setFullScreen(false);
      this.playerProperty.setZoomed(false);
      if (!this.playerProperty.isSizeZero(this.playerView.isPlaying())) {
        this.playerView.setControlHide();
      } else if (this.playerProperty.shouldBlockTouch()) {
        this.playerView.setControlShow(this.playerProperty.getActiveSize(this.playerView.isPlaying()));
      }

      this.setPlayerLayout(this.playerProperty.getLeft(), this.playerProperty.getTop(this.mainWebView, this.statusBarHeight), this.playerProperty.getWidth(), this.playerProperty.getHeight());
      if (!this.playerView.isPlaying() && this.playerProperty.isActiveHeightZero()) {
        if (this.playerProperty.shouldBlockTouch()) {
          this.playerView.setControlShow(this.playerProperty.getActiveSize(this.playerView.isPlaying()));
        }
      } else if (this.playerProperty.shouldBlockTouch()) {
        this.playerView.setControlOnePosition();
      }

      this.sendPlayerState(this.currentWidth, this.currentHeight);
    } catch (Exception e) {
    }

  }

  /**
   * Moves this layout to a new rectangle and parses the stored property JSON again, refreshing
   * only the default rectangle and bounds, the zoom drag settings and move limit, and the scroll
   * limit in savedProperty. Anchors, sizes, visibility and the full entry keep what
   * setPlayerProperty set. The new values reach playerProperty only when refreshPlayerLayout or
   * setPlayerVideo copies them, which both do only after the count changes. A JSON error returns
   * before the layout parameters are applied.
   */
  public void applyLayout(int left, int top, int width, int height) {
    try {
      JSONObject json = new JSONObject(this.playerPropertyJson);
      json.keys();
      this.layoutWidth = width;
      this.layoutHeight = height;
      this.layoutLeft = left;
      this.layoutTop = top;
      this.playerProperty.setViewSize(width, height);
      Iterator<String> keys = json.keys();

      while (keys.hasNext()) {
        String key = String.valueOf(keys.next());
        JSONObject item = json.getJSONObject(key);
        PlayerConfig config = new PlayerConfig(this.savedProperty.getViewWidth(), this.savedProperty.getViewHeight());
        config.parse(item);
        if (key.equals("default")) {
          this.savedProperty.setLayout(config.left, config.top, config.width, config.height);
          this.savedProperty.setBounds(config.bounds.left, config.bounds.top, config.bounds.right, config.bounds.bottom);
          continue;
        }

        if (key.equals("zoom")) {
          this.savedProperty.setDragParams(config.dragMode, config.dragType, config.left, config.top, config.width, config.height);
          this.savedProperty.setMoveLimit(config.moveLimit.left, config.moveLimit.top, config.moveLimit.right, config.moveLimit.bottom);
          continue;
        }

        if (key.equals("scroll")) {
          this.savedProperty.setZoomLimit(config.bounds.left, config.bounds.top, config.bounds.right, config.bounds.bottom);
        }
      }

      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
      // Gravity 48 is Gravity.TOP, so topMargin is measured from the parent's top.
      params.gravity = 48;
      params.width = this.layoutWidth;
      params.height = this.layoutHeight;
      params.leftMargin = this.layoutLeft;
      params.topMargin = this.layoutTop;
      this.setLayoutParams(params);
    } catch (JSONException e) {
    }

  }

  public void pauseVideo() {
    this.playerView.pauseVideo();
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    this.initSizes();
  }

  /**
   * The gesture detector sees every event first and may already have started a drag. On release, a
   * move of more than 30 px on either axis of a player that cannot be dragged counts as a scroll:
   * for example, down at (500,900) and up at (520,940) moves 40 px vertically. A tap on a
   * touch-blocking player shows the controls and toggles the header bar. A release of a draggable
   * player outside its move limit goes to the drag helper, so onViewReleased picks the final mode.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int rawX = (int) event.getRawX();
    int rawY = (int) event.getRawY();
    this.gestureDetector.onTouchEvent(event);
    int action = event.getAction() & 255;
    if (action != 0) {
      if (action == 1) {
        // A release more than 30px away from the press point counts as a move, not a tap
        if ((this.touchDownX - rawX > 30 || this.touchDownX - rawX < -30 || this.touchDownY - rawY > 30 || this.touchDownY - rawY < -30) && !this.playerProperty.canDrag()) {
          this.seekGesture = false;
          this.dragActive = false;
        } else if (this.isPointOnPlayer((int) event.getX(), (int) event.getY()) && this.playerProperty.shouldBlockTouch() && !this.dragActive && !this.seekGesture) {
          if (!this.playerView.isShowControl() && this.playerProperty.shouldBlockTouch()) {
            this.playerView.setControlShow(this.playerProperty.getActiveSize(this.playerView.isPlaying()));
          }

          this.seekGesture = false;
          this.dragActive = false;
          this.activity.setGnbToggle(true);
        } else {
          this.seekGesture = false;
          this.dragActive = false;
          if (this.playerProperty.canDrag()) {
            if (this.playerProperty.isPointInMoveLimit(rawX, rawY)) {
              this.restoreLayout();
            } else {
              if (this.dragHorizontal) {
                // A horizontal drag slides back to the zoomed drag position before the helper sees
                // the release.
                this.dragHelper.smoothSlideViewTo(this.playerView, this.playerProperty.getDragX(), this.playerProperty.getDragY());
                this.invalidate();
              }

              this.dragHelper.processTouchEvent(event);
            }
          }
        }
      }
    } else {
      this.touchDownX = rawX;
      this.touchDownY = rawY;
    }

    boolean isUp = action == 1;

    // While the player is inline and cannot be dragged, touches on it are passed to the main page
    // with X set to the raw press X and local Y kept. The page then follows the vertical motion
    // under the player. The main WebView must be set for this step.
    if (!this.playerProperty.isFullScreen() && !this.playerProperty.canDrag() && !isUp && this.isPointOnPlayer((int) event.getX(), (int) event.getY())) {
      float y = event.getY();
      event.setLocation((float) this.touchDownX, y);
      this.mainWebView.onTouchEvent(event);
    }

    // Touches outside the player are refused unless in full screen, so they fall through to the
    // views below.
    if (!this.isPointOnPlayer((int) event.getX(), (int) event.getY()) && !this.playerProperty.isFullScreen()) {
      return false;
    }

    return true;
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    this.initSizes();
  }

  /**
   * Acts only when setPlayerProperty has run since the last copy. The full-screen flag, zoom flag
   * and scroll offsets are read before copyFrom and written back after it, so the current mode and
   * page scroll survive the new layout. It then sends the merged setup JSON and places the player.
   * If no video JSON is stored yet, the NullPointerException is logged and the player is not
   * moved.
   */
  public void refreshPlayerLayout() {
    if (this.lastPropertyState != this.playerProperty.getCount()) {
      boolean fullScreen = this.playerProperty.isFullScreen();
      boolean zoomed = this.playerProperty.isZoomed();
      int offsetX = this.playerProperty.getOffsetX();
      int offsetY = this.playerProperty.getOffsetY();
      this.lastPropertyState = this.playerProperty.getCount();
      this.playerProperty.copyFrom(this.savedProperty);
      this.playerProperty.setState(zoomed, fullScreen);
      this.playerProperty.setOffsetX(offsetX);
      this.playerProperty.setOffsetY(offsetY);
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
      params.gravity = 48;
      params.width = this.layoutWidth;
      params.height = this.layoutHeight;
      params.leftMargin = this.layoutLeft;
      params.topMargin = this.layoutTop;
      this.setLayoutParams(params);

      try {
        this.sendSetupVideo(this.playerPropertyJson.substring(0, this.playerPropertyJson.length() - 1) + "," + this.videoJson.substring(1, this.videoJson.length()));
        this.setPlayerLayout(this.playerProperty.getLeft(), this.playerProperty.getTop(this.mainWebView, this.statusBarHeight), this.playerProperty.getWidth(), this.playerProperty.getHeight());
      } catch (NullPointerException e) {
        Log.e(HnsPlayerLayout.class.getSimpleName(), e.toString());
      }
    }

  }

  /**
   * Works like restoreLayout, but the player goes to the rectangle and zoom flag that setFullVideo
   * recorded. Rotating back to portrait and onDefault both use it to leave full screen.
   */
  public void restoreSavedLayout() {
    try {
      if (this.playerView.isHide()) {
        return;
      }

      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
      params.width = this.layoutWidth;
      params.height = this.layoutHeight;
      params.leftMargin = this.layoutLeft;
      params.topMargin = this.layoutTop;
      this.setLayoutParams(params);
      this.setBackgroundColor(0);
      this.playerProperty.setFullScreen(false);
      this.playerProperty.setZoomed(this.savedPropertyFlag);
      if (!this.playerProperty.isSizeZero(this.playerView.isPlaying())) {
        this.playerView.setControlHide();
      } else if (this.playerProperty.shouldBlockTouch()) {
        this.playerView.setControlShow(this.playerProperty.getActiveSize(this.playerView.isPlaying()));
      }

      this.setPlayerLayout(this.savedLeft, this.savedTop, this.savedWidth, this.savedHeight);
      if (!this.playerView.isPlaying() && this.playerProperty.isActiveHeightZero()) {
        if (this.playerProperty.shouldBlockTouch()) {
          this.playerView.setControlShow(this.playerProperty.getActiveSize(this.playerView.isPlaying()));
        }
      } else if (this.playerProperty.shouldBlockTouch()) {
        this.playerView.setControlOnePosition();
      }

      this.sendPlayerState(this.currentWidth, this.currentHeight);
    } catch (Exception e) {
    }

  }

  /**
   * Stores the page scroll offsets first, so getTop follows the page even when zooming is off.
   * When zooming is allowed, the player keeps its size and is pushed inside the zoom limit, where
   * -1 means that side has no limit. The right and bottom checks come last and win: with top limit
   * 100, bottom limit 350 and height 300, a top of 40 becomes 100 and then 50. After positioning,
   * a paused layout stops here.
   */
  public void updateScrollPosition(int scrollX, int scrollY, int unusedWidth, int unusedHeight) {
    try {
      this.playerProperty.setOffsetX(scrollX);
      this.playerProperty.setOffsetY(scrollY);
      if (!this.playerProperty.canZoomIn()) {
        return;
      }

      int width = this.currentWidth;
      int height = this.currentHeight;
      int left = this.playerProperty.getLeft();
      int top = this.playerProperty.getTop(this.mainWebView, this.statusBarHeight);
      Rect limit = this.playerProperty.getZoomLimit();
      if (limit.left != -1 && left < limit.left) {
        left = limit.left;
      }

      if (limit.top != -1 && top < limit.top) {
        top = limit.top;
      }

      if (limit.right != -1 && left + width > limit.right) {
        left = limit.right - width;
      }

      if (limit.bottom != -1 && top + height > limit.bottom) {
        top = limit.bottom - height;
      }

      this.setPlayerLayout(left, top, width, height);
      if (this.paused) {
        return;
      }

      // Auto play once the player's vertical center is inside the layout
      if (this.autoPlay && this.pageLoaded && this.playerProperty.canZoomIn() && height / 2 + top >= 0 && top + height / 2 <= this.getHeight() && !this.playerView.isPlaying()) {
        // Draggable players are not started here; only their controls are hidden.
        if (!this.playerProperty.canDrag()) {
          this.playerView.playVideo(true, true, this.resumePosition);
        }

        if (this.playerView.isShowControl()) {
          this.playerView.setControlHide();
        }
      }
    } catch (Exception e) {
    }

  }

  /**
   * Puts this layout back to its configured rectangle in every case. The player switches to the
   * zoomed drag rectangle only when its default drag mode is ZOOM; any other mode returns after
   * the layout step.
   */
  public void applyZoomLayout() {
    try {
      if (this.playerView.isHide()) {
        return;
      }

      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
      params.width = this.layoutWidth;
      params.height = this.layoutHeight;
      params.leftMargin = this.layoutLeft;
      params.topMargin = this.layoutTop;
      this.setLayoutParams(params);
      if (this.playerProperty.getDefaultDragMode() != HnsPlayerProperty.DRAG_MODE.ZOOM) {
        return;
      }

      this.setBackgroundColor(0);
      this.playerProperty.setFullScreen(false);
      this.playerProperty.setZoomed(true);
      if (!this.playerProperty.isSizeZero(this.playerView.isPlaying())) {
        this.playerView.setControlHide();
      } else if (this.playerProperty.shouldBlockTouch()) {
        this.playerView.setControlShow(this.playerProperty.getActiveSize(this.playerView.isPlaying()));
      }

      this.setPlayerLayout(this.playerProperty.getDragX(), this.playerProperty.getDragY(), this.playerProperty.getDragWidth(), this.playerProperty.getDragHeight());
      if (!this.playerView.isPlaying() && this.playerProperty.isActiveHeightZero()) {
        if (this.playerProperty.shouldBlockTouch()) {
          this.playerView.setControlShow(this.playerProperty.getActiveSize(this.playerView.isPlaying()));
        }
      } else if (this.playerProperty.shouldBlockTouch()) {
        this.playerView.setControlOnePosition();
      }

      this.sendPlayerState(this.currentWidth, this.currentHeight);
    } catch (Exception e) {
    }

  }

  public void setDefControlUrl(String url) {
    this.defControlUrl = url;
  }

  /**
   * Does nothing while the player is hidden or a drag is active. The inline rectangle and zoom
   * flag are recorded only when not already in full screen, so repeated calls keep the first one.
   * The saved position comes from the player view's margins, so its layout parameters must be
   * FrameLayout ones.
   */
  public void setFullVideo(boolean full) {
    try {
      if (this.playerView.isHide()) {
        return;
      }

      if (this.dragActive) {
        return;
      }

      if (!this.playerProperty.isFullScreen()) {
        FrameLayout.LayoutParams playerParams = (FrameLayout.LayoutParams) this.playerView.getLayoutParams();
        this.savedLeft = playerParams.leftMargin;
        this.savedTop = playerParams.topMargin;
        this.savedWidth = this.currentWidth;
        this.savedHeight = this.currentHeight;
        this.savedPropertyFlag = this.playerProperty.isZoomed();
      }

      this.playerProperty.setFullScreen(true);
      if (!this.playerProperty.isSizeZero(this.playerView.isPlaying())) {
        this.playerView.setControlHide();
      } else if (this.playerProperty.shouldBlockTouch()) {
        this.playerView.setControlShow(this.playerProperty.getActiveSize(this.playerView.isPlaying()));
      }

      // -16777216 is 0xFF000000, an opaque black backdrop for full screen.
      this.setBackgroundColor(-16777216);
      boolean landscapeLocked = this.playerProperty != null ? this.playerProperty.isDirty() : false;

      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
      params.width = -1;
      params.height = -1;
      params.leftMargin = 0;
      params.topMargin = 0;
      this.setLayoutParams(params);
      int fullHeight = this.screenHeight;
      View content = this.activity.findViewById(android.R.id.content);

      // Include the navigation bar when the content view already extends over it
      try {
        if (this.navBarHeight > 0) {
          int orientation = this.activity.getResources().getConfiguration().orientation;
          if (orientation == 2) {
            if (content.getWidth() > this.screenHeight && content.getWidth() <= this.screenHeight + this.navBarHeight) {
              fullHeight = this.screenHeight + this.navBarHeight;
            }
          } else if (orientation == 1) {
            if (content.getHeight() > this.screenHeight && content.getHeight() <= this.screenHeight + this.navBarHeight) {
              fullHeight = this.screenHeight + this.navBarHeight;
            }
          } else if (this.getWidth() > this.getHeight()) {
            if (content.getWidth() > this.screenHeight && content.getWidth() <= this.screenHeight + this.navBarHeight) {
              fullHeight = this.screenHeight + this.navBarHeight;
            } else if (content.getHeight() > this.screenHeight && content.getHeight() <= this.screenHeight + this.navBarHeight) {
              fullHeight = this.screenHeight + this.navBarHeight;
            }
          }
        }
      } catch (Exception e) {
      }

      // With the dirty flag set the player is screenWidth wide and fullHeight tall. Otherwise the
      // sides are swapped for landscape, and one device model takes the content view's long side
      // as its width.
      if (landscapeLocked) {
        this.setPlayerLayout(0, 0, this.screenWidth, fullHeight);
      } else {
        boolean isLgQ510 = Build.MODEL.equals("LM-Q510N");
        int contentSize = this.getWidth() > this.getHeight() ? content.getWidth() : content.getHeight();
        this.setPlayerLayout(0, 0, isLgQ510 ? contentSize : fullHeight, this.screenWidth);
      }

      if (!this.playerProperty.isSizeZero(this.playerView.isPlaying())) {
        this.playerView.setControlOnePosition();
      }

      this.sendPlayerState(this.currentWidth, this.currentHeight);
    } catch (Exception e) {
    }

  }

  /**
   * Must be set before setPlayerProperty, which reads it to apply the header offset.
   */
  public void setGnbType(int type) {
    this.gnbType = type;
  }

  public void setMainWebView(WebView webView) {
    this.mainWebView = webView;
  }

  public void setOnChangeStyleListener(StyleChangeListener listener) {
    this.styleListener = listener;
  }

  /**
   * The view is shown at the current size before the video is handed over with its locked,
   * auto-play, page URL and VOD settings. If mainWebView is null, the exception raised after show
   * is swallowed and the view stays shown with no video set.
   */
  public void setPlayVideo(String url) {
    try {
      this.playerView.show(this.currentWidth, this.currentHeight);
      this.playerView.setPlayVideo(url, this.playerProperty.isLocked(), this.autoPlay, this.mainWebView.getUrl(), this.isVod);
    } catch (Exception e) {
    }

  }

  /**
   * The count goes up first, so the next refreshPlayerLayout or setPlayerVideo copies the new
   * values. A first pass finds the "layout" entry and falls back to the size at initSizes at the
   * origin. With gnbType 2 the top moves down by the header height and the height shrinks by the
   * same amount, so top 0 and height 1000 with a 150 px header become 150 and 850. The second pass
   * parses the mode entries against that layout size, which is why savedProperty's view size is
   * set between the two passes.
   */
  public void setPlayerProperty(String json) {
    try {
      JSONObject object = new JSONObject(json);
      this.playerProperty.increaseCount();
      this.playerPropertyJson = json;
      Iterator<String> keys = object.keys();
      this.savedProperty.reset();
      this.layoutWidth = this.defaultWidth;
      this.layoutHeight = this.defaultHeight;
      this.layoutLeft = 0;
      this.layoutTop = 0;

      while (keys.hasNext()) {
        String key = String.valueOf(keys.next());
        // Each value must be a JSON object; any other value throws and the remaining keys are
        // skipped, although the count and stored JSON have already changed.
        JSONObject item = object.getJSONObject(key);
        PlayerConfig config = new PlayerConfig(this.playerProperty.getViewWidth(), this.playerProperty.getViewHeight());
        config.parse(item);
        if (key.equals("layout")) {
          this.layoutWidth = config.width;
          this.layoutHeight = config.height - (this.gnbType == 2 ? this.activity.getHeaderHeight() : 0);
          this.layoutLeft = config.left;
          this.layoutTop = config.top + (this.gnbType == 2 ? this.activity.getHeaderHeight() : 0);
        }
      }

      this.savedProperty.setViewSize(this.layoutWidth, this.layoutHeight);
      this.savedProperty.setOffsetMode(this.gnbType);
      Iterator<String> modeKeys = object.keys();

      while (modeKeys.hasNext()) {
        String key = String.valueOf(modeKeys.next());
        JSONObject item = object.getJSONObject(key);
        PlayerConfig config = new PlayerConfig(this.savedProperty.getViewWidth(), this.savedProperty.getViewHeight());
        config.parse(item);
        if (key.equals("default")) {
          this.savedProperty.setAnchors(config.anchorLeft, config.anchorTop, config.anchorRight, config.anchorBottom, config.touchEnabled);
          this.savedProperty.setDefaultDragMode(config.dragMode);
          this.savedProperty.setLayout(config.left, config.top, config.width, config.height);
          this.savedProperty.setBounds(config.bounds.left, config.bounds.top, config.bounds.right, config.bounds.bottom);
          this.savedProperty.setDefaultSize(config.sizeWidth, config.sizeHeight);
          this.savedProperty.setDefaultVisible(config.visible);
          continue;
        }

        if (key.equals("zoom")) {
          this.savedProperty.setDragAnchors(config.anchorLeft, config.anchorTop, config.anchorRight, config.anchorBottom, config.touchEnabled);
          this.savedProperty.setDragParams(config.dragMode, config.dragType, config.left, config.top, config.width, config.height);
          this.savedProperty.setMoveLimit(config.moveLimit.left, config.moveLimit.top, config.moveLimit.right, config.moveLimit.bottom);
          this.savedProperty.setZoomSize(config.sizeWidth, config.sizeHeight);
          this.savedProperty.setZoomVisible(config.visible);
          continue;
        }

        if (key.equals("scroll")) {
          this.savedProperty.setZoomable(config.zoomable);
          this.savedProperty.setZoomLimit(config.bounds.left, config.bounds.top, config.bounds.right, config.bounds.bottom);
          this.savedProperty.setTouchX(config.left);
          this.savedProperty.setTouchY(config.top);
          continue;
        }

        if (key.equals("full")) {
          this.savedProperty.setTouchFlags(config.fullTouch, config.touchEnabled);
          this.savedProperty.setFullSize(config.sizeWidth, config.sizeHeight);
          this.savedProperty.setFullVisible(config.visible);
          this.savedProperty.setDirty(config.dirty);
        }
      }
    } catch (JSONException e) {
    }

  }

  /**
   * Does nothing until setPlayerProperty has raised the count. The outgoing video's position is
   * saved first, keyed by its URL. An empty video URL returns after storing the JSON and updating
   * the history. Otherwise per-video state is reset, the start position is chosen, the control
   * page and time scale are set, new layout values are copied in, and the video is loaded.
   * fullScreen is applied only after setPlayVideo has shown the view, because setFullVideo returns
   * while the view is hidden.
   */
  public void setPlayerVideo(String json) {
    if (this.playerProperty.getCount() == 0) {
      return;
    }
    this.videoJson = json;

    try {
      int currentPlayTime = this.playerView.getCurrentPlayTime();
      int duration = this.playerView.getDuration();
      // Remember the position of the previous video unless it is near its start or end
      if (currentPlayTime > 5000 && duration - currentPlayTime >= 5000) {
        this.playHistory.savePosition(this.currentVideoUrl, currentPlayTime);
      } else {
        this.playHistory.removePosition(this.currentVideoUrl);
      }

      JSONObject object = new JSONObject(json);
      PlayerConfig config = new PlayerConfig(this.playerProperty.getViewWidth(), this.playerProperty.getViewHeight());
      config.parse(object);
      if (config.videoUrl.equals("")) {
        return;
      }

      this.setVisibility(0);
      this.pageLoaded = false;
      this.playerView.hide();
      this.playStarted = false;
      this.autoPlay = config.autoPlay;
      this.fullscreenRequested = false;
      this.seekStep = config.seekStep;
      this.completionEnabled = false;
      this.isVod = false;
      this.resumePosition = this.playHistory.getPosition(config.videoUrl);
      // A locked video starts from 0; a playType other than "none" then overrides that with the
      // JSON's start position and forces locked, completion handling and, for "vod", the VOD flag.
      if (config.locked) {
        this.resumePosition = 0;
      }

      if (!config.playType.equals("none")) {
        this.resumePosition = config.startPosition;
        config.locked = true;
        this.completionEnabled = true;
        this.isVod = config.playType.equals("vod");
      }

      // "0" keeps the current control page. An empty value uses the default page with durations in
      // milliseconds, and any other value uses that page with durations divided by 1000.
      if (!config.controlUrl.equals("0")) {
        if (!config.controlUrl.equals("")) {
          this.playerView.setControlUrl(config.controlUrl, config.playType);
          this.timeScale = 1000;
          this.playerView.m_nDivDuration = 1000;
        } else {
          this.playerView.setControlUrl(this.defControlUrl, config.playType);
          this.timeScale = 1;
          this.playerView.m_nDivDuration = 1;
        }
      }

      this.playerView.setImageWeb(config.imageUrl);
      // New layout values are copied in only once per setPlayerProperty call; the copy also drops
      // zoom and places the player at its default rectangle inside the reset layout.
      if (this.lastPropertyState != this.playerProperty.getCount()) {
        this.lastPropertyState = this.playerProperty.getCount();
        this.playerProperty.copyFrom(this.savedProperty);
        this.dragDownward = false;
        this.playerProperty.setZoomed(false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        params.gravity = 48;
        params.width = this.layoutWidth;
        params.height = this.layoutHeight;
        params.leftMargin = this.layoutLeft;
        params.topMargin = this.layoutTop;
        this.setLayoutParams(params);
        this.playerView.setParentLayoutHeight(this.getHeight());
        this.setPlayerLayout(this.playerProperty.getLeft(), this.playerProperty.getTop(this.mainWebView, this.statusBarHeight), this.playerProperty.getWidth(), this.playerProperty.getHeight());
      }

      this.playerProperty.setVisible(config.rotationEnabled);
      this.playerProperty.setLocked(config.locked);

      // Fills the command table that onUnknownCommand reads; the key and value lists are read
      // index by index, so they must be the same length.
      for (int index = 0; index < config.commandKeys.size(); ++index) {
        this.playerProperty.putValue(config.commandKeys.get(index), config.commandValues.get(index));
      }

      this.setPlayVideo(config.videoUrl);
      this.currentVideoUrl = config.videoUrl;
      this.playerView.setMute(config.mute, false);
      this.playerView.setReVolumPer(config.reVolumePercent);
      this.fullscreenRequested = config.fullScreen;
      if (this.fullscreenRequested) {
        int orientation = this.playerProperty != null && this.playerProperty.isDirty() ? 7 : 6;
        this.activity.setRequestedOrientation(orientation);
        this.setFullVideo(true);
      }
    } catch (JSONException e) {
    }
  }

  public void updateFromWebScroll() {
    // Reads the main page's scroll position; the main WebView must be set.
    this.updateScrollPosition(this.mainWebView.getScrollX(), this.mainWebView.getScrollY(), 0, 0);
  }

  /**
   * Notifications about player changes sent to the host; each call site checks for a null listener
   * first.
   */
  public interface StyleChangeListener {
    void onOrientationChanged2(boolean zoomed);

    void onFullScreenChanged(boolean fullScreen);

    void onPlayerClosed();

    void onPageUrlChanged(String url);

    void onScreenHoldChanged(boolean hold);

    void onPlayerUrlClosed(String url);
  }

  /**
   * Inspects each event before the standard gesture handling, to decide whether a drag starts and
   * which axis it follows. Action codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
   */
  private class TouchGestureDetector extends GestureDetector {
    /**
     * Raw X of the last move or press, used to spot a quick horizontal slide on a visible default
     * player.
     */
    int nPrePosition = 0;

    public TouchGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
      super(context, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      try {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        int action = event.getAction();
        // A pending seek flag makes this event skip both the drag logic and the base detector, and
        // clears the flag.
        if (HnsPlayerLayout.this.seekGesture) {
          HnsPlayerLayout.this.seekGesture = false;
          return true;
        }

        action &= 255;
        if (action != 0) {
          if (action == 2 && HnsPlayerLayout.this.playerProperty.canDrag()) {
            // In a zoom drag the axis is fixed once per gesture. More than 48 px of X from the
            // press makes it horizontal; otherwise more than 27 px of Y makes it vertical. dx 60
            // gives horizontal, dx 10 with dy 30 gives vertical, and dx 10 with dy 10 waits.
            if (HnsPlayerLayout.this.playerProperty.isZoomDragging()) {
              if (!HnsPlayerLayout.this.dragHorizontal && !HnsPlayerLayout.this.dragVertical) {
                if (HnsPlayerLayout.this.lastTouchX - rawX <= 48 && HnsPlayerLayout.this.lastTouchX - rawX >= -48) {
                  if (HnsPlayerLayout.this.lastTouchY - rawY > 27 || HnsPlayerLayout.this.lastTouchY - rawY < -27) {
                    HnsPlayerLayout.this.dragVertical = true;
                    HnsPlayerLayout.this.dragActive = true;
                  }
                } else {
                  HnsPlayerLayout.this.dragHorizontal = true;
                  HnsPlayerLayout.this.dragActive = true;
                }
              }

              if (HnsPlayerLayout.this.dragHorizontal || HnsPlayerLayout.this.dragVertical) {
                HnsPlayerLayout.this.dragHelper.processTouchEvent(event);
              }
            } else if (!HnsPlayerLayout.this.dragActive && HnsPlayerLayout.this.playerProperty.isDefaultVisible() && (rawX - this.nPrePosition > 20 || rawX - this.nPrePosition < -20)) {
              this.nPrePosition = rawX;
            } else {
              this.nPrePosition = rawX;
              // Otherwise a drag starts once the finger is more than 30 px from the press on
              // either axis and continues for the rest of the gesture.
              if (HnsPlayerLayout.this.lastTouchX - rawX > 30 || HnsPlayerLayout.this.lastTouchX - rawX < -30 || HnsPlayerLayout.this.lastTouchY - rawY > 30 || HnsPlayerLayout.this.lastTouchY - rawY < -30 || HnsPlayerLayout.this.dragActive) {
                HnsPlayerLayout.this.dragActive = true;
                HnsPlayerLayout.this.dragHelper.processTouchEvent(event);
              }
            }
          }
        } else {
          // A press hides visible controls unless the active size is zero and clears all drag
          // state from the last gesture.
          if (HnsPlayerLayout.this.playerView.isShowControl() && !HnsPlayerLayout.this.playerProperty.isSizeZero(HnsPlayerLayout.this.playerView.isPlaying())) {
            HnsPlayerLayout.this.playerView.setControlHide();
          }

          HnsPlayerLayout.this.dragActive = false;
          HnsPlayerLayout.this.dragHorizontal = false;
          HnsPlayerLayout.this.dragVertical = false;
          // The drag helper receives the press only when it lands on a draggable player; a view
          // can be captured only after the helper has seen the press.
          if (HnsPlayerLayout.this.isPointOnPlayer((int) event.getX(), (int) event.getY()) && HnsPlayerLayout.this.playerProperty.canDrag()) {
            HnsPlayerLayout.this.lastTouchX = rawX;
            HnsPlayerLayout.this.lastTouchY = rawY;
            HnsPlayerLayout.this.dragHelper.processTouchEvent(event);
          }

          this.nPrePosition = rawX;
        }
      } catch (Exception e) {
      }

      return super.onTouchEvent(event);
    }
  }

  private class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private GestureListener() {
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
      // A double tap returns to the default layout while the property is moving; returning false
      // leaves the event unconsumed.
      if (HnsPlayerLayout.this.playerProperty.isMoving()) {
        HnsPlayerLayout.this.restoreLayout();
      }

      return false;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
      float distanceX = end.getX() - start.getX();
      if (Math.abs(start.getY() - end.getY()) < 100.0F && Math.abs(velocityX) >= 100.0F && Math.abs(distanceX) >= 20.0F) {
        if (distanceX > 0.0F) {
          if (HnsPlayerLayout.this.playerProperty.isZoomDragging()) {
            HnsPlayerLayout.this.closePlayer();
          }

          if (HnsPlayerLayout.this.playerProperty.isDefaultVisible() && !HnsPlayerLayout.this.dragActive) {
            HnsPlayerLayout.this.seekGesture = true;
            if (HnsPlayerLayout.this.seekStep == 0) {
              return true;
            }

            int target = HnsPlayerLayout.this.playerView.getCurrentPlayTime() + HnsPlayerLayout.this.seekStep;
            // Forward seeks stop at the duration: 58000 plus 5000 in a 60000 ms video gives 60000.
            int position = target > HnsPlayerLayout.this.playerView.getDuration() ? HnsPlayerLayout.this.playerView.getDuration() : target;
            HnsPlayerLayout.this.playerView.setSeek(position);
          }
        } else {
          if (HnsPlayerLayout.this.playerProperty.isZoomDragging()) {
            HnsPlayerLayout.this.closePlayer();
          }

          if (HnsPlayerLayout.this.playerProperty.isDefaultVisible() && !HnsPlayerLayout.this.dragActive) {
            HnsPlayerLayout.this.seekGesture = true;
            if (HnsPlayerLayout.this.seekStep == 0) {
              return true;
            }

            int target = HnsPlayerLayout.this.playerView.getCurrentPlayTime() - HnsPlayerLayout.this.seekStep;
            // A backward target below 0 or beyond the duration becomes 0, so 3000 minus 5000 seeks
            // to the start.
            int position = target < 0 || target > HnsPlayerLayout.this.playerView.getDuration() ? 0 : target;
            HnsPlayerLayout.this.playerView.setSeek(position);
          }
        }
      }

      return true;
    }
  }

  /**
   * Limits the captured player to its configured bounds and axes, turns vertical drag progress
   * into a size between the default and zoomed rectangles, and picks the final mode on release.
   */
  private class DragCallback extends ViewDragHelper.Callback {
    private DragCallback() {
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
      try {
        int clamped;
        if (HnsPlayerLayout.this.playerProperty.isDragEnabled() && !HnsPlayerLayout.this.dragHorizontal) {
          clamped = left - dx;
        } else {
          clamped = left;
        }

        Rect bounds = HnsPlayerLayout.this.playerProperty.getBounds();
        if (clamped < bounds.left && bounds.left != -1) {
          clamped = bounds.left;
        }

        return HnsPlayerLayout.this.currentWidth + clamped > bounds.right && bounds.right != -1 ? bounds.right - HnsPlayerLayout.this.currentWidth : clamped;
      } catch (Exception e) {
        return left - dx;
      }
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      try {
        int clamped;
        if (HnsPlayerLayout.this.dragHorizontal) {
          clamped = top - dy;
        } else if (HnsPlayerLayout.this.playerProperty.isDragEnabled()) {
          if (HnsPlayerLayout.this.playerProperty.getDragType() == HnsPlayerProperty.DRAG_TYPE.DOWN) {
            if (top > HnsPlayerLayout.this.playerProperty.getDragY()) {
              clamped = HnsPlayerLayout.this.playerProperty.getDragY();
            } else {
              clamped = top;
            }

            if (clamped < HnsPlayerLayout.this.playerProperty.getTop(HnsPlayerLayout.this.mainWebView, HnsPlayerLayout.this.statusBarHeight)) {
              clamped = HnsPlayerLayout.this.playerProperty.getTop(HnsPlayerLayout.this.mainWebView, HnsPlayerLayout.this.statusBarHeight);
            }
          } else if (HnsPlayerLayout.this.playerProperty.getDragType() == HnsPlayerProperty.DRAG_TYPE.UP) {
            if (top < HnsPlayerLayout.this.playerProperty.getDragY()) {
              clamped = HnsPlayerLayout.this.playerProperty.getDragY();
            } else {
              clamped = top;
            }

            if (clamped > HnsPlayerLayout.this.playerProperty.getTop(HnsPlayerLayout.this.mainWebView, HnsPlayerLayout.this.statusBarHeight)) {
              clamped = HnsPlayerLayout.this.playerProperty.getTop(HnsPlayerLayout.this.mainWebView, HnsPlayerLayout.this.statusBarHeight);
            }
          } else {
            clamped = top;
          }
        } else {
          clamped = top;
        }

        Rect bounds = HnsPlayerLayout.this.playerProperty.getBounds();
        if (clamped < bounds.top && bounds.top != -1) {
          clamped = bounds.top;
        }

        return HnsPlayerLayout.this.currentHeight + clamped > bounds.bottom && bounds.bottom != -1 ? bounds.bottom - HnsPlayerLayout.this.currentHeight : clamped;
      } catch (Exception e) {
        return top - dy;
      }
    }

    @Override
    public void onViewDragStateChanged(int state) {
      if (state == 0) {
        try {
          if (!HnsPlayerLayout.this.playerProperty.isDragEnabled()) {
            return;
          }

          if (HnsPlayerLayout.this.dragHorizontal) {
            return;
          }

          HnsPlayerLayout.this.playerProperty.setZoomed(HnsPlayerLayout.this.dragDownward);
          if (HnsPlayerLayout.this.playerProperty.isZoomed()) {
            if (HnsPlayerLayout.this.playerProperty.getDragMode() == HnsPlayerProperty.DRAG_MODE.ZOOM) {
              HnsPlayerLayout.this.setPlayerLayout(HnsPlayerLayout.this.playerProperty.getDragX(), HnsPlayerLayout.this.playerProperty.getDragY(), HnsPlayerLayout.this.playerProperty.getDragWidth(), HnsPlayerLayout.this.playerProperty.getDragHeight());
            }
          } else if (HnsPlayerLayout.this.playerProperty.getDefaultDragMode() == HnsPlayerProperty.DRAG_MODE.ZOOM) {
            HnsPlayerLayout.this.setPlayerLayout(HnsPlayerLayout.this.playerProperty.getLeft(), HnsPlayerLayout.this.playerProperty.getTop(HnsPlayerLayout.this.mainWebView, HnsPlayerLayout.this.statusBarHeight), HnsPlayerLayout.this.playerProperty.getWidth(), HnsPlayerLayout.this.playerProperty.getHeight());
          }
        } catch (Exception e) {
        }
      }

    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
      try {
        if (HnsPlayerLayout.this.playerProperty.isZoomed() && HnsPlayerLayout.this.playerProperty.isMovable()) {
          HnsPlayerLayout.this.setPlayerLayout(left, top, HnsPlayerLayout.this.playerProperty.getDragWidth(), HnsPlayerLayout.this.playerProperty.getDragHeight());
          return;
        }

        if (HnsPlayerLayout.this.playerProperty.isMovable()) {
          HnsPlayerLayout.this.setPlayerLayout(left, top, HnsPlayerLayout.this.playerProperty.getWidth(), HnsPlayerLayout.this.playerProperty.getHeight());
          return;
        }

        if (HnsPlayerLayout.this.playerProperty.isDragEnabled()) {
          if (HnsPlayerLayout.this.dragHorizontal) {
            HnsPlayerLayout.this.setPlayerLayout(left, top, HnsPlayerLayout.this.playerProperty.getDragWidth(), HnsPlayerLayout.this.playerProperty.getDragHeight());
            return;
          }

          // Interpolate position and size between the default and the zoomed layout
          float offset = (float) (top - HnsPlayerLayout.this.playerProperty.getTop(HnsPlayerLayout.this.mainWebView, HnsPlayerLayout.this.statusBarHeight));
          float defaultWidth = (float) HnsPlayerLayout.this.playerProperty.getWidth();
          float dragWidth = (float) HnsPlayerLayout.this.playerProperty.getDragWidth();
          float range = (float) (HnsPlayerLayout.this.playerProperty.getDragY() - HnsPlayerLayout.this.playerProperty.getTop(HnsPlayerLayout.this.mainWebView, HnsPlayerLayout.this.statusBarHeight));
          float newLeft = HnsPlayerLayout.this.playerProperty.getLeft() + (HnsPlayerLayout.this.playerProperty.getDragX() - HnsPlayerLayout.this.playerProperty.getLeft()) * offset / range;
          HnsPlayerLayout.this.currentWidth = (int) (defaultWidth - (defaultWidth - dragWidth) * offset / range);
          HnsPlayerLayout.this.currentHeight = (int) (HnsPlayerLayout.this.playerProperty.getHeight() - (HnsPlayerLayout.this.playerProperty.getHeight() - HnsPlayerLayout.this.playerProperty.getDragHeight()) * offset / range);
          HnsPlayerLayout.this.setPlayerLayout((int) newLeft, top, HnsPlayerLayout.this.currentWidth, HnsPlayerLayout.this.currentHeight);
        }
      } catch (Exception e) {
      }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      super.onViewReleased(releasedChild, xvel, yvel);

      try {
        if (!HnsPlayerLayout.this.playerProperty.isDragEnabled()) {
          return;
        }

        if (HnsPlayerLayout.this.dragHorizontal) {
          return;
        }

        if (HnsPlayerLayout.this.playerProperty.getDragType() == HnsPlayerProperty.DRAG_TYPE.DOWN) {
          if (HnsPlayerLayout.this.playerProperty.isZoomed()) {
            if (yvel < 0.0F) {
              HnsPlayerLayout.this.dragHelper.settleCapturedViewAt(HnsPlayerLayout.this.playerProperty.getLeft() + 1, HnsPlayerLayout.this.playerProperty.getTop(HnsPlayerLayout.this.mainWebView, HnsPlayerLayout.this.statusBarHeight) + 1);
              HnsPlayerLayout.this.dragDownward = false;
            } else {
              HnsPlayerLayout.this.dragHelper.settleCapturedViewAt(HnsPlayerLayout.this.playerProperty.getDragX() - 1, HnsPlayerLayout.this.playerProperty.getDragY() - 1);
              HnsPlayerLayout.this.dragDownward = true;
            }
          } else if (yvel > 0.0F) {
            HnsPlayerLayout.this.dragHelper.settleCapturedViewAt(HnsPlayerLayout.this.playerProperty.getDragX() - 1, HnsPlayerLayout.this.playerProperty.getDragY() - 1);
            HnsPlayerLayout.this.dragDownward = true;
          } else {
            HnsPlayerLayout.this.dragHelper.settleCapturedViewAt(HnsPlayerLayout.this.playerProperty.getLeft() + 1, HnsPlayerLayout.this.playerProperty.getTop(HnsPlayerLayout.this.mainWebView, HnsPlayerLayout.this.statusBarHeight) + 1);
            HnsPlayerLayout.this.dragDownward = false;
          }
        } else if (HnsPlayerLayout.this.playerProperty.getDragType() == HnsPlayerProperty.DRAG_TYPE.UP) {
          if (HnsPlayerLayout.this.playerProperty.isZoomed()) {
            if (yvel > 0.0F) {
              HnsPlayerLayout.this.dragHelper.settleCapturedViewAt(HnsPlayerLayout.this.playerProperty.getLeft() + 1, HnsPlayerLayout.this.playerProperty.getTop(HnsPlayerLayout.this.mainWebView, HnsPlayerLayout.this.statusBarHeight) + 1);
              HnsPlayerLayout.this.dragDownward = false;
            } else {
              HnsPlayerLayout.this.dragHelper.settleCapturedViewAt(HnsPlayerLayout.this.playerProperty.getDragX() - 1, HnsPlayerLayout.this.playerProperty.getDragY() - 1);
              HnsPlayerLayout.this.dragDownward = true;
            }
          } else if (yvel < 0.0F) {
            HnsPlayerLayout.this.dragHelper.settleCapturedViewAt(HnsPlayerLayout.this.playerProperty.getDragX() - 1, HnsPlayerLayout.this.playerProperty.getDragY() - 1);
            HnsPlayerLayout.this.dragDownward = true;
          } else {
            HnsPlayerLayout.this.dragHelper.settleCapturedViewAt(HnsPlayerLayout.this.playerProperty.getLeft() + 1, HnsPlayerLayout.this.playerProperty.getTop(HnsPlayerLayout.this.mainWebView, HnsPlayerLayout.this.statusBarHeight) + 1);
            HnsPlayerLayout.this.dragDownward = false;
          }
        }

        HnsPlayerLayout.this.invalidate();
      } catch (Exception e) {
      }

    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      // Only the player view is captured, and only while its property allows dragging.
      return child == HnsPlayerLayout.this.playerView && HnsPlayerLayout.this.playerProperty.canDrag();
    }
  }
}
