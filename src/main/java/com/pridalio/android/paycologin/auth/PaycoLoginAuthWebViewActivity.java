/*
 * Hosts a web view that runs the login, sign-up or terms-agreement pages and turns their final
 * redirect into an activity result. onCreate reads the action type from the intent. makeInfos
 * builds the start URL, state token and failure code, and initView configures the web view and
 * loads that URL. The web view client intercepts navigation: a redirect to the auth callback is
 * checked against the stored state and exchanged for tokens, the agreement callback returns the
 * provision token, and SMS-info URLs trigger phone-number filling. Starting certain pages requests
 * phone and SMS permissions, and an SMS receiver active between onResume and onPause passes
 * received codes to page JavaScript.
 */
package com.pridalio.android.paycologin.auth;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.env.UrlMakeHelper;
import com.pridalio.android.paycologin.env.UrlManager;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;
import com.pridalio.android.paycologin.util.AppInfoUtils;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;
import com.pridalio.android.paycologin.util.AuthStateUtils;
import com.pridalio.android.paycologin.util.JavascriptInvoker;
import com.pridalio.android.paycologin.util.NetworkStateUtils;
import com.pridalio.android.paycologin.util.PaycoLoginUtils;
import com.pridalio.android.paycologin.util.PermissionUtils;
import com.pridalio.android.paycologin.util.PhoneNumberUtils;
import com.pridalio.android.paycologin.util.StringUtils;
import com.pridalio.android.paycologin.util.UrlSchemeUtils;
import com.pridalio.android.paycologin.util.Version;
import com.pridalio.android.paycologin.widget.JsAlert;
import com.pridalio.android.paycologin.widget.PaycoLoginAlertDialogBuilder;
import com.pridalio.android.paycologin.widget.TitleMenuView;

import java.util.Locale;

public class PaycoLoginAuthWebViewActivity extends AuthBaseActivity {
	
	private static final String TAG = PaycoLoginAuthWebViewActivity.class.getSimpleName();
	/** 전화번호 조회 */
	private static final int READ_PHONE_NUMBER = 172240897;
	/** 인증번호 조회 */
	private static final int RECEIVE_SMS = 172240898;
	
	/** 기본 requestCode */
	private static final int BASE_REQUEST_CODE = 172240896;

	/** 웹뷰 */
	private WebView webView = null;
	/**
	 * Start URL set by makeInfos and loaded by initView, which is why onCreate calls makeInfos
	 * first.
	 */
	private String url = "";
	
	private AuthActionType authActionType = null;
	/**
	 * Random state token generated in makeInfos and sent in the login or join URL; the callback's
	 * state parameter must equal it exactly.
	 */
	private String authState = "";

	/**
	 * Only set for SERVICE_AGREEMENT; the agreement callback may write serviceExtra into it before
	 * returning it as the result extra.
	 */
	private ProvisionTokenInfo provisionTokenInfo = null;
	/**
	 * Result code passed to emitFail; it stays 0 for SERVICE_AGREEMENT because makeInfos sets it
	 * only for LOGIN and JOIN.
	 */
	private int failResponseCode = 0;
	
	/**
	 * Name of the page JavaScript function that receives the phone number, taken from the callback
	 * query parameter of the phone-number SMS-info URL; null until such a URL is seen.
	 */
	private String mPhoneNumberJsCallback;
	
	/** 현재 언어 타입 */
	private LangType langType = LangType.KOREAN;
	/**
	 * Last JavaScript dialog shown, kept so onDestroy can dismiss it.
	 */
	private JsAlert mJsAlert;
	/**
	 * True while a permission request started from onPageStarted is unanswered; it blocks further
	 * requests until onRequestPermissionsResult clears it.
	 */
	private boolean mIsWaitingPermissionRequest = false;
	private TitleMenuView titleMenuView;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		langType = PaycoLoginConfig.getLangType();
		setContentView(R.layout.com_pridalio_android_paycologin_auth_webview);
		/** Title View 셋팅 */
		titleMenuView = (TitleMenuView) findViewById(R.id.com_pridalio_android_paycologin_title_menu_view);
		// Must come after the findViewById above, since attachEvents dereferences titleMenuView.
		attachEvents();
		Intent intent = getIntent();
		authActionType = (AuthActionType) intent.getSerializableExtra("authActionType");

