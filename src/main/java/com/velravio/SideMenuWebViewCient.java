/*
 * Web view client for the side menu, passing type 5 and no player to BaseWebViewClient. Links go
 * through handleUrls; on page start it checks the network, syncs cookies and hides moreView. When
 * a page whose URL contains the main path finishes, it triggers sideMenuLoad on the main activity.
 */
package com.velravio;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

public class SideMenuWebViewCient extends BaseWebViewClient {

	public SideMenuWebViewCient() {
		super(5, null);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (Constants.isDebugMode) {
			Log.d("SideMenuWebViewCient", "[shouldOverrideUrlLoading]url -> " + url);
		}

		return handleUrls(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);

		MainActivity.mainActivity.checkNetWork();
		CookieSyncManager.getInstance().sync();

		MainActivity.mainActivity.moreView.setVisibility(View.GONE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		CookieSyncManager.getInstance().sync();

		if (url.contains(WebUriName.getWebName() + "/main")) {
			MainActivity.mainActivity.sideMenuLoad();
		}

	}

}
