/*
 * Hosts a native video surface from VideoPlayer, with two WebViews layered above it: a black image
 * page that acts as a placeholder until frames render, and a transparent control page on top. The
 * control page drives playback by navigating to app URLs whose host names a command. urlListener
 * turns each command into a player call or a PlayerCallback event, and evaluateScript pushes state
 * back as javascript: URLs. Two main-looper handlers run the timers: controlHandler hides the
 * controls and polls for playback start, while progressHandler pushes the seek position and volume
 * once a second. The callback should be set before playback begins, because closeVideo and
 * showPlayerView call it directly.
 */
package com.velravio.common.thirdparty.hnsplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import videoplayer.PlayerWebView;
import videoplayer.VideoPlayer;
import app.common.CommonUtils;

public class HnsPlayerView extends FrameLayout {

    private String videoUrl;
    private String videoSubtitle;
    private WebView webView;
    private PlayerWebView imageWebView;
    private Activity activity;
    private boolean shown;
    private boolean controlVisible;
    private HnsWebViewClient webClient;
    private String twoChannelUrl;
    /**
     * Scale between player milliseconds and the control page's seek units. With a value of 1000,
     * position 45000 is sent as 45, and a seek?45 command comes back as 45000.
     */
    public int seekRatio = 1;
    private int lastVolume = 0;
    private String imageUrl = "";
    /**
     * Set once buffering ends, once rendering or polling confirms playback, or once a non-live
     * position passes 1000 ms; hidePlayerView clears it.
     */
    private boolean playStarted = false;
    private boolean live = true;
    private boolean forceSeek = false;
    /**
     * When false, the control page has asked that controls stay up, and setControlShow stops
     * arming the auto-hide timer.
     */
    private boolean controlTimeout = true;
    /**
     * Must be set through setParentLayoutHeight before updateLayout, or every non-full-screen
     * layout whose centre is below 0 px counts as out of frame.
     */
    private int parentHeight = 0;
    private boolean restartFlag = false;
    /**
     * True while the player's vertical centre lies outside the parent. While it or restartFlag is
     * set, readiness events start and then immediately pause the player.
     */
    private boolean outOfFrame = false;
    private boolean fullScreen = false;
    private PlayerCallback callback = null;

    public interface PlayerCallback {
        void OnPrepared();
        void OnCompleted();

        void OnCloseVideo();

        void OnUnknownCommand(String command);

        void OnSmallSize();
        void OnFullSize();
        void OnMuteChanged();

        void OnSetVideo(String url);

        void OnNavigationHnsWeb(String url);

        void OnPlayStateChanged(boolean playing);

        void OnScreenHold(boolean screenHold);

        void OnControlShow();
        void OnControlHide();

        void OnHideMenu();
        void OnOverlayShow(boolean show);

        void OnPlayerReady();

        void OnDefaultSize();

        void OnStopped();

        void OnBuy(String url);
        void OnCart(String url);
        void OnControlShowRequest(int milliSecond);
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try{
                if(callback != null) {
                    callback.OnPrepared();
                }
            } catch(Exception e) {
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        // The callback is notified first, and the player's completed flag is set afterwards.
        @Override
        public void onCompletion(MediaPlayer mp) {
            if(callback != null) {
                callback.OnCompleted();
            }
            player.completed = true;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // When buffering ends, the video counts as started. An off-screen or restarting player
            // is then started and paused so it shows a frame without running.
            if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                playStarted = true;

                if(outOfFrame || restartFlag) {
                    player.start();
                    player.pause();
                }
            }

            if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // The first rendered frame replaces the black placeholder page.
                imageWebView.setVisibility(GONE);

                if(outOfFrame || restartFlag) {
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
            // Only unknown and server-died errors close the video; every error is reported back as
            // handled.
            if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) closeVideo();
            return true;
        }
    };

    private int bufferedPosition;
    private int retryCount = 0;

    private VideoPlayer player;

    /**
     * The context must be an Activity, because the cast below needs it for window access and
     * layout margins. Java runs field initializers before this body, so the listeners and both
     * handlers already exist here.
     */
    public HnsPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        player = new VideoPlayer(context, attrs, defStyleAttr);
        addView(player.getView());
        setKeepScreenOn(true);
        activity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        shown = false;
        webView = new WebView(context, attrs, defStyleAttr);
        imageWebView = new PlayerWebView(context, attrs);

