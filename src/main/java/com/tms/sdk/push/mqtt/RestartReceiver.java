/*
 * Starts the MQTT push connection when the MQTT.START or MQTT.FORCE_START broadcast arrives. It
 * checks that the private and MQTT flags allow this, reads the stored server URL and user id, and
 * splits the URL into scheme, host and port. It passes these to MqttBinder.connect() and then
 * calls start() on the resulting connection; once connected, the listener schedules the handler's
 * delayed close.
 */
package com.tms.sdk.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tms.sdk.ITMSConsts;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;

import java.net.URI;

public class RestartReceiver extends BroadcastReceiver implements ITMSConsts {
  public synchronized void onReceive(Context context, Intent intent) {
    String action;
    if (intent == null) {
      CLog.w("[ RestartReceiver ] intent is null");
      return;
    } 
    action = intent.getAction();
    if (TextUtils.isEmpty(action)) {
      CLog.w("[ RestartReceiver ] intent action is empty");
      return;
    } 
    // An empty private flag stops here; a value of "N" in either flag stops at the next check.
    if (TextUtils.isEmpty(TMSUtil.getPrivateFlag(context))) {
      CLog.w("[ RestartReceiver ] private is not enabled");
      return;
    } 
    if ("N".equals(TMSUtil.getMqttFlag(context)) || "N".equals(TMSUtil.getPrivateFlag(context))) {
      CLog.w("[ RestartReceiver ] private is not enabled");
      return;
    } 
    int sdkInt = Build.VERSION.SDK_INT;
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("Device build version: ");
    stringBuilder.append(sdkInt);
    stringBuilder.append(", Release version: ");
    stringBuilder.append(Build.VERSION.RELEASE);
    // Both actions take the same path; FORCE_START is handled no differently from START.
    if ("MQTT.FORCE_START".equals(action) || "MQTT.START".equals(action)) {
      try {
        String url = TMSUtil.getMqttServerUrl(context);
        if (TextUtils.isEmpty(url)) {
          CLog.w("url is empty");
          return;
        } 
        String appUserId = TMSUtil.getAppUserId(context);
        if (TextUtils.isEmpty(appUserId)) {
          CLog.w("appUserId is null");
          return;
        } 
        // A malformed URL throws here and lands in the catch below, where it is only logged.
        URI uri = new URI(url);
        String protocol = uri.getScheme();
        String host = uri.getHost();
        // getPort() returns -1 when the URL names no port; MqttBinder then leaves the port out.
        int port = uri.getPort();
        MqttBinder mqttBinder = MqttBinder.getOrCreate(context);
        // Uses a keep-alive of 60 seconds.
        mqttBinder.connect(appUserId, protocol, host, port, 60);
        // Returns the binder created just above; the connection is null only after connect()'s
        // null-scheme branch.
        MqttBinder.MqttConnection mqttConnection = MqttBinder.getInstance().getConnection();
        if (mqttConnection == null) {
          CLog.w("service is null");
          return;
        } 
        mqttConnection.start(new MqttBinder.ConnectListener() {
            @Override
            public void onConnected(MqttBinder.MqttConnection connection) {
              // Passes 60000, so the handler closes the connection 65 seconds after the connect
              // succeeds.
              connection.scheduleReconnect(60000L);
            }

            @Override
            public void onFinish() {
              CLog.d("[ Binder finish ]");
            }
          });
        return;
      } catch (Exception exception) {
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("Receiver error(mqtt) ");
        stringBuilder1.append(exception.getMessage());
        CLog.e(stringBuilder1.toString());
        return;
      } 
    } 
    StringBuilder stringBuilder1 = new StringBuilder();
    stringBuilder1.append("[ RestartReceiver ] not support action: ");
    stringBuilder1.append(action);
    CLog.w(stringBuilder1.toString());
  }
}
