/*
 * Shows an incoming push message as a popup, even over the lock screen. The popup is built either
 * from app-supplied XML layouts or from views created in code according to PMSPopupUtil settings.
 * Each showPopup call parses the intent extras into a PushMsg, rebuilds everything under
 * rootLayout, and restarts a one-second countdown that finishes the activity when it runs out.
 * Touching the web content resets that countdown. T messages fill a TextView, while H and L
 * messages fill a WebView with inline HTML or, for L content starting with http, a URL. A
 * dynamically registered receiver swaps the shown content in place. The builders share and
 * overwrite fields such as pushMsg, webView, textView and layoutParams.
 */
package com.drataro.sdk.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drataro.sdk.IPMSConsts;
import com.tms.sdk.bean.PushMsg;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSPopupUtil;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.DeviceInfoUtil;
import com.tms.sdk.common.util.Prefs;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PushPopupActivity extends Activity implements IPMSConsts
{
	private LayoutInflater inflater = null;
	private Context context = null;
	private String[] buttonLabels = null;
	private RelativeLayout rootLayout = null;
	/**
	 * Scratch layout params that almost every builder reassigns; each method reads this value only
	 * right after assigning it.
	 */
	private LinearLayout.LayoutParams layoutParams = null;
	private WebView webView = null;
	private TextView textView = null;
	private PushMsg pushMsg = null;
	private Timer timer = null;
	private int[] buttonBackgroundResIds = null;
	/**
	 * Button count for text popups, while richButtonCount covers H and L popups; both are
	 * refreshed by loadPopupConfig.
	 */
	private int buttonCount = 0;
	private int richButtonCount = 0;
	/**
	 * 80 percent of the shorter screen side, computed in onCreate; it sets the width of code-built
	 * popups and of fixed-width buttons.
	 */
	private int popupWidth = 0;
	/**
	 * Display time read from prefs and treated as milliseconds, since the timer subtracts 1000
	 * from remainingTime on each one-second tick.
	 */
	private int showingTime = 0;
	private int remainingTime = 0;
	/**
	 * Points at the most recently created instance. onDestroy clears it only while it still points
	 * at that instance, so destroying an older popup does not clear a newer one.
	 */
	private static Activity activity = null;

	private PMSPopupUtil popupUtil = null;

	/**
	 * 쇼케이스 리시버 구현 부분(웹뷰 로딩변경)
	 */
	BroadcastReceiver showcaseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces the current pushMsg with the broadcast extras, then posts the view update
			// to the current thread's looper so it runs after onReceive returns.
			Bundle bundle = intent.getExtras();
			pushMsg = new PushMsg(bundle);
			new Handler().post(new Runnable() {
				public void run() {
					CLog.debug("Push Popup Receiver!!!");
					// Updates textView for T messages and webView for H or L messages. The update
					// is skipped while the matching view has never been created.
					if ("T".equals(pushMsg.msgType) && textView != null) {
						textView.setText(pushMsg.msgText);
					} else if (("H".equals(pushMsg.msgType) || "L".equals(pushMsg.msgType)) && webView != null) {

						// Blanks the web view before the new content is loaded into it.
						webView.loadData("","Text/html", "UTF8");

						// Only L messages whose content begins with http load as a URL. Everything
						// else is loaded as inline HTML with a null base URL.
						if ("L".equals(pushMsg.msgType)  && pushMsg.richContent.startsWith("http") ) {
							webView.loadUrl(pushMsg.richContent);
						} else {
							webView.loadDataWithBaseURL(null, pushMsg.richContent, "text/html", "utf-8", null);
						}
					}
				}
			});
		}
	};

	/**
	 * Text 뷰 생성
	 * @param text
	 */
	private View createTextView(String text)
	{		
		// Label used inside resource-backed buttons, styled with the bottom-button text color and
		// size from popup settings.
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setText(text);
		tv.setTextColor(Color.parseColor(popupUtil.getBottomBtnTextColor()));
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(10, 10, 10, 10);		
		tv.setTextSize(popupUtil.getBottomBtnTextSize());	

		return tv;
	}

	/**
	 * 텍스트 , 상세 팝업 버튼 레이아웃 생성
	 */
	private View createButtonLayout()
	{
		LinearLayout buttonLayout = new LinearLayout(context);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		
		buttonLayout.setLayoutParams(layoutParams);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER);
		
		//buttonLayout Background 
		if(popupUtil.popupData.containsKey("bottom_Background_color"))
		{
			buttonLayout.setBackgroundColor(Color.parseColor(popupUtil.getBottomBackgroundColor()));
		}
		else if(popupUtil.popupData.containsKey("bottom_Background_res_id"))
		{
			buttonLayout.setBackgroundResource(popupUtil.getBottomBackgroundResId());
		}
		
		// This local shadows the field: H and L messages use richButtonCount, and all other types
		// use the text button count.
		int buttonCount = 0;
		if("H".equals(pushMsg.msgType) || "L".equals(pushMsg.msgType))
			buttonCount = richButtonCount;
		else
			buttonCount = this.buttonCount;

		final LinearLayout[] llButtons = new LinearLayout[buttonCount];
		if(buttonCount != 0)
		{
			for (int i = 0; i < buttonCount; i++)
			{
				// buttonLabels must hold at least buttonCount entries, or this indexing throws.
				llButtons[i] = (LinearLayout)createButton(buttonLabels[i], i, buttonCount);
				buttonLayout.addView(llButtons[i]);
			}
		}
		return buttonLayout;
	}
	
	/**
	 * 버튼 뷰 생성
	 * @param text
	 * @param index
	 * @param buttonCount
	 */
	private View createButton(String text, final int index, int buttonCount)
	{
		LinearLayout ll = new LinearLayout(context);

		// button이 두개일경우 weight 사용
		if (buttonCount == 2)
		{
			layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 50;
		}
		else
		{			
			layoutParams = new LinearLayout.LayoutParams((popupWidth)/2, LayoutParams.WRAP_CONTENT);
		}

		// Margins are applied to whichever params the branch above created.
		layoutParams.setMargins(15, 15, 15, 15);

		ll.setLayoutParams(layoutParams);

		View view;

		// 버튼 리소스 Id가 있는 경우
		if (popupUtil.popupData.containsKey("bottom_btn_res_id"))
		{
			// With a background resource key, the wrapper layout itself acts as the button and
			// takes the resource at the same index. buttonBackgroundResIds must therefore be at
			// least as long as the button count.
			ll.setBackgroundResource(buttonBackgroundResIds[index]);

			// 입력받은 텍스트가 참일경우만
			if (popupUtil.getBottomBtnTextState())
				ll.addView(createTextView(text));
			view = ll;
		}
		else 
		{
			// Without a resource key, a platform Button sits inside the wrapper, and the click
			// listener goes on that Button rather than the wrapper.
			Button button = new Button(context);
			button.setText(text);
			ll.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			view = button;								
		}
		
		// The listener is looked up by the button index from the rich or text set, matching the
		// message type that chose the count.
		if ("H".equals(pushMsg.msgType) || "L".equals(pushMsg.msgType))
		{
			view.setOnClickListener(new OnClickListener()
			{								
				@Override
				public void onClick(View v)
				{
					popupUtil.getBottomRichBtnListener(index).onClick();
				}
			});	
		}
		else 
		{
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					popupUtil.getBottomTextBtnListener(index).onClick();			
					
				}
			});	
		}
		// The wrapper is returned in both branches, which lets createButtonLayout cast the result
		// to LinearLayout.
		return ll;
	}	
	
	/**
	 * 팝업 버튼 정보 설정
	 */
	private void loadPopupConfig()
	{
		// Called for every code-built popup, so the counts, labels and background ids reflect the
		// settings at the moment each popup is shown.
		this.buttonCount = popupUtil.getBottomTextBtnCount();
		this.richButtonCount = popupUtil.getBottomRichBtnCount();
		this.buttonBackgroundResIds = popupUtil.getBottomBtnResIds();
		this.buttonLabels = popupUtil.getBottomBtnTextNames();
	}


	/**
	 * 상세 팝업 생성
	 * @param url
	 */
	private View createRichPopup(String url)
	{
		CLog.info("getRichPopup");
		layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;

		LinearLayout layoutRich = new LinearLayout(context);
		layoutRich.setOrientation(LinearLayout.VERTICAL);
		layoutRich.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// popupRichBackground
		if (popupUtil.popupData.containsKey("content_background_color"))
		{
			layoutRich.setBackgroundColor(Color.parseColor(popupUtil.getContentBackgroundColor()));
		}
		else if (popupUtil.popupData.containsKey("content_background_res_id"))
		{
			layoutRich.setBackgroundResource(popupUtil.getContentBackgroundResId());
		}		
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;

		// web view 생성
		webView = new WebView(context);
		// Reuses the MATCH_PARENT, weight 1 params that were just created for the content area.
		webView.setLayoutParams(layoutParams);

		// A horizontal bar that shares the web view's params. setupWebView's chrome client moves
		// it and hides it when loading completes.
		final ProgressBar progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgress(50);

		progressBar.setLayoutParams(layoutParams);
		// webView must be assigned before this call, because setupWebView configures and loads
		// through the field.
		setupWebView(progressBar, url);

		// topRichLayout
		if (popupUtil.getTopLayoutFlag())
			layoutRich.addView(createTopView());
	
		// Children stack vertically in order: optional title bar, web view, progress bar, then the
		// button row.
		layoutRich.addView(webView);

		layoutRich.addView(progressBar);
		layoutRich.addView(createButtonLayout());
		return layoutRich;
	}

	/**
	 * 텍스트 팝업 생성 
	 * @param text
	 */
	private View createTextPopup(String text)
	{
		CLog.info("getTextPopup");
		LinearLayout textPopupLayout = new LinearLayout(context);
		layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;

		textPopupLayout.setOrientation(LinearLayout.VERTICAL);
		textPopupLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		//popupTextBackground
		if (popupUtil.popupData.containsKey("content_background_color"))
		{
			// Color.parseColor throws IllegalArgumentException for a malformed color string, so
			// the settings value must be a valid color.
			textPopupLayout.setBackgroundColor(Color.parseColor(popupUtil.getContentBackgroundColor()));
		}
		else if (popupUtil.popupData.containsKey("content_background_res_id"))
		{
			textPopupLayout.setBackgroundResource(popupUtil.getContentBackgroundResId());
		}
		
		//textView
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, 15, 15, 15);

		// Kept in the field so the showcase receiver can replace the text later without rebuilding
		// the popup.
		textView = new TextView(context);
		textView.setLayoutParams(layoutParams);
		textView.setTextColor(Color.parseColor(popupUtil.getContentTextColor()));
		textView.setTextSize(popupUtil.getContentTextSize());
		textView.setText(text);

		//topTextLayout
		if (popupUtil.getTopLayoutFlag()) {
			textPopupLayout.addView(createTopView());
		}
	
		// Children stack vertically in order: optional title bar, message text, then the button
		// row.
		textPopupLayout.addView(textView);

		textPopupLayout.addView(createButtonLayout());

		return textPopupLayout;
	}

	/**
	 * 타이틀영역 생성(텍스트 뷰 혹은 이미지 뷰)
	 */
	private View createTopView()
	{
		LinearLayout topLayout = new LinearLayout(context);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setLayoutParams(layoutParams);
		// The title bar keeps its padding and background even when the title type matches neither
		// text nor image and nothing is added.
		topLayout.setPadding(15, 15, 15, 15);

		//topLayoutBackground 배경색 지정
		if (popupUtil.popupData.containsKey("top_background_color"))
		{
			topLayout.setBackgroundColor(Color.parseColor(popupUtil.getTopBackgroundColor()));
		}
		else if (popupUtil.popupData.containsKey("top_background_res_id"))
		{
			topLayout.setBackgroundResource(popupUtil.getTopBackgroundResId());
		}		
		
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		
		//topText
		if ("text".equals(popupUtil.getTopTitleType()))
		{
			TextView topTitle = new TextView(context);
			topTitle.setLayoutParams(layoutParams);
			topTitle.setGravity(Gravity.CENTER);
			topTitle.setTextColor(Color.parseColor(popupUtil.getTopTextColor()));
			topTitle.setTextSize(popupUtil.getTopTextSize());
			topTitle.setText(popupUtil.getTopTitleText());
			topLayout.addView(topTitle);
		}
		//topImage
		else if ("image".equals(popupUtil.getTopTitleType()))
		{
			ImageView topImage = new ImageView(context);
			topImage.setLayoutParams(layoutParams);
			topImage.setScaleType(ScaleType.FIT_CENTER);
			topImage.setImageResource(popupUtil.getTopTitleResId());
			topLayout.addView(topImage);
		}
		return topLayout;
	}

	/**
	 * xml 상세 팝업 생성
	 * @param layout
	 * @param url
	 */
	private void bindXmlRichPopup(View layout, String url)
	{
		CLog.info("getXMLRichPopup");
		
		// Views are found in the inflated layout by the fixed tags ContentProgressBar and
		// ContentWebView. The layout must contain both, or setupWebView fails on a null web view.
		final ProgressBar progressBar = (ProgressBar) popupUtil.findViewByTag(layout, 4, "ContentProgressBar");		
		webView = (WebView) popupUtil.findViewByTag(layout, 3, "ContentWebView");
		setupWebView(progressBar, url);
	
		String[] names = popupUtil.getXmlRichButtonTypes();
		String[] tags = popupUtil.getXmlRichButtonTagNames();
		
		// Types and tags are parallel arrays, and the view for the i-th tag gets rich listener i.
		// Tags must be at least as long as names, and every tag must match a view.
		for (int i = 0; i < names.length; i++)
		{
			final int index = i;
			View v;

			v = popupUtil.findViewByTag(layout, popupUtil.getViewType(names[i]), tags[i]);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupUtil.getBottomRichBtnListener(index).onClick();
				}
			});
		}		
	}
	
	/**
	 * xml 텍스트팝업 생성
	 * @param layout
	 * @param text
	 */
	private void bindXmlTextPopup(View layout, String text)
	{
		CLog.info("getXMLTextPopup");
		// The inflated text layout must contain a view tagged ContentTextView, and it is stored in
		// the field for later receiver updates.
		textView = (TextView) popupUtil.findViewByTag(layout, 1, "ContentTextView");	
		textView.setText(text);		
		
		String[] names = popupUtil.getXmlTextButtonTypes();
		String[] tags = popupUtil.getXmlTextButtonTagNames();
		
		// As in the rich variant, tag i is wired to text-button listener i.
		for (int i = 0; i < names.length; i++)
		{
			final int index = i;
			View v;

			v = popupUtil.findViewByTag(layout, popupUtil.getViewType(names[i]), tags[i]);

			// 버튼 리스너 등록
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					popupUtil.getBottomTextBtnListener(index).onClick();							
					
				}
			});

		}

	}

	/**
	 * 웹뷰 setting
	 * @param progressBar
	 * @param url
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(final ProgressBar progressBar, String url)
	{
		/**
		 * web view 설정
		 * window.open()  및 target="_black" 지원
		 */
		webView.clearCache(true);
		// Together with clearCache, this wipes history, form data and the old page, so nothing
		// from a previous message carries over.
		webView.clearHistory();
		webView.clearFormData();
		webView.clearView();

		webView.setInitialScale(1); // 비율 조정
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setHorizontalScrollBarEnabled(false); //Scroll 감추기
		webView.setVerticalScrollBarEnabled(false);
		
		WebSettings webViewSetting = webView.getSettings();

		// Should enable JavaScript and 
		// JavaScript가 window.open 을 사용할 수 있도록 허용 (기본 false)
		webViewSetting.setJavaScriptEnabled(true);	
		webViewSetting.setJavaScriptCanOpenWindowsAutomatically(true);

		// JavaScript가 새창을 띄우도록 허용 (기본 false)
		webViewSetting.setSupportMultipleWindows(true);	
		// The wide viewport combined with overview mode zooms the page out to fit the popup width.
		webViewSetting.setUseWideViewPort(true);
		webViewSetting.setLoadWithOverviewMode(true);
		webViewSetting.setPluginState(WebSettings.PluginState.ON);
		
		webViewSetting.setRenderPriority(RenderPriority.HIGH);  // 렌더링 우선 순위
		// LOAD_NO_CACHE makes the web view load the page fresh rather than from its cache.
		webViewSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewSetting.setGeolocationEnabled(true);		
		webViewSetting.setDomStorageEnabled(true);
		webViewSetting.setUseWideViewPort(true); //WebView 컨텐츠가 맞지 않는 경우 조정

		webView.setWebChromeClient(new WebChromeClient() // 웹 페이지 스크립트용
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// Once hidden at 100 percent, the bar is not made visible again for later loads in
				// the same web view.
				if (newProgress >= 100)
				{
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		PMSWebViewBridge bridge = new PMSWebViewBridge(context);
		// Page scripts reach the bridge object as the global name pms.
		webView.addJavascriptInterface(bridge, "pms");

		// Same rule as in the receiver: L content with an http prefix loads as a URL, and
		// everything else is treated as markup.
		if ("L".equals(pushMsg.msgType) && url.startsWith("http"))
		{
			webView.loadUrl(url);
		}
		else
		{
			webView.loadData(url, "text/html; charset=utf-8", null);
		}

		// 터치 시 표시 시간을 초기화하고, 이후 링크 클릭은 외부 브라우저로 연다
		webView.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event){

				//남은 표시 시간 초기화
				if(remainingTime < showingTime){
	           		remainingTime=showingTime;
	        		}

	            // Move events do nothing. Any other action, such as down or up, installs a client
	            // that turns later link navigation into an external VIEW intent, replacing the
	            // logging-only client set after this listener.
	            if (event.getAction() == MotionEvent.ACTION_MOVE) {
	            } else {	           	 
               	 	WebView web = (WebView)v;
					web.setWebViewClient(new WebViewClient() {
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// Before leaving, the message ID and the current date are appended to
							// the read_list JSON array pref. A failure building the JSON is
							// printed and the append still runs.
							JSONObject data = new JSONObject();
							try {
								data.put("msgId", pushMsg.msgId);
								data.put("workday", DateUtil.getNowDate());
							} catch (Exception e) {
								e.printStackTrace();
							}
							CLog.verbose(String.format("msgId:%s", pushMsg.msgId));
							TMSUtil.appendToJsonArrayPref(context, "read_list", data);

							CLog.info("webViewClient:url=" + url);
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setData(Uri.parse(url));
							// The link opens in a separate task with no transition animation.
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(it);

	                    // Returning true stops the web view from navigating itself, so the popup
	                    // keeps showing its own content.
	                    return true;
					}
				});
					// Returning false lets the web view still process the touch, so scrolling and
					// link taps keep working.
					return false;
					 }

					return false;
					}

				});


				// Until the first non-move touch, navigation stays inside the web view. This
				// client only logs the URL and defers to the default behaviour.
				webView.setWebViewClient(new WebViewClient() {

					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						CLog.info("webViewClient:url=" + url);
						return super.shouldOverrideUrlLoading(view, url);
					}

				});

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why content is attached
		// only at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Lets the popup appear above the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 팝업의 환경설정  및 xml 파일 로드
		context = this;
		
		// popupUtil 생성 및 초기화
		popupUtil = new PMSPopupUtil();	
		popupUtil.initialize(context);
		// popupData must be filled before showPopup, because every builder checks its keys.
		popupUtil.popupData = popupUtil.getSettings();
		activity = this;
		popupUtil.setPopupActivity(this);
	
		int[] screenSize = DeviceInfoUtil.getScreenSize(this);
		// Uses the shorter side so the width fits either orientation, e.g. a 1080x1920 screen
		// gives min 1080 and popupWidth 864.
		int min = (screenSize[0] < screenSize[1]) ? screenSize[0] : screenSize[1];
		double scale = 0.8;
		popupWidth = (int) Math.round(min * scale);

		rootLayout = new RelativeLayout(this);
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		rootLayout.setLayoutParams(lp);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setPadding(50, 50, 50, 50);

		timer = new Timer();
		
		showingTime = new Prefs(this).getInt("pref_push_popup_showing_time");	
		// On Android 13 and later the receiver is registered as not exported. The older path
		// relies on the permission string below instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(showcaseReceiver, new IntentFilter("receiver_popup_change"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before Android 13 a signature permission keeps other apps' broadcasts out.
			context.registerReceiver(showcaseReceiver, new IntentFilter("receiver_popup_change"), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		// Builds the first popup into rootLayout before rootLayout becomes the content view.
		showPopup(getIntent());

		setContentView(rootLayout);
	}

	@Override
	public void onDestroy()
	{	
		super.onDestroy();
		
		//웹뷰 내용 비우기
		if(webView!=null) {
			// Blanks the web view so its page stops showing once the activity is destroyed.
			webView.loadData("", "Text/html", "UTF8");
		}
		
		// Pairs with the registration in onCreate, which must have run, since context and timer
		// are used unguarded here.
		context.unregisterReceiver(showcaseReceiver);
		timer.cancel();
		if (activity == this) {
			activity = null;
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A new push that reaches this running activity rebuilds the popup and restarts the
		// countdown.
		showPopup(intent);
	}

	@Override
	protected void onResume() {
		try {
			// Called reflectively on the web view. For text popups webView is null, so the call
			// throws and the catch skips resumeTimers as well.
			WebView.class.getMethod("onResume").invoke(webView);
			webView.resumeTimers();
		} catch (Exception e) {
			// 웹뷰가 없는 팝업은 무시
		}

		super.onResume();
		// Zero animation resources turn off the transition when the popup comes back.
		overridePendingTransition(0, 0);
	}

	public void showPopup(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		pushMsg = new PushMsg(bundle);
		View rootLayoutItems;
		CLog.info(""+pushMsg);
		// Discards the previous popup's views, since each call rebuilds the whole layout.
		rootLayout.removeAllViews();

		// Records the message as read as soon as it is shown.
		popupUtil.setReadList(pushMsg.msgId);	
		
		//xml 여부 확인 후 설정 
		if (popupUtil.getXmlAndDefaultFlag())
		{
			if ("H".equals(pushMsg.msgType) || "L".equals(pushMsg.msgType))
			{			
				// Inflated with no parent and added to rootLayout below.
				rootLayoutItems =(View)inflater.inflate(popupUtil.getRichLayoutResId(),null);			
				bindXmlRichPopup(rootLayoutItems, pushMsg.richContent);
			}
			else
			{
				rootLayoutItems =(View)inflater.inflate(popupUtil.getTextLayoutResId(),null);
				
				bindXmlTextPopup(rootLayoutItems, pushMsg.msgText);
			}
			rootLayout.addView(rootLayoutItems);
		}
		else 
		{
			// 팝업이 호출될 때 마다 팝업설정을 로드
			loadPopupConfig();	
			
			LinearLayout mainLayout = new LinearLayout(context);
			// The code-built popup is popupWidth wide and only as tall as its content.
			layoutParams = new LinearLayout.LayoutParams(popupWidth, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;

			mainLayout.setLayoutParams(layoutParams);
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			if(popupUtil.popupData.containsKey("popup_background_color"))
			{
				mainLayout.setBackgroundColor(Color.parseColor(popupUtil.getPopupBackgroundColor()));
			}
			else if(popupUtil.popupData.containsKey("popup_background_res_id"))
			{
				mainLayout.setBackgroundResource(popupUtil.getPopupBackgroundResId());
			}
			
			//상세, 텍스트 설정 후 레이아웃 추가
			if ("H".equals(pushMsg.msgType) || "L".equals(pushMsg.msgType))
			{
				rootLayoutItems = (View)createRichPopup(pushMsg.richContent);
				mainLayout.addView(rootLayoutItems);
			}
			else
			{
				rootLayoutItems = (View)createTextPopup(pushMsg.msgText);			
				mainLayout.addView(rootLayoutItems);
			}
			rootLayout.addView(mainLayout);
		}
		// Every shown message restarts the full display time, even when it replaces one still on
		// screen.
		remainingTime=showingTime;
		// A cancelled Timer cannot be scheduled again, so the old one is cancelled and replaced.
		timer.cancel();
		timer = new Timer();
		TimerTask tk = new TimerTask()
		{
			@Override
			public void run()
			{
				// Each tick subtracts 1000 until the value is no longer above -1, e.g. showingTime
				// 5000 goes 4000, 3000, 2000, 1000, 0, -1000 and finishes on the seventh tick,
				// about six seconds after the popup appears.
				if (remainingTime > -1)
				{
					remainingTime = remainingTime-1000;
				}
				else
				{
					timer.cancel();			
					finish();
				}
			}
		};
		// The first tick runs immediately, and later ticks follow every 1000 ms.
		timer.schedule(tk, 0, 1000);
	}
}
