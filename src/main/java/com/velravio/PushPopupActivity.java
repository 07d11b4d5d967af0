/*
 * Shows a push message as a dialog-like popup over a transparent window, even on the lock screen.
 * showPush builds either a rich web view (msgType "H" or "L") or a text layout from the PushMsg
 * extras; it is called from onCreate and again from onNewIntent, so a newer push replaces the
 * content. A background thread counts remainingTime down in one-second steps and finishes the
 * activity once it drops below zero. Touches reset the count to 24 hours, and onDestroy sets it to
 * -1 to end the loop. A static reference lets finishPopup close the popup from other classes.
 */
package com.velravio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.request.ReadMsg;
import com.tms.sdk.bean.PushMsg;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.Prefs;
import com.drataro.sdk.push.PMSWebViewBridge;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 새로운 액티비티로 팝업 띄우기(알림창 title이 표시되지 않음)
 *
 */
public class PushPopupActivity extends Activity implements IPMSConsts {
	public static PushPopupActivity POPUP_ACTIVITY = null;

	private WebView richWebView;

	private Context context;
	private LayoutInflater inflater;
	private FrameLayout rootLayout;
	private FrameLayout contentLayout;

	private PushMsg pushMsg;

	private final static int TIMER_GAP = 1000;

	/**
	 * volatile because the UI thread writes it while the timer thread reads and decrements it.
	 */
	private volatile int remainingTime;

	// 남은 시간이 다 되면 팝업 종료
	private Thread timerThread = new Thread(new Runnable() {

		@Override
		public void run() {
			while (remainingTime > -1) {
				remainingTime -= TIMER_GAP;
				try {
					Thread.sleep(TIMER_GAP);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			PushPopupActivity.this.finish();
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		POPUP_ACTIVITY = this;
		this.context = this;

		// Must be requested before setContentView, which comes later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); // 画面横幅いっぱいにせず、ポップアップさせる
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // ロック中でも表示させる

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootLayout = new FrameLayout(this);
		contentLayout = new FrameLayout(this);

		// The root fills the window while the content frame wraps its height and is centered, so
		// the popup floats in the middle.
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		FrameLayout.LayoutParams contentsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		contentsParams.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(contentsParams);

		rootLayout.addView(contentLayout);
		setContentView(rootLayout);

		showPush(getIntent());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting -1 ends the timer loop after its current sleep, and loading empty data clears
		// the rich page.
		remainingTime = -1;
		if (richWebView != null)
			richWebView.loadData("", "Text/html", "UTF8");
	}

	@Override
	protected void onResume() {

		try {
			// WebView.onResume is called reflectively; any failure, such as richWebView being null
			// for a text popup, is ignored.
			WebView.class.getMethod("onResume").invoke(richWebView);
			richWebView.resumeTimers();
		} catch (Exception e) {

		}

		super.onResume();

		overridePendingTransition(0, 0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent in notifyReceiver return the newest push's extras.
		setIntent(intent);

		showPush(intent);
	}

	private void showPush(Intent intent) {

		Bundle extras = intent.getExtras();
		pushMsg = new PushMsg(extras);
		CLog.i(pushMsg + "");

		// Old content is removed first, so only the latest push is shown.
		contentLayout.removeAllViews();
		if ("H".equals(pushMsg.msgType) || "L".equals(pushMsg.msgType))
			contentLayout.addView(createRichPopup(context, pushMsg.message));
		else
			contentLayout.addView(createTextPopup(context, pushMsg.notiMsg, pushMsg.notiTitle));

		remainingTime = 24 * 60 * 60 * 1000; // 24시간

		// A Thread cannot be started twice, so later pushes only reset remainingTime for the loop
		// that is already running.
		if (!timerThread.isAlive())
			timerThread.start();
	}

	// webView 생성, 설정 후 html 또는 URL 로드
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private View createRichPopup(Context context, final String html) {
		CLog.i("getRichPopup");
		View view = inflater.inflate(R.layout.activity_popup_rich, null);

		richWebView = (WebView) view.findViewById(R.id.richWebView);
		// Page script can close the popup through appFinish.callAndroid().
		richWebView.addJavascriptInterface(new MYJavaScriptInterface_finish(), "appFinish");

		richWebView.clearCache(true);
		richWebView.clearHistory();
		richWebView.clearFormData();

		// Scale 1 together with the wide viewport and overview mode makes the page fit the popup
		// width.
		richWebView.setInitialScale(1);
		richWebView.setBackgroundColor(0x00000000);
		richWebView.setHorizontalScrollBarEnabled(false);
		richWebView.setVerticalScrollBarEnabled(false);

		WebSettings webSettings = richWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
		webSettings.setUseWideViewPort(true);

		richWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CLog.e("webViewClient:url=" + url);
				// URLs starting with pms: are consumed; all others load inside the web view.
				return url.startsWith("pms:");
			}
		});

		PMSWebViewBridge brige = new PMSWebViewBridge(this.context);
		richWebView.addJavascriptInterface(brige, "pms");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An "L" message whose content starts with http is loaded as a URL; anything else
				// is treated as HTML and loaded with a fixed pms base URL.
				if ("L".equals(pushMsg.msgType) && html.startsWith("http"))
					richWebView.loadUrl(html);
				else
					richWebView.loadDataWithBaseURL("pms://pms.humuson.com/", removeTargetDensity(html), "text/html", "utf-8", null);
			}
		});

