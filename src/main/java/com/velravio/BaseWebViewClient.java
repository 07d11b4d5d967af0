/*
 * Routes URLs that hosted pages navigate to, deciding for each view type whether the app acts on
 * the URL or the WebView loads it. handleUrls tests a URL in a fixed order: intent: URIs, a list
 * of external app schemes and file endings, and the side-nav API path. It then checks view-type
 * login hooks, the one-shot referrer rewrite, internal schemes (sms, mail, tel, apps player
 * commands, hnsmallapp web-control and pixel events), and finally the view routing from
 * viewUtil.checkTypeView. Most steps call the shared MainActivity.mainActivity instance and static
 * Global state, so that activity must exist before a URL arrives. The other overrides add debug
 * logging, send a connect failure home, or defer to the defaults.
 */
package com.velravio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.velravio.hnsplayer.HnsPlayerLayout;
import com.velravio.view.WebScrollView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Currency;

/**
 * One instance serves one WebView. viewType picks which branches of handleUrls apply and which
 * name and log tag the instance reports. playerLayout, when set, receives apps: player commands.
 */
public class BaseWebViewClient extends WebViewClient {

    /**
     * View-type codes passed to the constructor. getViewTypeName maps 1 to 5 onto "aType",
     * "bType", "cType", "main" and "sideMenu", the strings also matched against checkTypeView's
     * result and passed to Global.removeViewList.
     */
    public static final int A_TYPE = 1;
    public static final int B_TYPE = 2;
    public static final int C_TYPE = 3;
    public static final int MAIN_TYPE = 4;
    public static final int SIDE_TYPE = 5;
    private int viewType;
    /**
     * May be null. apps: URLs are consumed as player commands only when it is set; otherwise they
     * fall through to the routing checks further down.
     */
    private HnsPlayerLayout playerLayout;

    public BaseWebViewClient(int viewType, HnsPlayerLayout playerLayout) {
        this.viewType = viewType;
        this.playerLayout = playerLayout;
    }

