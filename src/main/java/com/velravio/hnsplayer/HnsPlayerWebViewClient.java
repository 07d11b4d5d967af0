/*
 * Routes every navigation in the control web view: apps: URLs go to the registered listener as
 * commands, anything else loads in the same view, and it tracks whether the current page has
 * finished loading.
 */
package com.velravio.hnsplayer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HnsPlayerWebViewClient extends WebViewClient {

	private OnUrlLoadingListener urlLoadingListener = null;
	/**
	 * False from page start until page finish; setControlShow waits on it.
	 */
	private boolean loadFinished;
	
	public boolean getLoadFinish() {
		return loadFinished;
	}

	public interface OnUrlLoadingListener {
		void OnUrlLoading(WebView v, String url);
		void OnPageFinished(WebView v);
	}

	public void setOnAppsLoadingListener(OnUrlLoadingListener listener) {
		urlLoadingListener = listener;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		loadFinished = false;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (urlLoadingListener != null) {
			urlLoadingListener.OnPageFinished(view);
		}
		// Set after the listener runs, so inside OnPageFinished getLoadFinish still returns false.
		loadFinished = true;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			if (Uri.parse(url).getScheme().equals("apps")) {
				if (urlLoadingListener != null) {
					urlLoadingListener.OnUrlLoading(view, url);
				}
			} else {
				view.loadUrl(url);
			}
		} catch (Exception e) {
		}
		// Returning true stops the WebView from handling the URL by itself.
		return true;
	}
}