		richWebView.setOnTouchListener(touchListener);

		return view;
	}

	// 일반 텍스트 팝업 레이아웃
	private View createTextPopup(Context context, String notiMsg, String notiTitle) {
		CLog.i("getTextPopup");

		View view = inflater.inflate(R.layout.activity_popup_text, null);

		ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
		ImageView btnOK = (ImageView) view.findViewById(R.id.btnOK);

		// The title row is hidden when there is no title or it equals one fixed store title
		// string.
		if (notiTitle == null || notiTitle.equals("예시&상점")) {
			view.findViewById(R.id.popupTitle).setVisibility(View.GONE);
		} else {
			TextView title = (TextView) view.findViewById(R.id.popupTitle);
			title.setText(notiTitle);
		}

		TextView message = (TextView) view.findViewById(R.id.popupMessage);
		message.setText(notiMsg);

		btnClose.setOnClickListener(closeClickListener);
		btnOK.setOnClickListener(closeClickListener);

		return view;
	}

	// 버튼 클릭 시 팝업 종료 (btnClose는 수신기에 알림)
	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		// Both buttons close the popup, but only btnClose forwards the push to the notification
		// receiver first.
		public void onClick(View v) {
			if (v.getId() == R.id.btnClose)
				notifyReceiver();

			finish();
		}
	};

	final class MYJavaScriptInterface_finish {
		@JavascriptInterface
		public void callAndroid() {
			PushPopupActivity.this.finish();
		}
	}

	/**
	 * Touching raises remainingTime back to 24 hours. Any non-move event installs a client that
	 * handles later link loads: the richpush host with path /close finishes the popup; other links
	 * mark the message read, then http(s) URLs are broadcast with extra "l" and other schemes open
	 * through ACTION_VIEW. Returning false lets the web view handle the touch itself.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (remainingTime < (24 * 60 * 60 * 1000)) // set 24h
				remainingTime = (24 * 60 * 60 * 1000);

			if (event.getAction() != MotionEvent.ACTION_MOVE) {
				WebView web = (WebView) v;
				web.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						JSONObject obj = new JSONObject();
						Uri uri = Uri.parse(url);

						try {
							if ("richpush".equals(uri.getHost()) && "/close".equals(uri.getPath())) {
								finish();
								return false;
							}

							JSONArray msgIds = new JSONArray();
							msgIds.put(TMSUtil.getReadParam(pushMsg.msgId));
							new ReadMsg(context).request(msgIds, null);

							CLog.d(String.format("msgId:%s", pushMsg.msgId));
							CLog.i("webViewClient:url=" + url);

							if (uri.getScheme() != null && uri.getScheme().trim().startsWith("http")) {
								// The action name comes from the "noti_receiver" preference with
								// an SDK default, and setPackage keeps the broadcast inside this
								// app.
								String str_NotiReceiver = new Prefs(context).getString("noti_receiver");
								if (str_NotiReceiver == null)
									str_NotiReceiver = "com.drataro.sdk.notification";

								Intent intent = new Intent(str_NotiReceiver);
								intent.putExtra("l", url);
								intent.setPackage(context.getPackageName());
								context.sendBroadcast(intent);
							} else {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(uri);
								startActivity(intent);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});
			}
			return false;
		}
	};

	/**
	 * Forwards the popup's current intent extras to the notification receiver as a broadcast, then
	 * cancels the shown notification by its fixed id.
	 */
	private void notifyReceiver() {

		Prefs prefs = new Prefs(context);

		// Intent For NotificationReceiver
		String str_NotiReceiver = prefs.getString("noti_receiver");
		if (str_NotiReceiver == null)
			str_NotiReceiver = "com.drataro.sdk.notification";

		Intent intent = new Intent(str_NotiReceiver);

		intent.putExtras(getIntent().getExtras());
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);

		cancelNotification();
	}

	private void cancelNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(2438256);
	}

	/**
	 * Above API 16, strips the exact text ", target-densitydpi=device-dpi": "width=device-width,
	 * target-densitydpi=device-dpi" becomes "width=device-width". The same setting written without
	 * the leading comma and space is left in place.
	 */
	private String removeTargetDensity(String content) {
		if (Build.VERSION.SDK_INT > 16 && content.indexOf("target-densitydpi") != -1)
			return content.replace(", target-densitydpi=device-dpi", "");
		else
			return content;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Does nothing when no popup has been created or the current one is already finishing.
	 */
	public static void finishPopup() {
		if (POPUP_ACTIVITY != null && !POPUP_ACTIVITY.isFinishing()) {
			POPUP_ACTIVITY.finish();
		}
	}
}
