/*
 * Runs the login and sign-up flows, first through a companion app reached by an explicit intent
 * and otherwise through web-view screens, and turns their activity results into callbacks on one
 * stored OnLoginListener. login or join stores the listener and starts the app or the web view;
 * the host must then forward onActivityResult here, which routes by request code and then by
 * result code. A one-time code that comes back is checked against local config, exchanged for a
 * token over two chained API calls, and may detour through a terms-agreement web view that returns
 * under its own request code. Tokens and extra info are kept in the PaycoLoginInstance singleton
 * and read back when the success result is built. Most failures show a dialog that leads to
 * web-view login.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.OnMemberProfileListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.api.MemberApi;
import com.pridalio.android.paycologin.api.task.MemberProfileTask;
import com.pridalio.android.paycologin.env.UrlManager;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.provider.ThirdPartyInfo;
import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;
import com.pridalio.android.paycologin.model.user.Token;
import com.pridalio.android.paycologin.model.user.TokenResponse;
import com.pridalio.android.paycologin.util.AidUtils;
import com.pridalio.android.paycologin.util.AppInfoUtils;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;
import com.pridalio.android.paycologin.util.JsonUtils;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.PaycoLoginUtils;
import com.pridalio.android.paycologin.util.ProgressDialogHelper;
import com.pridalio.android.paycologin.util.StringUtils;
import com.pridalio.android.paycologin.util.UiThreadHelper;
import com.pridalio.android.paycologin.widget.PaycoLoginAlertDialogBuilder;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 페이코 로그인에 대한 세션을 관리하며 간편 로그인과 웹뷰 로그인, 인증 처리 결과 처리를 수행한다.
 * 
 */
public class PaycoLoginSessionManager {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "PaycoLoginSessionManager";
    
    /**
     * Outgoing login and join intents carry the configured env type name under this key, so the
     * other app can detect a server mismatch.
     */
    private static final String PAYCO_LOGIN_ENV_TYPE_KEY = "paycoLoginEnvType"; // intent bundle key 로 사용됨
    /**
     * Read from the ENV_MATCH_FAIL result intent to show the env type the other side reported.
     */
    private static final String PAYCO_ID_ENV_TYPE_KEY = "paycoIdEnvType"; // intent bundle key 로 사용됨
    
    /**
     * 로그인 콜백 리스너의 접근을 제어한다.
     */
    public PaycoLoginSessionStatusCallback paycoLoginSessionStatusCallback = new PaycoLoginSessionStatusCallback();
    
    /**
     * Holds no state of its own; all callback state lives in paycoLoginSessionStatusCallback.
     */
    public PaycoLoginSessionManager() {
    }
    
    /**
     * 외부용 로그인 콜백 리스너 접근을 제어한다.
     */
    public class PaycoLoginSessionStatusCallback {
        
        /**
         * Set by login and join, and read by every success, cancel and failure path. It stays null
         * until one of those two is called.
         */
        OnLoginListener onLoginListener = null;
        OnLogoutListener onLogoutListener = null;
        
        /**
         * Every result path calls a method on onLoginListener, so this should only be called once
         * no started login or join is still waiting for its result.
         */
        public void resetOnLoginListener() {
            onLoginListener = null;
        } 
        
        public void resetOnLogoutListener() {
            onLogoutListener = null;
        } 
    }
    
    /**
     * 서버 타입 혼용에 대한 경고창을 띄운다.
     */
    private void showAlertMismatchedEnvType(final Activity activity, AuthCallbackRequestCodeOffset requestCodeOffset, final Intent data, 
        final DialogInterface.OnClickListener okListener) {
        // With no result intent there is no env type to show, so no dialog appears and okListener,
        // with its web-view redirect, never runs.
        if (data == null) {
            return;
        }
        
        // The env type the other app reported, set against the one this side is configured with on
        // the next line.
        String serviceEnvType = data.getStringExtra(PAYCO_ID_ENV_TYPE_KEY);
        String paycoEnvType = PaycoLoginConfig.getEnvType().name();
        String appName = PaycoLoginConfig.getAppName();
        
        String messageTemplate = "";
        
        // Only ONETIME and JOIN have a message template; any other offset returns without showing
        // anything.
        if (AuthCallbackRequestCodeOffset.ONETIME == requestCodeOffset) {
            messageTemplate = AuthLocaleUtils.getStringLocaleLang(activity, PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_server_login_zone_error_msg);
        } else if (AuthCallbackRequestCodeOffset.JOIN == requestCodeOffset) {
            messageTemplate = AuthLocaleUtils.getStringLocaleLang(activity, PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_server_join_zone_error_msg);
        } else {
            return;
        }
        
        // The argument order is app name, the reported env type, then the local env type, so the
        // string resources' placeholders must follow that order.
        String message = String.format(messageTemplate, appName, serviceEnvType, paycoEnvType);
        
        String okText = AuthLocaleUtils.getStringLocaleLang(activity, 
            PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_confirm);
        
        PaycoLoginAlertDialogBuilder builder = new PaycoLoginAlertDialogBuilder(activity);
        // The dialog has only an OK button, and that button runs the caller's listener, which
        // opens the matching web-view screen.
        builder.setMessage(message).setPositiveButton(okText, okListener).create().show();
    }
    
