// Stand-in for the Toss Payments BrandPay auth SDK (com.tosspayments.android.auth), which no registry serves.
// A plain payment stand-in: it registers its bridge object on the web view, and no payment auth is ever done.
package com.tosspayments.android.auth.interfaces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;

public class BrandPayAuthWebManager {
    public static final String JAVASCRIPT_INTERFACE_NAME = "BrandPayAuthBridge";

    public interface Callback {
        void onPostScript(String script);
    }

    private Callback callback;

    public BrandPayAuthWebManager(Activity activity) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(WebView webView) {
        webView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE_NAME);
    }
}
