/*
 * Routes WebView navigations: URLs with the "apps" scheme are passed to a registered
 * UrlCommandListener instead of loading, and all other URLs load in the same view. It also tracks
 * whether the current page has finished loading and tells the listener when it has.
 */
package com.velravio.common.thirdparty.hnsplayer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HnsWebViewClient extends WebViewClient {

    private boolean pageLoaded;

    private UrlCommandListener urlCommandListener = null;

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    public void setUrlListener(UrlCommandListener listener) {
        urlCommandListener = listener;
    }

    /**
     * Returns true on every path, including a null scheme that throws, so the WebView never
     * handles the navigation itself; an apps URL with no listener is dropped.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView wview, String urlString) {

        try {

            Uri uri = Uri.parse(urlString);
            String protocol = uri.getScheme();

            if (protocol.equals("apps")) {

                if (urlCommandListener != null) urlCommandListener.handleAppUrl(wview, urlString);

            } else {

                wview.loadUrl(urlString);

            }
            return true;

        } catch (Exception e) {
            return true;
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The listener runs before the flag is set, so isPageLoaded still returns false inside
        // onPageLoaded.
        if (urlCommandListener != null) urlCommandListener.onPageLoaded(view);
        pageLoaded = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageLoaded = false;
    }


    public interface UrlCommandListener {

        public void onPageLoaded(WebView view);

        public void handleAppUrl(WebView view, String url);

    }
}
