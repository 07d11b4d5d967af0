/*
 * Builds the HTTPS URLs of the login service for one environment. Subclasses supply only the API
 * gateway host and the login server host, and each builder combines one of them with fixed paths
 * and query parameters. Only getApiGatewayBaseUrl uses the gateway host; the login, join, find,
 * bridge and terms pages all go to the server host. Uri.Builder encodes each appended path segment
 * and query value, so callers pass raw strings such as a full redirect URI. UrlManager holds one
 * instance and forwards to it.
 */
package com.pridalio.android.paycologin.env;

import android.net.Uri;

abstract class PaycoUrl {
    private static final String HTTPS = "https";

    /**
     * Each host is placed as the URL authority, so it may include a port.
     */
    abstract String getApiGatewayHost();
    abstract String getPaycoServerHost();

    public String getApiGatewayBaseUrl() {
        return new Uri.Builder()
                .scheme(HTTPS)
                .authority(getApiGatewayHost())
                .build()
                .toString();
    }

    public static String getBaseUri( Uri paycoUrl ) {
        return paycoUrl.getScheme() + "://" + paycoUrl.getAuthority();
    }

    /**
     * Find-id page. loginUrl is sent encoded as a query value, and smsAuthInfoYn is fixed to Y, as
     * in the login, join, find-password and bridge URLs.
     */
    public Uri getAuthFindIdUrl(String serviceProviderCode, String loginUrl, String userLocale ) {
        return new Uri.Builder()
                .scheme(HTTPS)
                .authority(getPaycoServerHost())
                .appendPath("findid.nhn")
                .appendQueryParameter("serviceProviderCode", serviceProviderCode)
                .appendQueryParameter("loginUrl", loginUrl)
                .appendQueryParameter("smsAuthInfoYn", "Y")
                .appendQueryParameter("userLocale", userLocale)
                .build();
    }

    public Uri getAuthFindPasswordUrl(String serviceProviderCode, String loginUrl, String userLocale ) {
        return new Uri.Builder()
                .scheme(HTTPS)
                .authority(getPaycoServerHost())
                .appendPath("findpwd.nhn")
                .appendQueryParameter("serviceProviderCode", serviceProviderCode)
                .appendQueryParameter("loginUrl", loginUrl)
                .appendQueryParameter("smsAuthInfoYn", "Y")
                .appendQueryParameter("userLocale", userLocale)
                .build();
    }

    /**
     * Same authorize endpoint as getAuthLoginUrl, because BASE_PATH_OAUTH holds the same segment;
     * only viewType differs, app_join here against mobile_app there. response_type=code requests
     * an OAuth authorization code, and state is passed through unchanged.
     */
    public Uri getAuthJoinUrl( String serviceProviderCode, String clientId, String redirectUri, String termsYn, String userLocale, String state ) {
        return new Uri.Builder()
                .scheme(HTTPS)
                .authority(getPaycoServerHost())
                .appendPath(UrlManager.BASE_PATH_OAUTH)
                .appendPath("authorize")
                .appendQueryParameter("serviceProviderCode", serviceProviderCode)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("viewType", "app_join")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("termsYN", termsYn)
                .appendQueryParameter("smsAuthInfoYn", "Y")
                .appendQueryParameter("userLocale", userLocale)
                .appendQueryParameter("state", state)
                .build();
    }

    /**
     * Parameter order and values match getAuthJoinUrl apart from viewType, so a change to one
     * flow's query usually belongs in both.
     */
    public Uri getAuthLoginUrl( String serviceProviderCode, String clientId, String redirectUri, String termsYn, String userLocale, String state ) {
        return new Uri.Builder()
                .scheme(HTTPS)
                .authority(getPaycoServerHost())
                .appendPath("oauth2.0")
                .appendPath("authorize")
                .appendQueryParameter("serviceProviderCode", serviceProviderCode)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("viewType", "mobile_app")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("termsYN", termsYn)
                .appendQueryParameter("smsAuthInfoYn", "Y")
                .appendQueryParameter("userLocale", userLocale)
                .appendQueryParameter("state", state)
                .build();
    }

    /**
     * Puts the access token in the query string beside client_id; nextUrl is sent encoded under
     * the key nextURL.
     */
    public Uri getAuthBridgeUrl(String accessToken, String clientId, String nextUrl, String userLocale) {
        return new Uri.Builder()
                .scheme(HTTPS)
                .authority(getPaycoServerHost())
                .appendPath("login.nhn")
                .appendQueryParameter("m", "bridge")
                .appendQueryParameter("access_token", accessToken)
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("nextURL", nextUrl)
                .appendQueryParameter("smsAuthInfoYn", "Y")
                .appendQueryParameter("userLocale", userLocale)
                .build();
    }

    public String getPaycoServerBaseUrl() {
        return new Uri.Builder()
                .scheme(HTTPS)
                .authority(getPaycoServerHost())
                .build()
                .toString();
    }

    /**
     * Differs from getTermsUrl only in the page path. Both send the token under the key token with
     * titleYN=N, and neither adds smsAuthInfoYn.
     */
    public Uri getTermsFirstPartyUrl(String accessToken, String userLocale) {
        return new Uri.Builder()
                .scheme(HTTPS)
                .authority(getPaycoServerHost())
                .appendPath("viewServiceProvision.nhn")
                .appendQueryParameter("token", accessToken)
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("userLocale", userLocale)
                .build();
    }

    public Uri getTermsUrl(String accessToken, String userLocale) {
        return new Uri.Builder()
                .scheme(HTTPS)
                .authority(getPaycoServerHost())
                .appendPath("viewServiceOffer.nhn")
                .appendQueryParameter("token", accessToken)
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("userLocale", userLocale)
                .build();
    }
}
