/*
 * Handles the "MQTT.FORCE_START" broadcast by reading the MQTT server URL, splitting it into
 * scheme, host and port, and, when an app user id exists, passing them to MQTTBinder and starting
 * the connection. Once connected, the callback schedules a close, so each forced start gives a
 * limited connection window; other actions are logged and ignored.
 */
package com.drataro.sdk.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.drataro.sdk.IPMSConsts;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;

import java.net.URI;

public class RestartReceiver extends BroadcastReceiver implements IPMSConsts {

	@Override
	public synchronized void onReceive(final Context context, final Intent intent) {
		if(intent == null) {
			CLog.warn("[ RestartReceiver ] intent is null");
			return;
		}

		String action = intent.getAction();
		if(TextUtils.isEmpty(action)) {
			CLog.warn("[ RestartReceiver ] intent action is empty");
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("Device build version: ");
		sb.append(Build.VERSION.SDK_INT);
		sb.append(", ");
		sb.append("Release version: ");
		sb.append(Build.VERSION.RELEASE);

        if("MQTT.FORCE_START".equals(action)) {
			try {
				String mqttServerUrl = TMSUtil.getMqttServerUrl(context);
				if(TextUtils.isEmpty(mqttServerUrl)) {
					CLog.warn("url is empty");
					return;
				}

				URI mqttUri = new URI(mqttServerUrl);
                String mqttScheme = mqttUri.getScheme();
                String mqttHost = mqttUri.getHost();
                // Returns -1 when the URL has no port, and MQTTBinder then leaves the port out of
                // the server URI.
                int mqttPort = mqttUri.getPort();

                String appUserId = TMSUtil.getAppUserId(context);

				if(!TextUtils.isEmpty(appUserId)) {
					MQTTBinder.getOrCreate(context).connect(appUserId, mqttScheme, mqttHost, mqttPort, 60);

					// getInstance cannot throw here because getOrCreate ran just before; the
					// ConnectInfo may still be null after the null-scheme branch in connect.
					final MQTTBinder.ConnectInfo connectInfo = MQTTBinder.getInstance().getConnectInfo();

					if(connectInfo != null) {
						connectInfo.connect(new MQTTBinder.IMQTTServiceCallback() {
							@Override
							public void onConnected(MQTTBinder.ConnectInfo instance) {
								// 60000 ms plus the 5000 ms margin in scheduleTimeout closes the
								// connection 65 s after connecting.
								instance.scheduleTimeout(60 * 1000);
							}

							@Override
							public void onFinish() {
								CLog.debug("[ Binder finish ]");
							}
						});
					}
				}
			} catch(Exception e) {
				// Also catches URISyntaxException from a malformed URL.
				CLog.error("Receiver error(mqtt) " + e.getMessage());
			}
		} else {
			CLog.warn("[ RestartReceiver ] not support action: " + action);
		}
	}
}
