/*
 * Exposes the sign-in SDK through one shared instance that owns a session manager and the
 * configuration given to init. init stores that configuration and initializes PaycoLoginInstance
 * with the application context. login, onActivityResult, getMemberProfile, getAccessToken and
 * logout each delegate directly to the session manager. getMemberProfile takes the client id from
 * PaycoLoginConfig, not from the stored configuration.
 */
package com.pridalio.android.paycologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.auth.PaycoLoginSessionManager;

/**
 * The sign-in SDK's entry point: init() once with the service's configuration, then login, member profile and
 * logout, handed to the session manager; the host activity forwards onActivityResult.
 */
public class PaycoLoginManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one session manager.
     */
    private static final PaycoLoginManager instance = new PaycoLoginManager();

    private final PaycoLoginSessionManager sessionManager = new PaycoLoginSessionManager();
    private PaycoLoginManagerConfiguration configuration;

    public static PaycoLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, PaycoLoginManagerConfiguration configuration) {
        this.configuration = configuration;
        PaycoLoginInstance.getInstance().init(context.getApplicationContext());
    }

    /**
     * Null until init has been called.
     */
    public PaycoLoginManagerConfiguration getPaycoLoginManagerConfiguration() {
        return configuration;
    }

    public void login(Activity activity, OnLoginListener onLoginListener) {
        sessionManager.login(activity, onLoginListener);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return sessionManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void getMemberProfile(String accessToken, OnMemberProfileListener listener) {
        sessionManager.getMemberProfile(PaycoLoginConfig.getClientId(), accessToken, listener);
    }

    public String getAccessToken() {
        return sessionManager.getAccessToken();
    }

    public void logout(OnLogoutListener listener) {
        sessionManager.logout(listener);
    }
}
