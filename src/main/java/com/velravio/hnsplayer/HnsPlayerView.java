/*
 * Hosts a video player, a black image web view that covers it until playback has really started,
 * and a control web view on top, and links the control page to the host app. The control page
 * signals actions by navigating to apps: URLs, which HnsPlayerWebViewClient hands to
 * urlLoadingListener; that listener either acts on the player or forwards to OnWebViewCallback,
 * and sendJavascript answers back by loading javascript: URLs. Two main-thread handlers share the
 * timing: controlHandler auto-hides the controls (what 1) and polls for playback start (what 2),
 * while progressHandler pushes the position every second. The paused and outOfScreen flags make
 * start-up callbacks leave the player paused, and the window brightness is restored by onPause and
 * onDestroy.
 */
package com.velravio.hnsplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import videoplayer.PlayerWebView;
import videoplayer.VideoPlayer;

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class HnsPlayerView extends FrameLayout {
	// Read once at class load; setControlLayout uses it to shift the left margin by one on API
	// levels below 14.
	static final int sdkVersion = Build.VERSION.SDK_INT;

	/** 컨트롤 웹뷰 콜백 Interface 정의 */
    public interface OnWebViewCallback {
    	void OnScriptCallback(String msg);				// call back javascript
    	void OnSetControlHide();						// call back : js hideMenu
    	void OnSetControlShow(int iTimeOut);			// call back : control touch
    	void OnSetAutoStart(boolean bAuto);				// call back : js play / pause
    	void OnSetVideoSrc(String src);					// call back : js setVideo
    	void OnRelation(String strVno);					// call back : relation
    	void OnNavigationHnsWeb(String strUrl);			// call back : js navigateMainWeb
    	void OnPlayVideo(boolean bInline);				// call back : play VideoSrc Check
    	void OnPauseVideo();							// call back : pause VideoSrc
    	void OnCloseVideo();							// call back : close VideoSrc
    	void OnInlineVideo();							// call back : to Default
    	void OnSmallVideo();							// call back : to Small
    	void OnFullVideo();								// call back : to Full
    	void OnMute();									// call back : mute
    	void OnControlHide();							// call back : control stuff start hide
    	void OnControlShow();							// call back : control stuff start show
    	void OnBuy(String url);							// call back : javascript buy
    	void OnCart(String url);						// call back : javascript cart
    	void OnControlLoadFinish();						// call back control web load finish
    	void OnScreenHold(boolean bHold);				// call back screen hold
    	void OnCompletionVideo();						// call back complete video
    	void OnPrepareVideo();							// call back prepared video
    }

    // Poll count for waitForPlayback: playVideo sets it to 1, each 100 ms retry adds one, reaching
    // 100 gives up, and -1 marks that the player was revealed.
    private int retryCount = 0;
    private OnWebViewCallback callback = null;
    private HnsPlayerWebViewClient webViewClient;
    private VideoPlayer player;
    private WebView controlWebView;
    private PlayerWebView imageWebView;
    // Scale between player positions and the control page's units: seek queries are multiplied by
    // it and setSeek reports are divided by it, so with 1000 a seek?30 becomes 30000 and a
    // position of 45000 is reported as 45.
    public int m_nDivDuration = 1;
    private String imageUrl = "";
    private Activity activity;

    // True while the controls count as shown; setControlShow and setControlHide fire OnControlShow
    // and OnControlHide only when this flips.
    private boolean controlShown;
    private boolean videoStarted = false;
    private boolean streaming = true;
    private boolean timeOutEnabled = true;
    private int parentHeight = 0;
    private boolean paused = false;
    
    // Set by setControlLayout when the view's vertical centre lies above 0 or below parentHeight;
    // together with paused it makes start-up code leave the player paused.
    private boolean outOfScreen = false;
    private boolean fullScreen = false;
    private boolean shown;
    private float originalBrightness;
    // Last position stored by waitForPlayback for non-streaming sources; playVideo sets 18000000
    // so that a first positive position up to that value is stored and playback must then move
    // past it.
    private int playLimit;
    
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				if (callback != null) {
					callback.OnPrepareVideo();
				}
			} catch (Exception e) {
			}
		}
	};

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (callback != null) {
				callback.OnCompletionVideo();
			}
			// Set after the callback, so during OnCompletionVideo the flag still holds its earlier
			// value.
			player.completed = true;
		}
	};
    
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
		
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Buffering end counts as started; if the view is off screen or the activity paused,
			// start followed by pause leaves the player paused rather than playing unseen.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				videoStarted = true;
				if (outOfScreen || paused) {
					player.start();
					player.pause();
				}
			}
			if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
				// The first rendered frame uncovers the video by removing the black image view.
				imageWebView.setVisibility(PlayerWebView.GONE);
				if (outOfScreen || paused) {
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
			// Only server-died and unknown errors show the dialog and close the video; returning
			// true for every code tells MediaPlayer the error is handled, so the completion
			// listener is not run for it.
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				showErrorDialog();
				break;

			default:
				break;
			}

			return true;
		}
	};
    
    // Shows a one-button message dialog on the activity and asks the host to close the video right
    // after, without waiting for the dialog.
    private void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setMessage("해당 동영상이 존재하지 않습니다.");
		builder.show();
		if (callback != null) {
			callback.OnCloseVideo();
		}
	}

    // Polls every 100ms until playback has actually advanced, then reveals the player
    private void waitForPlayback() {
		// Starting from playVideo's count of 1 this allows 99 retries, roughly ten seconds at 100
		// ms each.
		if (retryCount < 100) {
			if (player.getCurrentPosition() <= 0) {
				// Removing first keeps a single pending poll even if playVideo also queued one.
				controlHandler.removeMessages(2);
				Message msg = controlHandler.obtainMessage(2);
		        controlHandler.sendMessageDelayed(msg, 100);
		        ++retryCount;
			} else {
				// Non-streaming sources must show the position moving, not just positive: reads of
				// 0, 500 and 600 retry, store 500, then reveal on 600 because 600 is greater than
				// 500.
				if (!streaming && playLimit >= player.getCurrentPosition()) {
					playLimit = player.getCurrentPosition();
					controlHandler.removeMessages(2);
					Message msg = controlHandler.obtainMessage(2);
			        controlHandler.sendMessageDelayed(msg, 100);
			        ++retryCount;
				} else {
					if (outOfScreen || paused) {
						// No further poll is queued on this path, so the loop ends here.
						retryCount = -1;
						player.setVisibility(VISIBLE);
						HnsPlayerView.this.setVisibility(HnsPlayerView.VISIBLE);
						imageWebView.setVisibility(PlayerWebView.GONE);
						videoStarted = true;
						player.start();
						player.pause();
					} else {
						retryCount = -1;
						player.setVisibility(VISIBLE);
						HnsPlayerView.this.setVisibility(HnsPlayerView.VISIBLE);
						imageWebView.setVisibility(PlayerWebView.GONE);
						videoStarted = true;
					}
				}
			}
		} else {
			// Timed out: when off screen or paused the player is still revealed and left paused;
			// otherwise the failure is shown to the user.
			if (outOfScreen || paused) {
				retryCount = -1;
				player.setVisibility(VISIBLE);
				HnsPlayerView.this.setVisibility(HnsPlayerView.VISIBLE);
				imageWebView.setVisibility(PlayerWebView.GONE);
				videoStarted = true;
				player.start();
				player.pause();
			} else {
				showErrorDialog();
			}
		}
	}
    
    // Runs updateProgress for what 1; updateProgress reposts itself, forming the one-second loop
    // that pauseVideo, stopVideo, onPause and onDestroy cancel.
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case  1:{
                    updateProgress();
                	break;
                }
            }
        }
    };
    
    private HnsPlayerWebViewClient.OnUrlLoadingListener urlLoadingListener = new HnsPlayerWebViewClient.OnUrlLoadingListener() {
		@Override
		public void OnUrlLoading(WebView v, String url) {
			Uri uri;
			try {
				uri = Uri.parse(url);
			} catch (Exception e) {
				return;
			}
			try {
				if (uri.getHost().equals("close")) {
					if (callback != null) {
						callback.OnCloseVideo();
					}
				} else if (uri.getHost().equals("default")) {
					if (callback != null) {
						callback.OnInlineVideo();
					}
				} else if (uri.getHost().equals("small")) {
					if (callback != null) {
						callback.OnSmallVideo();
					}
				} else if (uri.getHost().equals("full")) {
					if (callback != null) {
						callback.OnFullVideo();
					}
				} else if (uri.getHost().equals("getVol")) {
					sendCurVol();
				} else if (uri.getHost().equals("setVol")) {
					// setVol takes a bare integer query, such as setVol?7.
					int nVol = Integer.parseInt(uri.getQuery());
					player.setVolume(nVol);
				} else if (uri.getHost().equals("play")) {
					// play does not start the player here; it records autostart and leaves playing
					// to the host through OnPlayVideo(false).
					if (callback != null) {
						callback.OnSetAutoStart(true);
					}
					if (callback != null) {
						callback.OnPlayVideo(false);
					}
				} else if (uri.getHost().equals("pause")) {
					if (callback != null) {
						callback.OnSetAutoStart(false);
					}
					pauseVideo();
				} else if (uri.getHost().equals("stop")) {
					// stop pauses the player directly and again through pauseVideo, which also
					// stops progress updates and notifies OnPauseVideo.
					player.pause();
					pauseVideo();
				} else if (uri.getHost().equals("mute")) {
					// Only the exact query true mutes; any other query unmutes.
					player.setMuted(uri.getQuery().equals("true"), true);
					if (callback != null) {
						callback.OnMute();
					}
				} else if (uri.getHost().equals("seek")) {
					int sec = Integer.parseInt(uri.getQuery()) * m_nDivDuration;
					player.seekTo(sec);
				} else if (uri.getHost().equals("setBright")) {
					int bright = Integer.parseInt(uri.getQuery());
					// Brightness below 20 is raised to 20, so setBright?5 applies 20.
					if (bright < 20) {
						bright = 20;
					}
					player.setBrightness(bright);
				} else if (uri.getHost().equals("getBright")) {
					sendCurBright();
				} else if (uri.getHost().equals("setSize")) {
					// ignored
				} else if (uri.getHost().equals("hideMenu")) {
					if (callback != null) {
						callback.OnSetControlHide();
					}
				} else if (uri.getHost().equals("setTimeOutFlag")) {
					// Turning timeouts off cancels the pending auto-hide; turning them on shows
					// the controls again with a 3000 ms hide.
					timeOutEnabled = uri.getQuery().equals("true");
					if (timeOutEnabled) {
						setControlShow(3000);
					} else {
						controlHandler.removeMessages(1);
					}
				} else if (uri.getHost().equals("navigateMainWeb")) {
					if (callback != null) {
						callback.OnNavigationHnsWeb(uri.getQueryParameter("q"));
					}
				} else if (uri.getHost().equals("screenHold")) {
					if (callback != null) {
						callback.OnScreenHold(uri.getQuery().equals("true"));
					}
				} else if (uri.getHost().equals("setVideo")) {
					if (callback != null) {
						callback.OnSetVideoSrc(uri.getQueryParameter("q"));
					}
				} else if (uri.getHost().equals("getDevice")) {
					// getDevice both answers the page and is treated as the control page being
					// ready.
					sendJavascript("setDevice('android')");
					if (callback != null) {
						callback.OnControlLoadFinish();
					}
				} else if (uri.getHost().equals("buy")) {
					if (callback != null) {
						callback.OnBuy(uri.getQueryParameter("q"));
					}
				} else if (uri.getHost().equals("cart")) {
					if (callback != null) {
						callback.OnCart(uri.getQueryParameter("q"));
					}
				} else if (uri.getHost().equals("sendJsMainWeb")) {
					if (callback != null) {
						callback.OnNavigationHnsWeb("javascript:" + uri.getQueryParameter("q"));
					}
				} else {
					// Any unknown host goes to the host app as a raw script callback.
					if (callback != null) {
						callback.OnScriptCallback(uri.getHost());
					}
				}
			} catch (Exception e) {
				return;
			}
		}

		@Override
		public void OnPageFinished(WebView v) {
			if (callback != null) {
				callback.OnControlLoadFinish();
			}
		}
	};

	// Keeps the controls up during a touch: down stretches the hide delay to 360000 ms and up
	// restores 3000 ms, both only while controls are shown; returning false lets the page still
	// receive the touch.
	View.OnTouchListener webTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	        	if (controlShown) {
	        		if (callback != null) {
	    				callback.OnSetControlShow(360000);
	    			} else {
	    				setControlShow(360000);
	    			}
	        	}
	            break;
	        case MotionEvent.ACTION_UP:
	        	if (controlShown) {
	        		if (callback != null) {
	    				callback.OnSetControlShow(3000);
	    			} else {
	    				setControlShow(3000);
	    			}
	        	}
	            break;
	        }
			return false;
		}
	};
	
	// Each tap release on the video shows the controls for 3000 ms; returning true consumes the
	// whole gesture.
	View.OnTouchListener videoTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            	if (callback != null) {
    				callback.OnSetControlShow(3000);
    			} else {
    				setControlShow(3000);
    			}
                break;
            }
			return true;
		}
	};

	// what 1 hides the controls when their timeout fires, what 2 runs the next playback poll.
	private Handler controlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:{
				setControlHide();
				break;
			}
			case 2:{
				waitForPlayback();
				break;
			}
			}
		}
	};

	public HnsPlayerView(Context context) {
		this(context, null);
	}
	
	public HnsPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
    
	// The context must be an Activity, since it is cast for window and dialog use. The image view
	// is added before the control view, so this FrameLayout draws the controls over it, and the
	// window brightness is saved here for onPause and onDestroy to restore.
	public HnsPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    	super(context, attrs, defStyleAttr);
    	player = new VideoPlayer(context, attrs, defStyleAttr);
    	player.setContainer(this);
    	activity = (Activity) context;
    	DisplayMetrics metrics = new DisplayMetrics();
    	activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	shown = false;
    	controlWebView = new WebView(context, attrs, defStyleAttr);
    	imageWebView = new PlayerWebView(context, attrs);
    	setupImageView();
    	setupControlView();
    	originalBrightness = activity.getWindow().getAttributes().screenBrightness;
    	player.setOnPreparedListener(preparedListener);
    	player.setOnCompletionListener(completionListener);
    	player.setOnInfoListener(infoListener);
    	player.setOnErrorListener(errorListener);
    	setBackgroundColor(Color.TRANSPARENT);
    	videoStarted = false;
    }
	
	public void setOnWebViewCallback (OnWebViewCallback callback) {
		this.callback = callback;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupControlView() {
		controlWebView.clearHistory();  
		controlWebView.clearCache(true);
		controlWebView.setWebChromeClient(new WebChromeClient() {
		});

		// The client turns apps: navigations into urlLoadingListener calls and tracks load
		// completion for setControlShow.
		webViewClient = new HnsPlayerWebViewClient();
		webViewClient.setOnAppsLoadingListener(urlLoadingListener);
		controlWebView.setOnTouchListener(webTouchListener);
		controlWebView.setWebViewClient(webViewClient);
		controlWebView.getSettings().setJavaScriptEnabled(true);   
		controlWebView.getSettings().setUseWideViewPort(true); 
		controlWebView.getSettings().setLoadWithOverviewMode(true);  
		controlWebView.getSettings().setSupportMultipleWindows(true);
		controlWebView.getSettings().setBuiltInZoomControls(false);
		// 0xFFFFFF has a zero alpha byte, so the page background is fully transparent.
		controlWebView.setBackgroundColor(0xFFFFFF);
		// Consuming long clicks stops the web view's own long-press handling.
		controlWebView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		addView(controlWebView);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupImageView() {

		controlShown = false;

		imageWebView.clearHistory();
		imageWebView.clearCache(true);

		// The image view appears when its page finishes loading and stays until
		// VIDEO_RENDERING_START or waitForPlayback removes it.
		imageWebView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				imageWebView.setVisibility(PlayerWebView.VISIBLE);

			}

		});

		imageWebView.setWebChromeClient(new WebChromeClient() {

		});

		imageWebView.getSettings().setJavaScriptEnabled(true);

		imageWebView.getSettings().setUseWideViewPort(true);

		imageWebView.getSettings().setLoadWithOverviewMode(true);

		imageWebView.getSettings().setSupportMultipleWindows(true);

		imageWebView.getSettings().setBuiltInZoomControls(false);

		imageWebView.setBackgroundColor(0xFF000000);

		addView(imageWebView);

	}

	
	// An empty URL skips loading but still shows the black image view, which keeps the video
	// covered.
	public void setImageWeb(String strUrl) {
		
		imageUrl = strUrl;

		if(!imageUrl.isEmpty()) {
			imageWebView.loadUrl(imageUrl);	
		}
		
		imageWebView.setBackgroundColor(0xFF000000);
		imageWebView.setVisibility(PlayerWebView.VISIBLE);
		
	}

	public void setControlUrl(String strUrl) {
		controlWebView.loadUrl(strUrl);
	}
	
	public boolean isShowControl() {
		return controlShown;
	}
	
	// Shows the controls and schedules their hide 100 ms later.
	public void setControlOnePosition() {
		try {
			controlWebView.setVisibility(WebView.VISIBLE);
			controlShown = true;
			Message msg = controlHandler.obtainMessage(1);
			controlHandler.removeMessages(1);
			controlHandler.sendMessageDelayed(msg, 100);
		} catch (IllegalArgumentException e) {
			
		}
	}
	
	public void setControlHide() {
		try {
			// Hiding turns the timeout back on, so a page that turned it off through
			// setTimeOutFlag gets it back on the next hide.
			timeOutEnabled = true;
			controlHandler.removeMessages(1);
			controlWebView.setVisibility(WebView.GONE);
			// The callback and the page's hideControl() run only on a shown-to-hidden change, so
			// repeated hides stay quiet; with no callback the page is not told.
			if (controlShown && callback != null) {
				controlShown = false;
				callback.OnControlHide();
				sendJavascript("hideControl()");
			}
			controlShown = false;
		} catch (IllegalArgumentException e) {
			controlShown = false;
		}
	}
	
	public void setControlShow(int iTimeOut) {
		try {
			// Until the control page has finished loading, only a zero timeout may show the
			// controls.
			if (iTimeOut == 0 || webViewClient.getLoadFinish()) {
				controlWebView.setVisibility(WebView.VISIBLE);
				// With timeouts off the view becomes visible, but controlShown and the hide timer
				// are left as they were.
				if (timeOutEnabled) {
					if (!controlShown && callback != null) {
						controlShown = true;
						callback.OnControlShow();
					}
					controlShown = true;
					controlHandler.removeMessages(1);
					// A zero timeout shows the controls with no auto-hide.
					if (iTimeOut != 0) {
						Message msg = controlHandler.obtainMessage(1);
				        controlHandler.sendMessageDelayed(msg, iTimeOut);
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

	public void setControlLayout(int leftMargin, int topMargin, int iWidth,	int iHeight) {
		try {
			// Needs FrameLayout parameters from the parent; any other type throws and the whole
			// layout change is skipped.
			LayoutParams myLp = (LayoutParams) getLayoutParams();
			myLp.gravity = Gravity.TOP;
			myLp.leftMargin = leftMargin;
			if (sdkVersion < 14) {
				myLp.leftMargin -= 1;
			}
			myLp.topMargin = topMargin;
			myLp.width = iWidth;
			myLp.height = iHeight;
			setLayoutParams(myLp);
			// Full screen is never out of screen. Otherwise a top of -300 and height of 400 give a
			// centre of -100, which is above 0 and so out of screen.
			if (fullScreen) {
				outOfScreen = false;
			} else {
				int center = (myLp.height / 2) + myLp.topMargin;
				outOfScreen = (center < 0 || center > parentHeight);
			}
		} catch (Exception e) {

		}
	}
	
	public void setPlayVideo(String strUrl, boolean bStreaming, boolean bAutoStart, String strReferer) {
		try {
			// 8 is GONE: the player stays hidden until waitForPlayback reveals it after playVideo.
			player.setVisibility(8);
			streaming = bStreaming;
			player.setReferer(strReferer);
			player.setVideoPath(strUrl);
		} catch (Exception e) {
		}
	}
	
	public void sendCurVol() {
		try {
			sendJavascript("setVol(" + player.getVolume() + ")");
		} catch (Exception e) {
		}
	}
	
	public void sendCurBright() {
		try {
			WindowManager.LayoutParams layoutParams	= activity.getWindow().getAttributes();
			// A screenBrightness of 0.8 is sent as 80; a negative value, meaning no override, is
			// sent as 50.
			int bright = (int)(layoutParams.screenBrightness * 100);
			if (layoutParams.screenBrightness < 0) {
				bright = 50;
			}
			sendJavascript("setBright(" + bright + ")");
		} catch (Exception e) {
		}
	}
	
	public void sendJavascript(String query) {
		try {
			String javaScript = "javascript:" + query;
			controlWebView.loadUrl(javaScript);
		} catch (Exception e) {
		}
	}
	
	public void show(int leftMargin, int topMargin) {
		try {
			setVisibility(VISIBLE);
			// The main web page hears 'show' only on a hidden-to-shown change, while hide sends
			// 'hide' on every call.
			if (!shown && callback != null) {
				callback.OnNavigationHnsWeb("javascript:try{sendPlayerViewStatus('show');}catch(err){}");
			}
			shown = true;
		} catch (Exception e) {
			
		}
	}
	
	public void hide() {
		try {
			shown = false;
			setControlHide();
			setVisibility(GONE);
			player.setVisibility(8);
			videoStarted = false;
			callback.OnNavigationHnsWeb("javascript:try{sendPlayerViewStatus('hide');}catch(err){}");
		} catch (Exception e) {
			
		}
	}
	
	public void setMute(boolean bMute, boolean bProcess) {
		player.setMuted(bMute, bProcess);
	}
	
	public boolean isShow() {
		return shown;
	}
	
	public boolean isHide() {
		return !shown;
	}
	
	public boolean isMute() {
		return player.getIsMute();
	}
	
	public int getMaxVolume() {
		return player.getMaxVolume();
	}
	
	public int getDuration() {
		int nDuration = 0;
		try {
			nDuration = player.getDuration();
		} catch (Exception e) {
		}
		return nDuration;
	}
	
	public int getCurrentPlayTime() {
		int nTime = 0;
		try {
			nTime = player.getCurrentPosition();
		} catch (Exception e) {
		}
		return nTime;
	}
	
	// bInlineForce skips the seek and the start-up poll and only resumes; otherwise non-streaming
	// sources seek to iPlayTime and the poll restarts from count 1.
	public void playVideo(boolean bAutoStart, boolean bInlineForce, int iPlayTime) {
		try {
			if (!bInlineForce) {
				if (!streaming) {
					player.seekTo(iPlayTime);
				}
				playLimit = 18000000;
				retryCount = 1;
				controlHandler.removeMessages(2);
				Message msg = controlHandler.obtainMessage(2);
		        controlHandler.sendMessageDelayed(msg, 100);
		    }
			// Starts the progress loop only if the player was not already playing.
			if (!player.isPlaying()) {
				updateProgress();
			}
			player.start();
			setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {
			
		}
	}
	
	public void setSeek(int nPos) {
		try {
			// Seeking applies only to non-streaming sources.
			if (!streaming) {
				player.seekTo(nPos);
			}
		} catch (Exception e) {
		}
	}
	
	public void pauseVideo() {
		try {
			progressHandler.removeMessages(1);
			player.pause();
			if (callback != null) {
				callback.OnPauseVideo();
			}
		} catch (Exception e) {
			
		}
	}
	
	public void stopVideo() {
		try {
			progressHandler.removeMessages(1);
			controlHandler.removeMessages(2);
			retryCount = 0;
			player.stopPlayback();
			hide();
		} catch (Exception e) {
			
		}
	}
	
	public boolean isPlaying() {
		return player.isPlaying();
	}

	public int getCurVolume() {
		int nVolume = 0;
		try {
			nVolume = player.getVolume();
		} catch (Exception e) {
		}
		return nVolume;
	}

	public int getCurBright() {
		int bright = 0;
		try {
			WindowManager.LayoutParams layoutParams	= activity.getWindow().getAttributes();
			bright = (int)(layoutParams.screenBrightness * 100);
			if (layoutParams.screenBrightness < 0) {
				bright = 50;
			}
		} catch (Exception e) {
			bright = 0;
		}
		return bright;
	}
	
	public void setParentLayoutHeight(int nHeight) {
		parentHeight = nHeight;
		
	}
	
	public void onResume() {
		paused = false;
	}
	
	public void setReVolumPer(int v) {
		player.setVolumePercent(v);
	}
	
	public void setFull(boolean bFull) { 
		fullScreen = bFull;
	}
	
	public void onPause() {
		// The player is suspended and paused, the saved brightness restored and loops stopped;
		// paused then makes start-up callbacks that still arrive leave playback paused, and the
		// black background stays until playVideo sets it transparent.
		player.suspend();
		setControlHide();
		player.pause();
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.screenBrightness = originalBrightness;
		activity.getWindow().setAttributes(layoutParams);
		videoStarted = false;
		controlShown = false;
		retryCount = 0;
		progressHandler.removeMessages(1);
		setBackgroundColor(Color.BLACK);
		paused = true;
	}
	
	public void onDestroy() {
		// Both loops are cleared before the player is released and the web views destroyed, so no
		// queued poll or progress message runs against them.
		progressHandler.removeMessages(1);
		controlHandler.removeMessages(2);
		retryCount = 0;
		player.stopPlayback();
		setControlHide();
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.screenBrightness = originalBrightness;
		activity.getWindow().setAttributes(layoutParams);
		player.release();
		controlWebView.destroy();
		imageWebView.destroy();
	}

	// Sends the current position to the control page once a second while shown
	private void updateProgress() {
		try {
			// Runs only while shown; once hidden the loop stops rescheduling itself.
			if (!isHide()) {
				if (player.isPlaying() && !streaming) {
					// A position past 1000 marks the video started even if no buffering or polling
					// event did.
					if (!videoStarted && player.getCurrentPosition() > 1000) {
						videoStarted = true;
					}
					// With m_nDivDuration 1000, a position of 45000 is sent as setSeek(45).
					sendJavascript("setSeek(" + player.getCurrentPosition()/m_nDivDuration + ")");
				}
				// Reposts every 1000 ms while shown, playing or not, keeping a single pending
				// message.
				progressHandler.removeMessages(1);
				Message msg = controlHandler.obtainMessage(1);
		        progressHandler.sendMessageDelayed(msg, 1000);
			}
		} catch (Exception e) {
			
		}
	}
}
