/*
 * Side-menu drawer that hosts a WebView showing the server's side navigation page. The constructor
 * only inflates the layout and finds the WebView. setupWebView() must run before showMenu(), since
 * it applies settings and the user agent, installs the AppWebViewClient whose isPageLoaded flag
 * showMenu() checks, and binds the activity's data loader. showMenu() slides the panel in, reloads
 * the page unless it is already loaded, and can scroll the page to a menu path through JavaScript.
 * The hosting Context must be a MainActivity.
 */
package com.velravio.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import common.base.log.AppLogger;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velravio.MainActivity;
import com.velravio.MainApplication;
import com.velravio.R;
import com.velravio.util.DeviceState;
import com.velravio.util.ServerUrls;
import com.velravio.webkit.AppWebChromeClient;
import com.velravio.webkit.AppWebViewClient;
import com.tms.sdk.common.util.StringUtil;

public class SideMenuView extends ConstraintLayout {

	private Context context;

	/**
	 * Device state behind the current user agent; empty until updateUserAgent() stores
	 * DeviceState.getCurrentState().
	 */
	private String lastDeviceState = "";
	private WebView webView;
	/**
	 * Null until setupWebView(); showMenu() then treats the page as not loaded and does a full
	 * load.
	 */
	private AppWebViewClient webViewClient = null;

	public SideMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.side_menu_layout, this, true);
		initWebView();
	}

	/**
	 * Also called again from setupWebView() after destroyWebView(), to pick up the replacement
	 * WebView by id. If anything throws, on API 26 and up the WebView package version is logged to
	 * Crashlytics.
	 */
	private void initWebView() {
		try {
			context = getContext();
			webView = findViewById(R.id.left_drawer);
			// The activity handles clicks on the close button.
			findViewById(R.id.side_menu_close_btn).setOnClickListener((MainActivity) getContext());


		}catch (Exception e){
			if(android.os.Build.VERSION.SDK_INT>= 26 && webView != null){
				PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
				FirebaseCrashlytics.getInstance().log("WebView Version : " + webViewPackage.versionName);
			}
		}
	}

	public void clearCache(boolean diskClear){
		if(webView != null){
			webView.clearCache(diskClear);
		}
	}

	public void hide() {
		if(getContext() == null){
			return;
		}
		// Returns early when already hidden, so the exit animation is not replayed.
		if(getVisibility() == INVISIBLE) return;
		this.setVisibility(INVISIBLE);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rightoutmenu);
		startAnimation(anim);
	}
	
	/**
	 * A fresh WebView with the same id, index and layout params takes the old one's place, so a
	 * later initWebView() finds it by id. The old one is destroyed and the field cleared, leaving
	 * setupWebView() to rebind.
	 */
	public void destroyWebView(){
		if(webView != null){
			ViewGroup parent = (ViewGroup) webView.getParent();
			if(parent != null){
				int index = parent.indexOfChild(webView);
				ViewGroup.LayoutParams params = webView.getLayoutParams();
				parent.removeView(webView);
				WebView freshWebView = new WebView(getContext());
				freshWebView.setId(R.id.left_drawer);
				parent.addView(freshWebView, index, params);
			}
			webView.destroy();
			webView.removeAllViews();
			webView = null;
		}
	}

	public boolean isMenuVisible() {
		return (getVisibility() == VISIBLE);
	}

	public void showMenu(String menuPath) {

		if(getContext() == null){
			return;
		}

		setVisibility(VISIBLE);
		bringToFront();
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rightinmenu);
		// Requires a non-null webView, so setupWebView() must have run since any destroyWebView().
		webView.scrollTo(0, 0);
		startAnimation(anim);

		// A page that has already loaded only gets its gaCall hook run; otherwise the menu URL is
		// loaded again.
		if(webViewClient != null && webViewClient.isPageLoaded == true) {
			webView.loadUrl("javascript:try{gaCall('app_pv');}catch(err){}");
		}else{
			loadMenuUrl();
		}

		// When StringUtil.b(menuPath) is false, the page is asked to scroll its menu to that path;
		// errors inside the page script are caught by the injected try.
		if(!StringUtil.b(menuPath)) {
			// Escape the path so it stays inside the JavaScript string literal
			String escapedPath = menuPath.replace("\\", "\\\\").replace("'", "\\'");
			webView.loadUrl("javascript:try{lnbMoveScroll('"+escapedPath+"');}catch(err){}");
		}
	}

	public void updateUserAgent() {
		lastDeviceState = DeviceState.getCurrentState();
		webView.getSettings().setUserAgentString(DeviceState.getUserAgent(this.context));
	}

	public WebView getSideMenuWebView() {
		return this.webView;
	}

	public void setupWebView() {

		// Does nothing once the activity is finishing.
		if(getContext() == null || ((MainActivity)getContext()).isFinishing()){
			return;
		}

		if(webView == null){
			initWebView();
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(false);

		// Plugin and saved-password settings are applied only below API 18.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setSavePassword(true);
		}

		// Without the no-cache flag, the WebView keeps its default cache mode.
		if(MainApplication.getInstance().getAppSetting() != null && MainApplication.getInstance().getAppSetting().useNoCacheMode()) {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setSaveFormData(true);
		settings.setUseWideViewPort(true);
		settings.getLoadWithOverviewMode();
		settings.setDatabaseEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setTextZoom( 100 );
		updateUserAgent();

		webViewClient = new AppWebViewClient(context);

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient( new AppWebChromeClient(getContext(),((MainActivity)getContext()).getCustomView()));
		// Returning true consumes every long press, so the WebView never starts its own long-press
		// handling.
		webView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		webView.scrollTo(0, 0);


		((MainActivity)getContext()).getDataLoader().bindWebView(webView);

	}

	public void loadMenuUrl() {
		try {
			AppLogger.log("sideMenuLoad");
			// Rebuilds the user agent only when the device state differs from the one recorded at
			// the last update.
			if(!lastDeviceState.equals(DeviceState.getCurrentState())) {
				updateUserAgent();
			}
			// Any exception here, including one from a null webView, is swallowed and nothing
			// loads.
			webView.loadUrl(ServerUrls.getBaseUrl() + "/api/appsidenav");			
		}catch (Exception e){
		}
	}

	/**
	 * Does nothing after destroyWebView() has cleared the WebView.
	 */
	public void setCacheMode(int mode){
		if(webView != null){
			webView.getSettings().setCacheMode(mode);
		}
	}
}
