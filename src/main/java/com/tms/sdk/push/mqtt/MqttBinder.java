/*
 * Keeps one process-wide MQTT connection that receives push payloads and hands each one to
 * PushReceiver as a broadcast. MqttBinder is a lazily made singleton. Its connect() stores the
 * user id and app key in static fields and builds the server URI. It then creates a new
 * MqttConnection, restarts the existing one when the scheme matches, or closes and replaces it
 * when the scheme differs. Callers then call start() on the connection; a successful connect
 * subscribes to the app-key topic at QoS 1 and calls the listener. A main-looper Handler keyed by
 * closeId later disconnects the client when a delayed message fires.
 */
package com.tms.sdk.push.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tms.sdk.common.security.MqttSslSocketFactory;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.common.util.TMSUtil;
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

public class MqttBinder {
  /**
   * Message code for the delayed close. Each connect() sets it from the counter saved in Prefs,
   * and MqttConnection's handler, cancelReconnect and scheduleReconnect all read it.
   */
  private static int closeId;

  /**
   * The one shared connection; it is static, so it outlives individual binder calls and is only
   * replaced or cleared inside connect().
   */
  private static MqttConnection connection;

  private static String closeIdKey = "KEY_HANDLER_CLOSE_ID";

  private static MqttBinder instance;

  /**
   * Set by connect() and read by MqttConnection as client id, user name and disconnect context; it
   * stays null until connect() has run.
   */
  private static String userId;

  /**
   * App key from TMSUtil, used both as the subscribed topic and as the connection password.
   */
  private static String deviceId;

  public Context context;

  private String serverUri;

  private Prefs prefs;

  /**
   * Returns the binder only after getOrCreate has made it; otherwise it logs and throws an
   * unchecked exception instead of returning null.
   */
  public static MqttBinder getInstance() {
    if (instance == null) {
      CLog.e("MQTTBinder is null");
      throw new RuntimeException();
    } 
    return instance;
  }

  /**
   * Creates the singleton on first use; the context passed on any later call is ignored.
   */
  public static MqttBinder getOrCreate(Context context) {
    if (instance == null)
      instance = new MqttBinder(context); 
    return instance;
  }

  private MqttBinder(Context context) {
    this.context = context;
  }

  public void connect(String userId, String protocol, String host, int port, int keepAlive) {
    MqttBinder.userId = userId;
    // A port of -1 (none in the stored URL) is left out, so the client takes its scheme's default.
    this.serverUri = protocol + "://" + host + (port == -1 ? "" : ":" + port);
    deviceId = TMSUtil.getAppKey(this.context);
    this.prefs = new Prefs(this.context);
    // No connection yet: options and client are built now, but nothing connects until start() is
    // called.
    if (connection == null) {
      connection = new MqttConnection(this.context, protocol, this.serverUri, keepAlive);
      connection.configure();
      connection.createClient(this.serverUri);
    } else if (connection.protocol == null) {
      CLog.w("The protocol already created is empty.");
      connection.disconnect();
      connection = null;
      return;
    } else if (connection.protocol.equals(protocol)) {
      connection.serverUri = this.serverUri;
      connection.keepAlive = keepAlive;
      connection.closeBeforeStop();
    } else {
      connection.forceClose();
      connection = new MqttConnection(this.context, protocol, this.serverUri, keepAlive);
      connection.configure();
      connection.createClient(this.serverUri);
    } 
    // Message id used for the delayed close; wraps back to 1000 after 1000000
    int nextCloseId = this.prefs.getInt(closeIdKey, 1000) + 1;
    closeId = nextCloseId;
    // Example: a stored 1000000 gives 1000001, which is over the limit, so 1000 is used and saved
    // instead.
    if (nextCloseId > 1000000)
      closeId = 1000; 
    // Saved so the next connect() continues from this value, even in a new process.
    this.prefs.putInt(closeIdKey, closeId);
  }

  public MqttConnection getConnection() {
    return connection;
  }

  /**
   * onConnected runs after the subscribe succeeds; onFinish runs after disconnect() closes a
   * client or when a connect fails for the second time in a row.
   */
  public static interface ConnectListener {
    void onConnected(MqttConnection connection);

    void onFinish();
  }

  /**
   * Wraps one MqttAsyncClient with its options, retry logic and a delayed-close handler. The
   * client field is nulled and rebuilt as the connection is closed and restarted.
   */
  public static class MqttConnection {
    private MqttAsyncClient client;

    private MqttConnectOptions options;

    private Context context;

    private int keepAlive;

    public String protocol;

    /**
     * Set only by start() with a non-null argument, so a later start(null) keeps the earlier
     * listener.
     */
    private ConnectListener listener;

