/*
 * Exposes a JavaScript bridge that lets the page inside a WebView drive its hosting activity:
 * going back or closing, loading another URL, and asking for another login. Methods that touch the
 * WebView post their work to the UI thread with runOnUiThread, since bridge calls arrive off that
 * thread.
 */
package kr.co.veltavio.passloginthirdparty.webinterface;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import kr.co.veltavio.passloginthirdparty.PassLoginThirdPartyActivity;
import kr.co.veltavio.passloginthirdparty.PassLoginThirdPartyPreference;

public class WebInterface {
    private static final String TAG = WebInterface.class.getSimpleName();

    private Activity mContext;
    private WebView mWebView;

    private PassLoginThirdPartyPreference mPref;

    public WebInterface(Activity activity, WebView webView) {
        mContext = activity;
        mWebView = webView;
        mPref = new PassLoginThirdPartyPreference(mContext);
    }

    /**
     * 이전화면 이동
     */
    @JavascriptInterface
    public void backWebView() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no history is left, going back closes the whole activity.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mContext.finish();
                }
            }
        });
    }

    /**
     * 액티비티 종료
     */
    @JavascriptInterface
    public void closeWebView() {
        mContext.finish();
    }

    /**
     * 전달받은 URL을 웹뷰에서 로드하는 함수
     */
    @JavascriptInterface
    public void goAuthorize(final String url) {
        final String message = "goAuthorize() url= " + url;
        // Only http or https URLs are loaded; other schemes, and null, are ignored without notice.
        if (!isWebUrl(url)) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        // Surrounding spaces are trimmed first; a string with no scheme yields null and fails both
        // checks.
        String scheme = Uri.parse(url.trim()).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * 다른 로그인 요청하는 함수
     */
    @JavascriptInterface
    public void goLogin(final String prompt) {
        // The host activity must be a PassLoginThirdPartyActivity, or the cast below throws
        // ClassCastException.
        String message = "goLogin() prompt= " + prompt;
        ((PassLoginThirdPartyActivity) mContext).requestAnotherLogin(prompt);
    }
}
