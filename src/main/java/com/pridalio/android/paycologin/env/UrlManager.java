/*
 * Static front for the login service URLs. Each URL getter forwards to one PaycoUrl that is chosen
 * from PaycoLoginConfig's environment type on first use and kept afterwards. getBaseUri and
 * buildPath need no environment and work on their own. BASE_PATH_OAUTH is also the authorize path
 * segment that PaycoUrl uses for the join flow.
 */
package com.pridalio.android.paycologin.env;

import android.net.Uri;

import com.pridalio.android.paycologin.auth.PaycoLoginConfig;

public class UrlManager {

    /**
     * url 기본 경로
     */
    public static final String BASE_PATH_PAYCO = "payco";
    public static final String BASE_PATH_OAUTH = "oauth2.0";

    /**
     * member 조회 경로
     */
    public static final String PATH_MEMBER = "member";

    /**
     * 친구목록 경로
     */
    public static final String PATH_FRIENDS = "friends";

    /**
     * Null until the first URL request; set only inside getPaycoUrl under the class lock.
     */
    private static PaycoUrl sPaycoUrl;

    public static String getBaseUri( Uri paycoUrl ) {
        return PaycoUrl.getBaseUri( paycoUrl );
    }

    /**
     * Joins segments into an absolute path: buildPath(BASE_PATH_PAYCO, PATH_MEMBER) gives
     * /payco/member. Each segment is encoded when appended and getPath returns it decoded, so a
     * segment containing a slash adds a slash to the result.
     */
    public static String buildPath(String... path) {
        final Uri.Builder uriBuilder = new Uri.Builder();
        for (String item : path) {
            uriBuilder.appendPath(item);
        }
        return uriBuilder.build().getPath();
    }

    public static String getApiGatewayBaseUrl() {
        return getPaycoUrl().getApiGatewayBaseUrl();
    }

    public static String getPaycoServerBaseUrl() {
        return getPaycoUrl().getPaycoServerBaseUrl();
    }

    // Lazily picks the URL set for the configured environment; anything else uses the real one
    private static synchronized PaycoUrl getPaycoUrl() {
        // Because the choice is cached, an environment change in PaycoLoginConfig after the first
        // call does not affect the URLs.
        if (sPaycoUrl == null) {
            switch (PaycoLoginConfig.getEnvType()) {
                case DEMO:
                    sPaycoUrl = new DemoPaycoUrl();
                    break;
                case ALPHA:
                    sPaycoUrl = new AlphaPaycoUrl();
                    break;
                default:
                    sPaycoUrl = new RealPaycoUrl();
                    break;
            }
        }

        return sPaycoUrl;
    }

    /**
     * Each forwarder below calls getPaycoUrl, so whichever runs first fixes the environment for
     * all later calls.
     */
    public static Uri getAuthFindIdUrl( String serviceProviderCode, String loginUrl, String userLocale ) {
        return getPaycoUrl().getAuthFindIdUrl( serviceProviderCode, loginUrl, userLocale );
    }

    public static Uri getAuthFindPasswordUrl( String serviceProviderCode, String loginUrl, String userLocale ) {
        return getPaycoUrl().getAuthFindPasswordUrl( serviceProviderCode, loginUrl, userLocale );
    }

    public static Uri getAuthJoinUrl(String serviceProviderCode, String clientId, String redirectUri, String termsYn, String userLocale, String state) {
        return getPaycoUrl().getAuthJoinUrl(serviceProviderCode, clientId, redirectUri, termsYn, userLocale, state);
    }

    public static Uri getAuthLoginUrl(String serviceProviderCode, String clientId, String redirectUri, String termsYn, String userLocale, String state) {
        return getPaycoUrl().getAuthLoginUrl(serviceProviderCode, clientId, redirectUri, termsYn, userLocale, state);
    }

    public static Uri getAuthBridgeUrl(String accessToken, String clientId, String nextUrl, String userLocale) {
        return getPaycoUrl().getAuthBridgeUrl(accessToken, clientId, nextUrl, userLocale);
    }

    public static Uri getTermsFirstPartyUrl(String accessToken, String userLocale) {
        return getPaycoUrl().getTermsFirstPartyUrl(accessToken, userLocale);
    }

    public static Uri getTermsUrl(String accessToken, String userLocale) {
        return getPaycoUrl().getTermsUrl(accessToken, userLocale);
    }
}
