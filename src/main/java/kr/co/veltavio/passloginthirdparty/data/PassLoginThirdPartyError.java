package kr.co.veltavio.passloginthirdparty.data;

import android.text.TextUtils;

/**
 * E1xx codes come from the PASS app, E2xx from the client and E300 from the server. NONE carries
 * empty strings.
 */
public enum PassLoginThirdPartyError {

    NONE("", ""),

    // PASS App 에서 발생하는 에러
    PASS_APP_ERROR_GENERAL("E100", "General Error"), // 일반 에러
    PASS_APP_ERROR_CANCEL_BY_USER("E101", "Cancel By User"), // 사용자 취소
    PASS_APP_ERROR_INVALID_PARAMETER("E102", "Invalid Parameter"), // 잘못된 파라미터
    PASS_APP_ERROR_APP_NOT_UPDATED("E103", "Pass App Not Updated"), // PASS APP 이 구버전인 경우.
    PASS_APP_ERROR_PERMISSION_DENIED("E104", "Permission Denied"), // 사용자가 PASS APP 에게 필요한 권한을 부여해 주지 않은 경우
    PASS_APP_ERROR_ROOTED_OPERATION("E105", "Rooted Operation"),// PASS APP 에서 발생하는 루팅 이슈
    PASS_APP_ERROR_NETWORK_NOT_CONNECTED("E106", "Network not Connected"),// 네트워크가 연결되어 있지 않음.
    PASS_APP_ERROR_UNKNOWN("E107", "Unknown Error"),

    // CLIENT 에서 발생하는 에러
    CLIENT_ERROR_GENERAL("E200", "General Error"), // 일반 에러
    CLIENT_ERROR_PARSING_FAIL("E201", "Parsing Fail"),
    CLIENT_ERROR_NO_CLIENT_ID("E202", "No Client Id"), // client id 가 없는 경우
    CLIENT_ERROR_NO_CLIENT_SECRET("E203", "No Client Secret"), // client secret 이 없는 경우
    CLIENT_ERROR_NO_APP_NAME("E204", "No App Name"), // app name 가 없는 경우
    CLIENT_ERROR_NO_CALLBACK_URL("E205", "No Callback URL"), // callback url 이 설정되어 있지 않은 경우
    CLIENT_ERROR_NO_SERVICE_URL_SCHEME("E206", "No Service URL Scheme"), // service url scheme 이 설정되어 있지 않은 경우
    CLIENT_ERROR_CONNECTION_ERROR("E207", "Connection Error"),
    CLIENT_ERROR_AUTH_FAIL("E208", "Authentication Failed"),
    CLIENT_ERROR_INVALID_ACCESS_TOKEN("E209", "Invalid Access Token"),
    CLIENT_ERROR_NO_PASSLOGIN_ID("E210", "No PassLogin Id"),
    CLIENT_ERROR_NO_TELETYPE_CODE("E211", "No TeleType"),
    CLIENT_ERROR_FAIL_TO_CALL_PASS("E212", "Fail to Call Pass APP"),

    // SERVER 에서 발생되는 에러.
    SERVER_ERROR_GENERIC("E300", "General Server Error");
    /**
     * code
     */
    private String mClientCode;
    /**
     * Only the deprecated constructor sets this, and no constant uses it, so getServerCode returns
     * null for every constant.
     */
    private String mServerCode;
    /**
     * error description
     */
    private String mErrorDesc;

    private PassLoginThirdPartyError(String clientCode, String errorDesc) {
        mClientCode = clientCode;
        mErrorDesc = errorDesc;
    }

    @Deprecated
    private PassLoginThirdPartyError(String clientCode, String serverCode, String errorDesc) {
        mClientCode = clientCode;
        mServerCode = serverCode;
        mErrorDesc = errorDesc;
    }

    /**
     * Matches either the code or the constant name, ignoring case. The first match in declaration
     * order wins. Null or empty input gives NONE's empty description, and an unknown input gives
     * "General Error".
     */
    public static String getErrorDescWithClientCode(String clientCode) {
        if (TextUtils.isEmpty(clientCode)) {
            return NONE.getErrorDesc();
        }

        for (PassLoginThirdPartyError err : PassLoginThirdPartyError.values()) {
            if (clientCode.equalsIgnoreCase(err.mClientCode)) {
                return err.getErrorDesc();
            } else if (clientCode.equalsIgnoreCase(err.name())) {
                return err.getErrorDesc();
            }
        }

        return PassLoginThirdPartyError.CLIENT_ERROR_GENERAL.getErrorDesc();
    }

    public String getClientCode() {
        return mClientCode;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }

    public String getServerCode() {
        return mServerCode;
    }

    /**
     * Enum constants are process-wide singletons, so this changes the description everywhere,
     * including in getErrorDescWithClientCode results.
     */
    public void setErrorDesc(String errorDesc) {
        mErrorDesc = errorDesc;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("error code [");
        sb.append(mClientCode);
        sb.append("] error desc [ ");
        sb.append(mErrorDesc);
        sb.append(" ]");

        return sb.toString();
    }
}
