/*
 * Keeps one process-wide MQTT push connection on the Paho async client. connect(...) stores the
 * client id and the app key in static fields, builds the server URI and creates, reuses or
 * replaces the static ConnectInfo, which owns the client, its options and its listeners.
 * ConnectInfo.connect then opens the link; on success it subscribes to a topic named by the app
 * key at QoS 1, and each incoming payload is broadcast to PushReceiver. getOrCreate must run
 * before getInstance, and MQTTBinder.connect before ConnectInfo.connect, because the options read
 * the static ids it sets.
 */
package com.drataro.sdk.push.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.drataro.sdk.common.security.SelfSignedSocketFactory;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.push.PushReceiver;

import java.io.ByteArrayInputStream;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MQTTBinder {

	private static MQTTBinder instance;
	/**
	 * Shared by all callers through getConnectInfo; the connect listener also hands this static
	 * value, not its own ConnectInfo, to onConnected.
	 */
	private static ConnectInfo connectInfo;

	private static String appUserId;
	private static String clientId;
	/**
	 * Preferences key under which the last timeout message code is stored, so each connect call
	 * picks a new code.
	 */
	private static String handlerCloseKey = "KEY_HANDLER_CLOSE_ID";
	/**
	 * Message code that the ConnectInfo handler uses for the timeout; it is renewed at the end of
	 * every MQTTBinder.connect call.
	 */
	private static int sequence;

	public Context context;
    private Prefs prefs;
	private String serverUri;


	private MQTTBinder(Context context) {
		this.context = context;
	}

	/**
	 * Holds one client with its options and listeners; the static ids in the outer class must be
	 * set before configureOptions or start runs.
	 */
	public static class ConnectInfo {

		private IMQTTServiceCallback callback;
		private MqttAsyncClient client;
		private MqttConnectOptions options;

		public int retryCount;
		private Context context;
		private int keepAliveInterval;
		private String serverUri;
		public String scheme;

		private IMqttActionListener connectListener = new IMqttActionListener() {

			@Override
			public void onSuccess(final IMqttToken mqttToken) {
				try {

					// Resetting here lets a later failure get its one retry again.
					retryCount = 0;
					MQTTBinder.ConnectInfo.this.client.subscribe(appUserId, 1);

					if(callback != null) {
                        callback.onConnected(connectInfo);
                    }

				} catch(MqttException meq) {
					CLog.error("[[ onSuccess ]] " + meq.toString());
				}
			}

			@Override
			public void onFailure(final IMqttToken mqttToken, final Throwable throwable) {
				if(throwable != null) {
					CLog.warn("[[ onFailure ]] currentUri:" + client.getCurrentServerURI() + " " + throwable.toString());
				} else {
					CLog.warn("[[ onFailure ]] currentUri:" + client.getCurrentServerURI());
				}

				try {
					// The pause runs on the client's callback thread before a retry or before
					// giving up.
					Thread.sleep(2000);
				} catch(Exception e) {
					//thread sleep error
				}

				CLog.debug("[[ onFailure ]] currentCnt(" + retryCount + ")");

				// The counter alternates: the first failure sets it to 1 and retries the connection
				// once; the second resets it to 0, closes the client and tells the callback.
				if(1 > retryCount) {
					++retryCount;
					try {
						// The client is not null here, so start reconnects the same client with
						// the same options.
						start();
					} catch(Exception e) {
						CLog.warn("[[ onFailure ]] retryConnect: " + e.getMessage());
					}
				} else {
					try {
						retryCount = 0;
						close();
						if(callback != null) {
							callback.onFinish();
						}
					} catch(Exception e) {
						CLog.warn(e.getMessage());
					}
				}
			}
		};

		private MqttCallback mqttCallback = new MqttCallback() {

			@Override
			public void connectionLost(Throwable throwable) {
				if(throwable != null) {
					CLog.warn("[[ connectionLost ]]" + throwable.toString());
				} else {
					CLog.warn("[[ connectionLost ]]");
				}
			}

			@Override
			public void messageArrived(String s, MqttMessage mqttMessage) {
				if(mqttMessage == null) {
					CLog.warn("[[ messageArrived ]] message is empty");
					return;
				}
				if(mqttMessage.getPayload() == null) {
					CLog.warn("[[ messageArrived ]] message payload is empty");
					return;
				}
				// Decoded with the platform default charset.
				String e = new String(mqttMessage.getPayload());
				// The explicit component limits delivery to PushReceiver; the action and extra key
				// are what that receiver reads.
				Intent intent = new Intent(context, PushReceiver.class);
				intent.setAction("org.mosquitto.android.mqtt.MSGRECVD");
                intent.putExtra("org.mosquitto.android.mqtt.MSG", e);
				context.sendBroadcast(intent);
			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

			}
		};

		/**
		 * For the "ssl" scheme a socket factory is built from a key and password stored through
		 * DataKeyUtil; if that throws, the method returns early and the settings below are never
		 * applied to the new options.
		 */
		private void configureOptions() {
			this.options = new MqttConnectOptions();

			if("ssl".equals(scheme)) {
				try {
					String signKey = DataKeyUtil.getDBKey(context, "ssl_sign_key");
					String signPass = DataKeyUtil.getDBKey(context, "ssl_sign_pass");
					options.setSocketFactory(SelfSignedSocketFactory.createSocketFactory(new ByteArrayInputStream(signKey.getBytes()), signPass));
				} catch(Exception se) {
					CLog.error("[[ ConnectInfo ]] " + se.getMessage());
					return;
				}
			}

			// A clean session keeps no broker state between connections, which is why onSuccess
			// subscribes again after each connect.
			MQTTBinder.ConnectInfo.this.options.setCleanSession(true);
			MQTTBinder.ConnectInfo.this.options.setKeepAliveInterval(keepAliveInterval);
			MQTTBinder.ConnectInfo.this.options.setUserName(clientId);
			// Throws NullPointerException if MQTTBinder.connect has not set appUserId yet.
			MQTTBinder.ConnectInfo.this.options.setPassword(MQTTBinder.appUserId.toCharArray());
			// In Paho the value 3 selects MQTT 3.1.
			MQTTBinder.ConnectInfo.this.options.setMqttVersion(3);
		}

		/**
		 * Restarts with the current server and keep-alive: a connected client is disconnected
		 * first and rebuilt in the success callback, while a disconnected one is rebuilt at once;
		 * with no client nothing happens.
		 */
		private void stopAfterRun() {

			if(client != null) {
				boolean isConnect = client.isConnected();
				CLog.info("[[ beforeStopAfterRun ]] isConnect: " + isConnect);

				if(isConnect) {
					try {
						// Quiesce timeout 0 means in-flight work is not waited for; clientId is
						// passed as the user context.
						client.disconnect(0, clientId, new IMqttActionListener() {
							@Override
							public void onSuccess(IMqttToken iMqttToken) {
								CLog.debug("[[ beforeStopAfterRun, onSuccess ]] ");

								ConnectInfo.this.renewClient();
								ConnectInfo.this.start();
							}

							@Override
							public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
								CLog.debug("[[ beforeStopAfterRun, onFailure ]] " + throwable);
							}
						});
					} catch(MqttException me) {
						CLog.warn("[[ beforeStopAfterRun ]] " + me.toString());
					} catch(Exception e) {

					}
				} else {
					renewClient();
					start();
				}
			}
		}

		/**
		 * If close throws, client stays non-null and start will reuse the old client instead of
		 * building a new one.
		 */
		private void renewClient() {
			try {
				client.close();
				client = null;
			} catch(MqttException e) {
				CLog.warn(e.toString());
			}
		}

		/**
		 * Only a connected client is disconnected; onFinish fires from the disconnect success
		 * callback, so a client that is not connected is left as it is and no callback is made.
		 */
		private void close() {
			if(client != null) {
				boolean  isConnect = client.isConnected();
				CLog.info("[[ close ]] isConnect: " + isConnect);

				if(isConnect) {
					try {
						client.disconnect(0, clientId, new IMqttActionListener() {
							@Override
							public void onSuccess(IMqttToken iMqttToken) {
								CLog.debug("[[ close, onSuccess ]] ");

								try {
									client.close();
									CLog.info("[[ close, isConnect ]] " + client.isConnected());

								} catch(MqttException e) {
									CLog.warn("Client is not close: " + e.getMessage());
								} finally {

									// Cleared in finally, so the reference is dropped even when
									// close fails.
									client = null;

									if(callback != null) {
										callback.onFinish();
									}
								}
							}

							@Override
							public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
								CLog.debug("[[ close, onFailure ]] ");
							}
						});
					} catch(MqttException me) {
						CLog.warn("[[ close ]] " + me.toString());
					} catch(Exception e) {

					}
				}
			} else {
				CLog.warn("[[ disconnect ]] client is null");
			}
		}

		/**
		 * Like close but never notifies the callback, and a client that is not connected is closed
		 * at once through renewClient.
		 */
		private void forceClose() {
			if(client != null) {
				boolean  isConnect = client.isConnected();
				CLog.info("[[ close ]] isConnect: " + isConnect);

				if(isConnect) {
					try {
						client.disconnect(0, clientId, new IMqttActionListener() {
							@Override
							public void onSuccess(IMqttToken iMqttToken) {
								CLog.debug("[[ close, onSuccess ]] ");

								try {
									client.close();
									client = null;
								} catch(MqttException e) {
								} finally {
									client = null;
								}
							}

							@Override
							public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
								CLog.debug("[[ close, onFailure ]] ");
							}
						});
					} catch(MqttException me) {
						CLog.warn("[[ forceClose ]] " + me.toString());
					} catch(Exception e) {

					}
				} else {
					renewClient();
				}
			} else {
				CLog.warn("[[ forceClose ]] client is null");
			}
		}

		/**
		 * On failure the client field stays unchanged and only the error is logged; start then
		 * returns without connecting.
		 */
		private void createClient(String serverUri) {
            try {
                // Memory persistence keeps in-flight QoS state only in process memory.
                this.client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
            } catch(MqttException e) {
                CLog.error(e.toString());
            }
		}

		/**
		 * Options and client are built only when no client exists; stopAfterRun drops the old
		 * client first, so a restart takes the current server and keep-alive.
		 */
		private synchronized void start() {
			try {
				if(this.client == null) {
					this.configureOptions();
					this.createClient(serverUri);
				}
				if(this.client == null) return;

				// Set before connect so messages arriving right after connect reach mqttCallback.
				this.client.setCallback(this.mqttCallback);
				// Asynchronous; the outcome arrives in connectListener.
				this.client.connect(this.options, clientId, this.connectListener);
			} catch(MqttSecurityException se) {
				CLog.error("[[ start ]] " + se.getMessage());
			} catch(MqttException me) {
				CLog.error("[[ start ]] " + me.toString());
			}
		}

		/**
		 * Removes only pending messages carrying the current sequence value.
		 */
		public void cancelTimeout() {
			this.handler.removeMessages(MQTTBinder.sequence);
		}

		/**
		 * Adds a 5 s margin: scheduleTimeout(60000) closes the connection 65000 ms later unless
		 * cancelTimeout runs first.
		 */
		public void scheduleTimeout(long duration) {
			this.handler.sendEmptyMessageDelayed(MQTTBinder.sequence, duration + 5000);
		}

		/**
		 * The no-argument Handler binds to the Looper of the thread that constructs ConnectInfo,
		 * so that thread must have one.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A message posted under an older sequence value fails this check once connect has
				// changed the value, and is ignored.
				if(msg.what == MQTTBinder.sequence) {
					this.removeMessages(MQTTBinder.sequence);
					ConnectInfo.this.close();
				}
			}
		};

		/**
		 * A null callback keeps the one set earlier.
		 */
		public final synchronized void connect(IMQTTServiceCallback callback) {
			if(callback != null) {
                this.callback = callback;
            }

			this.start();
		}

		private ConnectInfo(Context context, String scheme, String serverUri, int keepAliveInterval) {
			this.context = context;
			this.scheme = scheme;
			this.serverUri = serverUri;
			this.keepAliveInterval = keepAliveInterval;
		}
	}

	/**
	 * onConnected follows a successful subscribe; onFinish follows a completed close or a second
	 * connect failure in a row.
	 */
	public interface IMQTTServiceCallback {

		void onConnected(ConnectInfo instance);

		void onFinish();
	}

	/**
	 * Throws if getOrCreate has never run.
	 */
	public static MQTTBinder getInstance() {
		if(MQTTBinder.instance == null) {
		    throw new RuntimeException();
		}

		return MQTTBinder.instance;
	}

	/**
	 * Only the first context is kept; later calls return the existing instance and ignore their
	 * argument.
	 */
	public static MQTTBinder getOrCreate(Context context) {
		if(MQTTBinder.instance == null) {
            MQTTBinder.instance = new MQTTBinder(context);
		}

		return MQTTBinder.instance;
	}

	public ConnectInfo getConnectInfo() {
		return MQTTBinder.connectInfo;
	}

	public void connect(String clientId, String scheme, String host, int port, int keepAliveInterval) {

        MQTTBinder.clientId = clientId;
        this.serverUri = scheme + "://" + host + (port == -1 ? "" : ":" + port);
        MQTTBinder.appUserId = TMSUtil.getAppKey(context);
        prefs = new Prefs(context);

		// The first call only builds options and client; the connection starts later through
		// ConnectInfo.connect.
		if(MQTTBinder.connectInfo == null) {
			MQTTBinder.connectInfo = new ConnectInfo(context, scheme, this.serverUri, keepAliveInterval);
			MQTTBinder.connectInfo.configureOptions();
            MQTTBinder.connectInfo.createClient(this.serverUri);
		} else {

			// With a null scheme the old ConnectInfo is closed and dropped, so getConnectInfo
			// returns null and the sequence is not advanced.
			if(MQTTBinder.connectInfo.scheme == null) {
				CLog.warn("The protocol already created is empty.");
				MQTTBinder.connectInfo.close();
				MQTTBinder.connectInfo = null;
				return;
			}

			// The same scheme reconnects with the new server and keep-alive. A different scheme needs
			// new options and a new socket factory, so the old ConnectInfo is force-closed and replaced.
			if(MQTTBinder.connectInfo.scheme.equals(scheme)) {
				MQTTBinder.connectInfo.serverUri = this.serverUri;
				MQTTBinder.connectInfo.keepAliveInterval = keepAliveInterval;
				MQTTBinder.connectInfo.stopAfterRun();
			} else {
				MQTTBinder.connectInfo.forceClose();
				MQTTBinder.connectInfo = new ConnectInfo(context, scheme, this.serverUri, keepAliveInterval);
				MQTTBinder.connectInfo.configureOptions();
				MQTTBinder.connectInfo.createClient(this.serverUri);
			}
		}


        // With nothing stored the first value is 1001; a stored 1000000 becomes 1000001, which
        // wraps to 1000.
        sequence = this.prefs.getInt(handlerCloseKey, 1000) + 1;

        if(sequence > 1000000) {
            sequence = 1000;
        }

        prefs.putInt(handlerCloseKey, sequence);
	}
}
