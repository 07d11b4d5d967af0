/*
 * Hosts a video player beneath two WebViews: an image page that stays up until video frames
 * render, and a transparent HTML control page, added last, that sits above the image page and
 * drives playback. The control page sends commands by navigating to "apps" URLs, which
 * HnsWebViewClient passes to urlListener. The view answers the page by running JavaScript through
 * evaluateJs and reports events to the host through PlayerCallback. Two main-looper handlers run
 * the timed work: volumeHandler polls position and volume each second while shown, and
 * controlHandler hides the controls after a delay and polls startup every 100 ms until the player
 * is revealed. Callers prepare with prepareVideo, then call start, and finish with release.
 */
package com.velravio.common.thirdparty.hnsplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import videoplayer.PlayerWebView;
import videoplayer.VideoPlayer;

public class HnsPlayerView2 extends FrameLayout {

    /**
     * Read once so setLayout can apply its pre-Ice Cream Sandwich margin adjustment.
     */
    static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Scale between control-page times and player positions: seek commands are multiplied by it
     * and reported positions are divided by it, so with the default 1 a seek of 120 reaches
     * position 120.
     */
    public int speed = 1;
    private VideoPlayer player;
    private WebView controlView;
    private PlayerWebView imageWebView;
    private Activity activity;
    /**
     * True while the controls count as shown; touches only extend the hide timer when it is set,
     * and hideControl only notifies the host when it was set.
     */
    private boolean controlVisible;
    /**
     * Volume last reported to the control page; sendVolume compares against it so setVol(...) is
     * pushed only on a change.
     */
    private int lastVolume = 0;
    private String imageUrl = "";
    /**
     * Set by showView and cleared by hideView; when false, sendSeek returns before rescheduling
     * and sendVolume stops rescheduling, which ends both polling loops.
     */
    private boolean shown;
    /**
     * Set when buffering ends, when checkPlayback reveals the player, or when sendSeek sees a
     * position above 1000; cleared by reset and hideView.
     */
    private boolean buffered = false;
    /**
     * Last position recorded by checkPlayback when seekable is false; start seeds it so the first
     * positive reading is only recorded.
     */
    private int targetPosition;
    /**
     * Copied from prepareVideo's noControl argument; when false, start seeks to the requested
     * time, sendSeek reports positions, setSeek applies seeks, and checkPlayback waits for the
     * position to advance.
     */
    private boolean seekable = true;
    /**
     * Copied from prepareVideo's isRelated argument; when true, start seeks even though seekable
     * is true.
     */
    private boolean fullSeek = false;
    /**
     * When false, setControlShow makes the controls visible without arming a hide timer;
     * hideControl resets it to true.
     */
    private boolean timeoutEnabled = true;
    /**
     * Height from setParentLayoutHeight; setLayout treats the view as off screen when its vertical
     * centre falls outside 0..parentHeight.
     */
    private int parentHeight = 0;
    // Brightness
    private float originalBrightness;
    /**
     * URL given to loadVideo; clearTwoChannel reloads it to reset the control page.
     */
    private String baseUrl;
    /**
     * Set by reset and cleared by resume; like offScreen, it makes the readiness handlers start
     * and pause at once so one frame shows without playback going on.
     */
    private boolean suspended = false;
    private boolean offScreen = false;
    /**
     * Set by setFull; while true, setLayout never marks the view off screen.
     */
    private boolean fullScreen = false;
    private String videoName;
    private String videoUrl;
    /**
     * Also read by setControlShow so that timed showing waits until the control page has finished
     * loading.
     */
    private HnsWebViewClient webClient;
    /**
     * Host receiver; most paths check it for null, but notifyClose calls it without a check, so it
     * must be set before an error or a failed startup reaches that method.
     */
    private PlayerCallback callback = null;
    /**
     * Video event listeners
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Exceptions thrown by the host are caught and logged here so they do not propagate
            // out of the player's callback.
            try {
                if (callback != null) callback.onVideoPrepared();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "m_onPreparedListener::onPrepared::error");
            }
        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The host is notified first, then the player is flagged as completed.
            if (callback != null) callback.onVideoCompleted();
            player.completed = true;
        }
    };
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {

            // Returns true for every info code, marking it handled; only buffering-end and
            // rendering-start are acted on.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                buffered = true;
                // Show a frame and pause again while off screen or suspended
                if (offScreen || suspended) {
                    player.start();
                    player.pause();
                }
            }

            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // Removes the placeholder image once real frames are being drawn.
                imageWebView.setVisibility(View.GONE);//Make invisible
                if (offScreen || suspended) {
                    // Show a frame and pause again while off screen or suspended
                    player.start();
                    player.pause();
                }

            }
            return true;
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Only unknown and server-died errors close the video through the host; returning true
            // for all errors marks them handled.
            if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                notifyClose();
            }
            return true;
        }
    };
    /**
     * Counts 100 ms startup polls in checkPlayback; -1 marks the player as revealed and 0 means
     * idle.
     */
    private int retryCount = 0;
    /**
     * Messages 1 and 2 are self-rescheduling one-second loops for position and volume;
     * controlHandler uses the same numbers for other work, but on a separate handler.
     */
    private Handler volumeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendSeek();
                    break;
                case 2:
                    sendVolume();
                    break;
                default:
                    break;
            }
        }
    };
    private HnsWebViewClient.UrlCommandListener urlListener = new HnsWebViewClient.UrlCommandListener() {

        @Override
        public void onPageLoaded(WebView view) {
            if (callback != null) callback.onControlReady();
        }

        @Override
        public void handleAppUrl(WebView wview, String urlString) {
            String action;
            try {
                Uri uri = Uri.parse(urlString);
                action = uri.getHost();

                if (action.equals("close")) {

                    if (callback != null) callback.OnCloseVideo();

                } else if (action.equals("default")) {

                    if (callback != null) callback.onDefaultSize();

                } else if (action.equals("small")) {

                    if (callback != null) callback.onSmallSize();

                } else if (action.equals("full")) {

                    if (callback != null) callback.onFullSize();

                } else if (action.equals("getVol")) {

                    pushVolume();

                } else if (action.equals("setVol")) {

                    String whichVol = uri.getQuery();
                    int volNum = Integer.parseInt(whichVol);

                    // The integer query is handed to the player unchanged, so setVol?7 passes 7.
                    player.setVolume(volNum);

                } else if (action.equals("play")) {

                    if (callback != null) callback.onPlayStateChanged(true);
                    if (callback != null) callback.onPauseRequest(false);

                } else if (action.equals("pause")) {

                    if (callback != null) callback.onPlayStateChanged(false);

                    // A pause from the page goes through stop, which pauses the player, ends the
                    // position loop and calls onVideoStopped.
                    stop();

                } else if (action.equals("stop")) {

                    player.pause();

                    stop();

                } else if (action.equals("mute")) {

                    // Only the literal query "true" mutes; any other query unmutes.
                    player.setMuted(uri.getQuery().equals("true"), true);

                    if (callback != null) callback.onMuteChanged();

                } else if (action.equals("seek")) {

                    String seekTime = uri.getQuery();
                    int move = Integer.parseInt(seekTime);
                    int time = move * speed;
                    player.seekTo(time);

                } else if (action.equals("setBright")) {

                    String setBright = uri.getQuery();
                    int bright = Integer.parseInt(setBright);
                    // Brightness requests below 20 are raised to 20, so setBright?5 applies 20.
                    if (bright < 20) bright = 20;

                    player.setBrightness(bright);

                } else if (action.equals("getBright")) {

                    sendBrightness();

                } else if (action.equals("setSize")) {

                } else if (action.equals("hideMenu")) {

                    if (callback != null) callback.onHideMenu();

                } else if (action.equals("setTimeOutFlag")) {

                    // Only the exact query "true" enables the timeout; enabling arms a 3000 ms
                    // hide, and disabling cancels any pending hide.
                    timeoutEnabled = uri.getQuery().equals("true");

                    if (timeoutEnabled) {
                        setControlShow(3000);
                    } else {
                        controlHandler.removeMessages(MSG_HIDE_MENU);
                    }

                } else if (action.equals("navigateMainWeb")) {

                    // Reads the named parameter q, unlike the commands above that read the raw
                    // query.
                    if (callback != null) callback.OnNavigationHnsWeb(uri.getQueryParameter("q"));

                } else if (action.equals("screenHold")) {

                    if (callback != null) callback.OnScreenHold(uri.getQuery().equals("true"));

                } else if (action.equals("setVideo")) {

                    if (callback != null) {
                        callback.onSetVideo(uri.getQueryParameter("q"));
                    }

                } else if (action.equals("getDevice")) {

                    // Replies with the device type and then reports the page ready, so
                    // onControlReady can fire twice: once on page load and once here.
                    evaluateJs("setDevice('android')");
                    if (callback != null) callback.onControlReady();

                } else if (action.equals("buy")) {

                    if (callback != null) callback.OnBuy(uri.getQueryParameter("q"));

                } else if (action.equals("cart")) {

                    if (callback != null) callback.OnCart(uri.getQueryParameter("q"));

                } else if (action.equals("sendJsMainWeb")) {

                    if (callback != null) {
                        // The q parameter is wrapped as a javascript: URL for the host's main web
                        // view to run.
                        callback.OnNavigationHnsWeb("javascript:" + uri.getQueryParameter("q"));
                    }

                } else if (action.equals("speed")) {

                    // A speed change while paused also asks the host to resume; the speed is
                    // parsed as a float, as in speed?1.5.
                    if (callback != null && !isPlaying()) {
                        callback.onPlayStateChanged(true);
                        callback.onPauseRequest(false);
                    }

                    float changeSpeed = Float.parseFloat(uri.getQuery());
                    player.setSpeed(changeSpeed);
                } else {

                    // Unrecognised actions go to the host instead of being dropped.
                    if (callback != null) callback.onUnknownCommand(action);

                }

            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "OnUrlLoading::error");
            }
        }
    };
    /**
     * Pressing on the visible controls postpones hiding by 360000 ms, and lifting restarts a 3000
     * ms countdown; a host callback takes over that timing through onControlTouch. Returning false
     * lets the WebView still handle the touch.
     */
    View.OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    if (controlVisible) {
                        if (callback != null) {
                            callback.onControlTouch(360000);
                        } else {
                            setControlShow(360000);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (controlVisible) {
                        if (callback != null) {
                            callback.onControlTouch(3000);
                        } else {
                            setControlShow(3000);
                        }
                    }

            }
            return false;
        }

    };

    /**
     * Needs an Activity context for window and display access, or the cast below fails. The image
     * page is added before the control page so the controls draw above it.
     */
    public HnsPlayerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The player is built with the same attributes and style and is given this view as its
        // container.
        player = new VideoPlayer(context, attrs, defStyle);
        player.setContainer(this);

        activity = (Activity) context;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        shown = false;

        controlView = new WebView(context, attrs, defStyle);
        imageWebView = new PlayerWebView(context, attrs);

        setupImageView();
        setupControlView();


        // Brightness
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Saved so reset and release can restore the window after setBright commands change it.
        originalBrightness = lp.screenBrightness;

        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);

        setBackgroundColor(Color.TRANSPARENT);
        buffered = false;

        // Seeds the baseline so the first sendVolume pushes only if the volume has changed since
        // construction.
        lastVolume = getCurVolume();
    }

    /**
     * Reached from the error listener and from checkPlayback when startup polling runs out.
     */
    private void notifyClose() {
        // Error - notify main webview
        callback.OnCloseVideo();
    }

    /**
     * Reports the position to the page as setSeek(position / speed) and re-posts message 1 one
     * second later; the loop ends only when the view is not shown or the message is removed.
     * Reports happen only while playing with seekable false: at 45000 with speed 1 it sends
     * setSeek(45000) and sets buffered, since 45000 is above 1000.
     */
    private void sendSeek() {
        try {
            if (isNotShown()) return;
            if (player.isPlaying()) {
                if (!seekable) {
                    if (!buffered) {
                        if (player.getCurrentPosition() > 1000) buffered = true;
                    }
                    evaluateJs("setSeek(" + (player.getCurrentPosition() / speed) + ")");
                }
            }

            // Removing any queued message first keeps a single loop running when start also calls
            // this directly.
            volumeHandler.removeMessages(1);
            Message msg = controlHandler.obtainMessage(1);
            volumeHandler.sendMessageDelayed(msg, 1000L);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "sendSeek::error");
        }
    }

    /**
     * Pushes the volume only when it differs from lastVolume, then keeps polling each second while
     * the view is shown.
     */
    private void sendVolume() {
        try {
            if (lastVolume != getCurVolume()) {
                pushVolume();
                lastVolume = getCurVolume();
            }
            if (isViewShown()) {
                volumeHandler.removeMessages(2);
                Message msg = controlHandler.obtainMessage(2);
                volumeHandler.sendMessageDelayed(msg, 1000L);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "sendVol::error");
        }
    }

    /**
     * Polls every 100 ms after start until playback is confirmed, then reveals the player and
     * hides the image page. A positive position is enough when seekable is true; when false, the
     * position must also exceed the last recorded reading, so one positive reading is stored and a
     * later larger one is accepted. While off screen or suspended it plays and pauses once to show
     * a frame. start sets retryCount to 1, so reaching 100 takes 99 polls, about 9.9 seconds.
     */
    private void checkPlayback() {
        // Out of polls: a visible view closes the video through the host, while an off-screen or
        // suspended one is revealed and paused anyway.
        if (retryCount >= 100) {
            if (!offScreen && !suspended) {
                notifyClose();
            } else {
                retryCount = -1;
                player.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                imageWebView.setVisibility(View.GONE);
                buffered = true;
                player.start();
                player.pause();
            }
        } else {

            // No progress yet, so the poll is re-armed and counted.
            if (player.getCurrentPosition() <= 0) {
                controlHandler.removeMessages(MSG_CHECK_PLAYBACK);
                Message msg = controlHandler.obtainMessage(MSG_CHECK_PLAYBACK);
                controlHandler.sendMessageDelayed(msg, 100L);
                retryCount++;
            } else {
                if (!seekable) {
                    if (targetPosition < player.getCurrentPosition()) {
                        retryCount = -1;
                        if (offScreen || suspended) {
                            player.setVisibility(View.VISIBLE);
                            setVisibility(View.VISIBLE);
                            imageWebView.setVisibility(View.GONE);
                            buffered = true;
                            player.start();
                            player.pause();
                        } else {
                            player.setVisibility(View.VISIBLE);
                            setVisibility(View.VISIBLE);
                            imageWebView.setVisibility(View.GONE);
                            buffered = true;
                        }
                    } else {

                        // Position has not passed the last reading, so it becomes the new reading
                        // and the poll repeats.
                        targetPosition = player.getCurrentPosition();
                        controlHandler.removeMessages(MSG_CHECK_PLAYBACK);
                        Message msg = controlHandler.obtainMessage(MSG_CHECK_PLAYBACK);
                        controlHandler.sendMessageDelayed(msg, 100L);
                        retryCount++;
                    }
                } else {
                    retryCount = -1;
                    if (offScreen || suspended) {
                        player.setVisibility(View.VISIBLE);
                        setVisibility(View.VISIBLE);
                        imageWebView.setVisibility(View.GONE);
                        buffered = true;
                        player.start();
                        player.pause();
                    } else {
                        player.setVisibility(View.VISIBLE);
                        setVisibility(View.VISIBLE);
                        imageWebView.setVisibility(View.GONE);
                        buffered = true;
                    }
                }
            }
        }

    }

    /**
     * The image page turns visible each time a page finishes loading in it; JavaScript and
     * overview sizing are on and zoom controls are off.
     */
    private void setupImageView() {
        controlVisible = false;

        imageWebView.clearHistory();
        imageWebView.clearCache(true);

        imageWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);

                imageWebView.setVisibility(View.VISIBLE);
            }
        });

        imageWebView.setWebChromeClient(new WebChromeClient() {
        });
        imageWebView.getSettings().setJavaScriptEnabled(true);
        imageWebView.getSettings().setUseWideViewPort(true);
        imageWebView.getSettings().setLoadWithOverviewMode(true);

        imageWebView.getSettings().setSupportMultipleWindows(true);

        imageWebView.getSettings().setBuiltInZoomControls(false);

        imageWebView.setBackgroundColor(Color.BLACK);

        addView(imageWebView);
    }

    /**
     * Routes navigation through HnsWebViewClient so apps URLs become commands, and installs the
     * touch listener that extends the control timeout.
     */
    private void setupControlView() {

        controlView.clearHistory();

        controlView.clearCache(true);

        controlView.setWebChromeClient(new WebChromeClient() {
        });

        webClient = new HnsWebViewClient();

        webClient.setUrlListener(urlListener);

        controlView.setOnTouchListener(touchListener);

        controlView.setWebViewClient(webClient);

        controlView.getSettings().setJavaScriptEnabled(true);

        controlView.getSettings().setUseWideViewPort(true);

        controlView.getSettings().setLoadWithOverviewMode(true);

        controlView.getSettings().setSupportMultipleWindows(true);

        controlView.getSettings().setBuiltInZoomControls(false);

        // Transparent white
        controlView.setBackgroundColor(0x00FFFFFF);
        // Consuming long clicks stops the WebView's default long-press handling.
        controlView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        addView(controlView);

    }

    /**
     * Suspend playback and restore the screen brightness.
     */
    public void reset() {

        player.suspend();

        hideControl();

        player.pause();

        // Brightness
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = originalBrightness;
        activity.getWindow().setAttributes(lp);

        // Clearing state and removing messages 1 and 2 ends the position and volume loops; the
        // black background stays until start makes it transparent again.
        buffered = false;

        controlVisible = false;

        retryCount = 0;

        volumeHandler.removeMessages(1);
        volumeHandler.removeMessages(2);

        setBackgroundColor(Color.BLACK);

        suspended = true;
    }

    /**
     * Clears the suspended flag so readiness handlers stop pausing immediately; controls are
     * reshown only if still flagged visible and the page is visible.
     */
    public void resume() {
        suspended = false;

        if (controlVisible && isWebVisible()) {
            showControl();
        }
    }

    /**
     * Pauses and ends only the position loop; the volume loop and startup polling keep running,
     * and exceptions are swallowed.
     */
    public void stop() {
        try {
            volumeHandler.removeMessages(1);

            player.pause();

            if (callback != null) callback.onVideoStopped();

        } catch (Exception e) {

        }
    }

    /**
     * When noControl is false, it may seek to seekTime and begins startup polling in
     * checkPlayback. Position and volume loops are kicked only if the player is not already
     * playing, then playback starts and the background turns transparent.
     */
    public void start(boolean needSeek, boolean noControl, int seekTime) {
        try {
            if (!noControl) {

                if (!seekable || fullSeek) {
                    player.seekTo(seekTime);
                }

                // Seeds checkPlayback's comparison: as long as the playing position stays below
                // this value, the first positive reading is stored rather than accepted.
                targetPosition = 18000000;
                retryCount = 1;
                controlHandler.removeMessages(MSG_CHECK_PLAYBACK);
                Message msg = controlHandler.obtainMessage(MSG_CHECK_PLAYBACK);
                controlHandler.sendMessageDelayed(msg, 100L);
            }

            if (player != null && !player.isPlaying()) {
                sendSeek();
                sendVolume();
            }

            if (player != null) player.start();

            setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {

        }
    }

    /**
     * Window brightness is a 0..1 float, with a negative value meaning no override; it is sent as
     * a percentage, so 0.75 becomes setBright(75) and an unset value becomes setBright(50).
     */
    public void sendBrightness() {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            float bright = lp.screenBrightness;
            int valBright = 50;
            if (bright >= 0) valBright = (int) (bright * 100);

            evaluateJs("setBright(" + valBright + ")");
        } catch (Exception e) {

        }
    }

    public void pushVolume() {
        try {
            evaluateJs("setVol(" + player.getVolume() + ")");
        } catch (Exception e) {

        }
    }

    /**
     * Runs script in the control page by loading a javascript: URL; errors are swallowed, so a
     * failed call gives no signal.
     */
    public void evaluateJs(String command) {
        try {
            String url = "javascript:" + command;
            controlView.loadUrl(url);
        } catch (Exception e) {

        }
    }

    /**
     * Hides the page, cancels any pending hide and re-enables the timeout. The host and page are
     * told only when the controls were flagged visible and a callback is set; otherwise the flag
     * is just cleared.
     */
    public void hideControl() {
        try {
            timeoutEnabled = true;
            controlHandler.removeMessages(MSG_HIDE_MENU);
            controlView.setVisibility(View.GONE);//Make invisible

            if (controlVisible) {
                if (callback != null) {
                    controlVisible = false;
                    callback.onControlHidden();

                    evaluateJs("hideControl()");
                }
            }
            controlVisible = false;
        } catch (IllegalArgumentException iae) {
            controlVisible = false;
        }
    }

    /**
     * Positions the view by margins in its parent and recomputes offScreen from the vertical
     * centre: top -300 and height 400 give a centre of -100, which is off screen. Layout params of
     * another type, or none, throw and are swallowed.
     */
    public void setLayout(int left, int top, int width, int height) {
        try {
            LayoutParams lay = (LayoutParams) getLayoutParams();
            lay.gravity = Gravity.TOP;
            lay.leftMargin = left;

            // Before Ice Cream Sandwich the left margin is moved one pixel further left.
            if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                lay.leftMargin -= 1;
            }

            lay.topMargin = top;
            lay.width = width;
            lay.height = height;
            setLayoutParams(lay);

            if (fullScreen) {
                offScreen = false;
            } else {
                int viewY = top + (height / 2);
                offScreen = viewY < 0 || viewY > parentHeight;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Marks the controls visible and queues a hide 100 ms later, so they stay up only if a later
     * setControlShow or touch replaces that timer.
     */
    public void showControl() {
        try {
            controlView.setVisibility(View.VISIBLE);

            controlVisible = true;
            Message msg = controlHandler.obtainMessage(MSG_HIDE_MENU);
            controlHandler.removeMessages(MSG_HIDE_MENU);
            controlHandler.sendMessageDelayed(msg, 100L);
        } catch (IllegalArgumentException iae) {
        }
    }

    /**
     * Load video player control to web view.
     *
     * @param siteUrl (String)
     * @param siteIdx (String)
     */
    public void loadVideo(String siteUrl, String siteIdx) {
        baseUrl = siteUrl;
        String encodedUrl;
        String separator;
        // The index is appended as twochannel after '?' or '&', depending on whether the URL
        // already has a query; an index "a b" is added as twochannel=a+b and is followed by a
        // version parameter.
        if (!siteUrl.contains("?")) {
            separator = "?twochannel=";
        } else {
            separator = "&twochannel=";
        }

        try {
            encodedUrl = siteUrl + separator + URLEncoder.encode(siteIdx, "UTF-8");
            encodedUrl += "&version=3.8.81";

            controlView.loadUrl(encodedUrl);
        } catch (UnsupportedEncodingException e) {
            Log.e(getClass().getSimpleName(), e.toString());
        }

    }

    public void setMuted(boolean needMuted, boolean isLocal) {
        player.setMuted(needMuted, isLocal);
    }

    public void prepareVideo(String videoUrl, boolean noControl, boolean isShink, String
                                     targetVideoName, boolean isRelated) {
        try {
            this.videoUrl = videoUrl;
            videoName = targetVideoName;
            // noControl is stored as seekable, which decides how start, setSeek, sendSeek and
            // checkPlayback behave.
            seekable = noControl;
            fullSeek = isRelated;

            setVisibility(View.VISIBLE);//Make visible

            player.setVisibility(View.VISIBLE);//Make visible

            // After 100 ms the player is hidden and given its referer and path; checkPlayback
            // makes it visible again once playback is confirmed.
            Handler delay = new Handler(Looper.getMainLooper());
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    setVisibility(View.VISIBLE);//Make visible
                    player.setVisibility(View.GONE);//Make invisible

                    player.setReferer(videoName);
                    player.setVideoPath(HnsPlayerView2.this.videoUrl);
                }
            };

            delay.postDelayed(task, 100L);
        } catch (Exception e) {

        }
    }

    /**
     * Sends sendPlayerViewStatus('show') to the host's main page only on a change from hidden, so
     * repeated calls notify once.
     */
    public void showView(int x, int y) {
        try {
            setVisibility(View.VISIBLE);

            if (!shown) {
                callback.OnNavigationHnsWeb("javascript:try{sendPlayerViewStatus('show');}catch(err){}");
            }
            shown = true;
        } catch (Exception e) {

        }
    }

    /**
     * Tells the page to clear, stops all polling and playback, hides the view, then reloads
     * baseUrl so the control page starts fresh; loadVideo must have set baseUrl first.
     */
    public void clearTwoChannel() {
        try {

            evaluateJs("clearTwochannel()");
            volumeHandler.removeMessages(1);
            volumeHandler.removeMessages(2);
            controlHandler.removeMessages(MSG_CHECK_PLAYBACK);
            retryCount = 0;

            player.stopPlayback();

            hideView();

            controlView.loadUrl(baseUrl);

        } catch (Exception e) {

        }
    }

    public boolean isWebVisible() {
        if (controlView == null) return false;

        return controlView.getVisibility() == View.VISIBLE;
    }

    /**
     * Uses the same percentage conversion as sendBrightness; returns 0 only when reading the
     * window throws.
     */
    public int getCurBright() {

        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            float bright = lp.screenBrightness;
            int valBright = 50;
            if (bright >= 0) valBright = (int) (bright * 100);

            return valBright;

        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * Returns 0 when the player throws, as getCurrentPlayTime and getDuration do.
     */
    public int getCurVolume() {
        try {
            return player.getVolume();
        } catch (Exception e) {

        }

        return 0;
    }

    public int getCurrentPlayTime() {
        try {
            return player.getCurrentPosition();
        } catch (Exception e) {

        }

        return 0;
    }

    public int getDuration() {
        try {
            return player.getDuration();
        } catch (Exception e) {

        }

        return 0;
    }

    public int getMaxVolume() {
        return player.getMaxVolume();
    }

    /**
     * Clearing shown winds down the polling loops and lets the next showView notify again; the
     * host's page receives sendPlayerViewStatus('hide').
     */
    public void hideView() {
        try {
            shown = false;

            hideControl();

            setVisibility(View.GONE);

            player.setVisibility(View.GONE);

            buffered = false;

            if (callback != null) {
                callback.OnNavigationHnsWeb("javascript:try{sendPlayerViewStatus('hide');}catch(err){}");
            }
        } catch (Exception e) {

        }
    }

    /**
     * MSG_HIDE_MENU runs hideControl and MSG_CHECK_PLAYBACK runs one startup poll.
     */
    private static final int MSG_HIDE_MENU = 1;

    private static final int MSG_CHECK_PLAYBACK = 2;

    private Handler controlHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_MENU:
                    hideControl();
                    break;
                case MSG_CHECK_PLAYBACK:
                    checkPlayback();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The argument is a delay in milliseconds, so 3000 hides after three seconds; 0 shows without
     * a timer and is allowed before the page loads. With the timeout disabled only visibility
     * changes. onControlShown fires only on a change from hidden with a callback set.
     */
    public void setControlShow(int seconds) {
        try {
            if (seconds != 0 && !webClient.isPageLoaded()) return;
            controlView.setVisibility(View.VISIBLE);

            if (!timeoutEnabled) return;
            if (!controlVisible) {
                if (callback != null) {
                    controlVisible = true;
                    callback.onControlShown();
                }
            }
            controlVisible = true;
            controlHandler.removeMessages(MSG_HIDE_MENU);

            if (seconds == 0) return;

            Message msg = controlHandler.obtainMessage(MSG_HIDE_MENU);
            controlHandler.sendMessageDelayed(msg, seconds);

        } catch (Exception e) {

        }
    }

    public boolean isViewShown() {
        return shown;
    }

    public void setFull(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * An empty URL skips loading but still makes the image page visible on black.
     */
    public void setImageWeb(String imageWebUrl) {
        imageUrl = imageWebUrl;

        if (!imageUrl.isEmpty()) imageWebView.loadUrl(imageUrl);

        imageWebView.setBackgroundColor(Color.BLACK);
        imageWebView.setVisibility(View.VISIBLE);
    }

    public boolean isNotShown() {
        return !shown;
    }

    public boolean isPrepared() {
        return player.isPrepared();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isMuted() {
        return player.getIsMute();
    }

    public boolean isControlShown() {
        return controlVisible;
    }

    public void setOnWebViewCallback(PlayerCallback cb) {
        callback = cb;
    }

    public void setParentLayoutHeight(int height) {
        parentHeight = height;
    }

    public void setReVolumPer(int volPer) {
        player.setVolumePercent(volPer);
    }

    /**
     * Applies only when seekable is false, matching start; the time is passed unchanged, without
     * the speed factor used by the page's seek command.
     */
    public void setSeek(int toTime) {
        try {
            if (seekable) return;
            player.seekTo(toTime);
        } catch (Exception e) {

        }
    }

    /**
     * Stops the startup poll and both loops before stopping and releasing the player, restores
     * brightness, then detaches and destroys both web views, so no method that touches them should
     * run afterwards.
     */
    public void release() {

        controlHandler.removeMessages(MSG_CHECK_PLAYBACK);
        volumeHandler.removeMessages(1);
        volumeHandler.removeMessages(2);
        retryCount = 0;
        player.stopPlayback();
        hideControl();

        // Brightness
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = originalBrightness;
        activity.getWindow().setAttributes(lp);

        player.release();

        if (controlView != null) {
            if (controlView.getParent() != null) {
                ((ViewGroup) controlView.getParent()).removeView(controlView);
            }
            controlView.removeAllViews();
            controlView.destroy();
        }


        if (imageWebView != null) {
            if (imageWebView.getParent() != null) {
                ((ViewGroup) imageWebView.getParent()).removeView(imageWebView);
            }
            imageWebView.removeAllViews();
            imageWebView.destroy();
        }
    }

    /**
     * Implemented by the host to act on control-page commands and player events; onControlTouch
     * lets it take over touch timing from setControlShow.
     */
    public interface PlayerCallback {

        void onPauseRequest(boolean shouldPausePlayer);

        void onPlayStateChanged(boolean playing);

        void onControlReady();

        void onControlShown();

        void onDefaultSize();

        void onControlTouch(int time);

        void onVideoStopped();

        void onControlHidden();

        void onSetVideo(String videoUrl);

        void onVideoCompleted();

        void onVideoPrepared();

        void onUnknownCommand(String action);

        void onHideMenu();

        void onSmallSize();

        void onFullSize();

        void onMuteChanged();

        void OnCloseVideo();

        void OnScreenHold(boolean hold);

        void OnNavigationHnsWeb(String url);

        void OnBuy(String command);

        void OnCart(String command);

    }

}
