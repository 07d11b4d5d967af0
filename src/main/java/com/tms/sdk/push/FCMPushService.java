/*
 * Receives Firebase messages and token updates for the app. A message is relayed only when its
 * sender matches the stored project ID. In that case its data map is serialised to JSON and
 * broadcast explicitly to PushReceiver along with the message ID, scoped by the package name as
 * category. Any failure while relaying is printed and the message is dropped. A refreshed token is
 * stored through TMSUtil, and the send callbacks only log.
 */
package com.tms.sdk.push;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tms.sdk.ITMSConsts;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONObject;

public class FCMPushService extends FirebaseMessagingService implements ITMSConsts {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            CLog.info("FCM OnMessageReceived From : " + remoteMessage.getFrom() + "\npayload : " + remoteMessage.getData());

            // If the stored project ID is null, this equals call throws, and the catch below
            // absorbs it so the message is dropped.
            if (TMSUtil.getGcmProjectId(this).equals(remoteMessage.getFrom())) {
                Intent mIntent = new Intent(getApplicationContext(), PushReceiver.class);
                mIntent.setAction("com.google.android.fcm.intent.RECEIVE");
                mIntent.addCategory(getApplication().getPackageName());
                // The whole data map becomes one JSON object string, e.g. a map with title "Hi"
                // becomes {"title":"Hi"}.
                mIntent.putExtra("org.mosquitto.android.mqtt.MSG", new JSONObject(remoteMessage.getData()).toString());
                mIntent.putExtra("message_id", remoteMessage.getMessageId());
                sendBroadcast(mIntent);
            } else {
                CLog.debug("No Match SenderID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String regid) {
        super.onNewToken(regid);
        // Overwrites the stored registration ID so the app uses the refreshed token from now on.
        TMSUtil.setRegistrationId(getApplicationContext(), regid);
        CLog.info("onNewToken, registration ID = " + regid);
    }

    @Override
    public void onSendError(String s, Exception e) {
        //Called if there was an error when calling send.
        CLog.debug("onSendError() " + s + ", " + e.toString());
        super.onSendError(s, e);
    }

    @Override
    public void onMessageSent(String s) {
        //Called per successful send.
        CLog.debug("onMessageSent() " + s);
        super.onMessageSent(s);
    }
}
