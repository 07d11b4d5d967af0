/*
 * Supplies ViewPager pages from a prebuilt list of web views, one per entry in Global.urls.
 * instantiateItem starts each page's URL load once, detaches the view from any former parent and
 * adds it to the pager. While the current item is page 1 and not yet loaded, loads of other pages
 * are deferred. Each deferred load adds an entry to the shared Global.webviewLoadDatas, and a
 * delayed task loads the page only if that entry is still in the list. destroyItem does nothing,
 * so views stay attached.
 */
package com.velravio.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velravio.Global;
import com.velravio.data.WebviewLoadData;
import com.velravio.view.WebScrollView;

import java.util.ArrayList;

/**
 * 메인 Pager를 이동 할 때 관리 class
 * 
 */
public class CwarePagerAdapter extends PagerAdapter {
	private int selectedPage = 0;
	private LayoutInflater inflater;

	/**
	 * The view most recently returned by instantiateItem.
	 */
	public WebScrollView webView;

	/** webViews 리스트 */
	private ArrayList<WebScrollView> webViews;

	/**
	 * 초기화 function
	 * 
	 * @param context
	 * @param webViews
	 */
	public CwarePagerAdapter(Context context, final ArrayList<WebScrollView> webViews) {

		this.inflater = LayoutInflater.from(context);
		this.webViews = webViews;

	}

	/**
	 * WebView setter
	 * 
	 * @param webViews
	 */
	public void setWebViews(final ArrayList<WebScrollView> webViews) {
		this.webViews = webViews;
	}

	@Override
	public int getCount() {
		// The page count follows Global.urls, not webViews, so positions past the list make
		// instantiateItem return null.
		return Global.urls.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// Holds because instantiateItem returns the view itself as its key.
		return v == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup viewPager, final int position) {

		if (webViews.size() <= position)
			return null;

		webView = webViews.get(position);

		// isLoading is set before loading, so instantiating the page again does not reload it.
		// Blank URLs never set it, so they load about:blank each time.
		if (!webView.isLoading) {

			if ("".equals(Global.urls.get(position)) || "about:blank".equals(Global.urls.get(position))) {
				webView.loadUrl("about:blank");
			} else {
				webView.isLoading = true;
				webView.homeUrl = Global.urls.get(position);

				if (position != ((ViewPager) viewPager).getCurrentItem()) { // 현재 포지션이면 즉시 로드 아니면 로드 지연
					
					if (((ViewPager) viewPager).getCurrentItem() == 1 && webViews.get(((ViewPager) viewPager).getCurrentItem()).isLoaded == false) {

						if (Global.webviewLoadDatas == null) {
							Global.webviewLoadDatas = new ArrayList<WebviewLoadData>();
						}

						// Created on the calling thread; message 0 loads this adapter position's
						// URL.
						final Handler handler = new Handler() {
							@Override
							public void handleMessage(final Message msg) {
								if (msg.what == 0) {
									try {
										webViews.get(position).loadUrl(Global.urls.get(position));
									} catch (Exception ex) {
									}
								}
							}
						};

						WebviewLoadData queue = null;
						// position 2 는 6초 후, 나머지는 7초 후 로드
						if (position == 2) {
							// The queue entry records the current view for position 2 and
							// webViews.get(2) otherwise. Either way, the handler loads this
							// position.
							queue = new WebviewLoadData(webViews.get(((ViewPager) viewPager).getCurrentItem()), handler, 0);
						} else {
							queue = new WebviewLoadData(webViews.get(2), handler, 0);
						}

						Global.webviewLoadDatas.add(queue);

						if (position == 2) {
							final WebviewLoadData queueFinal = queue;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										// The entry is removed before the message is sent, so each
										// entry triggers at most one load. If it was removed
										// earlier, nothing is loaded.
										if (Global.webviewLoadDatas != null && Global.webviewLoadDatas.indexOf(queueFinal) > -1) {
											Global.webviewLoadDatas.remove(queueFinal);

											Message message = handler.obtainMessage();
											message.what = 0;
											handler.sendMessage(message);
										}
									} catch (Exception ex) {
									}
								}
							}, 6000);

						} else {
							final WebviewLoadData queueFinal = queue;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										if (Global.webviewLoadDatas != null && Global.webviewLoadDatas.indexOf(queueFinal) > -1) {
											Global.webviewLoadDatas.remove(queueFinal);

											Message message = handler.obtainMessage();
											message.what = 0;
											handler.sendMessage(message);
										}
									} catch (Exception ex) {
									}
								}
							}, 7000);
						}
					} else {
						webView.loadUrl(Global.urls.get(position));
					}
				} else {
					webView.loadUrl(Global.urls.get(position));
				}
			}
		}

		// A view can have only one parent, so it is detached before being added to the pager
		// again.
		if (webView.getParent() != null) {

			((ViewPager) webView.getParent()).removeView(webView);
		}

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		webView.setLayoutParams(lp);
		((ViewPager) viewPager).addView(webView, 0);

		return webView;
	}

	/**
	 * Left empty: views are never removed here, and instantiateItem handles re-adding them.
	 */
	@Override
	public void destroyItem(ViewGroup viewPager, int position, Object obj) {
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Global.titles.get(position);
	}
}