        // The image page is added before the control page, so the control page is drawn above it
        // and the video view sits at the bottom.
        initImageWeb();
        initWebView();

        // 이벤트 설정
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);

        setBackgroundColor(0x00000000);
        playStarted = false;
        lastVolume = getCurVolume();
    }

    private void closeVideo() {
        callback.OnCloseVideo();
    }

    /**
     * Code 1 refreshes the seek bar and code 2 checks the volume. These codes mean different
     * things on controlHandler.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateProgress();
                    break;
                case 2:
                    updateVolume();
                    break;

            }
        }
    };

    private void updateProgress() {
        try {
            // When the view is hidden, the method returns without rescheduling, so the loop stays
            // stopped until startPlayback calls it again.
            if(isHidden()) return;

            if (player.isPlaying() && !live) {
                if(!playStarted) {
                    if(player.getCurrentPosition() > 1000) {
                        playStarted = true;
                    }
                }

                // Only non-live video reports a position; live streams simply keep the loop
                // ticking.
                evaluateScript("setSeek(" + player.getCurrentPosition() / seekRatio + ")");
            }

            progressHandler.removeMessages(1);
            // Sending through progressHandler delivers code 1 back to progressHandler, so this
            // method runs again about every second.
            Message message = controlHandler.obtainMessage(1);
            progressHandler.sendMessageDelayed(message, 1000);
        } catch (Exception e) {
        }
    }

    private void updateVolume() {
        try{
            // Polls once a second and pushes the volume to the page only when it has changed since
            // the last poll.
            if(lastVolume != getCurVolume()) {
                syncVolume();
                lastVolume = getCurVolume();
            }
            // The loop continues only while the view is shown.
            if(isPlayerShown()) {
                progressHandler.removeMessages(2);
                Message m = controlHandler.obtainMessage(2);
                progressHandler.sendMessageDelayed(m, 1000);
            }
        } catch(Exception e) {}
    }

    private void monitorPlayback() {
        // Polls every 100 ms. startPlayback sets retryCount to 1, so about 99 polls (roughly 10 s)
        // are allowed before the video is given up, unless it is off-screen or restarting.
        if(retryCount < 100) {
            // No position yet means playback has not begun, so the method polls again.
            if(player.getCurrentPosition() <= 0) {
                controlHandler.removeMessages(2);
                Message m = controlHandler.obtainMessage(2);
                controlHandler.sendMessageDelayed(m, 100);

                retryCount++;
            } else if(!live && bufferedPosition >= player.getCurrentPosition()) {
                bufferedPosition = player.getCurrentPosition();

                controlHandler.removeMessages(2);
                Message m = controlHandler.obtainMessage(2);
                controlHandler.sendMessageDelayed(m, 100);
                retryCount++;
            } else if(outOfFrame || restartFlag) {
                // Setting -1 ends the polling, since no further message is scheduled. The video is
                // revealed and held paused because it is off-screen or restarting.
                retryCount = -1;
                player.setVisibility(View.VISIBLE);
                setVisibility(VISIBLE);
                imageWebView.setVisibility(GONE);
                playStarted = true;
                player.start();
                player.pause();
            } else {
                // Playback is advancing: the method reveals the video, hides the placeholder and
                // stops polling.
                retryCount = -1;
                player.setVisibility(View.VISIBLE);
                setVisibility(VISIBLE);
                imageWebView.setVisibility(GONE);
                playStarted = true;
            }
        } else {
            if(outOfFrame || restartFlag) {
                retryCount = -1;
                player.setVisibility(View.VISIBLE);
                setVisibility(VISIBLE);
                imageWebView.setVisibility(GONE);
                playStarted = true;
                player.start();
                player.pause();
            } else {
                closeVideo();
            }
        }
    }

    private void initImageWeb() {
        controlVisible = false;
        imageWebView.clearHistory();
        imageWebView.clearCache(true);
        // The placeholder becomes visible only once its page has finished loading.
        imageWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                imageWebView.setVisibility(VISIBLE);
            }
        });
        imageWebView.setWebChromeClient(new WebChromeClient());
        imageWebView.getSettings().setJavaScriptEnabled(true);
        imageWebView.getSettings().setUseWideViewPort(true);
        imageWebView.getSettings().setLoadWithOverviewMode(true);
        imageWebView.getSettings().setSupportMultipleWindows(true);
        imageWebView.getSettings().setBuiltInZoomControls(false);
        imageWebView.setBackgroundColor(Color.BLACK);
        addView(imageWebView);
    }

    private void initWebView() {
        webView.clearHistory();
        webView.clearCache(true);
        webView.setWebChromeClient(new WebChromeClient());
        webClient = new HnsWebViewClient();
        webClient.setUrlListener(urlListener);
        // The touch listener watches touches on the control page to extend or shorten how long the
        // controls stay up.
        webView.setOnTouchListener(touchListener);
        webView.setWebViewClient(webClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // The control page is made transparent so the video shows through it.
        webView.setBackgroundColor(0x00FFFFFF);
        // Consuming long clicks suppresses the WebView's own long-press handling.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }

        });
        addView(webView);
    }

    private HnsWebViewClient.UrlCommandListener urlListener = new HnsWebViewClient.UrlCommandListener() {
        @Override
        public void handleAppUrl(WebView view, String url) {
            try {
                // The host selects the command. setVol, mute, seek, setTimeOutFlag and screenHold
                // read the raw query as their argument, while the others read the q parameter. Any
                // exception, such as a missing host or a non-numeric query, is swallowed, so a
                // malformed command does nothing.
                Uri uri = Uri.parse(url);
                if (uri.getHost().equals("close")) {
                    if (callback != null) callback.OnCloseVideo();
                } else if (uri.getHost().equals("default")) {
                    if(callback != null) callback.OnDefaultSize();
                } else if(uri.getHost().equals("small")) {
                    if(callback != null) callback.OnSmallSize();
                } else if(uri.getHost().equals("full")) {
                    if(callback != null) callback.OnFullSize();
                } else if (uri.getHost().equals("getVol")) {
                    syncVolume();
                } else if (uri.getHost().equals("setVol")) {
                    int volume = Integer.parseInt(uri.getQuery());
                    player.setVolume(volume);
                } else if(uri.getHost().equals("play")) {
                    if(callback != null) callback.OnPlayStateChanged(true);
                    if(callback != null) callback.OnOverlayShow(false);
                } else if(uri.getHost().equals("pause")) {
                    if(callback != null) callback.OnPlayStateChanged(false);
                    // stop() pauses the player and notifies OnStopped, in addition to the
                    // play-state event.
                    stop();
                } else if(uri.getHost().equals("stop")) {
                    player.pause();
                    stop();
                } else if(uri.getHost().equals("mute")) {
                    boolean muted = uri.getQuery().equals("true");
                    player.setMuted(muted, true);
                    if(callback != null) callback.OnMuteChanged();
                } else if(uri.getHost().equals("seek")) {
                    int pos = Integer.parseInt(uri.getQuery());
                    // Page units are converted to player milliseconds. For example, seek?30 with
                    // seekRatio 1000 becomes seekTo(30000).
                    pos = pos * seekRatio;

                    player.seekTo(pos);
                } else if(uri.getHost().equals("hideMenu")) {
                    if(callback != null) callback.OnHideMenu();
                } else if(uri.getHost().equals("setTimeOutFlag")) {
                    // A query of false keeps the controls up by cancelling the pending hide. A
                    // query of true re-arms a 3-second hide.
                    controlTimeout = uri.getQuery().equals("true");
                    if(controlTimeout) {
                        setControlShow(3000);
                    } else {
                        controlHandler.removeMessages(1);
                    }
                } else if(uri.getHost().equals("navigateMainWeb")) {
                    if(callback != null) callback.OnNavigationHnsWeb(uri.getQueryParameter("q"));
                } else if(uri.getHost().equals("screenHold")) {
                    if(callback != null) callback.OnScreenHold(uri.getQuery().equals("true"));
                } else if(uri.getHost().equals("setVideo")) {
                    if(callback != null) callback.OnSetVideo(uri.getQueryParameter("q"));
                } else if(uri.getHost().equals("getDevice")) {
                    // The page learns the platform, and the host is told that the player page is
                    // ready.
                    evaluateScript("setDevice('android')");
                    if(callback != null) callback.OnPlayerReady();
                } else if(uri.getHost().equals("buy")) {
                    if(callback != null) callback.OnBuy(uri.getQueryParameter("q"));
                } else if(uri.getHost().equals("cart")) {
                    if(callback != null) callback.OnCart(uri.getQueryParameter("q"));
                } else if(uri.getHost().equals("sendJsMainWeb")) {
                    if(callback != null) {
                        // The q parameter is forwarded as script for the main page to run.
                        callback.OnNavigationHnsWeb("javascript:" + uri.getQueryParameter("q"));
                    }
                } else {
                    if(callback != null) callback.OnUnknownCommand(uri.getHost());
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageLoaded(WebView view) {
            if(callback != null) callback.OnPlayerReady();
        }
    };

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // While the controls are up, a press keeps them for 360000 ms (six minutes) and a
            // release shortens this to 3000 ms. The callback gets to decide first; without one,
            // the view handles it itself.
            switch (e.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (controlVisible) {
                        if(callback != null) callback.OnControlShowRequest(360000);
                        else setControlShow(360000);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (controlVisible) {
                        if(callback != null) callback.OnControlShowRequest(3000);
                        else setControlShow(3000);
                    }
                    break;
            }

            // Returning false lets the WebView still receive the touch.
            return false;
        }
    };

    /**
     * Code 1 hides the controls and code 2 runs the playback-start poll.
     */
    private Handler controlHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    hideControl();
                    break;
                case 2:
                    monitorPlayback();
                    break;
            }
        }
    };


    //== Public Method ==================================================================================================

    public void stop() {
        // Only the per-second seek updates are cancelled; the volume loop keeps running.
        try {
            progressHandler.removeMessages(1);

            player.pause();

            if(callback != null) callback.OnStopped();
        } catch(Exception e) {
        }
    }

    /**
     * When refresh is false, the method seeks to startPos unless the stream is live and seeking is
     * not forced. It then arms the start poll.
     */
    public void startPlayback(boolean hide, boolean refresh, int startPos) {
        try {
            if(!refresh) {
                if(live && !forceSeek) {

                } else {
                    player.seekTo(startPos);
                }

                // A very large seed makes monitorPlayback poll once more after the first positive
                // position reading.
                bufferedPosition = 18000000;

                retryCount = 1;
                controlHandler.removeMessages(2);
                Message m = controlHandler.obtainMessage(2);
                controlHandler.sendMessageDelayed(m, 100);
           }

            // The seek and volume loops are kicked off only if the player is not already playing.
            // Each loop then reschedules itself.
            if(!player.isPlaying()) {
                updateProgress();
                updateVolume();
            }

            player.start();

            setBackgroundColor(0x00000000);
        } catch(Exception e) {
        }
    }

    public void syncVolume() {
        try {
            // Reports the player's current volume to the control page, for example setVol(7).
            String cmd = "setVol(" + player.getVolume() + ")";
            evaluateScript(cmd);
        } catch(Exception e) {}
    }

    public void evaluateScript(String scriptCmd) {
        try{
            // The script runs inside the control page, and no result comes back.
            String outerCmd = "javascript:" + scriptCmd;
            webView.loadUrl(outerCmd);
        } catch(Exception e){}
    }

    /**
     * Always leaves controlTimeout true and cancels any pending hide. OnControlHide and the page's
     * hideControl() run only when the controls were visible and a callback is set.
     */
    public void hideControl() {
        try {
            controlTimeout = true;
            controlHandler.removeMessages(1);
            webView.setVisibility(GONE);
            if (controlVisible) {
                if(callback != null) {
                    controlVisible = false;
                    callback.OnControlHide();
                    String cmd = "hideControl()";
                    evaluateScript(cmd);
                }
            }
            controlVisible = false;
        } catch (IllegalArgumentException e) {
            controlVisible = false;
        }
    }

    /**
     * 플레이어의 위치와 크기를 변경
     */
    public void updateLayout(int x, int y, int width, int height) {
        // The layout params must be FrameLayout params. Otherwise the cast fails, the exception is
        // swallowed, and nothing changes.
        try {
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)getLayoutParams();
            if(fullScreen) {
                layout.gravity = Gravity.TOP;
            } else {
                // Outside full screen, the view is bottom-aligned and kept 112 dp above the
                // parent's bottom edge.
                layout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }
            layout.leftMargin = x;
            layout.topMargin = y;
            if(fullScreen) {
                layout.bottomMargin = 0;
            } else {
                layout.bottomMargin = CommonUtils.Companion.dpToPx(activity, 112f);
            }
            layout.width = width;
            layout.height = height;
            setLayoutParams(layout);
            if(fullScreen) {
                outOfFrame = false;
            } else {
                // Judges by the vertical centre. With parentHeight 1000, y=-300 and height 400
                // gives a centre of -100, which is out of frame; y=100 gives 300, which is inside.
                outOfFrame = ((y + (height / 2)) < 0 || (y + (height / 2)) > parentHeight);
            }
        } catch(Exception e) {}
    }

    public void showControl() {
        try{
            webView.setVisibility(View.VISIBLE);
            controlVisible = true;

            // The message is obtained before removeMessages runs, so it is not yet queued and
            // survives the removal. Code 1 on controlHandler runs hideControl after 100 ms.
            Message m = controlHandler.obtainMessage(1);
            controlHandler.removeMessages(1);
            controlHandler.sendMessageDelayed(m, 100);
        } catch (IllegalArgumentException e) {}
    }

    /**
     * The base URL is kept for resetPlayer to reload. The id is appended with ? or & depending on
     * whether the URL already has a query; for example, /player gives ?twochannel= and /player?x=1
     * gives &twochannel=.
     */
    public void loadTwoChannel(String aUrl, String aId) {
        twoChannelUrl = aUrl;

        String sep = "?twochannel=";
        if(aUrl.contains("?")) {
            sep = "&twochannel=";
        }

        try {
            // URLEncoder form-encodes the id, so a space becomes +. Java guarantees UTF-8, so the
            // catch below is not expected to run.
            aUrl = aUrl + sep + URLEncoder.encode(aId, "UTF-8");
            aUrl += "&version=3.8.81";
            webView.loadUrl(aUrl);
        } catch (UnsupportedEncodingException e) {
            Log.e(this.getClass().getSimpleName(), e.toString());
        }
    }

    public void setMuted(boolean mute, boolean mute2) {
        player.setMuted(mute, mute2);
    }

    /**
     * Stores the parameters and shows this view, then sets the path after 100 ms. The native video
     * view stays GONE until monitorPlayback or the info listener reveals it. The subtitle argument
     * is what gets passed to setReferer.
     */
    public void prepareVideo(String aUrl, boolean isLive, boolean aStart, String subtitle, boolean seek) {
        try {
            videoUrl = aUrl;
            videoSubtitle = subtitle;
            live = isLive;
            forceSeek = seek;
            setVisibility(VISIBLE);
            player.setVisibility(VISIBLE);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                    player.setVisibility(GONE);
                    player.setReferer(videoSubtitle);
                    player.setVideoPath(videoUrl);
                }
            }, 100);
        } catch(Exception e) {
        }
    }

    /**
     * Only the first call after a hide notifies the main page. The shown flag also gates the
     * progress and volume loops.
     */
    public void showPlayerView(int w, int h) {
        try {
            setVisibility(VISIBLE);
            if(!shown) callback.OnNavigationHnsWeb("javascript:try{sendPlayerViewStatus('show');}catch(err){}");
            shown = true;
        } catch(Exception e) {
        }
    }

    /**
     * Clears the overlay, cancels all progress, volume and polling messages, and stops playback.
     * It then reloads the stored base URL, which no longer carries the twochannel id.
     */
    public void resetPlayer() {
        try{
            evaluateScript("clearTwochannel()");
            progressHandler.removeMessages(1);
            progressHandler.removeMessages(2);

            controlHandler.removeMessages(2);

            retryCount = 0;

            player.stopPlayback();

            // hidePlayerView also cancels any pending control hide by calling hideControl.
            hidePlayerView();

            webView.loadUrl(twoChannelUrl);
        } catch (Exception ignored) {}
    }


    //== Getter/Setter ==================================================================================================

    public boolean isWebVisible() {
        // Returns false before the WebView has been created.
        if (webView == null) return false;
        return (webView.getVisibility() == VISIBLE);
    }

    public int getCurBright() {
        try {
            float brightness = activity.getWindow().getAttributes().screenBrightness;
            // A negative window brightness means the system default and is reported as 50.
            // Otherwise a value of 0.8 becomes 80.
            return (brightness < 0) ? 50 : (int) (brightness * 100);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getCurVolume() {
        try {
            return player.getVolume();
        } catch (Exception e) {
            return 0;
        }
    }

    /*
    * 현재 플레이 시간
    * */
    public int getCurrentPlayTime() {
        // Returns 0 when the player throws, as getCurVolume and getDuration do.
        try {
            return player.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getDuration() {
        try {
            return player.getDuration();
        } catch(Exception ex) {
            return 0;
        }
    }

    public int getMaxVolume() {
        return player.getMaxVolume();
    }

    // 동영상 플레이어 비활성화
    public void hidePlayerView() {
        // Clears shown first, so the progress and volume loops stop at their next tick. It then
        // hides the controls and both views and tells the main page.
        try{
            shown = false;
            hideControl();
            setVisibility(GONE);
            player.setVisibility(GONE);
            playStarted = false;
            if(callback != null) callback.OnNavigationHnsWeb("javascript:try{sendPlayerViewStatus('hide');}catch(err){}");
        } catch(Exception e) {
        }
    }

    /**
     * A delay of 0 shows the controls without auto-hide and is allowed before the page loads. Any
     * other delay requires a loaded page; for example, 3000 hides the controls 3 s later.
     */
    public void setControlShow(int milliseconds) {
        try{
            if(milliseconds != 0 && !webClient.isPageLoaded()) return;

            webView.setVisibility(View.VISIBLE);
            // When the page has disabled the timeout, the control WebView is shown, but the
            // visible flag and the hide timer are left unchanged.
            if (!controlTimeout) return;
            if (!controlVisible) {
                if(callback != null) {
                    controlVisible = true;
                    callback.OnControlShow();
                }
            }
            controlVisible = true;
            controlHandler.removeMessages(1);

            if(milliseconds == 0) return;

            Message m = controlHandler.obtainMessage(1);
            controlHandler.sendMessageDelayed(m, milliseconds);
        } catch(Exception e) {
        }
    }

    public void setFull(boolean b) {
        fullScreen = b;
    }

    public void setImageWeb(String url) {
        imageUrl = url;
        // An empty URL keeps whatever page was loaded before, yet the black placeholder is still
        // shown.
        if(!imageUrl.isEmpty()) imageWebView.loadUrl(imageUrl);
        imageWebView.setBackgroundColor(Color.BLACK);
        imageWebView.setVisibility(VISIBLE);
    }

    public void setOnWebViewCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setParentLayoutHeight(int height) {
        parentHeight = height;
    }

    public void setReVolumPer(int percent) {
        player.setVolumePercent(percent);
    }

    public void setSeek(int seek) {
        try {
            // Seeking is ignored for live streams.
            if(live) return;
            player.seekTo(seek);
        } catch(Exception e) {}
    }


    //== State ==========================================================================================================

    public boolean isHidden() { return (!shown); }
    public boolean isPrepared() { return player.isPrepared(); }
    public boolean isPlaying() { return player.isPlaying(); }
    public boolean isPlayerShown() { return shown; }
    public boolean isControlVisible() { return controlVisible; }

    /**
     * Clearing the flag stops readiness events from forcing a pause. The controls are shown again
     * only if both the flag and the WebView say they are visible.
     */
    public void resumeControls() {
        restartFlag = false;

        if(controlVisible && isWebVisible()) showControl();
    }
}
