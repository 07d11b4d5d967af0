/*
 * Builds a javascript: URL that calls a page function and loads it into a WebView.
 */
package com.pridalio.android.paycologin.util;

import android.webkit.WebView;

public class JavascriptInvoker {
    /**
     * Calls the page's function with the arguments as string literals.
     */
    public static void invoke(WebView webView, String function, Object[] args) {
        StringBuilder script = new StringBuilder("javascript:").append(function).append("(");
        for (int i = 0; i < args.length; i++) {
            // Each argument goes through String.valueOf and is double-quoted with inner quotes
            // escaped; args {1, null} give f("1", "null").
            script.append(i == 0 ? "" : ", ").append('"').append(String.valueOf(args[i]).replace("\"", "\\\"")).append('"');
        }
        webView.loadUrl(script.append(");").toString());
    }
}
