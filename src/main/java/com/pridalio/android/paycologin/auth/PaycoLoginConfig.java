/*
 * Static facade over the PaycoLoginManager singleton's configuration, read by the auth web view
 * activity, plus two constant redirect URIs; each getter reads the configuration again on every
 * call, so nothing is cached here.
 */
package com.pridalio.android.paycologin.auth;

import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.PaycoLoginManager;

public class PaycoLoginConfig {
    public static String getAppName() {
        return PaycoLoginManager.getInstance().getPaycoLoginManagerConfiguration().getAppName();
    }

    public static EnvType getEnvType() {
        return PaycoLoginManager.getInstance().getPaycoLoginManagerConfiguration().getEnvType();
    }


    public static String getClientId() {
        return PaycoLoginManager.getInstance().getPaycoLoginManagerConfiguration().getClientId();
    }


    public static String getClientSecret() {
        return PaycoLoginManager.getInstance().getPaycoLoginManagerConfiguration().getClientSecret();
    }

    public static String getServiceProviderCode() {
        return PaycoLoginManager.getInstance().getPaycoLoginManagerConfiguration().getServiceProviderCode();
    }

    /**
     * When true, the activity turns on WebView remote content debugging.
     */
    public static boolean isDebugEnable() {
        return PaycoLoginManager.getInstance().getPaycoLoginManagerConfiguration().isDebug();
    }

    /**
     * 현재 언어 타입 설정
     */
    public static LangType getLangType() {
        // The activity reads this once in onCreate, so later changes do not affect a screen
        // already open.
        return PaycoLoginManager.getInstance().getPaycoLoginManagerConfiguration().getLangType();
    }

    // 앱 인증 리다이렉트 URL
    public static String getAuthRedirectUri() {
        // Never loaded: the activity matches navigations that start with this prefix and reads the
        // login result from their query.
        return "https://payco/oauth2.0/appCallback";
    }

    // 약관 동의 앱 인증 리다이렉트 URL
    public static String getAuthAgreementRedirectUri() {
        // Navigations starting with this prefix end the agreement flow with the provision token as
        // the result.
        return "https://payco/agreement/appCallback";
    }
}
