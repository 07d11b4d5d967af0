/*
 * Parses query parameters out of URLs that a login web view reaches and turns them into results.
 * finishAuthorization reads the redirect's query into a map through getQueryMap, copies code,
 * state, error and flags into the caller's PassLoginThirdPartyLoginData, and returns that same
 * object. getCheckUrlParameter and isWebView each read a single key through getQueryMapFromUrl,
 * which takes everything after the first '?' without needing a parsable URL. Values are kept as
 * raw text; only error_description is URL-decoded.
 */
package kr.co.veltavio.passloginthirdparty.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import kr.co.veltavio.passloginthirdparty.data.PassLoginThirdPartyError;
import kr.co.veltavio.passloginthirdparty.data.PassLoginThirdPartyLoginData;

public class WebviewUtil {

    private static final String TAG = WebviewUtil.class.getSimpleName();

    /**
     * 웹뷰 처리결과 가져오기
     */
    public static PassLoginThirdPartyLoginData finishAuthorization(Context context, String url, PassLoginThirdPartyLoginData passLoginData,
                                                                   String packageName) {
        // Empty strings mean no error or no value, and isPassState stays N when the URL carries no
        // pass key.
        Map<String, String> queryMap = null;
        String code = "";
        String state = "";
        String error = "";
        String errorDesc = "";
        String isPassState = "N";
        try {
            URL urlObj = new URL(url);
            queryMap = getQueryMap(urlObj.getQuery());
        } catch (MalformedURLException e) {

            // The fallback map is still read below, but the parse-fail code set here stays in
            // error unless an error key in the query replaces it, and a non-empty error skips the
            // package check.
            queryMap = getQueryMapFromUrl(url);

            error = PassLoginThirdPartyError.CLIENT_ERROR_PARSING_FAIL.getClientCode();
            errorDesc = PassLoginThirdPartyError.CLIENT_ERROR_PARSING_FAIL.getErrorDesc();
            LogUtil.e(TAG, "isFisnishedAuthorization:: MalformedURLException");
        }
        // Reached when the URL has no query part, because getQuery returns null; the data comes
        // back with only the error fields set.
        if (queryMap == null) {
            LogUtil.e(TAG, "isFisnishedAuthorization:: query map is null");
            error = PassLoginThirdPartyError.CLIENT_ERROR_PARSING_FAIL.getClientCode();
            errorDesc = PassLoginThirdPartyError.CLIENT_ERROR_PARSING_FAIL.getErrorDesc();
            passLoginData.setErrorCode(error);
            passLoginData.setErrorDesc(errorDesc);
            return passLoginData;
        }
        if (queryMap.containsKey("error")) {
            LogUtil.d(TAG, "isFisnishedAuthorization:: query map contain error url [ "+ url + " ]");
            error = queryMap.get("error");
        }
        if (queryMap.containsKey("error_description")) {
            try {
                errorDesc = URLDecoder.decode(queryMap.get("error_description"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // A message value, when present, overrides the decoded error_description.
        if (queryMap.containsKey("message")) {
            errorDesc = queryMap.get("message");
        }
        if (queryMap.containsKey("pass")) {
            isPassState = queryMap.get("pass");
        }
        // Only a code key marks the web view flow as finished; its value may be empty, since code=
        // yields "".
        if (queryMap.containsKey("code")) {
            LogUtil.d(TAG, "query map contain code");
            passLoginData.setFinishedAuth(true); // 웹뷰 처리완료
            code = queryMap.get("code");
        }
        if (queryMap.containsKey("state")) {
            LogUtil.d(TAG, "query map contain state");
            state = queryMap.get("state");
        }
        if (queryMap.containsKey("passAppRunYn")) {
            LogUtil.d(TAG, "query map contain passAppRunYn");
            // Any value other than N, compared case-insensitively, leaves the URL-scheme flag
            // unchanged.
            if (queryMap.get("passAppRunYn").equalsIgnoreCase("N")) {
                passLoginData.setFinishedUrlScheme(true); // 패스 URL 스키마 실행완료
            }
        }

        // 패키지명 체크
        if ((error == null || errorDesc == null)
                || (!error.isEmpty() || !errorDesc.isEmpty())) {
            LogUtil.d(TAG, ">>>>>>>> Error 상황!");
        } else {
            // Reached only when both error fields are empty; a packageName in the query that
            // differs from the caller's turns the result into a generic server error, while an
            // absent key counts as a match.
            String returnPackage = queryMap.containsKey("packageName") ? queryMap.get("packageName") : packageName;
            if (!returnPackage.equals(packageName)) {
                error = PassLoginThirdPartyError.SERVER_ERROR_GENERIC.getClientCode();
                errorDesc = PassLoginThirdPartyError.SERVER_ERROR_GENERIC.getErrorDesc();

                LogUtil.d(TAG, ">>>>>>>> Error 상황! - 패키지명이 다름");
            }
        }

        // All five values are handed over together, including the empty defaults for keys that
        // were absent.
        passLoginData.setMiddleResult(code, state, error, errorDesc, isPassState);
        return passLoginData;
    }

    /**
     * Returns the raw checkUrl value, or an empty string when the key is missing.
     */
    public static String getCheckUrlParameter(String inputUrl) {
        String checkUrl = "";
        Map<String, String> queryMap =  getQueryMapFromUrl(inputUrl);

        if (queryMap.containsKey("checkUrl")) {
            LogUtil.d(TAG, "url contains checkUrl :: " + queryMap.get("checkUrl"));
            checkUrl = queryMap.get("checkUrl");
        }
        return checkUrl;
    }

    /**
     * 쿼리 파라미터 파싱!
     */
    private static Map<String, String> getQueryMap(String query) {
        if (query == null) {
            return null;
        }

        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();

        for (String param : params) {
            String[] keyValue;
            String name;
            String value;

            // Limit 2 splits on the first '=' only, so a=b=c gives name a and value b=c, and a
            // bare x gives value "".
            keyValue = param.split("=", 2);

            if (keyValue.length == 2) {
                name = keyValue[0];
                value = keyValue[1];
            } else if (keyValue.length == 1) {
                name = keyValue[0];
                value = "";
            } else {
                continue;
            }
            // A repeated name keeps its last value.
            map.put(name, value);
        }
        return map;
    }

    private static Map<String, String> getQueryMapFromUrl(String url) {
        // Without a '?' the whole string is parsed as a query, so a non-null input always yields a
        // map.
        if (url.contains("?")) {
            String[] splitTmp = url.split("\\?", 2);
            if (splitTmp.length > 1) {
                url = splitTmp[1];
            }
        }
        return getQueryMap(url);
    }

    /**
     * True only when webview equals show exactly, case-sensitive.
     */
    public static boolean isWebView(String inputUrl) {
        boolean returnValue = false;
        Map<String, String> queryMap =  getQueryMapFromUrl(inputUrl);

        if (queryMap.containsKey("webview")) {
            LogUtil.d(TAG, "url contains webview :: " + queryMap.get("webview"));
            if (queryMap.get("webview").equals("show")) {
                returnValue = true;
            }
        }

        return returnValue;
    }
}
