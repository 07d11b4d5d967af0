/*
 * Runs an OAuth authorization-code login inside a WebView, reports the outcome to a static
 * handler, and then closes the activity. onCreate builds the view, reads the client settings from
 * preferences, and starts an asynchronous security-provider update; the login itself starts only
 * when that update reports success. requestLogin gets a login transaction id and loads either the
 * authorize page or an install page. shouldOverrideUrlLoading catches the SDK callback URL, stores
 * the authorization code in mOAuthLoginData, and may hand off to an external app, whose return
 * arrives in onNewIntent. When login data and both completion flags are ready, requestAccessToken
 * stores the token in preferences, and failures that end the flow go through
 * finishWithErrorResult.
 */
package kr.co.veltavio.passloginthirdparty;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kr.co.veltavio.passloginthirdparty.data.PassLoginThirdPartyError;
import kr.co.veltavio.passloginthirdparty.data.PassLoginThirdPartyLoginData;
import kr.co.veltavio.passloginthirdparty.listener.ResponseListener;
import kr.co.veltavio.passloginthirdparty.model.BaseResponse;
import kr.co.veltavio.passloginthirdparty.model.response.AccessTokenResponse;
import kr.co.veltavio.passloginthirdparty.model.response.LoginTxIdResponse;
import kr.co.veltavio.passloginthirdparty.network.NetworkService;
import kr.co.veltavio.passloginthirdparty.util.DeviceUtil;
import kr.co.veltavio.passloginthirdparty.util.LogUtil;
import kr.co.veltavio.passloginthirdparty.util.StringUtil;
import kr.co.veltavio.passloginthirdparty.util.WebviewUtil;
import kr.co.veltavio.passloginthirdparty.webinterface.WebInterface;

import okhttp3.Request;
import okhttp3.Response;

/**
 * OAuth 로그인을 위한 WebView 액티비티
 */
public class PassLoginThirdPartyActivity extends Activity implements ProviderInstaller.ProviderInstallListener {
    private static final String TAG = PassLoginThirdPartyActivity.class.getSimpleName();

    /**
     * cookieHandler matches this substring against each ";"-separated cookie segment and stores
     * every segment that contains it.
     */
    private static final String COOKIE_KEY = "_PSAL";
    /**
     * Built once from AdminConnectionManager.BASE_URL_HOST, but the activity builds its own
     * authorize URL from mUrl, which can hold a different host taken from preferences.
     */
    public final static String OAUTH_REQUEST_AUTH_URL = String.format("%1$s/oauth2/authorize?", AdminConnectionManager.BASE_URL_HOST);
    /**
     * Request code for the provider error dialog; onActivityResult uses it to schedule one retry
     * of the provider install.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;

    private Context mContext = null;
    /**
     * Null when initData passes it to the login data constructor, so that object picks the state;
     * the value it reports replaces this field and is later sent as the "state" query parameter.
     */
    private String mInitState;
    private PassLoginThirdPartyPreference mPreference;
    private LinearLayout mWholeview;
    private LinearLayout progressLayout;
    private WebView mWebView;
    private ProgressBar mWebViewProgressbar;
    private WebInterface mWebInterface;
    private PassLoginThirdPartyLoginData mOAuthLoginData;
    private CookieManager cookieManager;
    private String mClientId;
    private String mClientSecret;
    private String mAppName;
    private String mCallbackUrl;
    private String mOAuthUrl;
    /**
     * onCreate replaces this default with the "autoLoginYn" intent extra, which is null when the
     * extra is absent.
     */
    private String mAutoLoginYn = "N";
    /**
     * Set from the "prompt" intent extra, replaced by requestAnotherLogin, and sent with both the
     * login-transaction request and the authorize URL.
     */
    private String mPrompt = "";
    /**
     * Base for every URL the activity builds or matches: the preference URL, or BASE_URL_HOST when
     * that is empty.
     */
    private String mUrl;
    /**
     * This field and the two below are captured from a successful login-transaction response and
     * later passed to DeviceUtil.goToPassApp.
     */
    private String mLoginTxId;
    private String mTelcoTxId;
    private String mTelcoType;
    /**
     * Set in requestLogin; it chooses between the authorize URL and the install page, and it
     * controls request proxying in shouldInterceptRequest.
     */
    private boolean isPassAppInstalled = false;
    /**
     * Set by onActivityResult after the error dialog closes, and consumed once in onPostResume.
     */
    private boolean retryProviderInstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The update runs asynchronously, and requestLogin is started from onProviderInstalled, so
        // no network call happens until the provider is confirmed.
        ProviderInstaller.installIfNeededAsync(this, this);
        LogUtil.d(TAG, "onCreate");
        mContext = this;
        mPreference = new PassLoginThirdPartyPreference(mContext);

