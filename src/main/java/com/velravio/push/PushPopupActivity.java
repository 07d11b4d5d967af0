/*
 * Shows a push message as a borderless popup over the current screen, including the lock screen.
 * onCreate builds a centered container and must set activityContext and inflater before showPopup
 * runs. showPopup, also called from onNewIntent, builds a PushMsg from the extras and inflates
 * either a WebView rich popup or a text popup. A background thread counts displayTimeLeft down and
 * finishes the activity. The popup also closes on the package broadcast sent by PushNotiReceiver,
 * on a "richpush/close" link, on the JavaScript appFinish bridge and on either text-popup button.
 * Detail taps and link taps forward the message to a notification receiver read from Prefs.
 */
package com.velravio.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

import com.velravio.MainApplication;
import com.velravio.R;
import com.velravio.util.ServerUrls;
import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.request.ReadMsg;
import com.tms.sdk.bean.PushMsg;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.Prefs;
import com.drataro.sdk.push.PMSWebViewBridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class PushPopupActivity extends Activity implements IPMSConsts {

	private FrameLayout rootLayout;
	private FrameLayout popupContainer;
	private PushMsg pushMsg;
	/**
	 * Milliseconds left before auto-close. It is volatile because the UI thread writes it in
	 * showPopup, the touch listener and onDestroy, while timerThread reads and decrements it.
	 */
	private volatile int displayTimeLeft;
	private WebView webView;
    private Context activityContext;
	private LayoutInflater inflater;
	/**
	 * Ticks once per second until displayTimeLeft falls below -1 or reaches it, then calls
	 * finish() from this background thread. Starting from 86400000, that is 86401 ticks, roughly
	 * 24 hours. A Thread object can run only once, and showPopup checks isAlive before starting
	 * it.
	 */
	private Thread timerThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while(displayTimeLeft > - 1){
				displayTimeLeft -= 1000;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e(getClass().getSimpleName(), e.toString());
				}
			}
			finish();
		}
	});
	
	/**
	 * The isFinishing check keeps a popup that is already closing from being finished twice.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(!isFinishing())
				finish();
			
		}
	};
	
	// API 17 이상에서는 viewport의 target-densitydpi 옵션을 제거함
	private String stripTargetDensity(String popupContent) {
		// Only the exact substring ", target-densitydpi=device-dpi" is removed, and only above API
		// 16; other spellings pass through unchanged.
		if(Build.VERSION.SDK_INT > 16) {
			String content = popupContent;
			if(content.indexOf("target-densitydpi") != -1){
				content = content.replace(", target-densitydpi=device-dpi", "");
			}
			
			return content;
		}
		else return popupContent;
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private View createRichPopup(Context context, String content) {
		
		CLog.f("getRichPopup");
		
		View v = inflater.inflate(R.layout.push_rich_popup, null);

		
		webView = (WebView) v.findViewById(R.id.pms_rich_push_webview);

        // Page script can call appFinish.callAndroid() to close the popup.
        webView.addJavascriptInterface(new AppFinishBridge(), "appFinish");
		
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		webView.setInitialScale(1);
		
		webView.setBackgroundColor(0x00000000);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// Plugin state, render priority and no-cache mode apply only on the older API levels
		// tested here.
		if (Build.VERSION.SDK_INT < 18) {
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		}

		if (Build.VERSION.SDK_INT < 19) {
			if(MainApplication.getInstance().getAppConfig() != null) {
				if(MainApplication.getInstance().getAppConfig().useNoCacheMode()) {
					webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				}
			}
		}

		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);

		// Until the first touch, "pms:" links are swallowed and all other links load inside the
		// WebView. touchListener later replaces this client.
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CLog.b("webViewClient:url=" + url);
				if(url.startsWith("pms:")) {
					return true; //webview가 별도로 처리하지 말라
				} else {
					return false;
				}
			}

		});
		
		PMSWebViewBridge bridge = new PMSWebViewBridge(activityContext);	
		webView.addJavascriptInterface(bridge, "pms");
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Content is loaded as a URL only for type "L" when it starts with the primary or
				// secondary server URL. Any other content, including an "L" message with another
				// URL, is rendered as HTML with the target-densitydpi fragment stripped.
				if("L".equals(pushMsg.h) && (content.startsWith(ServerUrls.getPrimaryUrl(false)) || content.startsWith(ServerUrls.getSecondaryUrl(false)))){
					/**
					 * [L] 타입인 경우 랜딩 URL을 팝업으로 보여줌
					 */
					webView.loadUrl(content);
				} else {
					webView.loadDataWithBaseURL("pms://pms.humuson.com/",
							stripTargetDensity(content), "text/html", "utf-8",
							null);
				}
			}
		});
	
		webView.setOnTouchListener(touchListener);
		
		return v;
	}
	
	/**
	 * Any touch extends auto-close to 24 hours, so a popup in use does not vanish. Each non-move
	 * event installs the link-handling client below. Returning false lets the WebView still
	 * process the touch.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(displayTimeLeft < 86400000)
				displayTimeLeft = 86400000;
			
			if(event.getAction() != MotionEvent.ACTION_MOVE){
				
				WebView mWebView = (WebView) v;
				mWebView.setWebViewClient(new WebViewClient() {
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						JSONObject json = new JSONObject();
						Intent send = null;
						Uri uri = Uri.parse(url);
						
						try {
							
							// The close link finishes the popup before any read report or
							// forwarding happens.
							if("richpush".equals(uri.getHost()) && "/close".equals(uri.getPath())){
								finish();
								return false;
							}
							
		
							// 메시지 수신체크한 메시지 ID 서버로 전송
							JSONArray msgIdList = new JSONArray();
							JSONObject msgIdObject = TMSUtil.w(pushMsg.b);
							msgIdList.put(msgIdObject);
							ReadMsg task = new ReadMsg(activityContext);
							task.d(msgIdList, null);
							
							// html5 action
							CLog.a(String.format("msgId:%s", pushMsg.b));
							CLog.f("webViewClient:url=" + url);

							// When the link's scheme starts with a server URL prefix, the link
							// goes to the notification receiver as extra "l". Otherwise it opens
							// with ACTION_VIEW, and having no handler for it is silently ignored.
							if(uri.getScheme() != null && (uri.getScheme().trim().startsWith(ServerUrls.getPrimaryUrl(false)) || uri.getScheme().trim().startsWith(ServerUrls.getSecondaryUrl(false)))) {
								Prefs prefs = new Prefs(activityContext);
								String notiReceiverClassName = prefs.d("noti_receiver_class");
								String notiReceiverAction = prefs.d("noti_receiver");
								// Resolution order: an explicit intent to the class named under
								// "noti_receiver_class", with the "noti_receiver" action if set.
								// If there is no class or it is not found, an implicit broadcast
								// limited to this package, using that action or the default one.
								// openDetail uses the same order.
								if(notiReceiverClassName != null) {
									try {
										Class<?> receiverClazz = Class.forName(notiReceiverClassName);
										send = new Intent(activityContext, receiverClazz).putExtra("l", url);
										if(notiReceiverAction != null) {
											send.setAction(notiReceiverAction);
										}
									} catch (ClassNotFoundException e) {
										CLog.b(e.getMessage());
									}
								}
								if(send == null) {
									String action = "com.drataro.sdk.notification";
									if(notiReceiverAction != null) {
										action = notiReceiverAction;
									}
									send = new Intent(action).putExtra("l", url);
									send.setPackage(activityContext.getPackageName());
								}
								activityContext.sendBroadcast(send);
							} else {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(uri);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
								}
							}
						} catch (Exception e) {
							Log.e(getClass().getSimpleName(), e.toString());
						}
						// Returning true keeps the WebView from navigating to tapped links itself.
						return true;
					}
				});
	
			}
			
			return false;
		}
	};
	
	private View createTextPopup(Context context, String textMsg, String textTitle) {

		CLog.f("getTextPopup");

		View v = inflater.inflate(R.layout.push_text_popup, null);
		
		ImageView detailBtn = (ImageView) v.findViewById(R.id.pms_btn_detail);
		ImageView closeBtn = (ImageView) v.findViewById(R.id.pms_btn_close);
      
		// The title is hidden when it is null or equals the literal "Example&Store".
		if(textTitle == null || textTitle.equals("Example&Store")) {
			v.findViewById(R.id.pms_txt_title).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.pms_txt_title)).setText(textTitle);
		}
		
		((TextView) v.findViewById(R.id.pms_txt_msg)).setText(textMsg);
		
		detailBtn.setOnClickListener(clickListener);
		closeBtn.setOnClickListener(clickListener);
		
		return v;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The detail button forwards the message and then closes; the close button only
			// closes.
			if(v.getId() == R.id.pms_btn_detail){
				openDetail();
			}
			
			finish();
		}
	};
	
	private void cancelNotifications() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	
	private void showPopup(Intent intent) {
		
		// Without extras there is nothing to show, so the activity ends at once and the timer is
		// never started.
		if(intent == null || intent.getExtras() == null){
			finish();
			return;
		}
		
		pushMsg = new PushMsg(intent.getExtras());
		CLog.f(pushMsg + "");
		
		// Clearing first means a message arriving through onNewIntent replaces the current popup
		// instead of stacking on it. Type "H" or "L" gets the rich popup, and any other value,
		// including null, gets the text popup.
		popupContainer.removeAllViews();
		View view = null;
		if("H".equals(pushMsg.h) || "L".equals(pushMsg.h)) {
			view = createRichPopup(activityContext, pushMsg.f);
			popupContainer.addView(view);
		} else {
			view = createTextPopup(activityContext, pushMsg.d, pushMsg.c);
			popupContainer.addView(view);
		}
		
		// Every shown message restarts the countdown at 24 hours.
		displayTimeLeft = 86400000;
		
		if(!timerThread.isAlive())
			timerThread.start();
		
	}
	
	
	private void openDetail() {
		
		Prefs prefs = new Prefs(activityContext);
		String notiReceiveClassName = prefs.d("noti_receiver_class");
		String notiReceiverAction = prefs.d("noti_receiver");

		Intent in = null;
		if(notiReceiveClassName != null) {
			try {
				Class<?> receiverClazz = Class.forName(notiReceiveClassName);
				in = new Intent(activityContext, receiverClazz).putExtras(getIntent().getExtras());
				if(notiReceiverAction != null) {
					in.setAction(notiReceiverAction);
				}
			} catch (ClassNotFoundException e) {
				CLog.b(e.getMessage());
			}
		}
		if(in == null) {
			String action = "com.drataro.sdk.notification";
			if(notiReceiverAction != null) {
				action = notiReceiverAction;
			}
			in = new Intent(action).putExtras(getIntent().getExtras());
			in.setPackage(activityContext.getPackageName());
		}
		activityContext.sendBroadcast(in);
		// cancelAll removes every notification this app has posted, not just this message's
		// notification.
		cancelNotifications();
	}

	@Override
	public void finish() {
		super.finish();
		// Passing zero for both animations closes the popup without a transition.
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		// A window feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rootLayout = new FrameLayout(this);
		popupContainer = new FrameLayout(this);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		popupContainer.setLayoutParams(params);
		rootLayout.addView(popupContainer);
		
		setContentView(rootLayout);

		showPopup(getIntent());
		
		IntentFilter filter = new IntentFilter("com.velravio.push.popupactivityfinish");
		registerReceiver(finishReceiver, filter );
	}


    final class AppFinishBridge {
        @JavascriptInterface
        public void callAndroid() {
            PushPopupActivity.this.finish();
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting -1 makes the timer loop exit at its next check.
		displayTimeLeft = -1;
		unregisterReceiver(finishReceiver);
		if (webView != null) {
			// Loading empty data blanks the page so its content stops running after the popup is
			// gone.
			webView.loadData("", "Text/html", "UTF8");
		}
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes openDetail forward the new message's extras rather than the first one.
		setIntent(intent);
	
		showPopup(intent);
		
	}
	
	
	@Override
	protected void onResume() {
        try {
            // For a text popup webView is null, so invoke throws, the exception is swallowed and
            // resumeTimers is skipped.
            Method pause = WebView.class.getMethod("onResume");
            pause.invoke(webView);
            webView.resumeTimers();
        } catch (Exception e) {

        }
		super.onResume();
		overridePendingTransition(0, 0);
	}
}
