/*
 * Handles a tap on a push notification. When the launch intent carries the push action, it reports
 * the message as read, works out the page URL, and relaunches MainActivity through a PendingIntent
 * before finishing. The URL comes from the JSON in extra "d" (field "l"), else from extra "l",
 * else from the web server's /main page. Every choice passes through appendTrackingParams and then
 * toAppUri, so the new intent gets both a "pURL" extra and a custom-scheme data URI. The other
 * lifecycle overrides only delegate to the superclass.
 */
package com.velravio.presentation.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.velravio.presentation.MainActivity;
import com.tms.sdk.api.request.ReadMsg;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.push.NotificationClickActivity;

import app.application.LogExtKt;
import app.url.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmsPushPopupActivity extends NotificationClickActivity {
    private Context appContext = null;
    /**
     * Holds the launching Intent read in onCreate, despite its name.
     */
    private Intent appUri = null;

    // Removes the aos/ios parameters and appends the push tracking parameters, keeping any "#" fragment at the end.
    private String appendTrackingParams(String url) {
        if(!url.contains("?") || !url.contains("aos")) return url;

        String pdsHashUrl = "";
        String utm_campaign = "";
        try{
            if(url.contains("#")){
                Uri uri = Uri.parse(url);
                if(uri != null && uri.getHost() != null) {
                    // Splitting after the host keeps the scheme and host intact, so only a "#" in
                    // the path or query part is treated as the fragment.
                    String[] parts = url.split(uri.getHost(), 2);
                    if (parts != null && parts.length > 1 && parts[1].contains("#")) {
                        String[] subParts = parts[1].split("#", 2);
                        if (subParts != null && subParts.length > 1) {
                            pdsHashUrl = subParts[1];
                            url = parts[0] + uri.getHost() + subParts[0];
                        }
                    }
                }
            }

            Uri uri = Uri.parse(url);
            utm_campaign = uri.getQueryParameter("aos");
            String utmId = uri.getQueryParameter("ios");
            if(utm_campaign != null && !utm_campaign.isEmpty()){
                url = url.replace("aos="+utm_campaign , "");
            }
            if(utmId != null && !utmId.isEmpty()){
                url = url.replace("ios="+utmId , "");
            }

            // Removing a parameter from the middle leaves "&&", which is collapsed here; removing
            // the last one leaves a trailing "&", which is cut next.
            url = url.replace("&&", "&");
            if(url.endsWith("&")){
                url = url.substring(0, url.length()-1);
            }
        }catch(Exception e){
            LogExtKt.logErrorMessage(this, "push receiver activity send exception!! :: addParam()");
        }

        // utm_campaign keeps any value read before an exception, so tracking can still be appended
        // after a failure in the try block.
        if(!(utm_campaign == null || utm_campaign.isEmpty())){
            // A URL ending in "?" gets the tracking parameters directly; otherwise "&" joins them
            // to the existing query.
            if(!url.endsWith("?")) {
                url += "&";
            }
            url += "mat_source=MAT_SOURCE_ID&mat_campaign="+utm_campaign+"&mat_period=1&mat_medium=C0000001&mat_kwd=Push";
        }
        if (pdsHashUrl.length()!=0) {
            url += "#" + pdsHashUrl ;
        }
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        appUri = getIntent();

        LogExtKt.logError("PushNotiReceiver onReceiver. action : "+ appUri.getAction());

        // Intents with any other action do nothing here, and the activity is not finished.
        if ("com.velravio.presentation.push.tmspush".equals(appUri.getAction())) {
            JSONArray readArray = new JSONArray();
            JSONObject readObj = TMSUtil.getReadParam(getIntent().getStringExtra("i"));
            readArray.put(readObj);
            //PMS의 읽음처리
            ReadMsg msgReq = new ReadMsg(getApplicationContext());
            // Reports the message id from extra "i" as read; the null callback means the result is
            // ignored.
            msgReq.request(readArray, (ReadMsg.Callback) null);

            Intent appIntent = new Intent(appContext, MainActivity.class);
            appIntent.setPackage(appContext.getPackageName());

            if( appUri.getStringExtra("d") != null) {
                try{
                    JSONObject jsonObj = new JSONObject(appUri.getStringExtra("d"));
                    String pdsLink = jsonObj.getString("l");

                    appIntent.putExtra("pURL", this.appendTrackingParams(pdsLink));
                    appIntent.setData(toAppUri(appIntent.getStringExtra("pURL")));
                } catch (JSONException e) {
                    LogExtKt.logError("PMS.KEY_DATA push data json parsing exception!");
                    appIntent.putExtra("pURL", this.appendTrackingParams(ServerUrls.getWebServer() + "/main"));
                    appIntent.setData(toAppUri(appIntent.getStringExtra("pURL")));
                }
            } else if(appUri.getStringExtra("l") != null) {
                appIntent.putExtra("pURL", this.appendTrackingParams(appUri.getStringExtra("l")));
                appIntent.setData(toAppUri(appIntent.getStringExtra("pURL")));
            } else {
                appIntent.putExtra("pURL", this.appendTrackingParams(ServerUrls.getWebServer() + "/main"));
                appIntent.setData(toAppUri(appIntent.getStringExtra("pURL")));
            }

            try {
                PendingIntent pendingIntent = null;
                // API 31 and later uses FLAG_MUTABLE; older versions use FLAG_IMMUTABLE.
                if (android.os.Build.VERSION.SDK_INT >= 31) {
                    pendingIntent = PendingIntent.getActivity(appContext, 0, appIntent, PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(appContext, 0, appIntent, PendingIntent.FLAG_IMMUTABLE);
                }

                // finish runs only after a successful send; if building or sending the
                // PendingIntent throws, the activity is left open.
                pendingIntent.send();
                finish();
            } catch (Exception e) {
                LogExtKt.logErrorMessage(this, "push receiver activity send exception!! :: onCreate");
            }
        }
    }

    private Uri toAppUri(String pageUrlStr){
        if(pageUrlStr == null)return null;
        // Strip the web server prefix and use the app scheme instead
        String pageUrl = pageUrlStr;
        // Removes the https prefix if the URL starts with it, otherwise tries the http prefix. The
        // remainder is then placed after the app scheme, so a URL matching neither keeps its full
        // text after "://".
        if(pageUrl.startsWith(ServerUrls.httpsPrefix(true))){
            pageUrl = pageUrl.replaceFirst(ServerUrls.httpsPrefix(true), "");
        }else {
            pageUrl = pageUrl.replaceFirst(ServerUrls.httpPrefix(true), "");
        }
        pageUrl = "hnsmallapp" + "://" + pageUrl;
        return Uri.parse(pageUrl);
    }

    /**
     * The lifecycle overrides and getAppLink below only call the superclass and add no behaviour.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getAppLink() {
        return super.getAppLink();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