    private String serverUri;

    /**
     * Retries made since the last connect failure; set back to 0 on success and after giving up.
     */
    public int retryCount;

    private IMqttActionListener actionListener = new IMqttActionListener() {
        public void onSuccess(IMqttToken token) {
          try {
            MqttBinder.MqttConnection.this.retryCount = 0;
            // With a clean session the broker forgets subscriptions, so this subscribe has to run
            // on every successful connect.
            MqttBinder.MqttConnection.this.client.subscribe(MqttBinder.deviceId, 1);
            // Passes the shared static connection, which is this object unless connect() has
            // replaced it.
            if (MqttBinder.MqttConnection.this.listener != null)
              MqttBinder.MqttConnection.this.listener.onConnected(MqttBinder.connection); 
          } catch (MqttException mqttException) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[[ onSuccess ]] ");
            stringBuilder.append(mqttException.toString());
            CLog.e(stringBuilder.toString());
          } 
        }

        public void onFailure(IMqttToken token, Throwable cause) {
          StringBuilder stringBuilder1;
          String str;
          if (cause != null) {
            stringBuilder1 = new StringBuilder();
            stringBuilder1.append("[[ onFailure ]] currentUri:");
            stringBuilder1.append(MqttBinder.MqttConnection.this.client.getCurrentServerURI());
            stringBuilder1.append(" ");
            stringBuilder1.append(cause.toString());
            str = stringBuilder1.toString();
          } else {
            stringBuilder1 = new StringBuilder();
            stringBuilder1.append("[[ onFailure ]] currentUri:");
            stringBuilder1.append(MqttBinder.MqttConnection.this.client.getCurrentServerURI());
            str = stringBuilder1.toString();
          } 
          CLog.w(str);
          try {
            // Blocks the calling thread for 2 seconds before either the retry or the give-up step.
            Thread.sleep(2000L);
          } catch (Exception exception) {}
          StringBuilder stringBuilder2 = new StringBuilder();
          stringBuilder2.append("[[ onFailure ]] currentCnt(");
          stringBuilder2.append(MqttBinder.MqttConnection.this.retryCount);
          stringBuilder2.append(")");
          CLog.d(stringBuilder2.toString());
          // retryCount goes from 0 to 1 on the first failure and back to 0 on the next. The
          // first failure retries the connection once, and the next one gives up and tells the listener.
          if (1 > MqttBinder.MqttConnection.this.retryCount) {
            MqttBinder.MqttConnection.this.retryCount++;
            try {
              // startClient reuses the current client when it is not null and connects it again
              // with the same options.
              MqttBinder.MqttConnection.this.startClient();
            } catch (Exception exception) {
              StringBuilder stringBuilder = new StringBuilder();
              stringBuilder.append("[[ onFailure ]] retryConnect: ");
              stringBuilder.append(exception.getMessage());
              str = stringBuilder.toString();
              CLog.w(str);
            } 
          } else {
            try {
              MqttBinder.MqttConnection.this.retryCount = 0;
              // disconnect() returns early when the client is not connected, which is the usual
              // state after a failed connect; the onFinish call below then reaches the listener.
              MqttBinder.MqttConnection.this.disconnect();
              if (MqttBinder.MqttConnection.this.listener != null)
                MqttBinder.MqttConnection.this.listener.onFinish(); 
            } catch (Exception exception) {
              str = exception.getMessage();
              CLog.w(str);
            } 
          } 
        }
      };

    private MqttCallback mqttCallback = new MqttCallback() {
        // Only logs: nothing here starts a reconnect, and configure() sets no automatic reconnect.
        public void connectionLost(Throwable cause) {
          if (cause == null) {
            CLog.w("[[ connectionLost ]]");
          } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[[ connectionLost ]]");
            stringBuilder.append(cause.toString());
            CLog.w(stringBuilder.toString());
          } 
        }

        public void deliveryComplete(IMqttDeliveryToken token) {}