    /**
     * Returns true when it has acted on the URL itself (launched another app, ran a command,
     * opened or reloaded another view) and false when it leaves the URL unhandled. Each branch
     * returns as soon as it matches, so the order of the tests decides which handler wins. url can
     * be rewritten along the way, by return_url stripping or the referrer parameter.
     */
    public boolean handleUrls(WebView view, String url) {
        Uri uri = null;
        // Set only when the referrer parameter is appended, so the end of the method knows it must
        // load the rewritten URL itself.
        boolean gaReferrerApplied = false;
        if (url.startsWith("intent:")) {
            try {
                Intent intent = null;
                try {
                    // URI_INTENT_SCHEME parses the full intent: form, including package, component
                    // and extras. A malformed URI is logged and left unhandled.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException ex) {
                    Log.e(getLogTag(), "Bad URI " + url + ":" + ex.getMessage());
                    return false;
                }
                // When no installed activity resolves the intent but it names a package, a market
                // search for that package opens instead. Without a package, it goes on to the
                // launch attempts below.
                if (MainActivity.mainActivity.getPackageManager().resolveActivity(intent, 0) == null) {
                    String packagename = intent.getPackage();
                    if (packagename != null) {
                        Uri markUri = Uri.parse("market://search?q=pname:" + packagename);
                        Intent markIntent = new Intent(Intent.ACTION_VIEW, markUri);
                        MainActivity.mainActivity.startActivity(markIntent);
                        return true;
                    }
                }
                // Without a data URI the parsed intent itself is started. It is first marked
                // browsable, with its explicit component and selector cleared, so resolution goes
                // by action and category rather than a fixed target.
                if (intent.getDataString() == null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    MainActivity.mainActivity.startActivity(intent);
                    return true;
                }
                // With a data URI, only that data is reused, in a fresh ACTION_VIEW intent; the
                // parsed action, package and extras are dropped. Any launch exception is swallowed
                // and returns false.
                uri = Uri.parse(intent.getDataString());
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                MainActivity.mainActivity.startActivity(intent1);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        else if (
                url.contains("http://market.android.com") ||
                url.contains("vguard") ||
                url.contains("smshinhanansimclick://") ||
                url.contains("smhyundaiansimclick://") ||
                url.contains("smshinhancardusim://") ||
                url.contains("shinhan-sr-ansimclick://") ||
                url.contains("market://") ||
                url.contains("tstore://") ||
                url.contains("v3mobile") ||
                url.contains("ahnlabv3mobile:") ||
                url.contains("https://ansimclick.hyundaicard.com") ||
                url.contains("droidxantivirus") ||
                url.contains("hanaansim://") ||
                url.endsWith("ansimclick") ||
                url.contains("ansimclick") ||
                url.contains("http://m.ahnlab.com/kr/site/download") ||
                url.contains("visasktsecurity://") ||
                url.contains("kakaolink:") ||
                url.contains("ilkansimmobilevaccine://") ||
                url.contains("kb-acp://") ||
                url.contains("hdcardappcardansimclick://") ||
                url.contains("lottesmartpay://") ||
                url.contains("ansimclickscard://") ||
                url.contains("mpocket.online.ansimclick://") ||
                url.contains("vguardstart://") ||
                url.contains("ispmobile://") ||
                url.contains("kakaotalk://") ||
                url.contains("smartxpay-transfer://") ||
                url.contains("lguthepay://") ||
                url.contains("bandapp://") ||
                url.endsWith(".apk") ||
                url.endsWith(".pdf")
                ) {
            // URLs matching any entry above (payment and security app schemes, store links, .apk
            // or .pdf endings) are handed to whatever app answers ACTION_VIEW for them. If
            // starting it throws, false leaves the URL to the WebView.
            try {
                Context context = view.getContext();
                Uri resultUri = Uri.parse(url);
                Intent resultIntent = new Intent(Intent.ACTION_VIEW, resultUri);
                context.startActivity(resultIntent);
                return true;
            } catch (Exception e) {
                Log.d(getLogTag(), "app intent execute exception!!");
                return false;
            }
        }
        else if (url.contains(WebUriName.getWebName() + "/api/appsidenav")) {
            // The side-nav API path is never loaded in this WebView; it only triggers a side-menu
            // reload.
            MainActivity.mainActivity.sideMenuLoad();
            return true;
        }
        else {
            // In the B and C views, passing the login processing page sets isPMSLoginProc, after
            // which later navigations refresh login status. These branches return false only on
            // that page; other URLs continue to the checks below.
            if (viewType == B_TYPE) {
                if (url.contains("/customer/loginproc/app")) {
                    MainActivity.isPMSLoginProc = true;    // 인증처리페이지 통과 플래그

                    // 푸시메인 화면이 로딩된 상태일 때만 사이드메뉴와 홈을 다시 로드
                    if (Global.pushMainLoad) {
                        MainActivity.mainActivity.sideMenuLoad();
                        MainActivity.mainActivity.loadHome();
                    }
                    // False lets the login processing page load here after the flags and reloads
                    // above.
                    return false;
                }
                else if (url.contains("/customer/login") || url.contains("/customer/join")) {
                    MainActivity.mainActivity.sideMenuLoad();
                }
                else if (MainActivity.isPMSLoginProc) {
                    MainActivity.mainActivity.getLoginStatus();
                }
            }
            else if (viewType == C_TYPE) {
                // Differs from the B view only in reloading the side menu and home every time,
                // without checking Global.pushMainLoad.
                if (url.contains("/customer/loginproc/app")) {
                    MainActivity.isPMSLoginProc = true;
                    MainActivity.mainActivity.sideMenuLoad();
                    MainActivity.mainActivity.loadHome();
                    return false;
                }
                else if (url.contains("/customer/login") || url.contains("/customer/join")) {
                    MainActivity.mainActivity.sideMenuLoad();                                    // 사이드 메뉴를 불러오는 메소드
                }
                else if (MainActivity.isPMSLoginProc) {
                    MainActivity.mainActivity.getLoginStatus();
                }
            }
            else if (viewType == A_TYPE) {
                // The A view refreshes login status on the login processing page but does not set
                // isPMSLoginProc itself.
                if (url.contains("/customer/loginproc/app")) {
                    MainActivity.mainActivity.getLoginStatus();
                    return false;
                }
                else if (MainActivity.isPMSLoginProc) {
                    MainActivity.mainActivity.getLoginStatus();
                }
            }
            else if (viewType == SIDE_TYPE) {
                // The side menu loads the logout page in place, with no further routing.
                if(url.contains(WebUriName.getWebName() + "/customer/logout")){
                    return false;
                }
                else if(url.contains(WebUriName.getSSLWebName() + "/customer/login")){
                    try {
                        String[] params = Uri.parse(url).getQuery().split("&");

                        for (String param : params) {
                            if (param.contains("return_url=")) {
                                String[] valuePair = param.split("=");
                                if (valuePair[1].contains("appsidenav")) {
                                    // return_url 값에 appsidenav가 포함된 경우 현재 URL에서 인코딩된 해당 값을 제거
                                    String encodeUrl = URLEncoder.encode(valuePair[1]) ;
                                    url = url.replace(encodeUrl, "");
                                }
                            }
                        }
                    }
                    catch (Exception e){
                        Log.e(getLogTag(), "Bad URI " + url + ":" + e.getMessage());
                    }
                }
            }

            /*
             * 구글 GA Referrer Param값 적용
             */
            try {
                SharedPreferences settings = MainActivity.mainActivity.getSharedPreferences("VelraVio_Prefs", MainActivity.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = settings.edit();

                if (settings.getBoolean("googleGAPushYn", false)
                        && settings.getString("referrer", null) != null
                        && url.contains("http://")
                        ) {

                    // The rewritten URL returned here is what every later check in this method
                    // works on.
                    url = MainActivity.mainActivity.addGAReferrerParam(url);
                    gaReferrerApplied = true;

                    // 적용 후 Referrer 파일을 삭제한다.
                    MainActivity.mainActivity.deleteFile("GAReferrer");

                    // Referrer param은 1회만 보내도록 설정값 false 처리
                    prefsEditor.putBoolean("googleGAPushYn", false);
                    // commit writes synchronously, so the cleared flag is stored before the next
                    // navigation reaches this check.
                    prefsEditor.commit();

                    Log.d(getLogTag(), "shouldOverrideUrlLoading : google GA referrer data delete.");
                }

            }catch(Exception e){
                Log.e(getLogTag(), "shouldOverrideUrlLoading : google GA referrer data control Exception!");
            }

            // adxtracking으로 시작하는 URL은 로딩하지 않는다.
            if (url.startsWith("adxtracking:")) {
                // adxtracking: URLs are consumed with no action, so nothing loads for them.
                return true;
            }

            /**
             * 내부에서 처리할 URL Scheme 처리하기
             */
            try {
                // A parse or handler exception from here down is caught at the end, logged, and
                // returns false.
                uri = Uri.parse(url);

                if (url.startsWith("smsaction:")) {
                    String smsData = "";
                    try {
                        // Each -- becomes a line break before percent-decoding, so an encoded
                        // %2D%2D stays a literal --. For smsaction:Hi--there%21 the body is Hi, a
                        // line break, then there!. If decoding throws
                        // UnsupportedEncodingException, the body stays empty.
                        smsData = URLDecoder.decode(uri.getEncodedSchemeSpecificPart().replaceAll("--", "\n"), "UTF-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The text travels in the sms_body extra of an ACTION_VIEW with the mms-sms
                    // type, for an app registered for that type.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.putExtra("sms_body", smsData);
                    i.setType("vnd.android-dir/mms-sms");
                    MainActivity.mainActivity.startActivity(i);
                    return true;
                }

                // mailto: goes through ACTION_SENDTO to compose a message, and tel: through
                // ACTION_DIAL, which only pre-fills the dialer.
                if (url.startsWith("mailto:")) {
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    MainActivity.mainActivity.startActivity(i);
                    return true;
                }

                if (url.startsWith("tel:")) {
                    Intent i = new Intent(Intent.ACTION_DIAL, uri);
                    MainActivity.mainActivity.startActivity(i);
                    return true;
                }

                // file: URLs are handled only under android_asset/webkit/. They open as browsable
                // views tagged with this app's package name, and true is returned even when no
                // activity can open them. Other file paths fall through.
                if (uri.getScheme() != null && uri.getScheme().equals("file")) {
                    if (uri.getPath().contains("android_asset/webkit/")) {
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri); 
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.putExtra(Browser.EXTRA_APPLICATION_ID, MainActivity.mainActivity.getPackageName());
                        try {
                            MainActivity.mainActivity.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Log.e(getLogTag(), "[handleUrls][scheme: file]" +  e.toString());
                        }
                        return true;
                    }
                }

                // With webview_no_reload=1 the app goes back to its home view via
                // goHomeView(false) instead of loading the URL. Other values fall through.
                if (url.contains("webview_no_reload")) {
                    String isReload = uri.getQueryParameter("webview_no_reload");
                    if (isReload.equals("1")) {
                        MainActivity.mainActivity.goHomeView(false);
                        return true;
                    }
                }

                // Custom command URLs need both a scheme and a host, because the host names the
                // command.
                if (uri.getScheme() != null && uri.getHost() != null) {
                    // apps: URLs are player commands keyed by host, with the video argument in the
                    // q parameter. While playerLayout is set, every apps: URL is consumed here,
                    // including hosts not listed.
                    if (uri.getScheme().equals("apps") && playerLayout != null) {
                        if (uri.getHost().equals("playVideo")) {
                            playerLayout.bringToFront();
                            playerLayout.setPlayerVideo(uri.getQueryParameter("q"));

                            //가로모드 이면서 실행을 시킬경우 자동으로 Full 모드로 가게 한다.
                            if (MainActivity.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // Starting playback while the device is in landscape switches
                                // straight to full-screen video.
                                playerLayout.setFullVideo(true);
                            }
                        }
                        else if (uri.getHost().equals("setupVideo")) {
                            playerLayout.setPlayerProperty(uri.getQueryParameter("q"));
                        }
                        else if (uri.getHost().equals("stopVideo")) {
                            playerLayout.setPauseVideo();
                        }
                        else if (uri.getHost().equals("closeVideo")) {
                            // closeVideo is ignored while the player is hidden or zoomed, whereas
                            // killVideo below also closes a zoomed player. Both restore this
                            // WebView to full width and height before closing the player.
                            if (playerLayout.isShow() && !playerLayout.isZoom()) {
                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                view.setLayoutParams(params);
                                playerLayout.setCloseVideo();
                            }
                        }
                        else if (uri.getHost().equals("killVideo")) {
                            if (playerLayout.isShow()) {
                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                view.setLayoutParams(params);
                                playerLayout.setCloseVideo();
                            }
                        }
                        else if (uri.getHost().equals("playFullVideo")) {
                            playerLayout.setPlayerVideo(uri.getQueryParameter("q"));

                            playerLayout.setFullVideo(true);
                        }
                        else if (uri.getHost().equals("playZoomVideo")) {
                            playerLayout.setPlayerVideo(uri.getQueryParameter("q"));
                            playerLayout.setZoomVideo();
                        }
                        else if (uri.getHost().equals("propertyChange")) {
                            playerLayout.setPlayerProperty(uri.getQueryParameter("q"));
                            playerLayout.setPlayerPropertyChange();
                        }
                        else if (uri.getHost().equals("isWifi")) {
                            // Answers the page by calling its isWifi JavaScript function with the
                            // boolean from playerLayout.isWifi().
                            view.loadUrl("javascript:isWifi(" + playerLayout.isWifi() + ")");
                        }
                        return true;
                    }

                    if (uri.getScheme().equals("hnsmallapp")) {

                        /* 카카오톡 로그인 처리 - s */
                        if (uri.getHost().equals("kakaologin")) { // hnsmallapp://kakaologin
                            // DOM storage is turned on for this WebView before openKakaoLogin
                            // runs, and the URL itself is consumed.
                            view.getSettings().setDomStorageEnabled(true);

                            MainActivity.mainActivity.openKakaoLogin();

                            return true;
                        }
                        /* 카카오톡 로그인 처리 - e */

                        if (uri.getHost().equals("webcontrol")) {
                            // webcontrol actions are matched by substring in the query, and the
                            // first match in this chain wins. The URL is consumed whatever the
                            // action, including unknown ones.
                            String query = uri.getQuery();
                            if (query.contains("action=history_back")) {
                                // history_back acts only in the A, B and C views. It steps back in
                                // this WebView's history, or, with no history left, calls
                                // moveTypeView with no URL for this view's own type name.
                                if (viewType == A_TYPE || viewType == B_TYPE || viewType == C_TYPE) {
                                    if (view.canGoBack()) {
                                        try {
                                            view.goBack();
                                        } catch (Exception e) {
                                            Log.e(getLogTag(), "[handleUrls][scheme: hnsmallapp://webcontrol?action=history_back]" + e.toString());
                                        }
                                    } else {
                                        MainActivity.mainActivity.viewUtil.moveTypeView(false, "", getViewTypeName(), false, null, null);
                                    }
                                }
                            }
                            else if (query.contains("action=swipe")) {
                                // A swipe from the side menu closes the drawer first; the whole
                                // query then goes to webControlViewChange.
                                if (viewType == SIDE_TYPE) {
                                    MainActivity.mainActivity.closeDrawer(null);
                                }
                                MainActivity.mainActivity.webControlViewChange(query);
                            }
                            else if (query.contains("action=ready")) {
                                // On the ready signal, the B view hides the payment loading bar
                                // unless the URL is the payment client page, where the bar stays
                                // up. The A view fills and hides its detail progress bar.
                                if (viewType == B_TYPE) {
                                    try {

                                        if (MainActivity.mainActivity.payLoadingBar.getVisibility() == View.VISIBLE) {
                                            if (!url.contains("checkpay.kr/epay_client_action.act")) { // checkpay.kr 결제 페이지에서는 로딩바 유지
                                                MainActivity.mainActivity.payLoadingBar.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e(getLogTag(), "[handleUrls][scheme: hnsmallapp://webcontrol?action=ready]" + e.toString());
                                    }
                                } else if (viewType == A_TYPE) {
                                    MainActivity.mainActivity.detailProgress.setProgress(100);
                                    MainActivity.mainActivity.detailProgress.setVisibility(View.GONE);
                                }
                            }
                            else if (query.contains("action=showGnb")) {
                                MainActivity.mainActivity.gnbHeader.setVisibility(View.VISIBLE);
                            }
                            else if (query.contains("action=hideGnb")) {
                                MainActivity.mainActivity.gnbHeader.setVisibility(View.INVISIBLE);
                            }
                            else if (query.contains("action=onLoad")) {
                                if (viewType == MAIN_TYPE) {
                                    // Only the main view reacts to onLoad. finishLaunch returns
                                    // the load time, shown as a toast in debug mode, and then the
                                    // loop handlers start for this view. The view must be a
                                    // WebScrollView for the cast to succeed.
                                    String loadTime = LaunchActivity.finishLaunch();
                                    if (Constants.isDebugMode) {
                                        Toast.makeText(MainActivity.mainActivity.getApplicationContext(), "LoadTime = " + loadTime, Toast.LENGTH_LONG).show();
                                    }
                                    MainActivity.mainActivity.startLoopHanlders(Global.webviewLoadDatas, (WebScrollView) view);
                                }
                            }
                            // 메인화면 half onload 값 받을 때 처리
                            else if (query.contains("action=half_onLoad")) {
                                if(viewType == MAIN_TYPE){
                                    // For half_onLoad in the main view, if the pager already shows
                                    // item 2, its WebView runs tabLoad() at once; otherwise only
                                    // Global.halfLoad is set.
                                    if(MainActivity.mainActivity.viewPager.getCurrentItem()== 2){

                                        MainActivity.mainActivity.mWebViews.get(2).loadUrl("javascript: tabLoad();");

                                    }else {
                                        Global.halfLoad = true;
                                    }
                                }
                            }
                            return true;
                        }
                        else if (uri.getHost().equals("facebook_pixel") && Build.VERSION.SDK_INT >= 14) {
                            // Pixel events go to AppEventsLogger by event_name, with amounts in
                            // KRW. The URL is consumed for any event name. Below API 14 this
                            // branch is skipped, and such URLs reach the routing below.
                            String query = uri.getQuery();

                            AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity.mainActivity);
                            if (query.contains("event_name=ViewContent")) {
                                String contentId = uri.getQueryParameter("content_name");
                                Bundle params = new Bundle();
                                // ViewContent is logged only when content_name is present and
                                // non-empty; otherwise nothing is sent.
                                if (contentId != null && contentId.length() != 0) {
                                    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
                                    logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params);
                                }
                            }
                            else if (query.contains("event_name=Search")) {
                                String searchString = uri.getQueryParameter("search_string");
                                Bundle params = new Bundle();
                                if (searchString != null && searchString.length() != 0) {
                                    params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString);
                                    logger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params);
                                }
                            }
                            else if (query.contains("event_name=AddToCart")) {
                                String value = uri.getQueryParameter("value");
                                String contentId = uri.getQueryParameter("content_name");
                                Bundle params = new Bundle();
                                // AddToCart is always logged. value is attached as the amount when
                                // Double.valueOf accepts it; for value=abc the event is logged
                                // with only the currency and any content id.
                                params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "KRW");
                                if (contentId != null && contentId.length() != 0) {
                                    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
                                }
                                if (value != null && value.length() != 0) {
                                    try {
                                        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, Double.valueOf(value), params);
                                    }
                                    catch (Exception e) {
                                        Log.e(getLogTag(), "[handleUrls][scheme: hnsmallapp://facebook_pixel?event_name==AddToCart]" + e.toString());
                                        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, params);
                                    }
                                }
                                else {
                                    logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, params);
                                }
                            }
                            else if (query.contains("event_name=InitiateCheckout")) {
                                logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT);
                            }
                            else if (query.contains("event_name=AddPaymentInfo")) {
                                logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO);
                            }
                            else if (query.contains("event_name=Purchase")) {
                                String orderAmount = uri.getQueryParameter("value");
                                if (orderAmount != null && orderAmount.length() != 0) {
                                    // A missing or empty value logs a purchase of 0. A value that
                                    // BigDecimal cannot parse throws into the outer catch, and the
                                    // method returns false without logging.
                                    logger.logPurchase(new BigDecimal(orderAmount), Currency.getInstance("KRW"));
                                }
                                else {
                                    logger.logPurchase(BigDecimal.valueOf(0.0), Currency.getInstance("KRW"));
                                }
                            }
                            else if (query.contains("event_name=Lead")) {
                                String contentId = uri.getQueryParameter("content_name");
                                Bundle params = new Bundle();
                                if (contentId != null && contentId.length() != 0) {
                                    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
                                    // Like ViewContent, Lead is logged only with a non-empty
                                    // content_name, under the literal event name Lead.
                                    logger.logEvent("Lead", params);
                                }
                            }
                            else if (query.contains("event_name=CompleteRegistration")) {
                                logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
                            }
                            return true;
                        }
                    }
                }

                // When viewPagerChange accepts the URL, an A, B or C view calls moveTypeView for
                // its own type and consumes the URL. The main view returns false, so the URL loads
                // there.
                if (viewType == BaseWebViewClient.A_TYPE || viewType == BaseWebViewClient.B_TYPE || viewType == BaseWebViewClient.C_TYPE) {
                    if (MainActivity.mainActivity.viewPagerChange(url)) {
                        MainActivity.mainActivity.viewUtil.moveTypeView(false, "", getViewTypeName(), true, null, null);
                        return true;
                    }
                }
                else if (viewType == BaseWebViewClient.MAIN_TYPE) {
                    if (MainActivity.mainActivity.viewPagerChange(url)) {
                        return false;
                    }
                }

                // checkTypeView names the view that should show this URL. Each case acts only for
                // the source view types listed; other combinations break out to the B-view goods
                // check and then the final return.
                String result = MainActivity.mainActivity.viewUtil.checkTypeView(url);
                switch (result) {
                    case "main":
                        // A main-page link from the side menu closes the drawer, reloads the menu
                        // and calls closeAllHomeView(true) instead of loading the link in the
                        // menu.
                        if (viewType == BaseWebViewClient.SIDE_TYPE) {
                            MainActivity.mainActivity.closeDrawer(null);
                            MainActivity.mainActivity.sideMenuLoad();

                            MainActivity.mainActivity.closeAllHomeView(true);
                            return true;
                        }
                        break;
                    case "sideMenu":
                        // A side-menu target from the B or C view reloads the menu and calls
                        // moveTypeView for "cType" with no URL. From the main view the menu is
                        // reloaded and the URL still loads in place.
                        if (viewType == BaseWebViewClient.B_TYPE || viewType == BaseWebViewClient.C_TYPE) {
                            MainActivity.mainActivity.sideMenuLoad();
                            MainActivity.mainActivity.viewUtil.moveTypeView(false, "", "cType", true, null, null);
                            return true;
                        }
                        else if (viewType == BaseWebViewClient.MAIN_TYPE) {
                            MainActivity.mainActivity.sideMenuLoad();
                            return false;
                        }
                        break;
                    case "enterView":
                        if (viewType == BaseWebViewClient.SIDE_TYPE) {
                            // An enterView result keeps the URL in the side menu. On the login
                            // processing page, on either the plain or the SSL host, login status
                            // is refreshed first.
                            if(url.contains(WebUriName.getWebName() + "/customer/loginproc/app") || url.contains(WebUriName.getSSLWebName() + "/customer/loginproc/app")){
                                MainActivity.mainActivity.getLoginStatus();
                            }
                            return false;
                        }
                        break;
                    case "aType":
                        if (viewType == BaseWebViewClient.B_TYPE) {
                            // When the source is a WebScrollView with startFlag set, closeLinkFlag
                            // is set before the new view opens. view must be a WebScrollView here,
                            // or the cast throws into the outer catch.
                            if (((WebScrollView) view).startFlag) {
                                ((WebScrollView) view).closeLinkFlag = true;
                            }
                            // openTypeView opens the target view with the URL. closeAppView then
                            // removes this view if the link carried a non-empty appCloseView
                            // parameter.
                            openTypeView(url, result);
                            closeAppView(url, uri, view);
                            // When this B view shows the direct-order page, it steps back if it
                            // has history; otherwise it is removed from the container and from
                            // Global's view list.
                            if (view.getUrl().contains("api/directorder") && !view.canGoBack()){
                                MainActivity.mainActivity.containerRemoveChild(view);
                                Global.removeViewList("bType");
                            } else if (view.getUrl().contains("api/directorder") && view.canGoBack()) {
                                view.goBack();
                            }
                            return true;
                        }
                        else if (viewType == BaseWebViewClient.C_TYPE) {
                            if (((WebScrollView) view).startFlag) {
                                ((WebScrollView) view).closeLinkFlag = true;
                            }
                            openTypeView(url, result);
                            closeAppView(url, uri, view);
                            return true;
                        }
                        else if (viewType == BaseWebViewClient.MAIN_TYPE) {
                            // The main view only opens the target view and is not removed here.
                            openTypeView(url, result);
                            return true;
                        }
                        else if (viewType == BaseWebViewClient.SIDE_TYPE) {
                            // The side menu reuses the target WebView if that type is already in
                            // front, via loadIntoTypeView.
                            loadIntoTypeView(url, result);
                            return true;
                        }
                        break;
                    case "bType":
                        if (viewType == BaseWebViewClient.C_TYPE) {
                            if (((WebScrollView) view).startFlag) {
                                ((WebScrollView) view).closeLinkFlag = true;
                            }
                            openTypeView(url, result);
                            closeAppView(url, uri, view);
                            return true;
                        }
                        else if (viewType == BaseWebViewClient.A_TYPE) {
                            openTypeView(url, result);
                            closeAppView(url, uri, view);
                            return true;
                        }
                        else if (viewType == BaseWebViewClient.MAIN_TYPE) {
                            openTypeView(url, result);
                            return true;
                        }
                        else if (viewType == BaseWebViewClient.SIDE_TYPE) {
                            loadIntoTypeView(url, result);
                            return true;
                        }
                        break;
                    case "cType":
                        if (viewType == BaseWebViewClient.B_TYPE) {
                            if(url.startsWith("http://mchat.shop.example")) {
                                // Opening the C view from B for a link to the chat address turns
                                // off viewUtil.aniFlag first.
                                MainActivity.mainActivity.viewUtil.aniFlag = false;
                            }
                            if (((WebScrollView) view).startFlag) {
                                ((WebScrollView) view).closeLinkFlag = true;
                            }
                            openTypeView(url, result);
                            closeAppView(url, uri, view);
                            return true;
                        }
                        else if (viewType == BaseWebViewClient.A_TYPE) {
                            openTypeView(url, result);
                            closeAppView(url, uri, view);
                            return true;
                        }
                        else if (viewType == BaseWebViewClient.MAIN_TYPE) {
                            openTypeView(url, result);
                            return true;
                        }
                        else if (viewType == BaseWebViewClient.SIDE_TYPE) {
                            loadIntoTypeView(url, result);
                            return true;
                        }
                        break;
                }

                // Fallback for the B view: a goods detail URL that is not the calculator opens in
                // the A view, with the same direct-order cleanup as the aType case. That cleanup
                // has its own catch, so a failure in it still returns true.
                if (viewType == BaseWebViewClient.B_TYPE) {
                    if (url.contains(WebUriName.getWebName() + "/goods/view") && !url.contains(WebUriName.getWebName() + "/caculator")) {
                        MainActivity.mainActivity.viewUtil.moveTypeView(true, url, "aType", false, null, null);
                        try {
                            if (view.getUrl().contains("api/directorder") && !view.canGoBack()){
                                MainActivity.mainActivity.containerRemoveChild(view);
                                Global.removeViewList("bType");
                            } else if (view.getUrl().contains("api/directorder") && view.canGoBack()) {
                                view.goBack();
                            }
                        } catch (Exception e) {
                            Log.e(getLogTag(), "[handleUrls][scheme: /goods/view or /caculator]" + e.toString());
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e(getLogTag(), "[handleUrls][uri parse error]" + e.toString());
                return false;
            }
        }
        // Reached only when no branch returned. If the referrer parameter was added, the rewritten
        // URL is loaded explicitly and true is returned; otherwise false leaves the URL as it
        // came.
        if (gaReferrerApplied) {
            view.loadUrl(url);
            return true;
        }
        return false;
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Uses the older error callback. Only ERROR_CONNECT stops the load and sends the app home;
        // other errors are just logged.
        super.onReceivedError(view, errorCode, description, failingUrl);
        // 인터넷 오류시 메인페이지로 이동
        Log.e(getLogTag(), "[onReceivedError]failingUrl : " + failingUrl + "\ndescription : " + description );
        if(errorCode == WebViewClient.ERROR_CONNECT) {
            view.stopLoading();
            MainActivity.mainActivity.goHome();
        }

    }

    /**
     * onPageStarted, onPageFinished and onLoadResource only add debug-mode logging to the default
     * behavior.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if( Constants.isDebugMode )
            Log.d(getLogTag(), "[onPageStarted in base]url -> " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if( Constants.isDebugMode )
            Log.d(getLogTag(), "[onPageFinished in base]url -> " + url);

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

        if( Constants.isDebugMode )
            Log.d(getLogTag(), "[onLoadResource in base]url -> " + url);

    }

    /**
     * These three overrides only defer to WebViewClient's default handling.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    /**
     * An unknown viewType code yields "error", a name that matches none of the view names used
     * elsewhere.
     */
    private String getViewTypeName(){
        String viewTypeName = "error";

        switch(viewType){
            case A_TYPE:
                viewTypeName = "aType";
                break;
            case B_TYPE:
                viewTypeName = "bType";
                break;
            case C_TYPE:
                viewTypeName = "cType";
                break;
            case MAIN_TYPE:
                viewTypeName = "main";
                break;
            case SIDE_TYPE:
                viewTypeName = "sideMenu";
                break;
        }

        return viewTypeName;
    }

    /**
     * LogTag 가져오기
     */
    private String getLogTag() {
        // Unknown codes keep the plain class-name tag.
        String logTag = "BaseWebViewClient";
        switch(viewType) {
            case A_TYPE:
                logTag = "GoodsViewWebViewCient";
                break;
            case B_TYPE:
                logTag = "BTypeWebViewCient";
                break;
            case C_TYPE:
                logTag = "CTypeWebViewCient";
                break;
            case MAIN_TYPE:
                logTag = "CwareWebViewCient";
                break;
            case SIDE_TYPE:
                logTag = "SideMenuWebViewCient";
                break;
            default:
                break;
        }

        return logTag;
    }

    /**
     * Opens the named view with url through moveTypeView. The aType parameter can be any view
     * name, not only the A view.
     */
    private void openTypeView(String url, String aType) {
          MainActivity.mainActivity.viewUtil.moveTypeView(true, url, aType, false, null, null);
    }

    /**
     * appCloseView 쿼리값이 있을경우에 이동 후 현재 화면을 제거하는 함수
     * @param url       현재 페이지 url
     * @param uri       쿼리값 확인용
     * @param view      자식 Remove용 뷰
     */
    private void closeAppView(String url, Uri uri, WebView view ) {
        // Acts only when appCloseView is present with a non-empty value; the url.contains test
        // skips the query parse for URLs without it. This view is then removed from the container,
        // and its name from Global's list.
        if (url.contains("appCloseView") && uri.getQueryParameter("appCloseView") != null && !uri.getQueryParameter("appCloseView").equals("")) {
            MainActivity.mainActivity.containerRemoveChild(view);
            Global.removeViewList(getViewTypeName());
        }
    }

    /**
     * Used by the side menu. The drawer closes first; then the URL loads into the existing A, B or
     * C WebView when that type is in front, or a new view opens otherwise.
     */
    private void loadIntoTypeView(String url, String currentView) {
        MainActivity.mainActivity.closeDrawer(null);
        // The front view status is compared to currentView with ==, which tests String identity
        // rather than content.
        if (Global.getFrontViewStatus() == currentView) {
            if ("aType".equals(currentView)) {
                MainActivity.mainActivity.viewUtil.typeAView.loadUrl(url);
            }
            else if ("bType".equals(currentView)) {
                MainActivity.mainActivity.viewUtil.typeBView.loadUrl(url);
            }
            else if ("cType".equals(currentView)) {
                MainActivity.mainActivity.viewUtil.typeCView.loadUrl(url);
            }
        }
        else {
            openTypeView(url, currentView);
        }
    }

}
