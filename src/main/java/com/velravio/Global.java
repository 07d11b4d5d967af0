/*
 * Holds app-wide mutable state in static fields: a stack of screen names whose last entry is the
 * visible screen, flags for which typed screens are in use, the launch start time, side-bar lists
 * and web view load records. addViewList and removeViewList edit the stack and getFrontViewStatus
 * reads its top. destroy resets the state for a fresh start.
 */
package com.velravio;

import com.velravio.data.WebviewLoadData;

import java.util.ArrayList;
import java.util.Date;

public class Global {

	// 화면 스택 (마지막 항목이 현재 보이는 화면)
	public static ArrayList<String> mViewList = new ArrayList<String>();
	// a,b,c 타입 화면 사용 여부
	public static boolean mAViewUse = false;
	public static boolean mBViewUse = false;
	public static boolean mCViewUse = false;
	public static boolean pushMainLoad = false;

	// 최신 앱 버전
	public static String LATEST_APPLICATION_VERSION = null;

	// 런치 화면 시작 시간
	public static Date launchActivityStartTime;

	public static boolean NewInstantFlag = false;

	public static boolean halfLoad = false;

	public static boolean sideBarReloadFlag = false;
	public static ArrayList<String> urls = new ArrayList<String>();
	public static ArrayList<String> titles = new ArrayList<String>();
	public static ArrayList<String> tags = new ArrayList<String>();

	public static String[] logIndex = { "0", "1", "2", "3", "4", "5", "6" };

	public static String SWIPE_HOME = "/main/tap/";

	public static ArrayList<WebviewLoadData> webviewLoadDatas = new ArrayList<WebviewLoadData>();

	public static String getFrontViewStatus() {

		// An empty stack yields an empty string rather than null, so callers can call equals on
		// the result directly.
		String resultView = "";
		int resultIndex = mViewList.size();
		if (resultIndex > 0) {
			resultView = mViewList.get(resultIndex - 1);
		}

		return resultView;
	}

	/**
	 * Drops an earlier entry before appending, so a re-added screen moves to the top: [aType,
	 * bType] plus aType becomes [bType, aType].
	 */
	public static ArrayList<String> addViewList(String param) {

		Global.removeViewList(param);

		mViewList.add(param);

		return mViewList;
	}

	public static ArrayList<String> removeViewList(String param) {

		// Only the first matching entry is removed; a name that is not present leaves the list
		// unchanged.
		int index = mViewList.indexOf(param);
		if (index > -1) {
			mViewList.remove(mViewList.indexOf(param));
		}

		return mViewList;
	}

	public static void destroy() {

		mViewList.clear();

		pushMainLoad = false;
		
		mAViewUse = false;
		mBViewUse = false;
		mCViewUse = false;

		LATEST_APPLICATION_VERSION = null;

		NewInstantFlag = false;

		halfLoad = false;

		launchActivityStartTime = null;

		urls.clear();
		titles.clear();
		tags.clear();

		webviewLoadDatas = null;

		sideBarReloadFlag = false;
	}

}