    /**
     * 간편 로그인을 시작한다. 조건에 맞는 PAYCO 앱이 설치된 사용자의 경우에는 PAYCO 앱을 활용하여 간편 로그인을 시도하며, 
     * 로그인에 실패할 경우에는 웹뷰 로그인으로 대체하여 로그인을 시도한다.
     */
    public void login(Activity activity, OnLoginListener onLoginListener) {
        // initCheckParams only logs. Login goes ahead even with a null listener or activity.
        initCheckParams(activity, onLoginListener);
        
        // The listener is stored before anything is launched so that onActivityResult and the
        // async token callbacks can report to it later.
        this.paycoLoginSessionStatusCallback.onLoginListener = onLoginListener;
        
        try {
            // 1. PAYCO App 설치 유무 확인
            if (AppInfoUtils.isExistIntentFilter(activity, "com.nhnent.payapp.action.AUTH_LOGIN")) {  
                // 2. Intent 설정 및 페이코 로그인 Activity 호출
                Intent intent = new Intent();
                // clientId, clientPackageName and appName are echoed back in a one-time-code
                // result, and hasLoginResultParametersError compares them with these same local
                // values.
                intent.putExtra("serviceProviderCode", PaycoLoginConfig.getServiceProviderCode());
                intent.putExtra("clientId", PaycoLoginConfig.getClientId());
                intent.putExtra("clientPackageName", AppInfoUtils.getCurrentAppPackageName());
                intent.putExtra("appName", PaycoLoginConfig.getAppName());
                intent.putExtra("paycoLoginSdkVersion", "1.5.12");
                intent.putExtra("langCode", PaycoLoginConfig.getLangType().getCode());
                intent.putExtra(PAYCO_LOGIN_ENV_TYPE_KEY, PaycoLoginConfig.getEnvType().name());
    
                // Fixing the package means only that one app can receive these client extras, even
                // if others declare the same action.
                intent.setPackage("com.nhnent.payapp");
                intent.setAction("com.nhnent.payapp.action.AUTH_LOGIN");
                // REORDER_TO_FRONT brings an existing instance of the target activity forward
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The ONETIME request code sends the result to the ONETIME branch of
                // onActivityResult, not the LOGIN branch.
                activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.ONETIME.toRequestCode());
                return;
            }
        } catch (Exception e) {
            // An exception here, for example when starting the activity fails, is only logged, and
            // the web-view login below still runs.
            Logger.e(TAG, e.getMessage(), e);
        }
        
