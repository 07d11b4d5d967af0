/*
 * Hosts a video player together with two web views: one shows a still image until video frames
 * appear, and the other is a transparent control page stacked on top. The control page talks to
 * the native side by loading URLs whose host names a command and whose query carries its argument.
 * The native side answers by running JavaScript in that page. A polling handler checks after each
 * start that the playback position moves, and shows an error dialog if it does not. Two
 * main-thread handlers keep the seek display, the volume display and the control auto-hide up to
 * date, and the host is notified through the listener interface.
 */
package com.velravio.lib.hnsplayer;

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
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velravio.util.AlertDialogFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class HnsPlayerView extends FrameLayout {
	private Activity m_activity;

	private UrlWebViewClient m_webViewClient;

	private WebView m_webView;

	private ImageWebView m_webImageView;
	private PlayerEngine m_player;

	private String m_controlUrl;

	private float m_startBright;

	private boolean m_bIsShow;
	private boolean m_bIsShowControl;

	// Scale between player positions and the values exchanged with the control page; a seek
	// argument is multiplied by it and a reported position is divided by it.
	public int m_nDivDuration = 1;

	// Source and channel string held for the delayed runnable in setPlayVideo, which reads them
	// 100 ms after they are set.
	private String tmpsrc;
	private String tmpRef;
	// Position from the last error check, compared against the next reading to see whether
	// non-live playback has moved.
	private int m_startTime;
	// Last volume pushed to the control page; sendVol compares against it so only changes are
	// sent.
	private int m_oldVol = 0;

	private String m_imageSrc = "";

	private boolean m_bBGTransParent = false;
	private boolean m_bIsLive = true;
	private boolean m_bIsTwoChannelVod = false;
	// While false, setControlShow makes the controls visible but sets no auto-hide; setControlHide
	// sets it back to true.
	private boolean m_bTimeOutFlag = true;

	static final int m_sdkLevel = Build.VERSION.SDK_INT;

	// Used by setControlLayout to decide whether the view's vertical centre lies inside the
	// parent; while it is 0, only a centre of exactly 0 counts as inside.
	private int m_parentHeight = 0;
	private boolean m_bAppPause = false;
	private boolean m_bPauseVideo = false;
	private boolean m_bIsFullVideo = false;

	public interface AppsLoadingListener {
		public void onPrepared2();

		public void onCompletion2();

		public void onPauseVideo();

		public void navigateMainWeb(String string);

		public void onControlShow();

		public void onControlHide();

		public void setControlTimeout(int timeOut);

		public void close();

		public void onDefault();

		public void onSmallScreen();

		public void onFullScreen();

		public void onMute();

		public void onDeviceRequest();

		public void onUnknownCommand(String command);

		public void setVideo(String vcode);

		public void buy(String idx);

		public void cart(String idx);

		public void hideMenu();

		public void screenHold(boolean flag);

		public void setPlaying(boolean flag);

		public void setLoading(boolean flag);
	}

	// Host callbacks; every use except the one in hide checks for null first, so the view runs
	// without a listener.
	private AppsLoadingListener m_onAppsLoadingListener = null;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context.
	 */
	public HnsPlayerView(final Context context) {
		this(context, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public HnsPlayerView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context.
	 * @param attr
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            An attribute in the current theme that contains a reference to
	 *            a style resource that supplies default values for the view.
	 *            Can be 0 to not look for defaults.
	 */
	public HnsPlayerView(final Context context, final AttributeSet attr,
			final int defStyle) {
		super(context, attr, defStyle);

		// The player engine is created from the same view arguments as this layout and is given
		// this view through attach before any listener is set.
		m_player = new PlayerEngine(context, attr, defStyle);
		m_player.attach(this);

		// The context must be an Activity, because the window is read for brightness and used to
		// show dialogs.
		m_activity = (Activity) context;

		DisplayMetrics displayMerics = new DisplayMetrics();
		m_activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMerics);
		m_bIsShow = false;

		// The image view is added before the control view, so in the FrameLayout the control page
		// is drawn above the image.
		m_webView = new WebView(context, attr, defStyle);

		m_webImageView = new ImageWebView(context, attr);

		initImageWebView();
		initWebView();
		// Brightness at creation, written back to the window in onPause and onDestroy.
		m_startBright = m_activity.getWindow().getAttributes().screenBrightness;

		m_player.setOnPreparedListener(m_onPreparedListener);

		m_player.setOnCompletionListener(m_completionListener);

		m_player.setOnInfoListener(m_infoListener);

		m_player.setOnErrorListener(m_errorListener);

		setBackgroundColor(0x00000000);

		m_bBGTransParent = false;
		// Baseline for the change check that sendVol does once a second.
		m_oldVol = getCurVolume();
	}

	private int m_nErrChkCnt = 0;

	// FADE_OUT and SEND_SEEK share the value 1, and SEND_VOL and CHK_ERROR share 2; which action
	// runs depends on which handler the message reaches.
	private static final int FADE_OUT = 1;
	private static final int SEND_SEEK = 1;
	private static final int SEND_VOL = 2;
	private static final int CHK_ERROR = 2;

	// Runs every 100 ms after playVideo, up to 100 times, which is about 10 seconds. When the
	// position is 0, or a non-live position has not moved past the previous reading, it counts one
	// more check and posts itself again. Once the video is seen playing, or the count reaches 100
	// while paused, it shows the player, hides the image and sets the count to -1. Reaching 100
	// while not paused shows the error instead.
	private void chk_error() {
		if (m_nErrChkCnt >= 100) {
			// 100회 확인 후에도 재생되지 않은 경우
			if (m_bPauseVideo || m_bAppPause) {
				m_nErrChkCnt = -1;
				m_player.setViewVisibility(VISIBLE);
				this.setVisibility(VISIBLE);
				m_webImageView.setVisibility(View.GONE);
				m_bBGTransParent = true;
				// Starting and then pausing at once shows a frame while keeping playback paused.
				m_player.start();
				m_player.pause();
			} else {
				sendErrorMessage();
			}
			return;
		}

		if (m_player.getPosition() <= 0) {
			// 재생시간이 0일경우에는 다시 에러체크 요함.
			// 만약, 100회 반복 후 멈추어 있는 상황이면, 에러 메세지 표시.

			mHandler.removeMessages(CHK_ERROR);

			Message msg = mHandler.obtainMessage(CHK_ERROR);
			mHandler.sendMessageDelayed(msg, 100);
			m_nErrChkCnt++;

		} else {
			// Example with m_startTime set to 18000000 by playVideo: a first reading of 5000 is
			// below it, so 5000 is stored and the check is posted again. A next reading of 5100
			// passes, but a reading still at 5000 does not.
			if (!m_bIsLive) {
				// 라이브가 아닐 경우, 재생시간이 멈추었는지를 파악 요함.
				if (m_startTime >= m_player.getPosition()) {

					m_startTime = m_player.getPosition();

					mHandler.removeMessages(CHK_ERROR);

					Message msg = mHandler.obtainMessage(CHK_ERROR);
					mHandler.sendMessageDelayed(msg, 100);
					m_nErrChkCnt++;
					return;
				}
			}

			// Paused by the layout check or by the activity: the video is shown with one frame but
			// stays paused.
			if (m_bPauseVideo || m_bAppPause) {
				m_nErrChkCnt = -1;
				m_player.setViewVisibility(VISIBLE);
				this.setVisibility(VISIBLE);
				m_webImageView.setVisibility(View.GONE);
				m_bBGTransParent = true;
				m_player.start();
				m_player.pause();
			} else {
				// 정상적으로 재생되는 상황
				// 재생화면 표시 후, 이미지화면 숨김.
				m_nErrChkCnt = -1;
				m_player.setViewVisibility(VISIBLE);
				this.setVisibility(VISIBLE);
				m_webImageView.setVisibility(View.GONE);
				m_bBGTransParent = true;
			}
		}
	}

	private MediaPlayer.OnPreparedListener m_onPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer arg0) {
			try {
				if (m_onAppsLoadingListener != null) {
					m_onAppsLoadingListener.onPrepared2();
				}
			} catch (Exception e) {
			}
		}

	};

	private MediaPlayer.OnCompletionListener m_completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer arg0) {
			if (m_onAppsLoadingListener != null) {
				m_onAppsLoadingListener.onCompletion2();
			}
			// Marks the engine finished after the host has been told.
			m_player.completed = true;
		}
	};

	private MediaPlayer.OnInfoListener m_infoListener = new MediaPlayer.OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Once buffering ends, a paused state is kept by starting and then pausing again to
			// show a frame.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				m_bBGTransParent = true;
				if (m_bPauseVideo || m_bAppPause) {
					m_player.start();
					m_player.pause();
				}
			}

			// The first rendered frame replaces the still image.
			if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
				m_webImageView.setVisibility(View.GONE);
				if (m_bPauseVideo || m_bAppPause) {
					m_player.start();
					m_player.pause();
				}
			}
			return true;
		}
	};

	private MediaPlayer.OnErrorListener m_errorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Only these two codes close playback; any other code is ignored, and returning true
			// keeps MediaPlayer from calling the completion listener.
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				sendErrorMessage();
				break;
			}

			return true;
		}
	};

	// Drives the two repeating updates: a message with what 1 runs sendSeek and one with what 2
	// runs sendVol. The Android Handler sends each message to the handler it is posted through, so
	// messages obtained from mHandler but posted here still reach this handler.
	private Handler m_timer = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_SEEK:
				sendSeek();
				break;
			case SEND_VOL:
				sendVol();
				break;
			}

		}
	};

	// Polls the volume once a second while the view is shown and pushes it to the control page
	// only when it differs from the last value sent; the loop stops once isShow is false.
	private void sendVol() {
		try {
			if (m_oldVol != getCurVolume()) {
				sendCurVol();
				m_oldVol = getCurVolume();
			}

			if (isShow()) {
				m_timer.removeMessages(SEND_VOL);

				Message msg = mHandler.obtainMessage(SEND_VOL);
				m_timer.sendMessageDelayed(msg, 1000);
			}
		} catch (Exception e) {
		}
	}

	private UrlWebViewClient.UrlLoadingListener m_onUrlLoadingListener = new UrlWebViewClient.UrlLoadingListener() {

		@Override
		public void onUrlLoading(WebView arg0, String url) {
			try {
				Uri uri = Uri.parse(url);

				if (uri.getHost().equals("close")) {
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.close();
					}
				} else if (uri.getHost().equals("default")) {
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.onDefault();
					}
				} else if (uri.getHost().equals("small")) {
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.onSmallScreen();
					}
				} else if (uri.getHost().equals("full")) {
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.onFullScreen();
					}
				} else if (uri.getHost().equals("getVol")) {
					// 현재 볼륨
					sendCurVol();
				} else if (uri.getHost().equals("setVol")) {

					// The query is the whole argument; for example, a query of 7 sets volume 7 on
					// the engine.
					int nVol = Integer.parseInt(uri.getQuery());

					m_player.setVolume(nVol);
				} else if (uri.getHost().equals("play")) {
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.setPlaying(true);
					}
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.setLoading(false);
					}
				} else if (uri.getHost().equals("pause")) {
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.setPlaying(false);
					}
					pauseVideo();
				} else if (uri.getHost().equals("stop")) {
					// The engine is paused directly before pauseVideo, which pauses it again,
					// cancels the seek loop and notifies the host.
					m_player.pause();
					pauseVideo();
				} else if (uri.getHost().equals("mute")) {
					boolean bIsMute = uri.getQuery().equals("true");

					m_player.setMute(bIsMute, true);

					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.onMute();
					}
				} else if (uri.getHost().equals("seek")) {
					// Example with m_nDivDuration 1000: a query of 30 seeks to 30000.
					int nPos = Integer.parseInt(uri.getQuery())
							* m_nDivDuration;
					m_player.seek(nPos);

				} else if (uri.getHost().equals("setBright")) {
					// 20 미만의 값은 20으로 보정
					int nBright = Integer.parseInt(uri.getQuery());
					if (nBright < 20) {
						nBright = 20;
					}
					m_player.setBrightness(nBright);
				} else if (uri.getHost().equals("getBright")) {
					sendCurBright();
				} else if (uri.getHost().equals("setSize")) {
					// android는 무시함.
				} else if (uri.getHost().equals("hideMenu")) {
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.hideMenu();
					}
				} else if (uri.getHost().equals("setTimeOutFlag")) {
					// True also restarts a 3-second auto-hide; false cancels any pending hide so
					// the controls stay up.
					m_bTimeOutFlag = uri.getQuery().equals("true");

					if (m_bTimeOutFlag)
						setControlShow(3000);
					else
						mHandler.removeMessages(FADE_OUT);
				} else if (uri.getHost().equals("navigateMainWeb")) {
					String url2 = uri.getQueryParameter("q");

					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.navigateMainWeb(url2);
					}
				} else if (uri.getHost().equals("screenHold")) {
					boolean bIsHold = uri.getQuery().equals("true");

					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.screenHold(bIsHold);
					}
				} else if (uri.getHost().equals("setVideo")) {
					String vcode = uri.getQueryParameter("q");

					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.setVideo(vcode);
					}
				} else if (uri.getHost().equals("getDevice")) {
					sendJavascript("setDevice('android')");

					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.onDeviceRequest();
					}
				} else if (uri.getHost().equals("buy")) {
					String idx = uri.getQueryParameter("q");
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.buy(idx);
					}
				} else if (uri.getHost().equals("cart")) {
					String idx = uri.getQueryParameter("q");
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.cart(idx);
					}
				} else if (uri.getHost().equals("sendJsMainWeb")) {
					// 메인웹에 자바스크립트 직접 호출할때 사용.
					String sQuery = uri.getQueryParameter("q");
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener
								.navigateMainWeb("javascript:" + sQuery);
					}
				} else {
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.onUnknownCommand(uri.getHost());
					}
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onPageFinished(WebView view) {
			if (m_onAppsLoadingListener != null) {
				m_onAppsLoadingListener.onDeviceRequest();
			}
		}
	};

	// The image view starts black and shows itself after each page finishes loading; chk_error and
	// the rendering-start callback hide it again.
	private void initImageWebView() {
		m_bIsShowControl = false;
		m_webImageView.clearHistory();
		m_webImageView.clearCache(true);

		m_webImageView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				m_webImageView.setVisibility(View.VISIBLE);
			}

		});
		m_webImageView.setWebChromeClient(new WebChromeClient() {
		});

		m_webImageView.getSettings().setJavaScriptEnabled(true);
		m_webImageView.getSettings().setUseWideViewPort(true);
		m_webImageView.getSettings().setLoadWithOverviewMode(true);
		m_webImageView.getSettings().setSupportMultipleWindows(true);
		m_webImageView.getSettings().setBuiltInZoomControls(false);

		m_webImageView.setBackgroundColor(Color.BLACK);

		addView(m_webImageView);
	}

	private void initWebView() {
		m_webView.clearHistory();
		m_webView.clearCache(true);

		m_webView.setWebChromeClient(new WebChromeClient() {
		});

		m_webViewClient = new UrlWebViewClient();
		m_webViewClient.setUrlLoadingListener(m_onUrlLoadingListener);
		// The touch listener resets the control timeout on every press and release in the control
		// page.
		m_webView.setOnTouchListener(m_touchListener);
		m_webView.setWebViewClient(m_webViewClient);

		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.getSettings().setUseWideViewPort(true);
		m_webView.getSettings().setLoadWithOverviewMode(true);
		m_webView.getSettings().setSupportMultipleWindows(true);
		m_webView.getSettings().setBuiltInZoomControls(false);

		// Fully transparent white, so the video shows through where the control page draws
		// nothing.
		m_webView.setBackgroundColor(0x00ffffff);
		m_webView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Consuming long clicks stops the WebView's own long-press handling.
				return true;
			}
		});

		addView(m_webView);
	}

	// Shows a one-button dialog only while the activity is not finishing, then asks the host to
	// close in every case.
	private void sendErrorMessage() {
		if (m_activity != null && !m_activity.isFinishing()) {
			AlertDialog.Builder builder = AlertDialogFactory.createBuilder(m_activity);
			builder.setNegativeButton("\ud655\uc778",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setMessage("\ud574\ub2f9 \ub3d9\uc601\uc0c1\uc774 \uc874\uc7ac\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
			builder.show();
		}
		if (m_onAppsLoadingListener != null) {
			m_onAppsLoadingListener.close();
		}
	}

	// Handles control auto-hide and error polling; being bound to the main looper, its work runs
	// on the UI thread from any caller.
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case FADE_OUT:
				setControlHide();
				break;
			case CHK_ERROR:
				chk_error();
				break;
			}
		}
	};

	// Sends the position to the control page each second while a non-live video plays and the view
	// is shown. The FADE_OUT message posted through m_timer has what 1, the same as SEND_SEEK, so
	// this method posts itself again. The loop stops once the view is hidden or pauseVideo removes
	// the message.
	private void sendSeek() {
		try {
			if (isHide())
				return;

			if (m_player.isPlaying() && !m_bIsLive) {
				if (!m_bBGTransParent) {
					// The background is marked transparent only after more than 1000 of playback
					// position.
					if (m_player.getPosition() > 1000) {
						m_bBGTransParent = true;
					}
				}

				String url = "setSeek(" + m_player.getPosition()
						/ m_nDivDuration + ")";
				sendJavascript(url);
			}

			m_timer.removeMessages(FADE_OUT);

			Message msg = mHandler.obtainMessage(FADE_OUT);
			m_timer.sendMessageDelayed(msg, 1000);
		} catch (Exception e) {
		}
	}

	View.OnTouchListener m_touchListener = new View.OnTouchListener() {
		public boolean onTouch(final View v, final MotionEvent event) {
			// Pressing stretches the control timeout to 360000 ms so the controls stay while
			// touched; releasing brings it back to 3000 ms. Both apply only while the controls are
			// showing.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (m_bIsShowControl) {
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.setControlTimeout(360000);
					} else {
						setControlShow(360000);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (m_bIsShowControl) {
					if (m_onAppsLoadingListener != null) {
						m_onAppsLoadingListener.setControlTimeout(3000);
					} else {
						setControlShow(3000);
					}
				}
				break;
			}

			// Returning false lets the WebView still receive the touch.
			return false;
		}
	};

	// Only clears the pause flag; playback is resumed by a later playVideo, not here.
	public void onResume() {
		m_bAppPause = false;
	}

	// Suspends and pauses playback, restores the starting brightness, stops both update loops and
	// turns the background black. Setting the error counter to 0 makes chk_error restart its count
	// if a check is still pending.
	public void onPause() {
		m_player.suspend();
		setControlHide();

		m_player.pause();

		WindowManager.LayoutParams lp = m_activity.getWindow()
				.getAttributes();
		lp.screenBrightness = m_startBright;
		m_activity.getWindow().setAttributes(lp);

		m_bBGTransParent = false;
		m_bIsShowControl = false;

		m_nErrChkCnt = 0;

		m_timer.removeMessages(SEND_SEEK);
		m_timer.removeMessages(SEND_VOL);

		setBackgroundColor(0xff000000);

		m_bAppPause = true;
	}

	public void onDestroy() {
		// Pending messages are removed before the engine is reset and released, so no queued check
		// or update reaches the released player.
		mHandler.removeMessages(CHK_ERROR);
		m_timer.removeMessages(SEND_SEEK);
		m_timer.removeMessages(SEND_VOL);

		m_nErrChkCnt = 0;

		m_player.reset();
		setControlHide();

		WindowManager.LayoutParams lp = m_activity.getWindow()
				.getAttributes();
		lp.screenBrightness = m_startBright;
		m_activity.getWindow().setAttributes(lp);

		m_player.release();
		m_webView.destroy();
		m_webImageView.destroy();
	}

	public void setControlHide() {
		try {
			// Hiding always re-arms the timeout flag, so a later setControlShow schedules an
			// auto-hide again.
			m_bTimeOutFlag = true;
			mHandler.removeMessages(FADE_OUT);
			m_webView.setVisibility(View.GONE);
			// The host and the page hear of the hide only when the controls were showing and a
			// listener exists.
			if (m_bIsShowControl && m_onAppsLoadingListener != null) {
				m_bIsShowControl = false;
				m_onAppsLoadingListener.onControlHide();
				String url = "hideControl()";
				sendJavascript(url);
			}
			m_bIsShowControl = false;
		} catch (IllegalArgumentException ex) {
			m_bIsShowControl = false;
		}
	}

	/**
	 * Shows the controller on screen for a given timeout. If timeout is 0 then
	 * the controller will remain on screen until removed.
	 * 
	 * @param timeout
	 *            The timeout in milliseconds. A timeout of 0 means the
	 *            controller will remain on screen until it is manually hidden.
	 */
	public void setControlShow(int timeout) {
		try {
			// A timed show is ignored until the control page has loaded; a timeout of 0 is allowed
			// earlier.
			if (timeout != 0 && !m_webViewClient.isLoaded()) {
				return;
			}

			m_webView.setVisibility(View.VISIBLE);

			if (!m_bTimeOutFlag)
				return;

			// The host is notified only on the change from hidden to shown, not on every timer
			// refresh.
			if (!m_bIsShowControl && (m_onAppsLoadingListener != null)) {
				m_bIsShowControl = true;

				m_onAppsLoadingListener.onControlShow();
			}

			m_bIsShowControl = true;

			// Any earlier hide is cancelled, so repeated calls push the hide back rather than
			// stacking.
			mHandler.removeMessages(FADE_OUT);

			if (timeout == 0) {
				return;
			}

			Message msg = mHandler.obtainMessage(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		} catch (Exception e) {
		}
	}

	// Makes the controls visible and hides them again after 100 ms.
	public void setControlOnePosition() {
		try {
			m_webView.setVisibility(View.VISIBLE);
			m_bIsShowControl = true;

			Message msg = mHandler.obtainMessage(FADE_OUT);
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, 100);
		} catch (IllegalArgumentException ex) {

		}
	}

	/**
	 * Returns whether or not the controller is showing.
	 * 
	 * @return True if the controller is showing, false otherwise.
	 */
	public boolean isShowControl() {
		return m_bIsShowControl;
	}

	public void setReVolumPer(int nMaxDuration) {
		m_player.setReVolumePercent(nMaxDuration);
	}

	public int getDuration() {
		try {
			return m_player.getDuration();
		} catch (Exception e) {
			return 0;
		}
	}

	// Shows this view right away, then after 100 ms hides the player view and hands the stored
	// channel and source to the engine. The local handler is separate from the mHandler field, so
	// removing messages from the field does not cancel this runnable.
	public void setPlayVideo(String src, boolean bIsLive,
			boolean isOnlyVideoType, String twoChannel, boolean bIsVod) {
		try {
			tmpsrc = src;
			tmpRef = twoChannel;
			m_bIsLive = bIsLive;
			m_bIsTwoChannelVod = bIsVod;

			this.setVisibility(View.VISIBLE);
			m_player.setViewVisibility(View.VISIBLE);

			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(new Runnable() {
				public void run() {
					setVisibility(View.VISIBLE);

					m_player.setViewVisibility(View.GONE);
					m_player.setRef(tmpRef);
					m_player.setSource(tmpsrc);
				}
			}, 100);
		} catch (Exception e) {
		}
	}

	public void sendCurBright() {
		try {
			WindowManager.LayoutParams lp = m_activity.getWindow()
					.getAttributes();

			// Window brightness runs from 0.0 to 1.0 and is sent as a percent: 0.35 becomes 35. A
			// negative value means no override is set and is reported as 50.
			int nBright = (int) (lp.screenBrightness * 100.0f);

			if (lp.screenBrightness < 0.0f)
				nBright = 50;

			String url = "setBright(" + nBright + ")";

			sendJavascript(url);
		} catch (Exception e) {
		}
	}

	public void setFull(boolean bIsFull) {
		m_bIsFullVideo = bIsFull;
	}

	public void sendCurVol() {
		try {
			String url = "setVol(" + m_player.getVolume() + ")";
			sendJavascript(url);
		} catch (Exception e) {
		}
	}

	public void setSeek(int position) {
		try {
			// Seeking is ignored for live streams.
			if (m_bIsLive)
				return;

			m_player.seek(position);
		} catch (Exception e) {
		}
	}

	// Same conversion as sendCurBright: 0.8 gives 80, and a negative window value gives 50.
	public int getCurBright() {
		try {
			WindowManager.LayoutParams lp = m_activity.getWindow().getAttributes();
			int nBright = (int) (lp.screenBrightness * 100.0f);

			if (lp.screenBrightness < 0.0f)
				nBright = 50;

			return nBright;
		} catch (Exception e) {
		}

		return 0;
	}

	public int getCurVolume() {
		try {
			return m_player.getVolume();
		} catch (Exception e) {
		}

		return 0;
	}

	public int getMaxVolume() {
		return m_player.getMaxVolume();
	}

	public int getCurrentPlayTime() {
		try {
			return m_player.getPosition();
		} catch (Exception e) {
		}

		return 0;
	}

	// With bIsPositionOnly false, this seeks (for non-live or two-channel VOD) and restarts error
	// polling with a count of 1 and a high start position. A first nonzero reading is then stored,
	// and the next must be higher for playback to count as started. The seek and volume loops are
	// started only when the engine is not already playing.
	public void playVideo(boolean bChkInfo, boolean bIsPositionOnly,
			int nPosition) {
		try {
			if (!bIsPositionOnly) {
				if (!m_bIsLive || m_bIsTwoChannelVod) {
					m_player.seek(nPosition);
				}

				m_startTime = 18000000;
				m_nErrChkCnt = 1;

				mHandler.removeMessages(CHK_ERROR);

				Message msg = mHandler.obtainMessage(CHK_ERROR);
				mHandler.sendMessageDelayed(msg, 100);
			}

			if (m_player.isPlaying() == false) {
				sendSeek();
				sendVol();
			}

			m_player.start();
			setBackgroundColor(0x00000000);
		} catch (Exception e) {
		}
	}

	public void pauseVideo() {
		try {
			// Removing what 1 from m_timer stops the repeating sendSeek loop.
			m_timer.removeMessages(FADE_OUT);

			m_player.pause();
			if (m_onAppsLoadingListener != null) {
				m_onAppsLoadingListener.onPauseVideo();
			}
		} catch (Exception e) {
		}
	}

	// Runs the given script in the control page by loading a javascript URL.
	public void sendJavascript(String javascript) {
		try {
			String url = "javascript:" + javascript;
			m_webView.loadUrl(url);
		} catch (Exception e) {
		}
	}

	public void setOnWebViewCallback(AppsLoadingListener listener) {
		m_onAppsLoadingListener = listener;
	}

	public void setParentLayoutHeight(int nHeight) {
		m_parentHeight = nHeight;
	}

	// Loads the control page with the channel appended as a twochannel parameter, using '?' when
	// the URL has no query yet and '&' otherwise. The raw URL is kept so stopVideo can reload the
	// page without the parameter.
	public void setControlUrl(String url, String twoChennel) {
		m_controlUrl = url;

		String queryPrefix = new String("&twochannel=");
		if (url.indexOf("?") == -1)
			queryPrefix = new String("?twochannel=");

		try {
			String uri = url
					+ queryPrefix
					+ URLEncoder
							.encode(twoChennel, "UTF-8");

			m_webView.loadUrl(uri);
		} catch (UnsupportedEncodingException e) {
			Log.e(HnsPlayerView.class.getSimpleName(), e.toString());
		}
	}

	public void setImageWeb(String url) {
		m_imageSrc = url;

		// An empty URL loads nothing, but the image view is still shown with a black background.
		if (!m_imageSrc.isEmpty())
			m_webImageView.loadUrl(m_imageSrc);

		m_webImageView.setBackgroundColor(Color.BLACK);
		m_webImageView.setVisibility(View.VISIBLE);
	}

	// The position arguments are not used. The main page is told "show" only on the change from
	// hidden to shown.
	public void show(int nX, int nY) {
		try {
			this.setVisibility(View.VISIBLE);

			if (!m_bIsShow && m_onAppsLoadingListener != null) {
				m_onAppsLoadingListener
						.navigateMainWeb("javascript:try{sendPlayerViewStatus('show');}catch(err){}");
			}

			m_bIsShow = true;
		} catch (Exception e) {
		}
	}

	public void hide() {
		try {
			// Hides the controls first, then this view and the player view, then tells the main
			// page the view is hidden.
			m_bIsShow = false;
			setControlHide();

			this.setVisibility(View.GONE);
			m_player.setViewVisibility(View.GONE);
			m_bBGTransParent = false;
			m_onAppsLoadingListener
					.navigateMainWeb("javascript:try{sendPlayerViewStatus('hide');}catch(err){}");
		} catch (Exception e) {
		}
	}

	public boolean isShow() {
		return m_bIsShow;
	}

	public boolean isHide() {
		return !m_bIsShow;
	}

	public void stopVideo() {
		try {
			// Clears the channel in the page before reloading it, then stops every loop and resets
			// the engine before hiding.
			sendJavascript("clearTwochannel()");

			m_timer.removeMessages(SEND_SEEK);
			m_timer.removeMessages(SEND_VOL);
			mHandler.removeMessages(CHK_ERROR);

			m_nErrChkCnt = 0;

			m_player.reset();

			hide();

			m_webView.loadUrl(m_controlUrl);
		} catch (Exception e) {
		}
	}

	public void setControlLayout(int nX, int nY, int nWidth, int nHeight) {
		try {
			// The current layout params must be FrameLayout params; any other type is caught and
			// the layout is left unchanged.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this
					.getLayoutParams();
			params.gravity = Gravity.TOP;

			params.leftMargin = nX;

			// SDK 14 미만에서는 1px 보정.
			if (m_sdkLevel < 14) {
				params.leftMargin = params.leftMargin - 1;
			}

			params.topMargin = nY;
			params.width = nWidth;
			params.height = nHeight;

			this.setLayoutParams(params);

			if (m_bIsFullVideo) {
				m_bPauseVideo = false;
			} else {
				// 중심이 부모 영역을 벗어나면, 동영상 멈춤
				int nPos = nY + (nHeight / 2);
				m_bPauseVideo = true;
				if (nPos >= 0 && nPos <= m_parentHeight)
					m_bPauseVideo = false;
			}
		} catch (Exception e) {
		}

		return;
	}

	public boolean isPlaying() {
		return m_player.isPlaying();
	}

	public boolean isMute() {
		return m_player.isMuted();
	}

	public void setMute(boolean bFlag, boolean bNeedToStore) {
		m_player.setMute(bFlag, bNeedToStore);
	}
}
