/*
 * Handles two broadcasts. For a notification tap action it reports the message id as read, closes
 * any open push popup, picks a target URL and opens MainActivity with that URL as both the intent
 * data and the "pURL" extra. For the install referrer broadcast it forwards the intent to Google
 * Analytics campaign tracking and stores the referrer and a flag in the app preferences.
 */
package com.velravio;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.drataro.sdk.api.request.ReadMsg;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("BroadcastReceiver", "PushNotiReceiver onReceiver. action : " + intent.getAction());

		if ("com.velravio.push.action.notificationmanager".equals(intent.getAction())) {

			// PMS_READ_MSG 처리
			JSONArray msgIds = new JSONArray();
			msgIds.put(TMSUtil.getReadParam(intent.getStringExtra("i")));
			new ReadMsg(context).request(msgIds, null);

			Intent pushIntent = new Intent(context, MainActivity.class);

			PushPopupActivity.finishPopup();

			if (intent.getStringExtra("d") != null) {
				try {

					JSONObject jsonObject = new JSONObject(intent.getStringExtra("d"));

					pushIntent.putExtra("pURL", jsonObject.getString("l"));

					pushIntent.setData(Uri.parse(jsonObject.getString("l")));

				} catch (JSONException e) {

					// json 파싱 exception 처리.
					Log.d("SHOP_PMS", "PMS.KEY_DATA push data json parsing exception!");

					pushIntent.putExtra("pURL", WebUriName.getWebName() + "/main");

					pushIntent.setData(Uri.parse(WebUriName.getWebName() + "/main"));
				}

			} else if (intent.getStringExtra("l") != null) {

				pushIntent.putExtra("pURL", intent.getStringExtra("l"));

				pushIntent.setData(Uri.parse(intent.getStringExtra("l")));

			} else {
				// Push Default Main
				pushIntent.putExtra("pURL", WebUriName.getWebName() + "/main");
				pushIntent.setData(Uri.parse(WebUriName.getWebName() + "/main"));

			}

			try {
				// Sends through a one-shot PendingIntent first; if that throws, it starts the
				// activity directly, which from a receiver context needs FLAG_ACTIVITY_NEW_TASK.
				PendingIntent.getActivity(context, 0, pushIntent, PendingIntent.FLAG_ONE_SHOT).send();
			} catch (Exception e) {
				Log.d("PUSH", "push receiver activity send exception!!", e);
				pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(pushIntent);
			}

		}

		if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {

			Log.d("GA", "GA Referrer proc start. data : " + intent.getStringExtra("referrer"));
			
			// Each step has its own try, so a failure in campaign tracking still lets the referrer
			// be saved.
			try {
				new CampaignTrackingReceiver().onReceive(context, intent);
				
			} catch(Exception e) {
				Log.d("GA", "GA Referrer new CampaignTrackingReceiver Exception!!");
			}

			try {
				SharedPreferences mPrefs = context.getSharedPreferences("VelraVio_Prefs", 0);

				SharedPreferences.Editor editor = mPrefs.edit();

				editor.putString("referrer", intent.getStringExtra("referrer"));
				editor.putBoolean("googleGAPushYn", true);

				// commit writes the preferences synchronously before the receiver returns.
				editor.commit();
			} catch(Exception e) {
				Log.d("GA", "GA Referrer file output Exception!!");
				e.printStackTrace();
			}

			Log.d("GA", "GA Referrer proc end.");

		}

	}

}