        public void messageArrived(String topic, MqttMessage message) {
          if (message == null) {
            CLog.w("[[ messageArrived ]] message is empty");
            return;
          } 
          if (message.getPayload() == null) {
            CLog.w("[[ messageArrived ]] message payload is empty");
            return;
          } 
          // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
          String payload = new String(message.getPayload());
          // Explicit intent to PushReceiver that carries the payload as a string extra; the topic
          // is not passed on.
          Intent intent = new Intent(MqttBinder.MqttConnection.this.context, PushReceiver.class);
          intent.setAction("org.mosquitto.android.mqtt.MSGRECVD");
          intent.putExtra("org.mosquitto.android.mqtt.MSG", payload);
          MqttBinder.MqttConnection.this.context.sendBroadcast(intent);
        }
      };

    // Closes the connection when the scheduled message fires
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
          // Acts only on the current closeId, so a message posted under an older id is ignored
          // once connect() has moved the id.
          if (msg.what == MqttBinder.closeId) {
            // Drops any other pending close messages with the same id, so the close runs once.
            removeMessages(MqttBinder.closeId);
            MqttBinder.MqttConnection.this.disconnect();
          } 
        }
      };

    private MqttConnection(Context context, String protocol, String serverUri, int keepAlive) {
      this.context = context;
      this.protocol = protocol;
      this.serverUri = serverUri;
      this.keepAlive = keepAlive;
    }

    /**
     * Builds new options on every call, so a restart picks up the current keep-alive, user id and
     * device id.
     */
    private void configure() {
      this.options = new MqttConnectOptions();
      // For the ssl scheme, the key material and its password come from the stored DB keys, and
      // the key string's bytes feed the socket factory.
      if ("ssl".equals(this.protocol))
        try {
          String signKey = DataKeyUtil.getDBKey(this.context, "ssl_sign_key");
          String signPass = DataKeyUtil.getDBKey(this.context, "ssl_sign_pass");
          this.options.setSocketFactory(MqttSslSocketFactory.createSocketFactory(new ByteArrayInputStream(signKey.getBytes()), signPass));
        } catch (Exception exception) {
          StringBuilder stringBuilder = new StringBuilder();
          stringBuilder.append("[[ ConnectInfo ]] ");
          stringBuilder.append(exception.getMessage());
          CLog.e(stringBuilder.toString());
          // Returns before the session, keep-alive and credentials are set, which leaves the
          // options at library defaults with no socket factory.
          return;
        }  
      this.options.setCleanSession(true);
      this.options.setKeepAliveInterval(this.keepAlive);
      this.options.setUserName(MqttBinder.userId);
      this.options.setPassword(MqttBinder.deviceId.toCharArray());
      // Fixes the protocol level at 3.1 instead of letting the client choose.
      this.options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
    }

    /**
     * Synchronized like start(), so two calls cannot build or connect a client at the same time;
     * errors are logged, not thrown.
     */
    private final synchronized void startClient() {
      String str;
      try {
        if (this.client == null) {
          configure();
          createClient(this.serverUri);
        } 
        // createClient may have failed and left the client null; then nothing connects and no
        // listener call follows.
        if (this.client == null) return;
        this.client.setCallback(this.mqttCallback);
        // Asynchronous: the result arrives later at actionListener, with the user id as the
        // token's user context.
        this.client.connect(this.options, MqttBinder.userId, this.actionListener);
        return;
      } catch (MqttSecurityException mqttSecurityException) {
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("[[ start ]] ");
        stringBuilder1.append(mqttSecurityException.getMessage());
        str = stringBuilder1.toString();
      } catch (MqttException mqttException) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[[ start ]] ");
        stringBuilder.append(mqttException.toString());
        str = stringBuilder.toString();
      } 
      CLog.e(str);
    }

    /**
     * Disconnects with no quiesce time, then in onSuccess closes and drops the client and calls
     * onFinish. A client that is already disconnected is only logged and kept.
     */
    private void disconnect() {
      if (this.client == null) {
        CLog.w("[[ disconnect ]] client is null");
        return;
      } 
      boolean connected = this.client.isConnected();
      StringBuilder stringBuilder1 = new StringBuilder();
      stringBuilder1.append("[[ close ]] isConnect: ");
      stringBuilder1.append(connected);
      CLog.i(stringBuilder1.toString());
      if (!connected)
        return; 
      try {
        this.client.disconnect(0L, MqttBinder.userId, new IMqttActionListener() {
              public void onSuccess(IMqttToken token) {
                CLog.d("[[ close, onSuccess ]] ");
                try {
                  MqttBinder.MqttConnection.this.client.close();
                  StringBuilder stringBuilder = new StringBuilder();
                  stringBuilder.append("[[ close, isConnect ]] ");
                  stringBuilder.append(MqttBinder.MqttConnection.this.client.isConnected());
                  CLog.i(stringBuilder.toString());
                } catch (MqttException mqttException) {
                  StringBuilder stringBuilder = new StringBuilder();
                  stringBuilder.append("Client is not close: ");
                  stringBuilder.append(mqttException.getMessage());
                  CLog.w(stringBuilder.toString());
                } finally {
                  // Cleared in finally, so the next startClient builds a new client even when
                  // close() threw.
                  MqttBinder.MqttConnection.this.client = null;
                  if (MqttBinder.MqttConnection.this.listener != null)
                    MqttBinder.MqttConnection.this.listener.onFinish(); 
                }
              }

              public void onFailure(IMqttToken token, Throwable cause) {
                CLog.d("[[ close, onFailure ]] ");
              }
            });
      } catch (MqttException mqttException) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[[ close ]] ");
        stringBuilder.append(mqttException.toString());
        CLog.w(stringBuilder.toString());
      } catch (Exception exception) {}
    }

    /**
     * Like disconnect(), but it calls no listener, and a client that is not connected is closed at
     * once through renewClient().
     */
    private void forceClose() {
      if (this.client == null) {
        CLog.w("[[ forceClose ]] client is null");
        return;
      } 
      boolean connected = this.client.isConnected();
      StringBuilder stringBuilder1 = new StringBuilder();
      stringBuilder1.append("[[ close ]] isConnect: ");
      stringBuilder1.append(connected);
      CLog.i(stringBuilder1.toString());
      if (!connected) {
        renewClient();
        return; 
      }
      try {
        this.client.disconnect(0L, MqttBinder.userId, new IMqttActionListener() {
              public void onSuccess(IMqttToken token) {
                CLog.d("[[ close, onSuccess ]] ");
                try {
                  MqttBinder.MqttConnection.this.client.close();
                } catch (MqttException mqttException) {
                } finally {
                  MqttBinder.MqttConnection.this.client = null;
                }
              }

              public void onFailure(IMqttToken token, Throwable cause) {
                CLog.d("[[ close, onFailure ]] ");
              }
            });
      } catch (MqttException mqttException) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[[ forceClose ]] ");
        stringBuilder.append(mqttException.toString());
        CLog.w(stringBuilder.toString());
      } catch (Exception exception) {}
    }

    /**
     * This is used when connect() is called again with the same scheme, and it restarts the
     * connection with a newly built client. If the disconnect fails, no restart happens.
     */
    private void closeBeforeStop() {
      if (this.client == null) {
        CLog.w("[[ forceClose ]] client is null");
        return;
      } 
      boolean connected = this.client.isConnected();
      StringBuilder stringBuilder1 = new StringBuilder();
      stringBuilder1.append("[[ beforeStopAfterRun ]] isConnect: ");
      stringBuilder1.append(connected);
      CLog.i(stringBuilder1.toString());
      // Already disconnected: close and rebuild at once instead of waiting for a disconnect
      // callback.
      if (!connected) {
        renewClient();
        startClient();
        return;
      } 
      try {
        this.client.disconnect(0L, MqttBinder.userId, new IMqttActionListener() {
              public void onSuccess(IMqttToken token) {
                CLog.d("[[ beforeStopAfterRun, onSuccess ]] ");
                MqttBinder.MqttConnection.this.renewClient();
                MqttBinder.MqttConnection.this.startClient();
              }

              public void onFailure(IMqttToken token, Throwable cause) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("[[ beforeStopAfterRun, onFailure ]] ");
                stringBuilder.append(cause);
                CLog.d(stringBuilder.toString());
              }
            });
      } catch (MqttException mqttException) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[[ beforeStopAfterRun ]] ");
        stringBuilder.append(mqttException.toString());
        CLog.w(stringBuilder.toString());
      } catch (Exception exception) {}
    }

    /**
     * Closes and drops the client. If close() throws, client keeps the old object, and startClient
     * then reuses it.
     */
    private void renewClient() {
      try {
        this.client.close();
        this.client = null;
      } catch (MqttException mqttException) {
        CLog.w(mqttException.toString());
      } 
    }

    /**
     * Removes pending close messages for the current closeId only.
     */
    public void cancelReconnect() {
      this.handler.removeMessages(MqttBinder.closeId);
    }

    public void scheduleReconnect(long delayMillis) {
      // Posts the close message under the current closeId, delayMillis plus 5 seconds out; for
      // example, 60000 gives a disconnect 65 seconds later.
      this.handler.sendEmptyMessageDelayed(MqttBinder.closeId, delayMillis + 5000L);
    }

    /**
     * Entry point after connect(): records the listener if one is given, then begins the
     * asynchronous connect.
     */
    public final synchronized void start(ConnectListener listener) {
      if (listener != null)
        this.listener = listener; 
      startClient();
    }

    /**
     * MemoryPersistence keeps in-flight QoS state only in memory. If construction throws, client
     * keeps its previous value, and startClient then returns without connecting.
     */
    private void createClient(String serverUri) {
      try {
        this.client = new MqttAsyncClient(serverUri, MqttBinder.userId, new MemoryPersistence());
      } catch (MqttException mqttException) {
        CLog.e(mqttException.toString());
      } 
    }
  }
}
