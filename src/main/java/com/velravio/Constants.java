/*
 * Holds the app's shared keys, path fragments, API paths, view-type names and tags, plus a few
 * mutable static flags. Path fragments such as HOME or VIEW are appended to
 * WebUriName.getWebName() and matched against page URLs with contains. The view-type names are
 * compared with Global.getFrontViewStatus() and the Global view list. isDebugMode, isFirstRun and
 * the two message counters are not final, so any code can change them at run time.
 */
package com.velravio;

public class Constants {
	
	/**
	 * Passed to PMS.getInstance by the push receiver.
	 */
	public static final String PROJECT_ID = "YOUR_PROJECT_ID";
	public static final String SETTING_VIEW_TYPE = "setting";
	public static final String SIDE_MENU_VIEW_TYPE = "sideMenu";
	public static final String MAIN_VIEW_TYPE = "main";
	/**
	 * bType and cType are the values the web clients compare against the front view status and
	 * Global.mViewList.
	 */
	public static final String BVIEW_VIEW_TYPE = "bType";
	public static final String CVIEW_VIEW_TYPE = "cType";
	public static final String AVIEW_VIEW_TYPE = "aType";
	public static final String HOME_TAG = "home";
	
	public static final int HOME_VIEW_INDEX = 1;
	
	public static final int GCMNotificationIdEvent = 1111;
	public static final int GCMNotificationIdOrder = 2222;
	
	/**
	 * Mutable process-wide counters, not constants; they start again at 0 whenever the class is
	 * loaded in a new process.
	 */
	public static int MessageCountEvent = 0;
	public static int MessageCountOrder = 0;
	public static final String KEY_IS_UPDATE = "is_update";
	public static final String KEY_CH_CODE = "channel_code";
	public static final String KEY_REFERRER = "referrer";
	public static final String KEY_IS_INITIAL = "is_initial";
	public static final String GOOGLE_GA_PUSH = "googleGAPushYn";
	
	public static final String PREFS_FILENAME = "VelraVio_Prefs";
	public static final String SPLASH_IMAGE = "splashImagePath";
	public static final String SPLASH_IMAGE_FILE_NAME = "splashImageFileName";
	
	// 첫 실행 플래그
	public static boolean isFirstRun = true;
	                               
	// swipe fix
	public static final int stopSwipeViews[] = {0,1,2};
	                                     
	/**
	 * Paths are matched as substrings after the site name, so HOME also matches the ARS_ORDER URL,
	 * which begins with the same /main.
	 */
	public static final String HOME = "/main";
	public static final String POLICY = "/contents/policy?app=1";
	public static final String PRIVACY = "/contents/privacy?app=1";
	public static final String CUSTOMER = "/contents/main?app=1";
	
	public static final String CATEGORY = "/category/categoryListSearch";
	public static final String RECENTLY = "/category/recently";
	public static final String SAVE = "/mypage/saveamt";
	public static final String LOGIN = "/customer/login?app=1";
	public static final String SEARCH_PAGE = "/search/page";
	public static final String SEARCH_QUERY = "/search?query_top=";
	public static final String MYORDER = "/mypage/order/list";
	/**
	 * Join steps 1 and 2 get the no-navigation tag in the bType client.
	 */
	public static final String CUSTOMER_JOIN_1 = "/customer/join/1";
	public static final String CUSTOMER_JOIN_2 = "/customer/join/2";
	public static final String PUSHMSG = "/mypage/pushmsg";
	public static final String WISH = "/mypage/wishlist";
	public static final String MYSHOP = "/mypage/main";
	public static final String FINISH = "/order/finish";
	public static final String CART = "/order/cart";
	public static final String TVTABLE = "/display/tvtable";
	/**
	 * TVTABLE is a prefix of this path, so a contains check for TVTABLE also matches tvtable_3
	 * pages.
	 */
	public static final String TVTABLE3 = "/display/tvtable_3";
	public static final String VIEW = "/goods/view";
	public static final String TVVIEW = "/goods/tvview";
	public static final String ARS_ORDER = "/main?ars_order_yn=1";
	/**
	 * Compared with equals, so only the exact about:blank URL matches.
	 */
	public static final String _blank = "about:blank";
	
	/**
	 * These are compared with the main container's tag; only the off value adds the bottom margin.
	 */
	public static final String TAG_SOFT_KEY_OFF = "tag_soft_key_off";
	public static final String TAG_SOFT_KEY_ON = "tag_soft_key_on";
	public static final String TAG_NO_NAVI = "tag_no_navi";
	
	public static final String API_GET_VERSION = "/api/appversion/android";
	public static final String API_TV_ONAIR = "/api/select/onair";
	public static final String API_DEVICE_INFO = "/api/select/device";
	public static final String API_CHECK_LOGIN = "/api/logincheck";
	public static final String API_AGREE_PUSH = "/api/setpush";
	public static final String API_REG_DEVICE = "/api/regdevice";
	public static final String API_GET_WIDGET_IMAGE = "/api/tvliveimg";
	public static final String API_SPLASH_IMAGE_PATH = "/api/app/splash/{os_type}/{image_type}";
	public static final String API_IMAGE_UPLOAD = "/{url}/{url2}/{url3}";
	public static final String API_PUSH_MSG_NEW = "/api/pushmsgnew";
	public static final String API_GET_GNB_DATA = "/api/mainTitleByApp";
	public static final String API_TRACKING_DATA = "/log.html";
	public static final String API_TRACKING_DATA2 = "/sample/tracking";
	public static final String API_GET_CART_COUNT = "/api/cartcount";
	public static final String API_LOGOUT = "/api/logout";
	
	public static final String SIDE_MENU = "/api/appsidenav";

	/**
	 * Begins with &, so it only fits after a URL that already has a query string.
	 */
	public static final String AUTO_LOGIN = "&autologin_on=1";

	public static final int ETIQUETTE_PRE_HOUR = 21;
	/**
	 * 00 is an octal int literal, equal to 0.
	 */
	public static final int ETIQUETTE_PRE_MIN = 00;
	public static final int ETIQUETTE_PRO_HOUR = 8;
	public static final int ETIQUETTE_PRO_MIN = 00;
	
	/**
	 * Not final; setting it true turns on the shouldOverrideUrlLoading debug logs in the web
	 * clients.
	 */
	public static boolean isDebugMode = false;


}
