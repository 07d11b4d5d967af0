/*
 * Keeps the signed-in user's session in memory, mirrors each change to UserPreference, and
 * performs logout through the server. All session fields are static, so every reference, including
 * the one returned by getInstance, sees the same state. init loads the saved token, id, version
 * and extra info; until it or setLoginData runs, isLogin is false. doLogoutByApi checks
 * configuration, calls AuthApi.logout, and on every outcome except an IOException clears the
 * session before notifying the listener.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Context;

import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.api.AuthApi;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.auth.UserLogout;
import com.pridalio.android.paycologin.preference.UserPreference;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.StringUtils;
import com.pridalio.android.paycologin.util.UiThreadHelper;

import java.io.IOException;

import org.json.JSONObject;

public class PaycoLoginInstance {
    private final static String TAG = PaycoLoginInstance.class.getSimpleName();

    private static Context applicationContext = null;

    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private volatile static PaycoLoginInstance paycoLoginInstance = null;

    /**
     * These start empty, so isLogin returns false until init or setLoginData fills them.
     */
    private static String accessToken = "";
    /**
     * Held in memory only: no setter writes it to UserPreference and init does not reload it, so
     * after a restart it stays 0 until setLoginData runs again.
     */
    private static long expiresIn;
    private static String id = "";
    private static String version = "";
    private static String extraInfo = "";

    public static PaycoLoginInstance getInstance() {
        if (paycoLoginInstance == null) {
            synchronized (PaycoLoginInstance.class) {
                if (paycoLoginInstance == null) {
                    paycoLoginInstance = new PaycoLoginInstance();
                }
            }
        }

        return paycoLoginInstance;
    }

    /**
     * Reloads token, id, version and extra info from UserPreference but not expiresIn.
     * Synchronized so that concurrent init calls cannot interleave their assignments.
     */
    public synchronized void init(Context context) {
        applicationContext = context;

        accessToken = UserPreference.get().getAccessToken();

        id = UserPreference.get().getId();
        version = UserPreference.get().getVersion();
        extraInfo = UserPreference.get().getExtraInfo();
    }

    /**
     * Requires both a non-blank token and a non-blank id; version and extraInfo play no part in
     * the check.
     */
    protected boolean isLogin() {
        return StringUtils.isNotBlank(getAccessToken())
                && StringUtils.isNotBlank(getId());
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Assigns the static field through this and then persists it, keeping memory and storage in
     * step; setId, setVersion and setExtraInfo follow the same pattern.
     */
    void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        UserPreference.get().setAccessToken(accessToken);
    }

    long getExpiresIn() {
        return expiresIn;
    }

    void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
        UserPreference.get().setId(id);
    }

    public String getVersion() {
        return version;
    }

    void setVersion(String version) {
        this.version = version;
        UserPreference.get().setVersion(version);
    }

    String getExtraInfo() {
        return extraInfo;
    }

    void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        UserPreference.get().setExtraInfo(extraInfo);
    }

    /**
     * Persists the token, the id and a fixed version string; expiresIn stays in memory only, and
     * extraInfo is left as it was.
     */
    void setLoginData(String accessToken, long expiresIn, String id) {
        setAccessToken(accessToken);
        setExpiresIn(expiresIn);
        setId(id);
        setVersion("1.5.12");
    }

    /**
     * Resets every in-memory field to its empty value and then clears the stored preferences,
     * after which isLogin returns false.
     */
    void deleteLoginPreference() {
        accessToken = "";
        expiresIn = 0;
        id = "";
        version = "";
        extraInfo = "";

        UserPreference.get().clear();
    }

    public Context getAppContext() {
        return applicationContext;
    }

    void doLogoutByApi(final OnLogoutListener onLogoutListener) {

        // Without a client id, secret or token the API call cannot be made, so the session is
        // cleared locally and onLogout runs at once on the calling thread, not posted through
        // UiThreadHelper as in the other paths.
        if (StringUtils.isBlank(PaycoLoginConfig.getClientId())
                || StringUtils.isBlank(PaycoLoginConfig.getClientSecret())
                || StringUtils.isBlank(getAccessToken())) {
            Logger.e(TAG, "[doLogoutByApi()]AuthApi.logout() API params blank error:clientId="
                    + (StringUtils.isBlank(PaycoLoginConfig.getClientId()) ? "blank" : PaycoLoginConfig.getClientId())
                    + "|clientSecret=" + (StringUtils.isBlank(PaycoLoginConfig.getClientSecret()) ? "blank" : "not blank")
                    + "|accessToken=" + (StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank"));
            deleteLoginPreference();
            onLogoutListener.onLogout();

            return;
        }

        AuthApi.logout(PaycoLoginConfig.getClientId(), PaycoLoginConfig.getClientSecret(), getAccessToken(),
                new HttpExecutor.OnResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(ApiResult<JSONObject> result) {
                        try {
                            final UserLogout userLogout = new UserLogout(result.getData());
                            // Only a successful result whose login status equals "0" takes the
                            // first branch, but both branches clear the session and report
                            // onLogout. A null status throws inside equals and reaches the catch,
                            // which has the same outcome.
                            if (userLogout.isSuccess() && userLogout.getUserLogoutReturnData().getLoginStatus().equals(PaycoLoginConstants.RETURN_CODE_SUCCESS)) {

                                deleteLoginPreference();
                                callLogoutSuccessListenerOnUiThread(onLogoutListener);

                            } else {
                                PaycoLoginLoggerUtils.printError(TAG, result.getData(), "MemberApi.setOnetimeCodeByToken() API call not success:clientId=" + PaycoLoginConfig.getClientId() + "|accessToken=" + (StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank") + "|response=");
                                deleteLoginPreference();
                                callLogoutSuccessListenerOnUiThread(onLogoutListener);
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, e.getMessage(), e);

                            deleteLoginPreference();
                            callLogoutSuccessListenerOnUiThread(onLogoutListener);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        final Exception exception = e;
                        // An IOException keeps the stored session and reports onFail, so the
                        // caller can retry the logout. Any other failure is treated as a completed
                        // logout.
                        if (e instanceof IOException) {
                            UiThreadHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onLogoutListener.onFail(new PaycoLoginError(exception.getLocalizedMessage()));
                                }
                            });
                        } else {
                            Logger.e(TAG, "AuthApi.logout() API call onFailure(): " + e.getLocalizedMessage());

                            deleteLoginPreference();

                            callLogoutSuccessListenerOnUiThread(onLogoutListener);
                        }
                    }
                }
        );
    }

    /**
     * Posts onLogout through UiThreadHelper instead of calling it on the thread that delivered the
     * API callback.
     */
    private void callLogoutSuccessListenerOnUiThread(final OnLogoutListener onLogoutListener) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLogoutListener.onLogout();
            }
        });
    }

}
