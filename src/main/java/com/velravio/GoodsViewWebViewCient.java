/*
 * Web view client for the goods-detail view, passing type 1 and the shared video player layout to
 * BaseWebViewClient. Each URL passed to shouldOverrideUrlLoading calls setAuto on the main
 * activity and is then routed through handleUrls. On page start it shows the detail progress bar
 * and checks the network. For the main, goods view or TV table pages, or when the player is shown
 * but not zoomed, it stretches the web view to full size and closes the video. On page finish it
 * tidies the aType screen for blank pages, hides the progress bar, syncs cookies, updates the
 * bottom bar when aType is in front and notifies the CyviRo tracker.
 */
package com.velravio;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.velravio.hnsplayer.HnsPlayerLayout;
import com.velravio.view.WebScrollView;

import kr.co.cyviro.tracker.CyviRo;

public class GoodsViewWebViewCient extends BaseWebViewClient {

	private HnsPlayerLayout playerLayout5;

	public GoodsViewWebViewCient(HnsPlayerLayout playerLayout) {
		super(1, playerLayout);
		this.playerLayout5 = playerLayout;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (Constants.isDebugMode) {
			Log.d("GoodsViewWebViewCient", "[shouldOverrideUrlLoading]url -> " + url);
		}

		MainActivity.mainActivity.setAuto();

		return handleUrls(view, url);
	}

	@Override
	public void onPageStarted(final WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);
		
		MainActivity.mainActivity.detailProgress.setVisibility(View.VISIBLE);

		MainActivity.mainActivity.checkNetWork();

		// 특정 화면이면 웹뷰를 전체 크기로 하고 동영상을 닫는다
		if (url.contains(WebUriName.getWebName() + "/main") || url.contains(WebUriName.getWebName() + "/goods/tvview") || url.contains(WebUriName.getWebName() + "/goods/view")
				|| url.contains(WebUriName.getWebName() + "/display/tvtable_3") || (playerLayout5.isShow() && !playerLayout5.isZoom())) {
			// The existing layout params are edited in place and set back so the view is laid out
			// again at full width and height.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			view.setLayoutParams(params);

			playerLayout5.setCloseVideo();

		}

	}

	@Override
	public void onPageFinished(final WebView view, String url) {

		super.onPageFinished(view, url);
		
		try {
			// about:blank 페이지면 aType 화면 정리
			if (url.equals("about:blank") && !((WebScrollView) view).blankFlag) {
				view.clearHistory();
				// When aType is the front screen, moveTypeView leaves it; otherwise its view is
				// only detached if aType is still somewhere in the stack.
				if (Global.getFrontViewStatus().equals("aType")) {
					MainActivity.mainActivity.viewUtil.moveTypeView(false, "", "aType", false, null, null);
				} else {

					if (Global.mViewList.indexOf("aType") > -1) {
						MainActivity.mainActivity.containerRemoveChild(MainActivity.mainActivity.viewUtil.typeAView);
					}

				}

			} else {

				if (MainActivity.mainActivity.viewUtil.checkBlankPage(view.getUrl())) {
					
					// 잠시 후에도 빈 페이지면 aType 화면 제거
					if (!((WebScrollView) view).blankFlag) {
						// The handler is bound to the calling thread's looper, and the check runs
						// again after 500 ms, so a page that goes on to load real content keeps
						// its aType screen.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {

								if (MainActivity.mainActivity.viewUtil.checkBlankPage(view.getUrl())) {
									if (Global.mViewList.indexOf("aType") > -1) {
										Global.removeViewList("aType");
										MainActivity.mainActivity.containerRemoveChild(view);
									}
								}

							}

						}, 500);

					}

				}

			}

			// Clearing the flag means the next blank load is handled normally again.
			if (((WebScrollView) view).blankFlag) {
				((WebScrollView) view).blankFlag = false;
			}

		} catch (Exception e) {
			// A failed cast to WebScrollView lands here; the progress, cookie and tracker steps
			// below still run.
			Log.d("GoodsViewWebViewCient", "[onPageFinished]url Error");
		}

		MainActivity.mainActivity.detailProgress.setVisibility(View.GONE);

		CookieSyncManager.getInstance().sync();
		
		if (Global.getFrontViewStatus().equals("aType")) {
			MainActivity.mainActivity.bottomViewChange(url);
		}

		CyviRo.injectFinished(view);

	}

}