        Intent intent = getIntent();
        // Both extras are read before requestLogin runs, because it sends them to the server.
        mAutoLoginYn = intent.getStringExtra("autoLoginYn");
        mPrompt = intent.getStringExtra("prompt");

        // requestLogin reads the views built by initView and the mUrl and mInitState values set by
        // initData.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        // getInstance needs createInstance to have run first; that call in initView has the same
        // Lollipop condition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Retries the provider install once after the user returns from the resolution dialog; the
        // flag is cleared so later resumes do not retry again.
        if (retryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        retryProviderInstall = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing zero for both animations turns off the transition animation when the activity
        // pauses.
        overridePendingTransition(0, 0);
        LogUtil.d(TAG, "onPause");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @Override
    public void onProviderInstalled() {
        Log.i("", "Security Provider is up-to-date!");
        // On first launch, this is the only place the login flow is started.
        requestLogin();
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        // For a user-resolvable error, a dialog is shown; cancelling it ends the activity, and
        // finishing it returns through onActivityResult, which sets up a retry. Any other error
        // ends the activity at once.
        if (availability.isUserResolvableError(errorCode)) {
            availability.showErrorDialogFragment(this, errorCode, ERROR_DIALOG_REQUEST_CODE, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onProviderInstallerNotAvailable();

                }
            });
        } else {
            onProviderInstallerNotAvailable();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the error dialog's request code triggers the retry, and the result code is not
        // checked.
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            retryProviderInstall = true;
        }

    }

    private void onProviderInstallerNotAvailable() {
        // Uses result code 1600, while every other error exit in this class uses 1000, and adds a
        // suffix to the generic description.
        finishWithErrorResult(1600, PassLoginThirdPartyError.SERVER_ERROR_GENERIC.getClientCode(), PassLoginThirdPartyError.SERVER_ERROR_GENERIC.getErrorDesc() + " (Current Device's Security Provider Installer Not Available)");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        if (mWebView != null) {
            // The WebView is stopped and detached from its parent before it is destroyed.
            // clearCache(false) clears the in-memory cache only, not disk files.
            mWebView.stopLoading();
            if (mWholeview != null) {
                mWholeview.removeView(mWebView);
            }

            mWebView.clearCache(false);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        if (intent != null) {
            // The returning intent's data URI carries a "code" query parameter, and its
            // description is looked up by that client code.
            Uri data = intent.getData();
            if (data != null) {
                String errorCode = data.getQueryParameter("code");
                String errorDesc = PassLoginThirdPartyError.getErrorDescWithClientCode(errorCode);

                // If initData ended early, no login data exists, so a generic server error is
                // reported instead of the received code.
                if (mOAuthLoginData == null)  {
                    errorCode = PassLoginThirdPartyError.SERVER_ERROR_GENERIC.getClientCode();
                    errorDesc = PassLoginThirdPartyError.SERVER_ERROR_GENERIC.getErrorDesc();
                    finishWithErrorResult(1000, errorCode, errorDesc);
                    return;
                }

                // "S000" is treated as success. If the WebView has already marked authorization
                // finished, both flags are reset and the token exchange starts; otherwise the
                // authorize URL is reloaded.
                if (TextUtils.equals(errorCode, "S000")) {
                    mOAuthLoginData.setFinishedUrlScheme(true);
                    if (mOAuthLoginData.isFinishedAuth()) {
                        LogUtil.d(TAG, "onNewIntent:: authorization is finished");
                        mOAuthLoginData.setFinishedAuth(false);
                        mOAuthLoginData.setFinishedUrlScheme(false);
                        requestAccessToken(mOAuthLoginData);
                    } else {
                        mWebView.loadUrl(mOAuthUrl);
                    }
                } else {
                    // Any other code, including a missing one, ends the activity with that code
                    // and its looked-up description.
                    mOAuthLoginData.setFinishedUrlScheme(false);
                    finishWithErrorResult(1000, errorCode, errorDesc);
                }
                LogUtil.d(TAG, "onNewIntent:: errorCode ( " + errorCode + " ) ");
            }
        }
    }

    private void initData() {
        mClientId = mPreference.getClientId();
        mClientSecret = mPreference.getClientSecret();
        mAppName = mPreference.getAppName();
        mCallbackUrl = mPreference.getCallbackUrl();
        // An empty or null preference URL falls back to BASE_URL_HOST.
        if (TextUtils.isEmpty(mPreference.getUrl())) {
            mUrl = AdminConnectionManager.BASE_URL_HOST;
        } else {
            mUrl = mPreference.getUrl();
        }

        // The checks run in order, and the first empty value ends the activity with its own error,
        // so later values are not checked.
        if (TextUtils.isEmpty(mClientId)) {
            finishWithErrorResult(1000, PassLoginThirdPartyError.CLIENT_ERROR_NO_CLIENT_ID);
            return;
        }

        if (TextUtils.isEmpty(mClientSecret)) {
            finishWithErrorResult(1000, PassLoginThirdPartyError.CLIENT_ERROR_NO_CLIENT_SECRET);
            return;
        }

        if (TextUtils.isEmpty(mAppName)) {
            finishWithErrorResult(1000, PassLoginThirdPartyError.CLIENT_ERROR_NO_APP_NAME);
            return;
        }

        if (TextUtils.isEmpty(mCallbackUrl)) {
            finishWithErrorResult(1000, PassLoginThirdPartyError.CLIENT_ERROR_NO_CALLBACK_URL);
            return;
        }

        // mInitState is still null here, so the state comes from the login data object.
        mOAuthLoginData = new PassLoginThirdPartyLoginData(mClientId, mClientSecret, mAppName, mInitState);
        mInitState = mOAuthLoginData.getInitState();

        LogUtil.d(TAG, "LoginData:: mUrl [ " + mUrl + " ]");
        LogUtil.d(TAG, "LoginData:: mClientId [ " + mClientId + " ]");
        LogUtil.d(TAG, "LoginData:: mAppName [ " + mAppName + " ]");
        LogUtil.d(TAG, "LoginData:: state [ " + mInitState + " ]");
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.passlogin_webview);

        mWholeview = findViewById(R.id.wholeView);
        progressLayout = findViewById(R.id.progressLayout);
        mWebViewProgressbar = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.webView);

        // Registered below under the name "passlogin", so page JavaScript reaches this object as
        // window.passlogin.
        mWebInterface = new WebInterface(this, mWebView);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setHorizontalScrollbarOverlay(true);

        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new CustomChromeClient());

        // Caching is turned off here, and onPageFinished also clears the cache after every page.
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.addJavascriptInterface(mWebInterface, "passlogin");

        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // On Lollipop and above, WebView rejects third-party cookies by default, so they are
        // allowed explicitly here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(PassLoginThirdPartyActivity.this);
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        // Stores the WebView's default user agent string in preferences.
        String userAgent = mWebView.getSettings().getUserAgentString();
        mPreference.setUserAgent(userAgent);
    }

    private void requestLogin() {

        // Re-read from preferences on every call, because the 400 handler and requestAnotherLogin
        // run this method again.
        String teleType = mPreference.getTeleType();
        final String clientId = mPreference.getClientId();
        final String appName = mPreference.getAppName();

        // A missing telecom type ends the activity before any network call is made.
        if (TextUtils.isEmpty(teleType)) {
            finishWithErrorResult(1000, PassLoginThirdPartyError.CLIENT_ERROR_NO_TELETYPE_CODE);
            return;
        }

        // The listener handles only LoginTxIdResponse results, and any other result type is
        // ignored.
        AdminConnectionManager connectionManager = AdminConnectionManager.getInstance(mContext);
        ResponseListener responseListener = new ResponseListener() {
            @Override
            public void onResponse(BaseResponse result) {
                if (result instanceof LoginTxIdResponse) {
                    LoginTxIdResponse response = (LoginTxIdResponse) result;
                    String code = response.getCode();
                    String error = response.getError();
                    String message = response.getMessage();

                    // "0000" is the success code; any other code ends the activity with the
                    // server's code and message.
                    if (TextUtils.equals(code, "0000")) {
                        response.setSuccess(true);

                        String loginTxId = response.getLoginTxId();
                        String telcoTxId = response.getTelcoTxId();
                        String autoLoginYn = response.getAutoLoginYn();
                        String passAppRunYn = response.getPassAppRunYn();

                        LogUtil.d(TAG, "passAppRunYn : " + passAppRunYn);

                        // Saved so that a later hand-off to the external app can pass the same
                        // transaction ids.
                        mLoginTxId = loginTxId;
                        mTelcoTxId = telcoTxId;
                        mTelcoType = teleType;

                        /**
                         * PASS 앱 설치 여부 체크
                         */
                        String packageName = mPreference.getPassPackageName();
                        // If the app named by the preference package is installed, the URL becomes
                        // base + "/oauth2/authorize?" plus the encoded parameters. autoLoginYn
                        // comes from the response, not from mAutoLoginYn.
                        isPassAppInstalled = DeviceUtil.isInstalled(mContext, packageName);
                        if (isPassAppInstalled) {
                            Map<String, String> params = new HashMap<>();
                            params.put("client_id", mClientId);
                            params.put("redirect_uri", mCallbackUrl);
                            params.put("response_type", "code");
                            params.put("state", mInitState);
                            params.put("loginTxId", loginTxId);
                            params.put("autoLoginYn", autoLoginYn);
                            params.put("prompt",mPrompt);
                            mOAuthUrl = mUrl + "/oauth2/authorize?" + StringUtil.getQueryParameter(params);
                        } else {
                            // Without that app, the install page is loaded with the telecom type
                            // as "carrier"; onPageStarted shows the container for this path.
                            mOAuthUrl = mUrl + "/web/join_install?sdk=Y&carrier=" + teleType;
                        }

                        // The container is made visible before loading, which matters after the
                        // 400 retry has set it to INVISIBLE.
                        mWholeview.setVisibility(View.VISIBLE);
                        mWebView.loadUrl(mOAuthUrl);

                        LogUtil.d(TAG, "url [ " + mOAuthUrl + " ]");
                    } else {
                        response.setSuccess(false);
                        finishWithErrorResult(1000, code, message);
                    }
                }

            }
        };
        // The "A" argument and the other values are passed to the connection manager unchanged.
        connectionManager.requestLoginTxId(clientId, appName, teleType, "A", mUrl, mAutoLoginYn, mPrompt, responseListener);
    }

    private void requestAccessToken(PassLoginThirdPartyLoginData data) {
        String clientId = data.getClientId();
        String clientSecret = data.getClientSecret();
        String authCode = data.getAuthCode();
        String checkState = data.getCheckState();
        // The grant type is fixed to the authorization-code flow, and the code and check state are
        // whatever finishAuthorization stored.
        String grantType = "authorization_code";

        AdminConnectionManager connectionManager = AdminConnectionManager.getInstance(mContext);
        ResponseListener responseListener = new ResponseListener() {
            @Override
            public void onResponse(BaseResponse result) {

                if (result instanceof AccessTokenResponse) {
                    AccessTokenResponse response = (AccessTokenResponse) result;

                    if (response.isSuccess()) {
                        mPreference.setAccessToken(response.getAccessToken());
                        // The server gives a lifetime in seconds, which becomes an absolute epoch
                        // time in milliseconds; for example, 3600 gives now plus 3,600,000. The
                        // 1000L multiplier keeps the product in long arithmetic.
                        long expireDateMillis = System.currentTimeMillis() + response.getExpireDate() * 1000L;
                        mPreference.setExpireDate(expireDateMillis);
                        mPreference.setTokenType(response.getTokenType());

                        // The result is sent before finish so the handler receives the success
                        // response before the activity closes.
                        sendResult(1000, true, response);
                        finish();
                    } else {

                        String error = response.getError();
                        String errorDesc = response.getMessage();

                        // If the error field is empty, a generic server error is reported;
                        // otherwise the server's error and message are passed through.
                        if (TextUtils.isEmpty(error)) {
                            finishWithErrorResult(1000, PassLoginThirdPartyError.SERVER_ERROR_GENERIC);
                            return;
                        } else {
                            finishWithErrorResult(1000, error, errorDesc);
                            return;
                        }
                    }
                }

            }
        };

        connectionManager.requestAccessToken(clientId, clientSecret, grantType, authCode, checkState, mUrl, responseListener);
    }

    private class CustomWebViewClient extends WebViewClient {
        /**
         * Updated only when shouldOverrideUrlLoading loads the original URL, and read only for
         * logging.
         */
        private String preUrl = "";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            LogUtil.d(TAG, "onPageStarted:: previous url [ " + preUrl + " ]");
            LogUtil.d(TAG, "onPageStarted:: current url [ " + url + " ]");

            super.onPageStarted(view, url, favicon);
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }

            // The install page is always shown, whatever the container's visibility was before.
            if (url.startsWith(mUrl + "/web/join_install")) {
                if (mWholeview != null) {
                    mWholeview.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d(TAG, "onPageFinished:: url [ " + url + " ]");

            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }

            // After each page, the cookies for that URL are scanned for COOKIE_KEY.
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                cookieHandler(cookie);
            }

            // true also removes disk-cached files.
            view.clearCache(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.d(TAG, "onReceivedError:: errorCode [ " + errorCode + " ], description [ " + description + " ]");
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }

            // A load error makes the container visible, so the error page is shown, but the
            // activity is not finished.
            if (null != mWholeview) {
                mWholeview.setVisibility(View.VISIBLE);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Forwards to the older signature so both API paths share one handler; the
            // WebResourceError getters need API 23.
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LogUtil.d(TAG, String.valueOf(errorResponse.getStatusCode()));

            // A 400 status restarts login only when the prompt is "select_account": the progress
            // view is shown, the WebView is hidden, and requestLogin fetches a new transaction and
            // URL. Other statuses are only logged.
            if (errorResponse.getStatusCode() == 400) {
                if (mPrompt.equalsIgnoreCase("select_account")) {
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                    if (mWholeview != null) {
                        mWholeview.setVisibility(View.INVISIBLE);
                    }

                    requestLogin();
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload delegates to the string version, so the same routing
            // applies on every API level.
            String url = request.getUrl().toString();
            return shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d(TAG, "shouldOverrideUrlLoading:: url [ " + url + " ]");

            // Each requested URL is appended to a log string in preferences, so that string grows
            // with every navigation.
            mPreference.setLogData(mPreference.getLogData() + "\nREQUEST : " + url + "\n");

            if (url.startsWith("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // For agree pages, WebviewUtil.isWebView on the URL decides whether the WebView
            // container stays visible or is hidden.
            if (url.startsWith(mUrl + "/web/agree")) {
                if (WebviewUtil.isWebView(url)) {
                    if (mWholeview != null) {
                        mWholeview.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mWholeview != null) {
                        mWholeview.setVisibility(View.GONE);
                    }
                }
            }

            String parseUrl = "";
            // For the SDK callback, getCheckUrlParameter extracts a follow-up URL. When one is
            // found, it decides visibility and is loaded in place of the callback.
            if (url.startsWith(mUrl + "/oauth2/sdk_callback")) {
                parseUrl = WebviewUtil.getCheckUrlParameter(url);

                if (!parseUrl.isEmpty()) {
                    if (WebviewUtil.isWebView(parseUrl)) {
                        if (mWholeview != null) {
                            mWholeview.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mWholeview != null) {
                            mWholeview.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (WebviewUtil.isWebView(url)) {
                        if (mWholeview != null) {
                            mWholeview.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mWholeview != null) {
                            mWholeview.setVisibility(View.GONE);
                        }
                    }
                }

                // A follow-up URL containing "web/auto_user_list" skips the authorization step and
                // just loads that page. An empty parseUrl does not contain it, so authorization
                // runs.
                if (!parseUrl.contains("web/auto_user_list")) {
                    // finishAuthorization returns the login data that replaces the field; a null
                    // authorization code ends the flow with CLIENT_ERROR_AUTH_FAIL.
                    mOAuthLoginData = WebviewUtil.finishAuthorization(mContext, url, mOAuthLoginData, mCallbackUrl);
                    LogUtil.d(TAG, "shouldOverrideUrlLoading:: authorization is finished");

                    if (mOAuthLoginData.getAuthCode() == null) {
                        LogUtil.d(TAG, "shouldOverrideUrlLoading:: auth fail : mismatch state");

                        String errorCode = PassLoginThirdPartyError.CLIENT_ERROR_AUTH_FAIL.getClientCode();
                        String errorDesc = PassLoginThirdPartyError.CLIENT_ERROR_AUTH_FAIL.getErrorDesc();
                        finishWithErrorResult(1000, errorCode, errorDesc);

                        return true;
                    }

                    // With no error code, a pass value of "Y" hands off to the external app, so
                    // the token exchange waits for onNewIntent. An empty code gives a generic
                    // error. Otherwise, the exchange starts only when both completion flags are
                    // set.
                    if (TextUtils.isEmpty(mOAuthLoginData.getErrorCode())) {
                        if ((mOAuthLoginData.getPass()).equalsIgnoreCase("Y")) {
                            LogUtil.d(TAG, "shouldOverrideUrlLoading:: go to PASS app ");
                            DeviceUtil.goToPassApp(mContext, mTelcoType, mLoginTxId, mTelcoTxId, "passloginthirdparty");
                        } else if(mOAuthLoginData.getAuthCode().equals("")) {
                            LogUtil.d(TAG, "shouldOverrideUrlLoading:: auth fail : auth code is empty");

                            String errorCode = PassLoginThirdPartyError.SERVER_ERROR_GENERIC.getClientCode();
                            String errorDesc = PassLoginThirdPartyError.SERVER_ERROR_GENERIC.getErrorDesc();
                            finishWithErrorResult(1000, errorCode, errorDesc);
                        } else {
                            if (mOAuthLoginData.isFinishedAuth() && mOAuthLoginData.isFinishedUrlScheme()) {
                                LogUtil.d(TAG, "shouldOverrideUrlLoading:: auth code is " + mOAuthLoginData.getAuthCode());
                                mOAuthLoginData.setFinishedAuth(false);
                                mOAuthLoginData.setFinishedUrlScheme(false);
                                requestAccessToken(mOAuthLoginData);
                            }
                        }

                    } else {
                        LogUtil.d(TAG, "shouldOverrideUrlLoading:: auth fail : server error ");

                        String errorCode = mOAuthLoginData.getErrorCode();
                        String errorDesc = mOAuthLoginData.getErrorDesc();
                        finishWithErrorResult(1000, errorCode, errorDesc);
                    }
                }
            }
            // Every URL that reaches this point is loaded by the WebView itself, and the method
            // returns true, so the WebView never navigates on its own.
            if (!parseUrl.isEmpty()) {
                view.loadUrl(parseUrl);
            } else {
                view.loadUrl(url);
                preUrl = url;
            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Falls back to WebViewClient's default, which cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // On API 20 and below, when the external app is not installed, each request is fetched
            // with NetworkService's OkHttp client and returned as UTF-8 text/html, whatever its
            // real type. If an IOException occurs, null is returned so the WebView loads the
            // request itself.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                LogUtil.d(TAG, "shouldInterceptRequest:: API-20 이하");
                LogUtil.d(TAG, "shouldInterceptRequest:: isPassAppInstalled : " + isPassAppInstalled);
                if (!isPassAppInstalled) {
                    final Request req = new Request.Builder().url(url).build();
                    try {
                        final Response resp = NetworkService.getHttpClient().newCall(req).execute();
                        return new WebResourceResponse("text/html", "UTF-8", resp.body().byteStream());
                    } catch(IOException ex) {
                        LogUtil.e(TAG, "shouldInterceptRequest:: error [ " + ex.getMessage() + " ]");
                        return null;
                    }
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            } else {
                LogUtil.d(TAG, "shouldInterceptRequest:: API-21 이상");
                return super.shouldInterceptRequest(view, url);
            }
        }
    }

    private class CustomChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int progress) {
            if (mWebViewProgressbar != null) {
                // The progress bar reflects the page's 0–100 loading progress.
                mWebViewProgressbar.setProgress(progress);
            }
        }

    }

    private void cookieHandler(String cookie) {
        // The cookie string is split on ";", so segments after the first keep their leading space
        // when they are stored.
        String[] cookieArray = cookie.split(";");

        for (String cookieValue : cookieArray) {
            if (cookieValue.contains(COOKIE_KEY)) {
                LogUtil.d(TAG, "cookieValue " + cookieValue);
                mPreference.setCookie(cookieValue);
            }
        }
    }

    public void removeCookie() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and above use the asynchronous removal calls. The older synchronous calls
            // below run on every version.
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
        }

        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
    }

    public void requestAnotherLogin(String selAccount) {
        // The new prompt is sent with the next login-transaction request and in the authorize URL
        // built from its response.
        mPrompt = selAccount;
        requestLogin();
    }

    private void sendResult(int resultCode, boolean result, BaseResponse responseObject) {
        // Results go to the static handler on PassLoginThirdPartyConnection. If it is null, the
        // result is dropped, but the callers still finish the activity.
        PassLoginThirdPartyHandler handler = PassLoginThirdPartyConnection.mPassLoginHandler;

        if (handler != null) {
            handler.run(resultCode, result, responseObject);
        }
    }

    public void failToCallPassAPP() {
        // Ends the flow when the external app cannot be launched.
        String errorCode = PassLoginThirdPartyError.CLIENT_ERROR_FAIL_TO_CALL_PASS.getClientCode();
        String errorDesc = PassLoginThirdPartyError.CLIENT_ERROR_FAIL_TO_CALL_PASS.getErrorDesc();
        finishWithErrorResult(1000, errorCode, errorDesc);
    }

    private void setErrorResult(int code, String error, String errorDesc) {

        LogUtil.e(TAG, "setErrorResult :: error [ " + error + " ] error desc [ " + errorDesc + " ]");
        /**
         * 실패 시, BaseResponse 객체생성 하여 에러코드, 에러메세지 설정.
         */
        BaseResponse responseObject = new BaseResponse();
        // The error code goes into code, and the description goes into both error and message.
        // This method does not finish the activity.
        responseObject.setCode(error);
        responseObject.setError(errorDesc);
        responseObject.setMessage(errorDesc);

        sendResult(code, false, responseObject);
    }

    private void finishWithErrorResult(int resultCode, PassLoginThirdPartyError error) {

        LogUtil.e(TAG, "finishWithErrorResult1 :: error [ " + error.getClientCode() + " ] error desc [ " + error.getErrorDesc() + " ]");
        /**
         * 실패 시, BaseResponse 객체생성 하여 에러코드, 에러메세지 설정.
         */
        BaseResponse responseObject = new BaseResponse();
        // setErrorData fills the response from the enum entry, and the activity then finishes.
        responseObject.setErrorData(error);

        sendResult(resultCode, false, responseObject);
        finish();
    }

    private void finishWithErrorResult(int resultCode, String error, String errorDesc) {

        LogUtil.e(TAG, "finishWithErrorResult2 :: error [ " + error + " ] error desc [ " + errorDesc + " ]");
        // Builds the failed response with setErrorResult, then closes the activity.
        setErrorResult(resultCode, error, errorDesc);
        finish();
    }
}