		makeInfos(authActionType);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mJsAlert != null) {
			mJsAlert.dismiss();
			mJsAlert = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Walks web history first, so back leaves the activity only when there is nothing to go
		// back to; clearWebViewHistory can empty that history.
		if(webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void attachEvents() {
		titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {
			@Override
			public void onTitleClicked(TitleMenuView.TitleEventType type) {
				// The left title button behaves like back, while the right one closes the screen
				// without any web navigation.
				if(TitleMenuView.TitleEventType.LEFT.equals(type)) {
					onBackPressed();
				} else if(TitleMenuView.TitleEventType.RIGHT.equals(type)) {
					finish();
				}
			}
		});
	}

	private void initView() {

		// 웹뷰 적용
		webView = (WebView) findViewById(R.id.com_pridalio_android_paycologin_auth_webview);
		
		webView.setWebViewClient(new AuthWebViewClient());
		webView.setWebChromeClient(new AuthWebViewChromeClient());

		// JavaScript must be on because the pages use dialogs and are called back through
		// JavascriptInvoker and javascript: URLs.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		if (PaycoLoginConfig.isDebugEnable()) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		
		// Replaces the default user agent with one built by AppInfoUtils from the web view, an SDK
		// name and a version string.
		String uA = AppInfoUtils.getUserAgentString(webView, "PAYCOLOGINSDK", "1.5.12");
		webView.getSettings().setUserAgentString(uA);

		Logger.d(TAG, "open url : " + url);
		webView.loadUrl(url);
	}

	private class AuthWebViewChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Logger.d(TAG, "Show javascript alert: " + message);
			// Returning true means the app owns the dialog; JsAlert gets the JsResult and has to
			// confirm or cancel it, or the page stays blocked.
			mJsAlert = JsAlert.showCheckAlert(view, message, langType, result);
			return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			Logger.d(TAG, "Show javascript confirm alert: " + message);
			mJsAlert = JsAlert.showConfirmAlert(view, message, langType, result);
			return true;
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			displayTitle(title);
			super.onReceivedTitle(view, title);
		}
	}

	private class AuthWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if (view == null || url == null) {
				return;
			}
			
			// 권한 요청 결과를 기다리는 중이면 return
			if (mIsWaitingPermissionRequest) {
				return;
			}
			// 페이지에 따라 필요한 권한이 없으면 요청
			PermissionUtils.Request requestPermissionRequest = null;
			// Branch order matters: a JOIN flow on the certify page matches here and asks only for
			// RECEIVE_SMS, while other flows on that page fall through to the last branch and ask
			// for both permissions.
			if (endsWithUrl(url, "/certificate/mobile/certify.nhn") && authActionType == AuthActionType.JOIN) {
				requestPermissionRequest = new PermissionUtils.Request(RECEIVE_SMS, Manifest.permission.RECEIVE_SMS);
			} else if (endsWithUrl(url, "/joinMobileIdForPay.nhn")) {
				String readPhoneNumberPermission = PermissionUtils.getPhoneNumberPermission(getApplicationContext());
				requestPermissionRequest = new PermissionUtils.Request(READ_PHONE_NUMBER, readPhoneNumberPermission);
			} else if (endsWithUrl(url, "/certificate/mobile/certify.nhn")
					|| endsWithUrl(url, "/joinMobile.nhn")
					|| endsWithUrl(url, "/phoneOwnerFindPwd.nhn")
					|| endsWithUrl(url, "/certificate/phoneOwner/certifyPreprocess.nhn")) {
				String readPhoneNumberPermission = PermissionUtils.getPhoneNumberPermission(getApplicationContext());
				// The combined code keeps the READ_PHONE_NUMBER bits, so
				// onRequestPermissionsResult still checks the phone-number grant.
				requestPermissionRequest = new PermissionUtils.Request(READ_PHONE_NUMBER | RECEIVE_SMS, readPhoneNumberPermission, Manifest.permission.RECEIVE_SMS);
			}
			
			if (requestPermissionRequest != null) {
				// The flag is set only when a request was actually started, so a page whose
				// permissions are all granted leaves it false.
				if (PermissionUtils.requestPermissionsIfPermissionsAbsent(PaycoLoginAuthWebViewActivity.this, requestPermissionRequest)) {
					mIsWaitingPermissionRequest = true;
				}
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			clearWebViewHistory(view, url);
			if(StringUtils.isNotBlank(view.getTitle())) {
				displayTitle(view.getTitle());
			}
		}
		
		private void clearWebViewHistory(WebView view, String url) {
			String isBackButton = null;
			try {
				// A parse failure is only logged; isBackButton then stays null and the history is
				// kept.
				isBackButton = Uri.parse(url).getQueryParameter("isBackButton");
			} catch (Exception e) {
				String errorMessage = e.getMessage() + "|| Error URL=" + url;
	            Logger.e(TAG, errorMessage, e);
			}
			
			// For a page URL with isBackButton= FALSE, the trimmed, case-insensitive match clears
			// history, so a later back press finishes the activity instead of returning to earlier
			// pages.
			if(isBackButton != null && isBackButton.trim().equalsIgnoreCase("false")) {
				view.clearHistory();
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Every load error shows the empty view and an alert whose confirm button calls
			// emitCancel with code 0.
			showWebViewError(0);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url == null) {
				view.loadUrl(null);
				return false;
			}
			// about:blank 일때는 해당 url로 이동 하지 않는다.
			else if (url.startsWith("about:blank")) {
				// Returning false lets the web view load about:blank itself.
				return false;
			}
			// ex) intent://, market://
			else if (UrlSchemeUtils.isIntentOrMarketScheme(url)) {
				UrlSchemeUtils.handlingIntentOrMarketScheme(view, url);
			}
			// 로그인 결과 파라미터 파싱 (code가 존재하면 userToken정보 요청 아니면 오류 처리) 
			else if (url.startsWith(PaycoLoginConfig.getAuthRedirectUri())) {
				// The callback URL is never loaded. Its query is checked in order (error, then
				// state, then code), and the first failure ends the flow through emitFail with
				// failResponseCode and its own error.
				Uri uri = Uri.parse(url);
				String error = uri.getQueryParameter("error");
				
				// error 코드가 있는 경우
				if (error != null)
				{
					String errorDescription = uri.getQueryParameter("error_description");
					if (errorDescription == null) {
						errorDescription = "Failed to get authorization code";
					}
					Logger.e(TAG, errorDescription);
					emitFail(failResponseCode, Errors.E127);
					return true;
				}

				// 1. 상태 토큰으로 응답값 유효성 검증
				String state = uri.getQueryParameter("state");

				// Rejects a blank state or any value other than the authState generated for this
				// screen.
				if (StringUtils.isBlank(state) || !state.equals(authState)) {
					Logger.e(TAG, "AuthState does not match.");
					emitFail(failResponseCode, Errors.E128);
					return true;
				}

				// 2. code = 클라이언트가 획득한 인증 코드
				String authorizationCode = uri.getQueryParameter("code");
				if (StringUtils.isBlank(authorizationCode)) {
					Logger.e(TAG, "AuthWebView response code not found:url=" + url);
					emitFail(failResponseCode, Errors.E129);
					return true;
				}

				// 3. serviceExtra =  클라이언트가 제휴 서비스로 부터 받은 값
				String serviceExtra = uri.getQueryParameter("serviceExtra");
				if (StringUtils.isBlank(serviceExtra)) {
					// serviceExtra is optional; a blank or missing value becomes empty so the trim
					// below cannot hit null.
					serviceExtra = "";
				}

				// 4. UserTokenInfo 가져오기
				getUserTokenInfos(authorizationCode.trim(), serviceExtra.trim(), failResponseCode, -1);
			}
			// 약관 동의 완료 후
			else if (url.startsWith(PaycoLoginConfig.getAuthAgreementRedirectUri())) {
				Uri uri = Uri.parse(url);
				String serviceExtra = uri.getQueryParameter("serviceExtra");
				if(StringUtils.isNotBlank(serviceExtra)) {
					// Depends on provisionTokenInfo from the SERVICE_AGREEMENT intent; the extra
					// info is replaced only when the callback carries a non-blank serviceExtra.
					provisionTokenInfo.setExtraInfo(serviceExtra);
				}
				Intent intent = new Intent();
				intent.putExtra("provisionTokenInfo", provisionTokenInfo);
				setResult(AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.toResultCode(), intent);
				finish();
			} else if (url.startsWith(PaycoLoginConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER)
					|| url.startsWith(PaycoLoginConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
				// These URLs are not loaded; callJsByPaycoAuth reads the callback name from them
				// instead.
				callJsByPaycoAuth(url);
			} else {
				// Any other URL loads inside this same web view; the return below marks all of
				// these branches as handled.
				view.loadUrl(url);
			}
			return true;
		}

		private boolean endsWithUrl(String url, String path) {
			// Compares only the encoded path, so the query is ignored: a URL with path
			// /a/joinMobile.nhn and query ?x=1 matches /joinMobile.nhn.
			Uri uri = Uri.parse(url);
			String uriEncodedPath = uri.getEncodedPath();
			return uriEncodedPath != null && uriEncodedPath.endsWith(path);
		}
	}

	private void displayTitle(String title) {
		String webviewError = AuthLocaleUtils.getStringLocaleLang(this, langType, R.string.com_pridalio_android_paycologin_webview_error);
		// A page whose trimmed title equals the localized web-view error string shows the
		// configured app name instead.
		if(webviewError.equals(title.trim())) {
			title = PaycoLoginConfig.getAppName();
		} else {
			title = title.trim();
		}
		titleMenuView.setCenterTitle(title);
	}

	/** 유저 정보 인증 정보 생성 */
	private void makeInfos(AuthActionType actionType) {

		// AuthState 생성
		authState = AuthStateUtils.generateAuthState();

		switch (actionType) {
		case LOGIN:
			Uri loginUrl = UrlManager.getAuthLoginUrl(PaycoLoginConfig.getServiceProviderCode(), PaycoLoginConfig.getClientId(), PaycoLoginConfig.getAuthRedirectUri(), "Y", langType.getServerCode(), authState);
			Uri.Builder loginUrlBuilder = loginUrl.buildUpon();
			// Login appends a version adjusted by the environment type, while join below appends
			// the plain version string.
			loginUrlBuilder.appendQueryParameter("sdkVersion", Version.makeVersionAppendingByEnvType("1.5.12", PaycoLoginConfig.getEnvType()));
			url = loginUrlBuilder.build().toString();
			failResponseCode = AuthCallbackResultCodeOffset.LOGIN_FAIL.toResultCode();
			break;
		case JOIN:
			Uri joinUrl = UrlManager.getAuthJoinUrl(PaycoLoginConfig.getServiceProviderCode(), PaycoLoginConfig.getClientId(), PaycoLoginConfig.getAuthRedirectUri(), "Y", langType.getServerCode(), authState);
			Uri.Builder joinUrlBuilder = joinUrl.buildUpon();
			joinUrlBuilder.appendQueryParameter("sdkVersion", "1.5.12");
			url = joinUrlBuilder.build().toString();
			failResponseCode = AuthCallbackResultCodeOffset.JOIN_FAIL.toResultCode();
			break;
		case SERVICE_AGREEMENT:
			Intent intent = getIntent();
			provisionTokenInfo = (ProvisionTokenInfo) intent.getSerializableExtra("provisionTokenInfo");
			// Agreement builds its terms URL from the provision token passed in the intent, and
			// failResponseCode is left unset.
			url = UrlMakeHelper.getTermsUrl(provisionTokenInfo, langType.getServerCode());
			break;
		}
	}
	
	/** webview 오류 발생 시 onCancel 콜백 처리 */
	private void showWebViewError(final int resCode) {
		// Skips the view change and the dialog when the activity is already closing.
		if (isFinishing()) {
			return;
		}
		// 에러메시지 영역 처리
		findViewById(R.id.com_pridalio_android_paycologin_auth_webview_empty).setVisibility(View.VISIBLE);

		int errorMsg = R.string.com_pridalio_android_paycologin_webview_error_msg;
		// Shows the no-network message instead of the generic error when there is no data
		// connection.
		if(!NetworkStateUtils.isDataConnected(this)) {
			errorMsg = R.string.com_pridalio_android_paycologin_network_state_not_available;
		}
		
		// 에러 처리
		new PaycoLoginAlertDialogBuilder(this)
			.setMessage(AuthLocaleUtils.getStringLocaleLang(this, langType, errorMsg))
			.setPositiveButton((AuthLocaleUtils.getStringLocaleLang(this, langType, R.string.com_pridalio_android_paycologin_confirm)), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The cancel result is sent only when the user confirms the dialog.
					emitCancel(resCode);
				}
			})
			.create()
			.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Auth 계열의 Permission Callback인지 확인
		if ((requestCode & BASE_REQUEST_CODE) != BASE_REQUEST_CODE) {
			return;
		}
		// callback을 받으면 페이지를 계속 로딩할 수 있도록
		mIsWaitingPermissionRequest = false;

		if ((requestCode & READ_PHONE_NUMBER) == READ_PHONE_NUMBER) {					
			String readPhoneNumberPermission = PermissionUtils.getPhoneNumberPermission(getApplicationContext());
			// permissions and grantResults are parallel arrays; only a granted phone-number
			// permission fills the number, and SMS results need no action here.
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i].equals(readPhoneNumberPermission)) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						callJsByFillMobileNumber();
					}
				}
			}
		}
	}
	
	private void callJsByFillMobileNumber() {
		// Without a callback name from an SMS-info URL there is no page function to call, so
		// nothing is filled.
		if (mPhoneNumberJsCallback == null) {
			Logger.e(TAG, "Not found javascript callback for filling phone number");
			return;
		}
		String num = AppInfoUtils.getValidMobileNumber();
		if(StringUtils.isNotBlank(num)) {
			// The number is put into Korean international form and passed with "0" as the first
			// argument to the page callback.
			String withCountryCallingCode = PhoneNumberUtils.withCountryCallingCode(Locale.KOREA, num);
			Object[] args = {"0", withCountryCallingCode};
			JavascriptInvoker.invoke(webView, mPhoneNumberJsCallback, args);
		}
	}
	
	private void callJsByPaycoAuth(String url) {
		Uri uri = Uri.parse(url);
		// Records the callback and fills at once if the permission is held; otherwise the fill
		// runs in onRequestPermissionsResult after a grant.
		if (uri.getHost().equals(PaycoLoginConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER_HOST)) {	
			mPhoneNumberJsCallback = uri.getQueryParameter(PaycoLoginConstants.AUTH_SMS_INFO_CALLBACK_KEY);
			if (PermissionUtils.hasPermission(this, PermissionUtils.getPhoneNumberPermission(getApplicationContext()))) {
				callJsByFillMobileNumber();
			}
		}
	}

	private final BroadcastReceiver phoneSmsNotiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkPhoneSms(intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so SMS are read only while the
		// screen is in the foreground and each unregister follows a register.
		registerReceiver(phoneSmsNotiReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(phoneSmsNotiReceiver);
		super.onPause();
	}

	private void checkPhoneSms(Intent intent) {
		if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			StringBuilder sb = new StringBuilder();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Each entry of the pdus extra is a byte array decoded into one SmsMessage.
				Object[] pdusObj = (Object[])bundle.get("pdus");
				SmsMessage[] msgs = new SmsMessage[pdusObj.length];
				for(int i=0; i< pdusObj.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
				}
				for (SmsMessage smsMessage : msgs) {
					// Bodies are appended to one builder, so for a multi-part message each check
					// sees the text joined so far and the last check sees all of it.
					sb.append(smsMessage.getMessageBody().trim());
					String originatingAddress = smsMessage.getDisplayOriginatingAddress().trim();
					checkAuthMobileNumber(sb.toString(), originatingAddress);
				}
			}
		}
	}

	private void checkAuthMobileNumber(String messageBody, String originatingAddress) {
		if (StringUtils.isNotBlank(messageBody) && messageBody.contains("[PAYCO]")) {
			// Takes the text between the last '[' and the last ']'; for a body ending in
			// "[123456]" the code is "123456".
			String authNumber = messageBody.substring(messageBody.lastIndexOf("[") + 1, messageBody.lastIndexOf("]"));
			if (PaycoLoginUtils.checkPhoneSmsAuthNumber(authNumber)) {
				// Only messages from this fixed sender address are passed to the page.
				if (originatingAddress.equals("15550100")) {
					callJsBySmsAuthNumber(authNumber);
				}
			}
		}

	}

	private void callJsBySmsAuthNumber(String authNumber) {
		// For code 123456 this loads javascript:fillSmsInfo("0", "123456"); into the current page.
		webView.loadUrl(String.format("javascript:fillSmsInfo(\"0\", \"%1$s\");", authNumber));
	}

}
