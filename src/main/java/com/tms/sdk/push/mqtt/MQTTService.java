/*
 * Android service that turns start commands carrying "MQTT.START" or "MQTT.FORCE_START" in the
 * "intentAction" extra into a short screen wake-up: when the screen is off it acquires a wake lock
 * and releases it 30 s later through a delayed handler message. It loads the MQTT server URL into
 * a URI, stops itself when no app user id is stored, and on destroy cancels reconnects on the
 * connection that MqttBinder holds.
 */
package com.tms.sdk.push.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tms.sdk.ITMSConsts;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;

import java.net.URI;
import java.net.URISyntaxException;

public class MQTTService extends Service implements ITMSConsts {
	private URI uri;
    private PowerManager.WakeLock wakeLock;
    private Intent startIntent;

    /**
     * The release is posted to run later on the same looper, and any duplicate pending messages
     * are removed.
     */
    private Handler wakeLockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 34590) {
                post(new Runnable() {
                    public void run() {
                        if(MQTTService.this.wakeLock != null) {
                            if(MQTTService.this.wakeLock.isHeld()) {
                                MQTTService.this.wakeLock.release();
                            }

                        }
                    }
                });
                this.removeMessages(34590);
            }
        }
    };

	public void onCreate() {
		CLog.debug("onCreate()");
		super.onCreate();

		try {
			this.uri = new URI(TMSUtil.getMqttServerUrl(this.getApplicationContext()));
		} catch(URISyntaxException ex) {
			CLog.error(ex.getMessage());
		}
	}

	public void onDestroy() {
		super.onDestroy();

		try {
			// Any exception, including getInstance failing, is swallowed so onDestroy still
			// completes.
			if(MqttBinder.getInstance().getConnection() != null) {
				MqttBinder.getInstance().getConnection().cancelReconnect();
			}
		} catch(Exception e) {
			// binder not created
		}

		CLog.info("onDestroy()");
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		CLog.debug("onStartCommand()");
		CLog.debug("startId: " + startId);

		try {
		    //URI 가 (onCreate) 에서 실패되어, 여기서 한 번 더 로드한다.
            if(uri == null) {
				uri = new URI(TMSUtil.getMqttServerUrl(this.getApplicationContext()));
            }

			String scheme = this.uri.getScheme();
			String host = this.uri.getHost();
			int port = this.uri.getPort();

			if(intent != null) {
				// Kept so stopService can be called with the intent that started the service.
				this.startIntent = intent;
				String receivedAction = intent.getStringExtra("intentAction");

				CLog.info("receivedAction : " + receivedAction);

				if("MQTT.START".equals(receivedAction) || "MQTT.FORCE_START".equals(receivedAction)) {
					PowerManager powerManager = (PowerManager)this.getSystemService("power");
					// Cancelling the pending message first stops it from releasing the new lock
					// created below.
					if(this.wakeLock != null && this.wakeLock.isHeld()) {
						this.wakeLockHandler.removeMessages(34590);
						this.wakeLock.release();
					}
					this.wakeLock = ((PowerManager) powerManager).newWakeLock(268435462, "myapp:mywakelocktag"); // ACQUIRE_CAUSES_WAKEUP | SCREEN_DIM_WAKE_LOCK

					// acquire has no timeout, so release depends on the message sent 30000 ms
					// later.
					if(!((PowerManager) powerManager).isScreenOn()) {
						this.wakeLock.acquire();
						this.wakeLockHandler.sendEmptyMessageDelayed(34590, 30000L);
					}
				}
			}

			String appUserId = TMSUtil.getAppUserId(this.getApplicationContext());

			if(TextUtils.isEmpty(appUserId)) {
				try {
					CLog.warn("AppUserId is null, Please DeviceCert first");
					// If no intent has ever arrived, startIntent is null and any exception is
					// swallowed.
					this.stopService(this.startIntent);
				} catch(Exception e) {

				}
			}
		} catch(Exception ue) {
			CLog.error(ue.getMessage());
		}

		// After the process is killed the system does not recreate the service until a new start
		// command arrives.
		return Service.START_NOT_STICKY;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported.
		return null;
	}
}
