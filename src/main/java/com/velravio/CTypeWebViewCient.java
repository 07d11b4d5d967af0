/*
 * Handles navigation and page events for the cType view's WebView. It follows the bType client but
 * has no join-page, header, cart or payment handling. Each page start records the start URL or
 * flags a redirect on WebScrollView, and applies the soft-key bottom margin. Each finish may drop
 * a blank page's view and may close the view when closeLinkFlag is set, then clears the per-load
 * flags. The start must come before the finish, because the finish reads what the start wrote.
 */
package com.velravio;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.velravio.api.ApiResponseDeviceInfo;
import com.velravio.api.Callback;
import com.velravio.api.NetworkUtil;
import com.velravio.hnsplayer.HnsPlayerLayout;
import com.velravio.util.SettingUserPreference;
import com.velravio.view.PushSettingPopupView;
import com.velravio.view.WebScrollView;
import com.tms.sdk.common.util.TMSUtil;

import kr.co.cyviro.tracker.CyviRo;

public class CTypeWebViewCient extends BaseWebViewClient {
	/**
	 * Kept for the isShow/isZoom check and the video close in onPageStarted.
	 */
	private HnsPlayerLayout playerLayout3;

	public CTypeWebViewCient(HnsPlayerLayout playerLayout3) {
		super(3, playerLayout3);
		this.playerLayout3 = playerLayout3;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (Constants.isDebugMode) {
			Log.d("CTypeWebViewCient", "[shouldOverrideUrlLoading]url -> " + url);
		}

		// Runs on every intercepted navigation, before handleUrls decides it.
		MainActivity.mainActivity.setAuto();
		try {
			// view.getUrl() is still the page being left, so leaving the recently-viewed list
			// reloads the side menu.
			if (view.getUrl() != null && view.getUrl().contains(WebUriName.getWebName() + Constants.RECENTLY)) {
				MainActivity.mainActivity.sideMenuLoad();
			}
		} catch (Exception e) {
			Log.e("CTypeWebViewCient", "[shouldOverrideUrlLoading]" + e.toString());
		}
		return handleUrls(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// The first start after a finish stores startUrl; later starts before the finish, as in a
		// redirect, set linkFlag.
		if (!((WebScrollView) view).startFlag) {
			((WebScrollView) view).startFlag = true;
			((WebScrollView) view).startUrl = url;
		} else {
			if (!((WebScrollView) view).linkFlag) {
				((WebScrollView) view).linkFlag = true;
			}
		}

		// Here the soft-key margin is applied at page start rather than at finish. When the
		// container tag is the soft-key-off tag and the margin is 0, the margin becomes the bottom
		// bar's height.
		if (MainActivity.mainActivity.mainContainer != null) {
			String tag_soft_key = "";
			try {
				// A tag that is not a String throws and is logged, leaving the empty string, so
				// nothing changes.
				tag_soft_key = (String) MainActivity.mainActivity.mainContainer.getTag();
			} catch (Exception e) {
				Log.e("CTypeWebViewClient", "[onPageStarted]" + e.toString());
			}
			if (tag_soft_key != null && tag_soft_key.equals(Constants.TAG_SOFT_KEY_OFF)) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				if (p.bottomMargin == 0) {
					p.bottomMargin = MainActivity.mainActivity.linear_bottom.getHeight();
					view.setLayoutParams(p);
				}
			}
		}

		MainActivity.mainActivity.detailProgress.setVisibility(View.VISIBLE);
		MainActivity.mainActivity.checkNetWork();

		// Same fill-parent and close-video rule as the bType page-start handler.
		if (url.contains(WebUriName.getWebName() + Constants.HOME) || url.contains(WebUriName.getWebName() + Constants.TVVIEW) || url.contains(WebUriName.getWebName() + Constants.VIEW) || url.contains(WebUriName.getWebName() + Constants.TVTABLE3) || (playerLayout3.isShow() && !playerLayout3.isZoom())) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;

			view.setLayoutParams(params);
			// 팝업이나, 파라메터가 있는 페이지 로딩 시 팝업 닫아줌
			playerLayout3.setCloseVideo();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		try {
			// A blank page without blankFlag clears the history. Then either moveTypeView runs if
			// cType is in front, or a background cType view is removed from the container and the
			// view list.
			if (url.equals(Constants._blank) && !((WebScrollView) view).blankFlag) {
				view.clearHistory();
				if (Global.getFrontViewStatus().equals(Constants.CVIEW_VIEW_TYPE)) {
					MainActivity.mainActivity.viewUtil.moveTypeView(false, "", Constants.CVIEW_VIEW_TYPE, false, null, null);
				} else {
					if (Global.mViewList.indexOf(Constants.CVIEW_VIEW_TYPE) > -1) {
						MainActivity.mainActivity.containerRemoveChild(MainActivity.mainActivity.viewUtil.typeCView);
						Global.removeViewList(Constants.CVIEW_VIEW_TYPE);
					}
				}
			}
		} catch (Exception e) {
			// Only logged; the close check and flag reset below still run.
			Log.d("CTypeWebViewCient", "[onPageFinished]url blank : " + e.toString());
		}
		// With closeLinkFlag set, the cType view closes after a redirect or when the finished URL
		// isn't contained in startUrl; startUrl is emptied first.
		if ((((WebScrollView) view).closeLinkFlag && ((WebScrollView) view).linkFlag) || (!((WebScrollView) view).startUrl.contains(url) && ((WebScrollView) view).closeLinkFlag)) {
			((WebScrollView) view).startUrl = "";
			if (Global.mViewList.indexOf(Constants.CVIEW_VIEW_TYPE) > -1) {
				MainActivity.mainActivity.viewUtil.closeBackView(Constants.CVIEW_VIEW_TYPE);
			}
		}

		if (url.contains("cert.vno.co.kr/ipin.cb")) {
			// setInitialScale takes a percentage, so this page opens at 50 percent.
			view.setInitialScale(50);
		}

		// On the push-message page, device push settings are fetched asynchronously; the callback
		// shows the consent popup if event_info is still false.
		if (url.contains(Constants.PUSHMSG)) {
			// get devide info
			NetworkUtil.getDeviceInfo(TMSUtil.getGCMToken(MainActivity.mainActivity), new Callback() {
				@Override
				public void callback(Object object) {
					ApiResponseDeviceInfo response = (ApiResponseDeviceInfo)object;
					MainActivity.mainActivity.setDeviceInfo(response.EVENT_PUSH_YN,
					                                        response.ORDER_PUSH_YN,
					                                        response.NOT_PUSH_START_TIME,
					                                        response.NOT_PUSH_END_TIME);
					SettingUserPreference pref = SettingUserPreference.getInstance(MainActivity.mainActivity);
					if (!pref.getUserPreferenceBoolean("event_info", false)) {
						PushSettingPopupView view = new PushSettingPopupView(MainActivity.mainActivity, MainActivity.mainActivity, pref);
						view.showEventPushAlert("", MainActivity.mainActivity.getString(R.string.msg_alert_push2), R.string.title_ok, R.string.title_cancel);
					}
				}
			});
		}

		// Progress is hidden and cookies are synced on every finish; the bottom view changes only
		// while cType is in front.
		MainActivity.mainActivity.detailProgress.setVisibility(View.GONE);
		CookieSyncManager.getInstance().sync();
		// 현재 위치 뷰가 바텀라인일 때만 뷰 변경
		if (Global.getFrontViewStatus().equals(Constants.CVIEW_VIEW_TYPE)) {
			MainActivity.mainActivity.bottomViewChange(url);
		}
		// 완전히 닫아줄 플래그 초기화
		if (((WebScrollView) view).closeLinkFlag) {
			((WebScrollView) view).closeLinkFlag = false;
		}
		// Per-load flags are reset last, after every check that reads them.
		if (((WebScrollView) view).startFlag) {
			((WebScrollView) view).startFlag = false;
		}
		if (((WebScrollView) view).linkFlag) {
			((WebScrollView) view).linkFlag = false;
		}
		if (((WebScrollView) view).blankFlag) {
			((WebScrollView) view).blankFlag = false;
		}

		// wisetracking
		CyviRo.injectFinished(view);
	}
}
