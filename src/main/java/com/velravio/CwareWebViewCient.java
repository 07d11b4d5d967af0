/*
 * Handles WebView events for a fourth view type, with a lighter lifecycle than the bType and cType
 * clients: no start or redirect flags and no close logic. Each page start may reload the side menu
 * once, syncs cookies, hides the more view and resets the bottom view. Each finish clears history
 * on about:blank, and marks the WebScrollView as loaded once its current URL is a real page.
 */
package com.velravio;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.velravio.hnsplayer.HnsPlayerLayout;
import com.velravio.view.WebScrollView;

import kr.co.cyviro.tracker.CyviRo;

public class CwareWebViewCient extends BaseWebViewClient {
	private HnsPlayerLayout playerLayout4;

	public CwareWebViewCient(HnsPlayerLayout playerLayout4) {
		super(4, playerLayout4);
		this.playerLayout4 = playerLayout4;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (Constants.isDebugMode) {
			Log.d("CwareWebViewClient", "[shouldOverrideUrlLoading]url -> " + url);
		}

		// Every navigation calls setAuto and defers to handleUrls; unlike the other clients, there
		// is no side-menu check here.
		MainActivity.mainActivity.setAuto();
		return handleUrls(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// One-shot flag: it is cleared before the reload, so only the first page start after it
		// was set reloads the side menu.
		if (Global.sideBarReloadFlag) {
			Global.sideBarReloadFlag = false;
			MainActivity.mainActivity.sideMenuLoad();
		}
		MainActivity.mainActivity.checkNetWork();
		CookieSyncManager.getInstance().sync();
		MainActivity.mainActivity.moreView.setVisibility(View.GONE);
		if (url.contains(WebUriName.getWebName() + Constants.HOME) || url.contains(WebUriName.getWebName() + Constants.TVVIEW) || url.contains(WebUriName.getWebName() + Constants.VIEW) || url.contains(WebUriName.getWebName() + Constants.TVTABLE3) || (playerLayout4.isShow() && !playerLayout4.isZoom())) {
			ViewGroup.LayoutParams params = view.getLayoutParams();

			// Null layout params skip the resizing, but the video is still closed.
			if (params != null) {
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;

				view.setLayoutParams(params);
			}
			// 팝업이나, 파라메터가 있는 페이지 로딩 시 팝업 닫아줌
			playerLayout4.setCloseVideo();
		}
		// Called with an empty URL on every page start.
		MainActivity.mainActivity.bottomViewChange("");
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// about:blank always clears history here; there is no blankFlag check.
		if (url.equals(Constants._blank)) {
			view.clearHistory();
		}
		CookieSyncManager.getInstance().sync();

		// Reads the WebView's own current URL, not the url argument. An empty or blank URL leaves
		// loadingBar and isLoaded unchanged.
		if (view != null && view.getUrl() != null && !view.getUrl().trim().equals("") && !view.getUrl().equals(Constants._blank)) {
			((WebScrollView) view).loadingBar = false;
			((WebScrollView) view).isLoaded = true;
		}

		CyviRo.injectFinished(view);
	}

}
