/*
 * Holds the fixed strings and codes that the login SDK shares: query and intent-extra keys,
 * redirect URIs, intent actions and a package name for launching another app, server paths, device
 * info, and the URL scheme and JavaScript templates used to pass SMS data into a web page. Almost
 * everything here is a literal; only the device fields and the two composed SMS URIs are computed,
 * once, when the class is first loaded.
 */
package com.pridalio.android.paycologin.auth;

import android.os.Build;

public class PaycoLoginConstants {

    /**
     * Yes/no flags travel as these one-letter strings, so they are compared with equals rather
     * than handled as booleans.
     */
    public static final String VALID = "Y";
    public static final String INVALID = "N";
    public static final String RETURN_CODE_SUCCESS = "0";
    public static final String API_ERROR_CODE_AUTH_FAIL = "024";
    public static final String API_ERROR_CODE_NOT_AGREEMENT = "430";
    public static final String MEMBER_SERVER_API_VERSION = "1.0";
    public static final String PAYCO_SERVICE_NAME = "PAYCO";
    public static final String CALL_CENTER_TELEPHONE_NUMBER = "15550100";
    public static final String PAYCO_LOGIN_SDK_VERSION_1_0_2 = "1.0.2";
    public static final String LOGIN_WEBVIEW_PARAM_SDK_VERSION_KEY = "sdkVersion";
    public static final String PAYCO_LOGIN_SDK_NAME = "PAYCOLOGINSDK";

    public static final String PARAM_PROVISION_TOKEN_INFO_OBJECT = "provisionTokenInfo";
    public static final String PARAM_AUTH_ACTION_TYPE = "authActionType";
    /**
     * Despite the PARAM_ prefix this is a value, not a key: the OAuth 2.0 grant_type value used
     * when exchanging an authorization code.
     */
    public static final String PARAM_AUTH_GRANT_TYPE = "authorization_code";
    /**
     * Standard OAuth 2.0 redirect query names: a successful redirect carries code and state, a
     * failed one carries error and error_description.
     */
    public static final String PARAM_CODE = "code";
    public static final String PARAM_STATE = "state";
    public static final String PARAM_ERROR = "error";
    public static final String PARAM_ERROR_DESCRIPTION = "error_description";
    public static final String PARAM_WEBVIEW_HISTORY_FILTERING = "isBackButton";
    public static final String PARAM_WEBVIEW_HISTORY_FILTERING_VALUE = "false";
    public static final String PARAM_EXTRA_INFO = "serviceExtra";

    public static final String AUTH_REDIRECT_URI = "https://payco/oauth2.0/appCallback";
    public static final String AUTH_AGREEMENT_REDIRECT_URI = "https://payco/agreement/appCallback";

    /**
     * Integer codes for the HTTP method; the string form of POST is kept separately in
     * PARAM_HTTP_METHOD_POST.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    public static final String PARAM_HTTP_METHOD_POST = "POST";

    public static final String PAYCO_AUTH_LOGIN_ACTION_FOR_OTHERAPP = "com.nhnent.androidapp.action.PAYCO_AUTH_LOGIN";

    public static final String PAYCO_AUTH_LOGIN_ACTION_FOR_PAYCOAPP = "com.nhnent.payapp.action.AUTH_LOGIN";
    public static final String PAYCO_AUTH_JOIN_ACTION_FOR_PAYCOAPP = "com.nhnent.payapp.action.AUTH_JOIN";
    public static final String PAYCO_AUTH_APP_PACKAGE_NAME_FOR_PAYCOAPP = "com.nhnent.payapp";


    public static class UrlPathForPermission {
        public static final String CERTIFY_PATH = "/certificate/mobile/certify.nhn";
        public static final String DORMANT_CERTIFY_PATH = "/certificate/phoneOwner/certifyPreprocess.nhn";
        public static final String JOIN_MOBILE_PATH = "/joinMobile.nhn";
        public static final String JOIN_MOBILE_ID_FOR_PAY_PATH = "/joinMobileIdForPay.nhn";
        public static final String PHONE_OWNER_FIND_PWD_PATH = "/phoneOwnerFindPwd.nhn";
    }

    public static final String SERVICE_PROVIDER_CODE_BY_THIRD_PARTY = "FRIENDS";

    public static final String OS_NAME = "Android";
    /**
     * Read from android.os.Build once at class initialization, so they stay constant for the life
     * of the process.
     */
    public final static String OS_VERSION = Build.VERSION.RELEASE;
    public final static String DEVICE_MODEL = Build.MODEL;

    public final static String DEFAULT_UI_COLOR = "#ffffff";
    public final static String DEFAULT_IP = "127.0.0.1";

    public static final String AUTH_SMS_CHECK_PREFIX = "[PAYCO]";

    /**
     * These hosts and the callback key are not final and can be reassigned, but the two composed
     * URIs below are built once at class load and keep the original values.
     */
    public static String AUTH_SMS_INFO_BY_PHONE_NUMBER_HOST = "getPhoneNumber";
    public static String AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER_HOST = "getPaycoSmsAuthInfo";

    public static String AUTH_SMS_INFO_CALLBACK_KEY = "callback";
    public static String AUTH_SMS_INFO_BY_PHONE_NUMBER = "payco://" + AUTH_SMS_INFO_BY_PHONE_NUMBER_HOST + "?" + AUTH_SMS_INFO_CALLBACK_KEY + "=fillPhoneNumber";
    public static String AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER = "payco://" + AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER_HOST + "?" + AUTH_SMS_INFO_CALLBACK_KEY + "=fillSmsInfo";

    /**
     * Templates for String.format, where %1$s takes the first argument: formatting the SMS
     * template with "123456" gives javascript:fillSmsInfo("0", "123456"); the phone template
     * places its argument after a fixed +82 prefix.
     */
    public static final String AUTH_SMS_INFO_BY_PHONE_NUMBER_JS_CALLBACK = "javascript:fillPhoneNumber(\"0\", \"+82%1$s\");";
    public static final String AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER_JS_CALLBACK = "javascript:fillSmsInfo(\"0\", \"%1$s\");";

    public static final String AID_SID = "payco_app";

    /**
     * Starts with an ampersand, so it can only be appended to a URL that already has a query
     * string.
     */
    public static final String AID_TOAST_BID_PARAM = "&toast_bid=donotsetcookie";
}
