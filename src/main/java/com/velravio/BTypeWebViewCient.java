/*
 * Handles navigation and page events for the bType view's WebView. It updates shared activity
 * widgets and the per-load flags on WebScrollView. onPageStarted records the first URL of a load
 * and marks any later start before the finish as a redirect. onPageFinished reads those flags to
 * decide whether to close the view, then clears them, so for each load the start must come before
 * the finish. A single field carried across successive page starts decides when to show a payment
 * loading bar. Whether a navigation is overridden is left to handleUrls in the base class.
 */
package com.velravio;

import android.graphics.Bitmap;
import android.net.Uri;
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

public class BTypeWebViewCient extends BaseWebViewClient {
	/**
	 * Also passed to the base class; kept here so onPageStarted can check whether the player is
	 * shown or zoomed, and close its video.
	 */
	private HnsPlayerLayout playerLayout2;
	/**
	 * True only from a start of the checkout service page until the very next page start; any
	 * other start clears it.
	 */
	private boolean payServiceStarted = false;

	public BTypeWebViewCient(HnsPlayerLayout playerLayout2) {
		super(2, playerLayout2);
		this.playerLayout2 = playerLayout2;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (Constants.isDebugMode) {
			Log.d("BTypeWebViewClient", "[shouldOverrideUrlLoading]url -> " + url);
		}

		// Runs on every intercepted navigation, before any check below.
		MainActivity.mainActivity.setAuto();
		try {
			// view.getUrl() is still the page being left, so leaving the recently-viewed list
			// reloads the side menu.
			if (view.getUrl() != null && view.getUrl().contains(WebUriName.getWebName() + Constants.RECENTLY)) {
				MainActivity.mainActivity.sideMenuLoad();
			}
		} catch (Exception e) {
			// A failure here is only logged, so handleUrls still decides the navigation.
			Log.e("BTypeWebViewClient", "[shouldOverrideUrlLoading]" + e.toString());
		}
		// The return value from handleUrls decides whether the WebView loads the URL itself.
		return handleUrls(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// The first start after a finish stores startUrl. Every later start before the finish,
		// such as B in a redirect from A to B, sets linkFlag, which onPageFinished reads and then
		// resets.
		if (!((WebScrollView) view).startFlag) {
			((WebScrollView) view).startFlag = true;
			((WebScrollView) view).startUrl = url;
		} else {
			if (!((WebScrollView) view).linkFlag) {
				((WebScrollView) view).linkFlag = true;
			}
		}

		// The progress shown here is hidden again near the end of onPageFinished.
		MainActivity.mainActivity.detailProgress.setVisibility(View.VISIBLE);
		MainActivity.mainActivity.checkNetWork();

		// Home, TV view, goods view and TV table 3 pages, or any page while the player is shown
		// and not zoomed, make the WebView fill its parent and close the video.
		if (url.contains(WebUriName.getWebName() + Constants.HOME) || url.contains(WebUriName.getWebName() + Constants.TVVIEW) || url.contains(WebUriName.getWebName() + Constants.VIEW) || url.contains(WebUriName.getWebName() + Constants.TVTABLE3) || (playerLayout2.isShow() && !playerLayout2.isZoom())) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;

			view.setLayoutParams(params);
			// 팝업이나, 파라메터가 있는 페이지 로딩 시 팝업 닫아줌
			playerLayout2.setCloseVideo();
		}

		try {
			// Example: the service page starts (flag set true), then the action page starts, so
			// the loading bar is shown on top and the flag is cleared. If any other page starts in
			// between, the flag is cleared and the bar stays hidden.
			if (url.contains("checkpay.kr/epay_client_action.act") && payServiceStarted) {
				MainActivity.mainActivity.payLoadingBar.setVisibility(View.VISIBLE);
				MainActivity.mainActivity.payLoadingBar.bringToFront();
				payServiceStarted = false;
			} else if (url.contains("checkpay.kr/epay_service_00100.act")) {
				payServiceStarted = true;
			} else {
				payServiceStarted = false;
			}
		} catch (Exception e) {
			Log.e("BTypeWebViewClient", "[onPageStarted]" + e.toString());
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// Join steps 1 and 2 are tagged to have no navigation bar and lose any bottom margin;
		// every other page clears the tag.
		if (url.contains(Constants.CUSTOMER_JOIN_1) || url.contains(Constants.CUSTOMER_JOIN_2)) {
			view.setTag(Constants.TAG_NO_NAVI);
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			if (p.bottomMargin != 0) {
				p.bottomMargin = 0;
				view.setLayoutParams(p);
			}
		} else {
			view.setTag(null);
			if (MainActivity.mainActivity.mainContainer != null) {
				String tag_soft_key = "";
				try {
					// A tag that is not a String throws here, leaving tag_soft_key empty, so no
					// margin is added.
					tag_soft_key = (String) MainActivity.mainActivity.mainContainer.getTag();
				} catch (Exception e) {
					Log.e("BTypeWebViewClient", "[onPageFinished]" + e.toString());
				}
				if (tag_soft_key != null && tag_soft_key.equals(Constants.TAG_SOFT_KEY_OFF)) {
					ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
					// The margin is only raised from 0 to the bottom bar's height, so repeated
					// finishes don't change it again.
					if (p.bottomMargin == 0) {
						p.bottomMargin = MainActivity.mainActivity.linear_bottom.getHeight();
						view.setLayoutParams(p);
					}
				}
			}
		}
		try {
			// The parsed URI drives the header check below. about:blank has no host, so it leaves
			// the header visible. A bType page whose host lacks the site's domain hides the
			// header.
			Uri pageUri = Uri.parse(url);
			// about:blank without blankFlag drops the history. If bType is in front, views move
			// through moveTypeView; otherwise a background bType is taken off the view list and
			// out of the container.
			if (url.equals(Constants._blank) && !((WebScrollView) view).blankFlag) {
				view.clearHistory();
				if (Global.getFrontViewStatus().equals(Constants.BVIEW_VIEW_TYPE)) {
					MainActivity.mainActivity.viewUtil.moveTypeView(false, "", Constants.BVIEW_VIEW_TYPE, false, null, null);
				} else {
					// 백그라운드에 bType이 있는경우
					if (Global.mViewList.indexOf(Constants.BVIEW_VIEW_TYPE) > -1) {
						Global.removeViewList(Constants.BVIEW_VIEW_TYPE);
						MainActivity.mainActivity.containerRemoveChild(MainActivity.mainActivity.viewUtil.typeBView);
					}
				}
			}

			// 외부 링크시 gnb 가리기
			if (pageUri.getHost() != null && Global.getFrontViewStatus().equals(Constants.BVIEW_VIEW_TYPE) && !pageUri.getHost().contains("velravio.com")) {
				MainActivity.mainActivity.gnbHeader.setVisibility(View.INVISIBLE);
			} else {
				MainActivity.mainActivity.gnbHeader.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Failures in the blank and header steps are only logged at debug level, and the rest
			// of the method still runs.
			Log.d("BTypeWebViewClient", "[onPageFinished]url blank : " + e.toString());
		}
		// With closeLinkFlag set, the view closes if the load redirected or the finished URL is
		// not part of startUrl. For example, startUrl ending /a?x=1 and a finish at /a count as
		// the same page. startUrl is cleared before the close.
		if ((((WebScrollView) view).closeLinkFlag && ((WebScrollView) view).linkFlag) || (!((WebScrollView) view).startUrl.contains(url) && ((WebScrollView) view).closeLinkFlag)) {
			((WebScrollView) view).startUrl = "";
			if (Global.mViewList.indexOf(Constants.BVIEW_VIEW_TYPE) > -1) {
				MainActivity.mainActivity.viewUtil.closeBackView(Constants.BVIEW_VIEW_TYPE);
			}
		}

		// Finishing the join/ext page refreshes the side menu and login status; finishing a cart
		// page refreshes the cart count.
		if (url.contains("customer/join/ext")) {
			MainActivity.mainActivity.sideMenuLoad();
			MainActivity.mainActivity.getLoginStatus();
		}

		if (url.contains("order/cart")) {
			MainActivity.mainActivity.topCartCount();
		}

		if (url.contains("cert.vno.co.kr/ipin.cb")) {
			// setInitialScale takes a percentage, so this page opens at half size.
			view.setInitialScale(50);
		}

		// On the push-message page, the device's push settings are fetched asynchronously with the
		// push token, so the callback may run after this page is gone.
		if (url.contains(Constants.PUSHMSG)) {
			// get devide info
			NetworkUtil.getDeviceInfo(TMSUtil.getGCMToken(MainActivity.mainActivity), new Callback() {
				@Override
				public void callback(Object object) {
					// The result is cast to ApiResponseDeviceInfo, and its four push fields are
					// copied into the activity.
					ApiResponseDeviceInfo response = (ApiResponseDeviceInfo)object;
					MainActivity.mainActivity.setDeviceInfo(response.EVENT_PUSH_YN,
					                                        response.ORDER_PUSH_YN,
					                                        response.NOT_PUSH_START_TIME,
					                                        response.NOT_PUSH_END_TIME);
					SettingUserPreference pref = SettingUserPreference.getInstance(MainActivity.mainActivity);
					// Asks for event push consent only while the event_info preference is false or
					// absent.
					if (!pref.getUserPreferenceBoolean("event_info", false)) {
						PushSettingPopupView view = new PushSettingPopupView(MainActivity.mainActivity, MainActivity.mainActivity, pref);
						view.showEventPushAlert("", MainActivity.mainActivity.getString(R.string.msg_alert_push2), R.string.title_ok, R.string.title_cancel);
					}
				}
			});
		}

		// The bar shown in onPageStarted stays up only while the action page itself is finishing;
		// any other finish hides it.
		if (MainActivity.mainActivity.payLoadingBar.getVisibility() == View.VISIBLE) {
			if (!url.contains("checkpay.kr/epay_client_action.act")) {
				MainActivity.mainActivity.payLoadingBar.setVisibility(View.GONE);
			}
		}

		MainActivity.mainActivity.detailProgress.setVisibility(View.GONE);
		// Cookies are persisted after every finish.
		CookieSyncManager.getInstance().sync();
		// 현재 위치 뷰가 바텀라인일 때만 뷰 변경
		if (Global.getFrontViewStatus().equals(Constants.BVIEW_VIEW_TYPE)) {
			MainActivity.mainActivity.bottomViewChange(url);
		}
		// 완전히 닫아줄 플래그 초기화
		if (((WebScrollView) view).closeLinkFlag) {
			((WebScrollView) view).closeLinkFlag = false;
		}
		// These flags are reset only after the close check above has read them, so each load
		// starts fresh. Resetting them earlier would keep that check from ever seeing them set.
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