        // 웹뷰 로그인으로 대체하여 페이코 로그인을 시작한다.
        PaycoLoginNavigator.goWebViewLogin(activity);
    }
    
    /**
     * 간편 회원가입을 시작한다. 조건에 맞는 PAYCO 앱이 설치된 사용자의 경우에는 PAYCO 앱을 활용하여 간편 회원가입을 시도하며, 
     * 처리에 실패할 경우에는 웹뷰 회원가입으로 대체하여 진행한다.
     */
    public void join(Activity activity, OnLoginListener onLoginListener) {
        // Same parameter check as login: it logs but never stops the flow.
        initCheckParams(activity, onLoginListener);
        
        // Join reuses the login listener, so join results arrive through onLogin, onCancel and
        // onFail.
        this.paycoLoginSessionStatusCallback.onLoginListener = onLoginListener;
        
        try {
            // 1. PAYCO App 설치 유무 확인
            if (AppInfoUtils.isExistIntentFilter(activity, "com.nhnent.payapp.action.AUTH_JOIN")) {  
                // 2. Intent 설정 및 페이코 회원가입 Activity 호출
                Intent intent = new Intent();
                // Same identification extras as login, so the JOIN success branch can validate the
                // echoed values the same way.
                intent.putExtra("serviceProviderCode", PaycoLoginConfig.getServiceProviderCode());
                intent.putExtra("clientId", PaycoLoginConfig.getClientId());
                intent.putExtra("clientPackageName", AppInfoUtils.getCurrentAppPackageName());
                intent.putExtra("appName", PaycoLoginConfig.getAppName());
                intent.putExtra("paycoLoginSdkVersion", "1.5.12");
                intent.putExtra("langCode", PaycoLoginConfig.getLangType().getCode());
                intent.putExtra(PAYCO_LOGIN_ENV_TYPE_KEY, PaycoLoginConfig.getEnvType().name());
                
                intent.setPackage("com.nhnent.payapp");
                intent.setAction("com.nhnent.payapp.action.AUTH_JOIN");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The JOIN request code routes the result to the JOIN branch, which handles
                // JOIN_FAIL, JOIN_PAYCOAPP_SUCCESS and ENV_MATCH_FAIL.
                activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.JOIN.toRequestCode());
                return;
            }
        } catch (Exception e) {
            // As in login, a failed launch is logged and replaced by the web-view join.
            Logger.e(TAG, e.getMessage(), e);
        }
        
        // 웹뷰 회원가입으로 대체하여 페이코 회원가입을 시작한다.
        PaycoLoginNavigator.goWebViewJoin(activity);
    }
    
    /**
     * 간편 로그인 및 간편 회원가입을 처리한 후 로그인 관련 정보를 정한다.
     */
    private void doPostActions(final Intent data) {
        // Used for RESULT_OK from the LOGIN and JOIN request codes. With no intent it only logs,
        // and the listener gets no callback.
        if (data == null) {
            Logger.e(TAG, "Success but refreshTokenData is null");
            return;
        }
        
        // Only the refresh token comes from the intent. Access token, expiry and extra info are
        // read from the shared instance, so they must already be stored before this result
        // arrives.
        String refreshToken = data.getStringExtra("refresh_token");
        
        // 로그인을 처리한 후 해당 로그인의 결과값을 정한다.
        PaycoLoginExtraResult paycoLoginResult = new PaycoLoginExtraResult.Builder()
            .setExtraInfo(JsonUtils.makeHashtableByJsonStr(PaycoLoginInstance.getInstance().getExtraInfo()))
            .setAccessToken(PaycoLoginInstance.getInstance().getAccessToken())
            .setExpiresIn(PaycoLoginInstance.getInstance().getExpiresIn())
            .setRefreshToken(refreshToken).build();

        // Called on the current thread, unlike doPostActionsByIssuedToken, which posts to the UI
        // thread.
        this.paycoLoginSessionStatusCallback.onLoginListener.onLogin(paycoLoginResult);
    }

    /**
     * 간편 로그인 및 간편 회원가입에 대한 결과 처리를 제공한다.
     */
    public boolean onActivityResult(final Activity activity, int requestCode, int resultCode, final Intent data) {

        // Returns true for every input, including request codes it does not recognise and runs
        // that threw, so the return value cannot tell a caller whether the result was handled.
        try {
            Logger.i(TAG, "PaycoLoginSessionManager onActivityResult():requestCode=" + requestCode + "|resultCode=" + resultCode);
            
            // Both the current and the old request code are accepted, so results tagged with
            // either numbering land in the same branch.
            if ((requestCode == AuthCallbackRequestCodeOffset.LOGIN.toRequestCode())
            || (requestCode == AuthCallbackRequestCodeOffset.LOGIN.getOldRequestCode())) {
                // LOGIN branch: cancel goes to onCancel, OK goes to doPostActions, LOGIN_FAIL goes
                // to onFail. Any other result code returns true with no callback.
                if (resultCode == Activity.RESULT_CANCELED) {
                    doPostActionsByCancel();
                } else if (resultCode == Activity.RESULT_OK) {
                    doPostActions(data);
                } else if ((resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.toResultCode())
                        || (resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.getOldResultCode())) {
                    Logger.e(TAG, "AuthCallbackResultCodeOffset.LOGIN_FAIL returned.");
                    if (data != null) {
                        // The -1 default marks an absent code extra. For example, code 500 with
                        // message "denied" gives emitFail(activity, 500, "denied").
                        int responseCode = data.getIntExtra("pa_in_er_c", -1);
                        String responseMessage = data.getStringExtra("pa_in_er_msg");

                        // If either the code or the message is missing, the fixed E134 error is
                        // reported instead of a partial server error.
                        if ((responseCode == -1) || (responseMessage == null)) {
                            emitFail(activity, Errors.E134);
                            return true;
                        } else {
                            emitFail(activity, responseCode, responseMessage);
                            return true;
                        }
                    }
                    
                    // Reached only when the failure result carried no intent at all.
                    emitFail(activity, Errors.E119);
                } 
                return true;
            }
            
            // ONETIME branch: unlike LOGIN, its failures lead to web-view login through
            // fallbackToWebViewLogin instead of calling onFail.
            if ((requestCode == AuthCallbackRequestCodeOffset.ONETIME.toRequestCode())
                || (requestCode == AuthCallbackRequestCodeOffset.ONETIME.getOldRequestCode())) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    doPostActionsByCancel();
                } else if ((resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.toResultCode()) 
                            || (resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.getOldResultCode())) {
                    Logger.e(TAG, "Onetime AuthCallbackResultCodeOffset.LOGIN_FAIL returned.");
                    // 잘못된 일회용 처리를 호출하였을 경우에는 웹뷰 로그인으로 대체 호출함
                    if (data != null) {
                        int responseCode = data.getIntExtra("pa_in_er_c", -1);
                        String responseMessage = data.getStringExtra("pa_in_er_msg");
    
                        // Only the code is checked here. A null message is allowed and is shown as
                        // an empty string in the fallback dialog.
                        if (responseCode == -1) {
                            fallbackToWebViewLogin(activity, Errors.E135.getErrorCode(), null);
                            return true;
                        } else {
                            fallbackToWebViewLogin(activity, responseCode, responseMessage);
                            return true;
                        }
                    }
                    
                    // A failure result with no intent falls back using the E120 code.
                    fallbackToWebViewLogin(activity, Errors.E120.getErrorCode(), null);
                    
                } else if ((resultCode == AuthCallbackResultCodeOffset.ONETIME_SUCCESS.toResultCode()) 
                        || (resultCode == AuthCallbackResultCodeOffset.ONETIME_SUCCESS.getOldResultCode())) {
                // Success without an intent cannot supply a one-time code, so it falls back with
                // E136.
                if (data == null) {
                    Logger.e(TAG, "Auth callback result data is null");
                    fallbackToWebViewLogin(activity, Errors.E136.getErrorCode(), null);
                    return true;
                }
                
                // Any of these five extras may be null. The validation below rejects a blank id or
                // mismatched client values before the code is used.
                OnetimeCodeRequestInfo onetimeCodeRequestInfo = new OnetimeCodeRequestInfo(
                    data.getStringExtra("onetimeCode"),
                    data.getStringExtra("id"),
                    data.getStringExtra("clientId"),
                    data.getStringExtra("clientPackageName"),
                    data.getStringExtra("appName"));
                
                // 결과 파라미터가 클라이언트 설정과 맞는지 판단한다.
                if (hasLoginResultParametersError(activity, onetimeCodeRequestInfo)) {
                    // hasLoginResultParametersError has already started the fallback, so this only
                    // stops processing.
                    return true;
                }
                
                // Asynchronous: the listener is notified later from the HTTP callbacks, not before
                // this returns.
                getTokenByOnetimeCode(activity, onetimeCodeRequestInfo);
                return true;
                } else if (resultCode == AuthCallbackResultCodeOffset.ENV_MATCH_FAIL.toResultCode()
                        || resultCode == AuthCallbackResultCodeOffset.ENV_MATCH_FAIL.getOldResultCode()) {
                    // 결과 코드에 따라 서버 타입이 달라 경고창을 띄운다.
                    showAlertMismatchedEnvType(activity, AuthCallbackRequestCodeOffset.ONETIME, data, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PaycoLoginNavigator.goWebViewLogin(activity);
                        }
                    });
                }
                return true;
            }
            
            // JOIN branch: mirrors LOGIN for cancel, OK and failure, using E133 for incomplete
            // error extras and E121 when there is no intent.
            if ((requestCode == AuthCallbackRequestCodeOffset.JOIN.toRequestCode())
            || (requestCode == AuthCallbackRequestCodeOffset.JOIN.getOldRequestCode())) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    doPostActionsByCancel();
                } else if (resultCode == Activity.RESULT_OK) {
                    doPostActions(data);
                } else if ((resultCode == AuthCallbackResultCodeOffset.JOIN_FAIL.toResultCode())
                        || (resultCode == AuthCallbackResultCodeOffset.JOIN_FAIL.getOldResultCode())) {
                    Logger.e(TAG, "AuthCallbackResultCodeOffset.JOIN_FAIL returned.");
                    // 간편회원가입 결과로 실패 코드가 넘어오는 경우 처리한다.
                    if (data != null) {
                        int responseCode = data.getIntExtra("pa_in_er_c", -1);
                        String responseMessage = data.getStringExtra("pa_in_er_msg");

                        // As in the LOGIN branch, both the code and the message must be present to
                        // report the server's own error.
                        if ((responseCode == -1) || (responseMessage == null)) {
                            emitFail(activity, Errors.E133);
                            return true;
                        } else {
                            emitFail(activity, responseCode, responseMessage);
                            return true;
                        }
                    }
                    
                    emitFail(activity, Errors.E121);
                } else if ((resultCode == AuthCallbackResultCodeOffset.JOIN_PAYCOAPP_SUCCESS.toResultCode())
                        || (resultCode == AuthCallbackResultCodeOffset.JOIN_PAYCOAPP_SUCCESS.getOldResultCode())) {
                    // Unlike the ONETIME branch, a success with no intent here only logs. There is
                    // no fallback and no callback.
                    if (data == null) {
                        Logger.e(TAG, "Auth callback result data is null");
                        return true;
                    }
                    
                    OnetimeCodeRequestInfo onetimeCodeRequestInfo = new OnetimeCodeRequestInfo(
                            data.getStringExtra("onetimeCode"),
                            data.getStringExtra("id"),
                            data.getStringExtra("clientId"),
                            data.getStringExtra("clientPackageName"),
                            data.getStringExtra("appName"));
                    
                    // 결과 파라미터가 클라이언트 설정과 맞는지 판단한다.
                    if (hasLoginResultParametersError(activity, onetimeCodeRequestInfo)) {
                        // The validation has already shown the fallback dialog, so no token
                        // request is made.
                        return true;
                    }
    
                    // 일회용 코드로 토큰을 요청한다.
                    getTokenByOnetimeCode(activity, onetimeCodeRequestInfo);
                } else if (resultCode == AuthCallbackResultCodeOffset.ENV_MATCH_FAIL.toResultCode()
                        || resultCode == AuthCallbackResultCodeOffset.ENV_MATCH_FAIL.getOldResultCode()) {
                    // 결과 코드에 따라 서버 타입이 달라 경고창을 띄운다.
                    showAlertMismatchedEnvType(activity, AuthCallbackRequestCodeOffset.JOIN, data, new DialogInterface.OnClickListener() {
                        // Confirming the mismatch dialog opens web-view join rather than web-view
                        // login.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PaycoLoginNavigator.goWebViewJoin(activity);
                        }
                    });
                }
                return true;
            }
            
            // AGREEMENT branch: the result of the terms web view opened from the 430 path of the
            // token request, carrying back the ProvisionTokenInfo built there.
            if ((requestCode == AuthCallbackRequestCodeOffset.AGREEMENT.toRequestCode())
            || (requestCode == AuthCallbackRequestCodeOffset.AGREEMENT.getOldRequestCode())) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    doPostActionsByCancel();
                } else if ((resultCode == AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.toResultCode()) 
                        || (resultCode == AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.getOldResultCode())) {
                    if (data == null) {
                        Logger.e(TAG, "Auth callback result data is null");
                        fallbackToWebViewLogin(activity, Errors.E137.getErrorCode(), null);
                        return true;
                    }
                    
                    // An extra of another type makes this cast throw ClassCastException, which the
                    // outer catch only logs.
                    ProvisionTokenInfo provisionTokenInfo = (ProvisionTokenInfo) data.getSerializableExtra("provisionTokenInfo");
                    if (provisionTokenInfo == null) {
                        Logger.e(TAG, "provisionTokenInfo is null");
                        fallbackToWebViewLogin(activity, Errors.E138.getErrorCode(), null);
                        return true;
                    }
                    
                    // Repeats the token request with the stored one-time code and third-party flag
                    // now that the terms are accepted.
                    getTokenByOnetimeCodeAfterTermsAgreement(activity, provisionTokenInfo);
                }
                return true;
            }

        } catch (Exception e) {
            // Exceptions are logged only. The listener receives no callback for that result.
            Logger.e(TAG, "PaycoLoginSessionManager onActivityResult() error:" + e.getMessage(), e);
        }
        // Reached for unmatched request codes and after a caught exception.
        return true;
    }

    /**
     * 로그인 및 회원가입을 취소하였을 경우에 대한 결과를 처리한다.
     */
    private void doPostActionsByCancel() {
        // Runs on the calling thread, which for activity results is the one delivering
        // onActivityResult.
        this.paycoLoginSessionStatusCallback.onLoginListener.onCancel();
    }

    /**
     * 로그인 실패 시에 대한 처리를 제공한다.
     */
    private void emitFail(final Activity activity, final Errors error) {
        // Hides the progress dialog, deletes the stored login preference and then calls onFail,
        // all in one runnable posted to the UI thread.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.hideProcessingDialog();
                PaycoLoginInstance.getInstance().deleteLoginPreference();
                
                // The message is the localized failure text plus the constant's code in brackets.
                // For example, E119 with code 119 gives "<text> [3E119]".
                String loginFailMsg =  AuthLocaleUtils.getStringLocaleLang(activity, 
                    PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_auth_login_fail_msg) 
                    + " [3E" + error.getErrorCode() + "]";
                PaycoLoginError failError = new PaycoLoginError(error);
                failError.setErrorMessage(loginFailMsg);
                failError.setDisplayMessage(loginFailMsg);
                
                paycoLoginSessionStatusCallback.onLoginListener.onFail(failError);
            }
        });
    }
    
    /**
     * 로그인 실패 시에 대한 처리를 제공한다.
     */
    private void emitFail(final Activity activity, final int responseCode, final String responseMessage) {
        // Same cleanup as the other overload, but the error code and message come from the result
        // intent instead of an Errors constant.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.hideProcessingDialog();
                PaycoLoginInstance.getInstance().deleteLoginPreference();
                
                // Here the bracket holds no code, and the server message follows it. For example,
                // "denied" gives "<text> [3E] denied".
                StringBuilder loginFailMsg = new StringBuilder(AuthLocaleUtils.getStringLocaleLang(activity, 
                    PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_auth_login_fail_msg) 
                    + " [3E] " + responseMessage);
                PaycoLoginError failError = new PaycoLoginError();
                failError.setErrorCode(responseCode);
                failError.setErrorMessage(loginFailMsg.toString());
                failError.setDisplayMessage(loginFailMsg.toString());
                
                paycoLoginSessionStatusCallback.onLoginListener.onFail(failError);
            }
        });
    }

    /**
     * 로그인 정보 처리를 완료한 후에 대한 처리를 제공한다.
     */
    private void doPostActionsByIssuedToken(final String refreshToken) {
        // Posted to the UI thread because it is called from HTTP response callbacks, and it hides
        // the progress dialog before notifying.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.hideProcessingDialog();
                
                // The extra info read here was set by the caller just before this: an empty string
                // on the direct token path, or the provision info's value after terms agreement.
                PaycoLoginExtraResult paycoLoginResult = new PaycoLoginExtraResult.Builder()
                    .setExtraInfo(JsonUtils.makeHashtableByJsonStr(PaycoLoginInstance.getInstance().getExtraInfo()))
                    .setAccessToken(PaycoLoginInstance.getInstance().getAccessToken())
                    .setExpiresIn(PaycoLoginInstance.getInstance().getExpiresIn())
                    .setRefreshToken(refreshToken).build();
                
                paycoLoginSessionStatusCallback.onLoginListener.onLogin(paycoLoginResult);
            }
        });
    }
    
    /**
     * 제3자 제공 여부를 확인한 후 일회용 코드로 토큰 정보를 조회한다.
     */
    private void getTokenByOnetimeCode(final Activity activity, final OnetimeCodeRequestInfo onetimeCodeRequestInfo) {
        // Shown before the first call. The fallback, success and 430 paths, and the token
        // request's onFailure, each hide it.
        ProgressDialogHelper.showProcessingDialog(activity);
        
        // The third-party check runs first, and its Y or N answer becomes the flag passed to the
        // token request.
        checkThirdParty(new HttpExecutor.OnResponseListener<JSONObject>() {
            @Override
            public void onFailure(Exception error) {
                Logger.e(TAG, "MemberApi.getThirdPartyYn() API call not success:" + error.getMessage());
                fallbackToWebViewLogin(activity, Errors.E104.getErrorCode(), null);
            }
            
            @Override
            public void onSuccess(ApiResult<JSONObject> result) {
                // 약관동의 대상 확인 API 호출 결과를 처리한다.
                try {
                    if (result.getData() == null) {
                        Logger.e(TAG, "MemberApi.getThirdPartyYn() API data is null");
                        fallbackToWebViewLogin(activity, Errors.E101.getErrorCode(), null);
                        return;
                    }
                    
                    ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo(result.getData());
                    // Only the exact strings "Y" and "N" are accepted. Any other value, including
                    // null, falls back with E102.
                    if ("Y".equals(thirdPartyInfo.getThirdPartyYn())) {
                        getTokenByOnetimeCode(activity, onetimeCodeRequestInfo, true);
                    } else if ("N".equals(thirdPartyInfo.getThirdPartyYn())) {
                        getTokenByOnetimeCode(activity, onetimeCodeRequestInfo, false);
                    } else {
                        PaycoLoginLoggerUtils.printError(TAG, result.getData(), "MemberApi.getThirdPartyYn() API call not success:");
                        fallbackToWebViewLogin(activity, Errors.E102.getErrorCode(), null);
                    }
                } catch (Exception e) {
                    // 예상하지 못한 오류가 발생한 경우로 웹뷰 로그인으로 대체 호출함
                    PaycoLoginLoggerUtils.printError(TAG, result.getData(), "MemberApi.getThirdPartyYn() API call not success:");
                    // Covers exceptions from building ThirdPartyInfo or from the nested call.
                    fallbackToWebViewLogin(activity, Errors.E103.getErrorCode(), null);
                }
            }
        });
    }

    /**
     * 일회용 코드로 서버에 토큰 정보를 요청한다.
     */
    private void getTokenByOnetimeCode(final Activity activity, final OnetimeCodeRequestInfo onetimeCodeRequestInfo, final boolean is3rdPartyYn) {
        // Exchanges the one-time code for a token, passing the third-party flag from the check.
        MemberApi.getTokenByOnetimeCode(PaycoLoginConfig.getServiceProviderCode(), PaycoLoginConfig.getClientId(),
                onetimeCodeRequestInfo.getOnetimeCode(), is3rdPartyYn, new HttpExecutor.OnResponseListener<JSONObject>() {
            @Override
            public void onFailure(Exception error) {
                ProgressDialogHelper.hideProcessingDialog();
                
                // An IOException while no data connection is up shows a network message instead of
                // the web-view fallback dialog. The progress dialog is already hidden either way.
                if ((error instanceof IOException) && !PaycoLoginUtils.isDataConnected(activity)) {
                    PaycoLoginUtils.showMsgNetworkAvailableOnUiThread(activity);
                } else {
                    Logger.e(TAG, "MemberApi.getTokenByOnetimeCode() API call onFailure():" + error.getLocalizedMessage());
                    fallbackToWebViewLogin(activity, Errors.E112.getErrorCode(), null);
                }
            }
            
            @Override
            public void onSuccess(ApiResult<JSONObject> result) {
                // 일회용 토큰 정보 조회 API 호출 결과를 처리한다.
                try {
                    if (result.getData() == null) {
                        Logger.e(TAG, "MemberApi.getTokenByOnetimeCode API data is null.");
                        fallbackToWebViewLogin(activity, Errors.E109.getErrorCode(), null);
                        return;
                    }
                    
                    TokenResponse tokenResponse = new TokenResponse(result.getData());
                    Token token = tokenResponse.getToken();
                    // Success needs all three: the response success flag, a token object and a
                    // non-blank access token. Anything else goes to the return-code check below.
                    if (tokenResponse.isSuccess() && (token != null) && (StringUtils.isNotBlank(token.getAccessToken()))) {
                        // 인증이 완료되었을 경우에는 로그인 정보를 저장하고 결과를 전달한다.
                        PaycoLoginInstance.getInstance().setLoginData(token.getAccessToken(), token.getExpiresIn(), token.getDisplayId());
                        // Clears extra info for this path, so the success result built next
                        // carries an empty extra-info table.
                        PaycoLoginInstance.getInstance().setExtraInfo("");
                        // Sent before the listener is notified.
                        AidUtils.sendLogAid(activity);
                        doPostActionsByIssuedToken(token.getRefreshToken());
                    } else {
                        // Return code "430" means the terms must be agreed first. If getReturnCode
                        // returns null, equals throws, and the catch reports E111.
                        if (tokenResponse.getReturnCode().equals("430")) {
                            // 약관 동의가 필요한 경우 웹뷰 약관 동의 화면으로 이동한다.
                            ProgressDialogHelper.hideProcessingDialog();
                            // Bundles what the token request needs to be repeated later. It goes
                            // to the agreement web view and comes back under the AGREEMENT request
                            // code.
                            ProvisionTokenInfo provisionTokenInfo = new ProvisionTokenInfo();
                            provisionTokenInfo.setId(onetimeCodeRequestInfo.getId());
                            provisionTokenInfo.setOnetimeCode(onetimeCodeRequestInfo.getOnetimeCode());
                            provisionTokenInfo.set3rdParty(is3rdPartyYn);
                            
                            // The third-party flag chooses which token the agreement screen gets:
                            // the provision token when true, the terms token when false.
                            if (is3rdPartyYn) {
                                provisionTokenInfo.setProvisionToken(tokenResponse.getToken().getProvisionToken());
                            } else {
                                provisionTokenInfo.setProvisionToken(tokenResponse.getToken().getTermsToken());
                            }
                            
                            PaycoLoginNavigator.goWebViewAgreement(activity, provisionTokenInfo);
                        } else {
                            PaycoLoginLoggerUtils.printError(TAG, result.getData(), "MemberApi.getTokenByOnetimeCode() API call not success:");
                            fallbackToWebViewLogin(activity, Errors.E110.getErrorCode(), null);
                        }
                    }
                } catch (Exception e) {
                    // 예상하지 못한 오류가 발생한 경우로 웹뷰 로그인으로 대체 호출함
                    Logger.e(TAG, e.getMessage(), e);
                    fallbackToWebViewLogin(activity, Errors.E111.getErrorCode(), null);
                }
            }
        });
    }
    
    /**
     * 호출 시에 필요한 파라미터의 정상 처리를 완료하였는지 아닌지를 판단한다.
     */
    private boolean hasLoginResultParametersError(Activity activity, OnetimeCodeRequestInfo onetimeCodeRequestInfo) {
        
        // Checks run in a fixed order and stop at the first failure, each with its own code. For
        // example, a mismatched clientId gives E106, and the package and app name are not checked.
        if (StringUtils.isBlank(onetimeCodeRequestInfo.getId())) {
            Logger.e(TAG, "hasLoginResultParametersError() call:params {id} is blank");
            fallbackToWebViewLogin(activity, Errors.E105.getErrorCode(), null);
            return true;
        }
        
        // equals is called on the local value, so a null echoed value counts as a mismatch rather
        // than throwing.
        if (!PaycoLoginConfig.getClientId().equals(onetimeCodeRequestInfo.getClientId())) {
            Logger.e(TAG, "hasLoginResultParametersError() call:params {clientId} is invalid");
            fallbackToWebViewLogin(activity, Errors.E106.getErrorCode(), null);
            return true;
        }
        
        if (!AppInfoUtils.getCurrentAppPackageName().equals(onetimeCodeRequestInfo.getClientPackageName())) {
            Logger.e(TAG, "hasLoginResultParametersError() call:params {clientPackageName} is invalid");
            fallbackToWebViewLogin(activity, Errors.E107.getErrorCode(), null);
            return true;
        }
        
        if (!PaycoLoginConfig.getAppName().equals(onetimeCodeRequestInfo.getAppName())) {
            Logger.e(TAG, "hasLoginResultParametersError() call:params {appName} is invalid");
            fallbackToWebViewLogin(activity, Errors.E108.getErrorCode(), null);
            return true;
        }
        
        return false;
    }
    
    
    /**
     * 약관동의 성공시 일회용 코드로 토큰 정보를 조회한다.
     */
    private void getTokenByOnetimeCodeAfterTermsAgreement(final Activity activity, final ProvisionTokenInfo provisionTokenInfo) {
        // Shown again because the earlier dialog was hidden before the agreement screen opened.
        ProgressDialogHelper.showProcessingDialog(activity);
        
        MemberApi.getTokenByOnetimeCode(PaycoLoginConfig.getServiceProviderCode(), PaycoLoginConfig.getClientId(),
            provisionTokenInfo.getOnetimeCode(), provisionTokenInfo.is3rdParty(), new HttpExecutor.OnResponseListener<JSONObject>() {
                @Override
                public void onSuccess(ApiResult<JSONObject> result) {
                    // 일회용 토큰 정보 조회 API 호출 결과를 처리한다.
                    try {
                        // Parsing is not preceded by a null-data check here. Any exception from it
                        // lands in the catch below as E117.
                        TokenResponse tokenResponse = new TokenResponse(result.getData());
                        Token token = tokenResponse.getToken();
                        
                        if (tokenResponse.isSuccess() && (token != null) && (StringUtils.isNotBlank(token.getAccessToken()))) {
                            // 인증이 완료되었을 경우에는 로그인 정보를 저장하고 결과를 전달한다.
                            PaycoLoginInstance.getInstance().setLoginData(token.getAccessToken(), token.getExpiresIn(), token.getDisplayId());
                            // On this path the extra info comes from the provision info returned
                            // by the agreement screen, not an empty string.
                            PaycoLoginInstance.getInstance().setExtraInfo(provisionTokenInfo.getExtraInfo());
                            AidUtils.sendLogAid(activity);
                            doPostActionsByIssuedToken(token.getRefreshToken());
                        } else {
                            PaycoLoginLoggerUtils.printError(TAG, result.getData(), "MemberApi.getTokenByOnetimeCode() API call not success:");
                            fallbackToWebViewLogin(activity, Errors.E116.getErrorCode(), null);
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage(), e);
                        fallbackToWebViewLogin(activity, Errors.E117.getErrorCode(), null);
                    }
                }
                
                @Override
                public void onFailure(Exception error) {
                    // Same network handling as the first token request, but the non-network
                    // fallback uses E118.
                    ProgressDialogHelper.hideProcessingDialog();
                    
                    if ((error instanceof IOException) && !PaycoLoginUtils.isDataConnected(activity)) {
                        PaycoLoginUtils.showMsgNetworkAvailableOnUiThread(activity);
                    } else {
                        Logger.e(TAG, "MemberApi.getTokenByOnetimeCode() API call onFailure():" + error.getLocalizedMessage());
                        fallbackToWebViewLogin(activity, Errors.E118.getErrorCode(), null);
                    }
                }
            });
    }
    
    /**
     * 호출 시에 필요한 파라미터의 정상 처리를 완료하였는지 아닌지를 판단한다.
     */
    private void initCheckParams(Activity activity, OnLoginListener listener) {
        // Only logs and returns. Neither login nor join stops on its result.
        if (listener == null) {
            Logger.e(TAG, "OnLoginListener can't be null.");
            
            return;
        }
        
        // A null activity is only logged.
        if (activity == null) {
            Logger.e(TAG, "You must initialize the PaycoIdManager instance with you current Activity");
        }
    }
    
    /**
     * 페이코 로그아웃을 요청한다. 응답은 리스너로 전달된다.
     */
    public void logout(OnLogoutListener listener) {
        // With no listener nothing is requested, because the response would have nowhere to go.
        if (listener == null) {
            Logger.e(TAG, "OnLogoutListener can't be null");
            return;
        }
        
        final PaycoLoginInstance manager = PaycoLoginInstance.getInstance();
        
        // Logout is done entirely by the shared instance, which reports to the given listener.
        manager.doLogoutByApi(listener);
    }
    
    /**
     * 매개변수에서 전달해준 정보를 통해 회원정보 요청 API 호출. 응답은 리스너로 전달된다.
     */
    public void getMemberProfile(String clientId, String accessToken, OnMemberProfileListener listener) {
        // The arguments are handed to the task unchecked, and it is run with the API gateway base
        // URL as its parameter.
        MemberProfileTask memberProfileTask = new MemberProfileTask(clientId, accessToken, listener);
        memberProfileTask.execute(UrlManager.getApiGatewayBaseUrl());
    }
    
    /**
     * 인증이 완료된 유저의 accessToken 값을 전달한다.
     */
    public String getAccessToken() {
        PaycoLoginInstance manager = PaycoLoginInstance.getInstance();
        // Returns an empty string rather than null when not logged in, so callers should test for
        // emptiness.
        if (manager.isLogin()) {
            return manager.getAccessToken();
        } else {        
            return "";
        }
    }
    
    private void checkThirdParty(final HttpExecutor.OnResponseListener<JSONObject> responseListener) {
        // Uses the configured provider code and client id. The result arrives through the given
        // listener.
        MemberApi.getThirdPartyYn(PaycoLoginConfig.getServiceProviderCode(), PaycoLoginConfig.getClientId(), responseListener);
    }
    
    private void fallbackToWebViewLogin(final Activity activity, final int errorCode, final String errorMessage) {
        // Posted to the UI thread because this is called both from activity results and from HTTP
        // callbacks.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.hideProcessingDialog();
                
                String msgPrefix = AuthLocaleUtils.getStringLocaleLang(activity, PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_auth_login_fail_from_1st_msg);
                // A null message is shown as empty, so callers that pass null get only the prefix
                // and the code.
                String errMessage = errorMessage == null ? "" : errorMessage;
                
                PaycoLoginAlertDialogBuilder dialog = new PaycoLoginAlertDialogBuilder(activity);
                // For example, code 112 with no message gives "<prefix>\nMessage: [3E112]".
                // setCancelable(false) means only the OK button closes the dialog, and it always
                // opens web-view login.
                dialog.setMessage(msgPrefix + "\nMessage: " + errMessage + "[3E" + errorCode + "]").setPositiveButton(AuthLocaleUtils.getStringLocaleLang(activity, 
                    PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_confirm), new DialogInterface.OnClickListener() {
                    
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PaycoLoginNavigator.goWebViewLogin(activity);
                        }
                    }).setCancelable(false).create().show();
            }
        });
        
        
    }
}
