/*
 * Turns a tapped-notification broadcast into a launch of MainActivity. onReceive first hands extra
 * "i", wrapped in a one-element JSON array, to a ReadMsg task. It then broadcasts the action that
 * closes any open PushPopupActivity and picks a landing URL: key "l" inside the JSON in extra "d",
 * else extra "l", else the web main page. That URL goes through addMatTrackingParams and then
 * buildDeepLinkUri, so the "pURL" extra holds the tracked web URL and the intent data holds the
 * same URL under the app scheme.
 */
package com.velravio.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import common.util.log.AppLogger;

import com.velravio.MainActivity;
import com.velravio.util.ServerUrls;
import com.drataro.sdk.api.request.ReadMsg;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotiReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.debug("PushNotiReceiver onReceiver. action : " + intent.getAction());

        // Only this exact action is handled; any other action is logged and otherwise ignored.
        if("com.velravio.push.action.notificationmanager".equals(intent.getAction())){
			
			//메시지 수신체크한 메시지 ID 서버로 전송해주는 부분
			JSONArray msgArray = new JSONArray();
			JSONObject msgObj = TMSUtil.w(intent.getStringExtra("i"));
			msgArray.put(msgObj);		
			
			ReadMsg task = new ReadMsg(context);
			task.d(msgArray, null);			
			
			
			// The intent gets its "pURL" extra and data only in the branches below, and every
			// branch sets both before the launch.
			Intent i = new Intent(context, MainActivity.class);
			
			// PushPopupActivity registers for this action and finishes itself, so an open popup
			// closes when its notification is tapped.
			Intent intentFinish = new Intent("com.velravio.push.popupactivityfinish");
			intentFinish.setPackage(context.getPackageName());
			context.sendBroadcast(intentFinish);
			
			
			/**
			 * 푸시의 데이터 영역에서 원하는 값을 받는 예제
			 */
			if(intent.getStringExtra("d") != null){
				
				
				/**
				 * 메시지의 데이터 영역에  "l" 이라는 키에 pURL이 세팅된 경우
				 */
				try {

					// If "d" is not valid JSON or has no "l" key, a JSONException is thrown and
					// the catch falls back to the web main page.
					JSONObject jo = new JSONObject(intent.getStringExtra("d"));
					i.putExtra("pURL", addMatTrackingParams(jo.getString("l")));
                    i.setData(buildDeepLinkUri(i.getStringExtra("pURL")));
				} catch (JSONException e) {
					AppLogger.debug("PMS.KEY_DATA push data json parsing exception!");
					i.putExtra("pURL", addMatTrackingParams(ServerUrls.getWebUrl() + "/main"));
                    i.setData(buildDeepLinkUri(i.getStringExtra("pURL")));
				}
				
			} else if (intent.getStringExtra("l") != null) {
				i.putExtra("pURL", addMatTrackingParams(intent.getStringExtra("l")));
                i.setData(buildDeepLinkUri(i.getStringExtra("pURL")));
			} else {
				i.putExtra("pURL", addMatTrackingParams(ServerUrls.getWebUrl() + "/main"));
                i.setData(buildDeepLinkUri(i.getStringExtra("pURL")));
			}
			
			 
			// If the PendingIntent cannot be sent, the intent is started directly;
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context.
			try {
				PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
				pi.send();
			} catch (Exception e) {
				AppLogger.debug("push receiver activity send exception!!\n " + e);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}

    private String addMatTrackingParams(String url) {
        if(url.contains("?") && url.contains("aos")){
            String aosSolt = "";
            String iosSolt = "";
            String afterUrlSoltStr = "";
            try {
                if(url.contains("#")) {
                    Uri preUri = Uri.parse(url);
                    if(preUri != null && preUri.getHost() != null) {

                        String[] beforUrlSolt = url.split(preUri.getHost(), 2);
                        if(beforUrlSolt != null && beforUrlSolt.length > 1 && beforUrlSolt[1].contains("#")) {
                            String[] afterUrlSolt = beforUrlSolt[1].split("#", 2);
                            if(afterUrlSolt != null && afterUrlSolt.length > 1) {
                                afterUrlSoltStr = afterUrlSolt[1];
                                url = beforUrlSolt[0] + preUri.getHost() + afterUrlSolt[0];
                            }
                        }
                    }
                }
                Uri mUri = Uri.parse(url);
                aosSolt = mUri.getQueryParameter("aos");
                iosSolt = mUri.getQueryParameter("ios");
                if(aosSolt != null && !aosSolt.isEmpty()) {
                    url = url.replace("aos="+aosSolt, "");
                }
                if(iosSolt != null && !iosSolt.isEmpty()) {
                    url = url.replace("ios="+iosSolt, "");
                }
                url = url.replace("&&", "&");
                if(url.endsWith("&")) {
                    int length = url.length()-1;
                    url = url.substring(0,length);
                }

            } catch (Exception e) {}
            if(aosSolt != null && !aosSolt.isEmpty()) {
                // When aos was the only parameter, for example "?aos=A", the stripped URL ends in
                // "?", so no "&" is inserted.
                if(!url.endsWith("?")) {
                    url = url+"&";
                }
                url = url+"mat_source=P1491518710655&mat_campaign="+aosSolt+"&mat_period=1&mat_medium=C0000001&mat_kwd=Push";
            }
            // The fragment goes back on last, so the tracking params stay in the query before "#".
            if(afterUrlSoltStr.length() != 0) {
                url = url + "#" + afterUrlSoltStr;
            }
        }
        return url;
    }

    /**
     * Strips the secondary server URL when urlStr starts with it, otherwise the primary one, and
     * puts the rest after the app scheme. A URL matching neither keeps its full text after the
     * scheme, and null input yields a null Uri.
     */
    private Uri buildDeepLinkUri(String urlStr) {
        if (urlStr == null) { return null; }

        // 서버 URL 앞부분을 떼어내고 앱 스킴으로 바꿈
        String path = urlStr.startsWith(ServerUrls.getSecondaryUrl(true))
                ? urlStr.replaceFirst(ServerUrls.getSecondaryUrl(true), "")
                : urlStr.replaceFirst(ServerUrls.getPrimaryUrl(true), "");

        return Uri.parse("hnsmallapp://" + path);
    }
}
