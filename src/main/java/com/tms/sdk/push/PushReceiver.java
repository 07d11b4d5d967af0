/*
 * Turns each incoming push broadcast into stored message state, a broadcast to the app and,
 * depending on stored flags, a notification and a popup. onReceive copies known fields from the
 * JSON payload onto the intent, loadImageAndShow optionally downloads the image with Volley, and
 * processPush routes silent and empty messages, drops already stored ids, records new ones and
 * calls the display methods. The prefs, pushImage, powerManager and wakeLock fields are shared
 * across these steps and across deliveries, so the handling methods are synchronized on the
 * receiver instance. Every method that reads prefs depends on onReceive having set it first.
 */
package com.tms.sdk.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tms.sdk.ITMSConsts;
import com.tms.sdk.TMS;
import com.tms.sdk.api.QueueManager;
import com.tms.sdk.bean.Msg;
import com.tms.sdk.bean.PushMsg;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.DeviceInfoUtil;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.common.util.StringUtil;
import com.tms.sdk.db.TMSDB;
import com.tms.sdk.push.mqtt.RestartReceiver;
import com.tms.sdk.view.BitmapLruCache;
import com.drataro.sdk.push.PushPopupActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

/*
 * 수신된 푸시 메세지를 처리하여 노티 또는 팝업으로 표시하는 리시버.
 */
public class PushReceiver extends BroadcastReceiver implements ITMSConsts {
    /**
     * Set only by a successful image download and read later by showNotificationImageStyle;
     * nothing here resets it, so after a failed download its value depends on earlier calls on the
     * same instance.
     */
    private Bitmap pushImage;
    /**
     * Rebuilt at the start of every onReceive; all later methods read their settings through it.
     */
    private Prefs prefs;

    /**
     * Returns false whenever the keyguard is shown. Otherwise it returns true only when the top
     * process matches this app or, while TMSUtil reports the app in the foreground, a launcher- or
     * locker-like process.
     */
    @SuppressLint("DefaultLocale")
    private boolean isTopApp(Context context) {
        CLog.i("isOtherApp!!!!");
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        int screenLockState = 0;
        // API 28 and above use isKeyguardLocked and older releases use
        // inKeyguardRestrictedInputMode; either way a showing keyguard sets screenLockState to 1.
        if (Build.VERSION.SDK_INT >= 28) {
            if (myKM.isKeyguardLocked()) {
                CLog.d("screen is locked");
                screenLockState = 1;
            } else {
                CLog.d("screen is unlocked");
                screenLockState = 0;
            }
        } else {
            if (myKM.inKeyguardRestrictedInputMode()) {
                CLog.d("screen is locked");
                screenLockState = 1;
            } else {
                CLog.d("screen is unlocked");
                screenLockState = 0;
            }
        }
        // Only an unlocked screen gets the top-process lookup; a locked screen falls straight
        // through to false.
        if (screenLockState == 0) {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Stays empty when no top process is found, and an empty name fails every match below,
            // so the method then returns false.
            String runningActivity = "";
            //최신정보를 얻기 위해 10~20개정도 가져와서 사용한다.
            if (Build.VERSION.SDK_INT > 20) {
                // Above API 20 the top process is chosen by reading the processState field of
                // RunningAppProcessInfo through reflection.
                Field processStateField = null;
                try {
                    processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (NoSuchFieldException e) {
                    CLog.e(e.getMessage());
                }
                List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
                ActivityManager.RunningAppProcessInfo currentProcess = null;
                // Skips processes that are not IMPORTANCE_FOREGROUND and stops at the first one
                // whose reflected processState equals 2; when the field read throws, state stays
                // null and that process is skipped.
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        continue;
                    }

                    Integer state = null;
                    try {
                        state = processStateField.getInt(process);
                    } catch (IllegalAccessException e) {
                        CLog.e(e.getMessage());
                    } catch (IllegalArgumentException e) {
                        CLog.e(e.getMessage());
                    }
                    if (state != null && state == 2) {
                        currentProcess = process;
                        break;
                    }
                }

                if (currentProcess != null) {
                    runningActivity = currentProcess.processName;
                }
            } else {
                // At API 20 and below the package of the top activity in the first of up to ten
                // running tasks is used.
                List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(10);
                if (taskInfo != null && !taskInfo.isEmpty() && taskInfo.get(0).topActivity != null)
                    runningActivity = taskInfo.get(0).topActivity.getPackageName();
            }

            CLog.e("TOP Activity : " + runningActivity);
            // While TMSUtil reports the app in the foreground, a top process whose name contains
            // launcher or locker, or that equals one of a few fixed package names, also counts as
            // on top; otherwise only an exact match with this app's package does. For example, a
            // top process named com.example.launcher2 returns true only in the foreground case.
            boolean bForeground = TMSUtil.isAppInForeground(context);
            if (bForeground) {
                if (runningActivity.toLowerCase().indexOf("launcher") != -1 || runningActivity.toLowerCase().indexOf("locker") != -1 || runningActivity.equals("com.google.android.googlequicksearchbox") || runningActivity.equals("com.cashslide") || runningActivity.equals("com.kakao.home") || runningActivity.equals(context.getPackageName())) {
                    return true;
                }
            } else {
                if (runningActivity.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 펜딩 인텐트 얻어내기.
     *
     * @return 펜딩 인텐트 인스턴스
     * @see 클래스명을 이용해 객체를 생성
     * @see 사용자가 노티바를 클릭시 처리할 인텐트 생성
     */
    private PendingIntent makePendingIntent(Context context, Bundle extras, int notificationId) {
        // An explicit intent to the configured class is used when that class loads. Otherwise an
        // implicit broadcast, limited to this package, is sent with the configured action or
        // "com.drataro.sdk.notification".
        String receiverClass = prefs.getString("noti_receiver_class");
        String receiverAction;
        receiverAction = prefs.getString("noti_receiver");
        CLog.i("makePendingIntent receiverClass : " + receiverClass);
        CLog.i("makePendingIntent receiverAction : " + receiverAction);
        // The app's click screen (NotificationClickActivity, tms.properties push_click_activity_action) opens directly.
        String clickAction = TMSUtil.getProperty(context, PRO_NOTIFICATION_CLICK_ACTIVITY_ACTION);
        // A non-empty click action takes precedence over both the receiver class and the broadcast
        // fallback, and the PendingIntent then starts an activity instead of sending a broadcast.
        if (!StringUtil.isEmpty(clickAction)) {
            Intent clickIntent = new Intent(clickAction).putExtras(extras).setPackage(context.getPackageName());
            // The notification id doubles as the request code, so each notification gets its own
            // PendingIntent and FLAG_UPDATE_CURRENT cannot overwrite the extras of an earlier one;
            // FLAG_IMMUTABLE stops whoever fires it from changing those extras.
            return PendingIntent.getActivity(context, notificationId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        Intent targetIntent = null;
        if (receiverClass != null) {
            try {
                // The stored name is passed to Class.forName as is; a name that does not load
                // throws ClassNotFoundException, which leaves targetIntent null so the
                // package-limited broadcast below is built instead.
                targetIntent = new Intent(context, Class.forName(receiverClass)).putExtras(extras);
                // A null receiverAction leaves the explicit intent without an action, which still
                // delivers because the component is named.
                targetIntent.setAction(receiverAction);
                if (receiverAction != null) {
                    targetIntent.setAction(receiverAction);
                }
            } catch (ClassNotFoundException e) {
                // 예외처리후 targetIntent 생성할 것.
                CLog.e(e.getMessage());
            }
        }
        Intent innerIntent = null;
        if (targetIntent == null) {
            CLog.d("innerIntent == null");
            String action = (receiverAction != null) ? receiverAction : "com.drataro.sdk.notification";
            innerIntent = new Intent(action).putExtras(extras);
            innerIntent.setPackage(context.getPackageName());
        }
        if (targetIntent == null && innerIntent == null)
            return null;
        // Both the explicit and the package-limited intent go through getBroadcast with the same
        // request code and flags as the activity branch.
        return PendingIntent.getBroadcast(context, notificationId, targetIntent != null ? targetIntent : innerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Milliseconds modulo Integer.MAX_VALUE always give a non-negative int; for example 2147483650
     * ms gives 3. Two calls in the same millisecond return the same id, and notify with an
     * existing id replaces that notification.
     */
    public int makeNotificationId() {
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        return notificationId;
    }


    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        CLog.i("onReceive() -> " + intent.toString());
        // Created from the delivering context before any other step reads settings.
        prefs = new Prefs(context);
        // Registration broadcasts end here. The other recognised actions only log their source,
        // and an unrecognised action also continues to the parsing below. getAction() is called
        // outside the try, so an intent without an action throws from onReceive.
        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
            return;
        } else if (intent.getAction().equals("com.google.android.fcm.intent.RECEIVE") || intent.getAction().equals("com.drataro.gcm.RECEIVE")) {
            CLog.i("onReceive:receive from GCM");
        } else if (intent.getAction().equals("org.mosquitto.android.mqtt.MSGRECVD") || intent.getAction().equals("com.drataro.mqtt.RECEIVE")) {
            CLog.i("onReceive:receive from private server");
        }

        // Every delivery route reads the payload from this same extra; an absent or unparsable
        // payload makes the JSONObject constructor throw, the catch below logs it, and nothing is
        // stored or shown.
        final String jsonStr = intent.getStringExtra("org.mosquitto.android.mqtt.MSG");
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Only these keys are copied, each as a string, so PushMsg and the later steps find
            // them as plain intent extras; getString turns non-string JSON values such as numbers
            // into text, and an absent key leaves whatever extra the intent already had.
            if (jsonObj.has("i")) {
                intent.putExtra("i", jsonObj.getString("i"));
            }
            if (jsonObj.has("notiTitle")) {
                intent.putExtra("notiTitle", jsonObj.getString("notiTitle"));
            }
            if (jsonObj.has("t")) {
                intent.putExtra("t", jsonObj.getString("t"));
            }
            if (jsonObj.has("notiMsg")) {
                intent.putExtra("notiMsg", jsonObj.getString("notiMsg"));
            }
            if (jsonObj.has("message")) {
                intent.putExtra("message", jsonObj.getString("message"));
            }
            if (jsonObj.has("sound")) {
                intent.putExtra("sound", jsonObj.getString("sound"));
            }
            if (jsonObj.has("notiImg")) {
                intent.putExtra("notiImg", jsonObj.getString("notiImg"));
            }
            if (jsonObj.has("a")) {
                intent.putExtra("a", jsonObj.getString("a"));
            }
            if (jsonObj.has("sm")) {
                intent.putExtra("sm", jsonObj.getString("sm"));
            }
            if (jsonObj.has("d")) {
                intent.putExtra("d", jsonObj.getString("d"));
            }
            // Runs only after every copy, because loadImageAndShow and processPush read the copied
            // extras from the intent.
            loadImageAndShow(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 푸시 메세지에 이미지가 적용되었는지 확인 및 이미지 로드
     */
    private synchronized void loadImageAndShow(final Context context, final Intent intent) {
        // Text pushes, and any push on a device below API 16, skip the download and go straight to
        // processPush with pushImage untouched.
        if (isImagePush(intent.getExtras()) == false) {
            processPush(context, intent);
        } else {
            RequestQueue requestQueue = QueueManager.getInstance().getRequestQueue();
            // Clearing the shared queue's cache before each request makes Volley fetch the image
            // again instead of returning a cached response.
            requestQueue.getCache().clear();
            // A new ImageLoader and a new BitmapLruCache are built for every image push.
            ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
            imageLoader.get(intent.getStringExtra("notiImg"), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CLog.e("onErrorResponse:" + error.getMessage());
                    // A failed download still shows the push; processPush runs without a newly
                    // loaded bitmap.
                    processPush(context, intent);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                    // Volley's ImageLoader may call onResponse first with a null bitmap when the
                    // image is not cached and again when the download finishes; only a call
                    // carrying a bitmap stores it and continues, so processPush runs once on
                    // success.
                    if (response == null) {
                        CLog.e("response is null");
                    } else if (response.getBitmap() == null) {
                        CLog.e("bitmap is null");
                    } else {
                        pushImage = response.getBitmap();
                        CLog.i("imageWidth:" + pushImage.getWidth());
                        processPush(context, intent);
                    }
                }
            });
        }
    }

    /**
     * 노티바 OR 팝업 설정
     */
    private synchronized void processPush(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            TMS pms = TMS.getInstance(context);

            PushMsg pushMsg = new PushMsg(extras);
            // Silent pushes go to the class stored under push_silent_receiver_class with a fixed
            // action and end here. When no class is stored or it fails to load, the silent push
            // falls through and is handled like any other message below.
            if (pushMsg.isSilentPush()) {
                CLog.i("SilentPush");
                String receiverClass = prefs.getString("push_silent_receiver_class");
                if (receiverClass != null) {
                    try {
                        Intent silentPushIntent = new Intent(context, Class.forName(receiverClass)).putExtras(extras);
                        silentPushIntent.setAction("com.drataro.sdk.push.silent_msg");

                        context.sendBroadcast(silentPushIntent);
                        return;
                    } catch (ClassNotFoundException e) {
                        CLog.e(e.getMessage());
                    }
                }
            }

            // A message PushMsg reports as empty is treated as a wake-up signal: only when both
            // the private flag and the MQTT flag are Y does it optionally wake the screen and send
            // MQTT.FORCE_START to RestartReceiver. In every case it returns here without storing
            // or showing anything.
            if(pushMsg.isEmptyMsg()) {
                if("Y".equals(TMSUtil.getPrivateFlag(context)) && "Y".equals(TMSUtil.getMqttFlag(context))) {
                    CLog.i("msgId or notiTitle or notiMsg or msgType is null");

                    // An unset screen_wakeup_flag counts as Y, the same default used for
                    // notifications below.
                    if ("Y".equals(prefs.getString("screen_wakeup_flag")) || StringUtil.isEmpty(prefs.getString("screen_wakeup_flag"))) {
                        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        wakeLock = powerManager.newWakeLock(
                                PowerManager.SCREEN_DIM_WAKE_LOCK|
                                        PowerManager.ACQUIRE_CAUSES_WAKEUP , "myapp:mywakelocktag");
                        // The lock is taken only while the screen is off. releaseWakeLockTask
                        // releases whatever the wakeLock field holds when it runs, so a later push
                        // that replaces the field changes which lock that task checks.
                        if(!powerManager.isScreenOn()) {
                            wakeLock.acquire();
                            // 30초동안만 활성화 시켜놓고 30초 후에 Wakelock을 해제한다.
                            handler.postDelayed(releaseWakeLockTask, 30000);
                        }
                    }

                    // RestartReceiver is named explicitly, so the broadcast reaches it without
                    // relying on an intent filter.
                    Intent restartIntent = new Intent(context, RestartReceiver.class);
                    restartIntent.setAction("MQTT.FORCE_START");
                    context.sendBroadcast(restartIntent);
                }
                return;
            }

            CLog.i("" + pushMsg);
            TMSDB db = TMSDB.getInstance(context);
            // A message id already stored in TMSDB ends processing, so a redelivered push is
            // neither broadcast nor shown a second time.
            Msg msginfo = db.selectMsg(pushMsg.msgId);
            if (msginfo != null && msginfo.msgId.equals(pushMsg.msgId)) {
                CLog.i("already exist msg");
                return;
            }
            // Only the id is meaningful in the stored record; readYn, userMsgId and msgGrpCd get
            // fixed values. The insert happens before anything is shown, so a failure later in
            // this method still leaves the id marked as seen.
            msginfo = new Msg();
            msginfo.readYn = "N";
            msginfo.userMsgId = "999999";
            msginfo.msgGrpCd = "0";
            msginfo.msgId = pushMsg.msgId;
            db.insertMsg(msginfo);
            Intent pushListener = null;
            // The app is told about every new message by a broadcast with action
            // com.drataro.sdk.push, sent to push_receiver_class when that class loads and
            // otherwise limited to this package.
            String pushReceiverClass = prefs.getString("push_receiver_class");
            if (pushReceiverClass != null) {
                try {
                    pushListener = new Intent(context, Class.forName(pushReceiverClass)).putExtras(extras);
                    pushListener.setAction("com.drataro.sdk.push");
                } catch (ClassNotFoundException e) {
                    CLog.e(e.getMessage());
                }
            }
            if (pushListener == null) {
                pushListener = new Intent("com.drataro.sdk.push").putExtras(extras);
                pushListener.setPackage(context.getPackageName());
            }
            if (pushListener != null) {
                // Implicit receivers must list this category in their filter, because every
                // category on an intent has to be matched by the filter.
                pushListener.addCategory(context.getPackageName());
                context.sendBroadcast(pushListener);
            }
            CLog.i("NOTI FLAG : " + prefs.getString("noti_flag"));
            // Notifications and popups are both gated by noti_flag, which counts as on when unset;
            // the listener broadcast above is sent whatever its value.
            if ("Y".equals(prefs.getString("noti_flag")) || StringUtil.isEmpty(prefs.getString("noti_flag"))) {
                if ("Y".equals(prefs.getString("screen_wakeup_flag")) || StringUtil.isEmpty(prefs.getString("screen_wakeup_flag"))) {
                    powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    wakeLock = powerManager.newWakeLock(
                            PowerManager.SCREEN_DIM_WAKE_LOCK|
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP , "myapp:mywakelocktag");
                    if(!powerManager.isScreenOn()) {
                        wakeLock.acquire();
                        // 30초동안만 활성화 시켜놓고 30초 후에 Wakelock을 해제한다.
                        handler.postDelayed(releaseWakeLockTask, 30000);
                    }
                }

                CLog.i("version code :" + android.os.Build.VERSION.SDK_INT);
                // A notification filter registered on the TMS instance can suppress the
                // notification through shouldShow; the popup decision below does not consult it.
                if (pms.getNotificationFilter() != null) {
                    if (pms.getNotificationFilter().shouldShow(context, extras)) {
                        // noti
                        showNotification(context, extras);
                    }
                } else {
                    // noti
                    showNotification(context, extras);
                }

                CLog.i("ALERT FLAG : " + prefs.getString("alert_flag"));
                // 웹노티일 경우 노티 팝업을 띄울지 처리 상태값을 확인한다.
                CLog.i("NOT POPUP FLAG : " + pushMsg.notPopupFlag);
                // The popup needs PushMsg to allow it and alert_flag to be exactly Y; unlike
                // noti_flag, an unset alert_flag means no popup.
                if (pushMsg.isShowPopup() && "Y".equals(prefs.getString("alert_flag"))) {
                    // popup
                    showPopup(context, extras);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * PUSH 메세지에 IMAGE 여부 확인
     */
    private boolean isImagePush(Bundle extras) {
        // Every failing check lands in the catch and returns false, including a null extras
        // bundle, whose getString call throws; for example a notiImg of "" gives false.
        try {
            if (!DeviceInfoUtil.isApiLevelAtLeast16()) {
                throw new Exception("wrong os version");
            }
            String notiImg = extras.getString("notiImg");
            CLog.i("notiImg:" + notiImg);
            if ((notiImg == null) || "".equals(notiImg)) {
                throw new Exception("no image type");
            }
        } catch (Exception e) {
            CLog.e("isImagePush:" + e.getMessage());
            return false;

        }
        return true;
    }

    /**
     * Bound to the looper of the thread that constructs this receiver, which runs the delayed
     * wake-lock release.
     */
    private final Handler handler = new Handler();
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Releases only a lock that exists and is still held, so running after an earlier release does
     * nothing.
     */
    private final Runnable releaseWakeLockTask = new Runnable() {
        @Override
        public void run() {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    };

    /**
     * PUSH 노티 표시.
     *
     * @param context <pre>
     *                프로세스:
     *                1.푸시노티에 이미지가 있는지?
     *                2-1.이미지가 있으면 이미지 푸시 노티를 표시
     *                2-2.이미지가 없으면 텍스트 푸시 노티를 표시
     *                </pre>
     */
    private synchronized void showNotification(Context context, Bundle extras) {
        CLog.i("showNotification");

        // The image check is repeated on the extras, so an image push whose download failed still
        // takes the image style path.
        if (isImagePush(extras)) {
            showNotificationImageStyle(context, extras);
        } else {
            showNotificationTextStyle(context, extras);
        }
    }

    /**
     * 이미지 푸시 노티를 표시한다.
     *
     * @param context
     */
    @SuppressLint("NewApi")
    private synchronized void showNotificationImageStyle(Context context, Bundle extras) {
        CLog.i("showNotificationImageStyle");
        PushMsg pushMsg = new PushMsg(extras);

        int smallIcon = TMSUtil.getSmallIconRes(context);
        int largeIcon = TMSUtil.getNotiLargeIcon(context);

        // 노티를 생성한다.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // notification id를 생성한다.
        int notificationId = makeNotificationId();

        String notiChannelID = DataKeyUtil.getDBKey(context, "noti_channel_id");
        if (StringUtil.isEmpty(notiChannelID)) {
            notiChannelID = "0";
        }

        Notification noti;
        NotificationCompat.Builder builder;

        // From API 26 the notification is posted to a channel that ensureNotificationChannel
        // creates on first use; on those releases the channel's sound, vibration and importance
        // apply instead of the builder's per-notification settings.
        if (Build.VERSION.SDK_INT > 25) {
            ensureNotificationChannel(context, notificationManager, notiChannelID);
            builder = new NotificationCompat.Builder(context, notiChannelID);
            builder.setNumber(0);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sound is added only in normal ringer mode with ring_flag Y or unset. A positive
        // noti_sound is used as a resource id in this app's package through an android.resource
        // URI; zero or less selects the system default notification sound.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL &&
                ("Y".equals(prefs.getString("ring_flag")) || StringUtil.isEmpty(prefs.getString("ring_flag")))) {
            Uri ringUri;
            try {
                int notiSound = prefs.getInt("noti_sound");
                CLog.d("notiSound : " + notiSound);
                if (notiSound > 0) {
                    ringUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
                    builder.setSound(ringUri);
                } else {
                    // 설정에 설정된 기본 알림음 설정
                    ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    builder.setSound(ringUri);
                }
            } catch (Exception e) {
                CLog.e(e.getMessage());
            }
        }

        // The PendingIntent carries the full extras and is keyed by this notification's id.
        PendingIntent pendingIntent = makePendingIntent(context, extras, notificationId);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        // For image pushes the collapsed text comes from TMSUtil.getNotiContent. notiMsg goes only
        // to the ticker and the summary.
        builder.setContentText(TMSUtil.getNotiContent(context));
        builder.setContentTitle(pushMsg.notiTitle);
        builder.setTicker(pushMsg.notiMsg);
        builder.setLights(0xFF00FF00, 1000, 2000);
        // The priority set here takes effect below API 26, where no channel importance is used.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        CLog.i("small icon :" + smallIcon);
        // A non-positive small icon id leaves the builder's small icon unset.
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        }

        // Colour and large icon share one try from API 21, so an unparsable noti_back_color makes
        // Color.parseColor throw and the large icon is skipped as well.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            try {
                if (!StringUtil.isEmpty(prefs.getString("noti_back_color"))) {
                    builder.setColor(Color.parseColor(prefs.getString("noti_back_color")));
                }
                CLog.i("large icon :" + largeIcon);
                // A positive id from getNotiLargeIcon is decoded; otherwise the resource from
                // getLargeIconRes is used.
                if (largeIcon > 0) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
                } else {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), TMSUtil.getLargeIconRes(context)));
                }
            } catch (Exception e) {
                CLog.e(e.getMessage());
            }
        }

        // An unset vibe_flag counts as Y, matching the ring_flag default above.
        if ("Y".equals(prefs.getString("vibe_flag")) || StringUtil.isEmpty(prefs.getString("vibe_flag"))) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        // 이미지 푸시이므로 bigPicture를 사용한다.
        if (pushImage == null) {
            CLog.e("mPushImage is null");
        }

        // The style is built even when pushImage is null; its expanded title and summary come from
        // notiTitle and notiMsg.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
        bigPictureStyle = bigPictureStyle.bigPicture(pushImage);
        bigPictureStyle = bigPictureStyle.setBigContentTitle(pushMsg.notiTitle);
        bigPictureStyle = bigPictureStyle.setSummaryText(pushMsg.notiMsg);
        noti = bigPictureStyle.build();

        // When stacking is off, every notification this app has posted is cancelled first, so only
        // the new one remains.
        if (!TMSUtil.isNotificationStackable(context)) {
            notificationManager.cancelAll();
        }
        notificationManager.notify(notificationId, noti);
    }

    /**
     * 텍스트 푸시 노티를 표시한다.
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private synchronized void showNotificationTextStyle(Context context, Bundle extras) {
        CLog.i("showNotificationTextStyle");
        PushMsg pushMsg = new PushMsg(extras);

        // 노티를 생성한다.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int smallIcon = TMSUtil.getSmallIconRes(context);
        int largeIcon = TMSUtil.getNotiLargeIcon(context);
        // notification id를 생성한다.
        int notificationId = makeNotificationId();

        String notiChannelID = DataKeyUtil.getDBKey(context, "noti_channel_id");
        if (StringUtil.isEmpty(notiChannelID)) {
            notiChannelID = "0";
        }

        Notification noti;
        NotificationCompat.Builder builder;
        int sdk_version = Build.VERSION.SDK_INT;
        // Unlike the image style, the channel path here also requires the app's target SDK to be
        // above 25; otherwise the builder is created without a channel.
        if (Build.VERSION.SDK_INT > 25 && TMSUtil.getTargetSdkVersion(context) > 25) {
            ensureNotificationChannel(context, notificationManager, notiChannelID);
            builder = new NotificationCompat.Builder(context, notiChannelID);
            builder.setNumber(0);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL &&
                ("Y".equals(prefs.getString("ring_flag")) || StringUtil.isEmpty(prefs.getString("ring_flag")))) {
            Uri ringUri;
            try {
                int notiSound = prefs.getInt("noti_sound");
                CLog.d("notiSound : " + notiSound);
                if (notiSound > 0) {
                    ringUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
                    builder.setSound(ringUri);
                } else {
                    // 설정에 설정된 기본 알림음 설정
                    ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    builder.setSound(ringUri);
                }
            } catch (Exception e) {
                CLog.e(e.getMessage());
            }
        }

        PendingIntent pendingIntent = makePendingIntent(context, extras, notificationId);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        // The collapsed text here is notiMsg itself, whereas the image style takes it from
        // TMSUtil.getNotiContent.
        builder.setContentText(pushMsg.notiMsg);
        builder.setContentTitle(pushMsg.notiTitle);
        builder.setTicker(pushMsg.notiMsg);
        builder.setLights(1, 1000, 2000);
        if (sdk_version >= 16) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        CLog.i("small icon :" + smallIcon);
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            try {
                if (!StringUtil.isEmpty(prefs.getString("noti_back_color"))) {
                    builder.setColor(Color.parseColor(prefs.getString("noti_back_color")));
                }
                CLog.i("large icon :" + largeIcon);
                if (largeIcon > 0) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
                } else {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), TMSUtil.getLargeIconRes(context)));
                }
            } catch (Exception e) {
                CLog.e(e.getMessage());
            }
        }

        if ("Y".equals(prefs.getString("vibe_flag")) || StringUtil.isEmpty(prefs.getString("vibe_flag"))) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        // The expanded big-text layout needs use_bigtext to be exactly Y; an unset value keeps the
        // plain layout, the reverse of the ring and vibe defaults.
        if ((sdk_version >= 16) && "Y".equals(prefs.getString("use_bigtext"))) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
            bigTextStyle = bigTextStyle.setBigContentTitle(pushMsg.notiTitle);
            bigTextStyle = bigTextStyle.bigText(pushMsg.notiMsg);
            noti = bigTextStyle.build();
        } else {
            noti = builder.build();
        }

        if (!TMSUtil.isNotificationStackable(context)) {
            notificationManager.cancelAll();
        }
        notificationManager.notify(notificationId, noti);
    }


    /**
     * 유저에게 Popup 또는 Toast를 표시해주는 함수.
     */
    private synchronized void showPopup(Context context, Bundle extras) {
        try {
            PushMsg pushMsg = new PushMsg(extras);

            // A Toast replaces the popup when TMSUtil's setting asks for it and msgType is T;
            // msgType must be non-null, or equals throws and the catch below drops the popup.
            if (TMSUtil.getNotiOrPopupSetting(context) && pushMsg.msgType.equals("T")) {
                Toast.makeText(context, pushMsg.notiMsg, Toast.LENGTH_SHORT).show();
            } else {
                Class<?> pushPopupActivity = null;
                // The popup activity is read from pref_push_popup_activity and defaults to the
                // SDK's PushPopupActivity; a stored name that fails to load also falls back to
                // that class.
                String pushPopupActivityClass = prefs.getString("pref_push_popup_activity");
                if (StringUtil.isEmpty(pushPopupActivityClass))
                    pushPopupActivityClass = "com.drataro.sdk.push.PushPopupActivity";

                try {
                    pushPopupActivity = Class.forName(pushPopupActivityClass);
                } catch (ClassNotFoundException e) {
                    CLog.e(e.getMessage());
                    pushPopupActivity = PushPopupActivity.class;
                }

                CLog.i("pushPopupActivity :" + pushPopupActivityClass);

                Intent intent = new Intent(context, pushPopupActivity);
                // NEW_TASK is required to start an activity from a receiver context, and with
                // MULTIPLE_TASK each popup opens in a task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtras(extras);
                // Without the popup-activity setting the popup opens regardless of what is on
                // screen.
                if (TMSUtil.isPopupActivity(context)) {
                    // 앱이 화면 최상단에 있을 때만 팝업을 띄운다.
                    if (isTopApp(context)) {
                        context.startActivity(intent);
                    }
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @TargetApi(Build.VERSION_CODES.O)
    private String ensureNotificationChannel(Context context, NotificationManager notificationManager, String notiChannelID) {
        // An existing channel is returned untouched, so later changes to ring_flag, vibe_flag,
        // noti_sound or the badge meta-data never reach it; Android keeps these settings of a
        // channel once created.
        NotificationChannel channel = notificationManager.getNotificationChannel(notiChannelID);

        // The badge is shown only when the manifest meta-data PMS_NOTI_O_BADGE is the string Y; a
        // missing entry or a failed lookup leaves it off.
        boolean isShowBadge = false;

        try {
            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appinfo != null && appinfo.metaData != null) {
                String value = (String) appinfo.metaData.get("PMS_NOTI_O_BADGE");
                if("Y".equals(value)) {
                    isShowBadge = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            CLog.e(e.getMessage());
            // default is false!
        }

        // Unlike the builder code, the channel needs ring_flag and vibe_flag to be exactly Y, so
        // unset flags create a silent channel without vibration.
        boolean isPlaySound = "Y".equals(prefs.getString("ring_flag"));
        boolean isEnableVibe = "Y".equals(prefs.getString("vibe_flag"));

        try {
            CLog.d("AppSetting isShowBadge "+context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("PMS_NOTI_O_BADGE") + " isPlaySound " + prefs.getString("ring_flag") + " isEnableVibe " + prefs.getString("vibe_flag"));
        } catch (Exception e) {
            CLog.e(e.getMessage());
        }

        if (channel == null) {
            CLog.d("notification initialized");
            channel = new NotificationChannel(notiChannelID, TMSUtil.getAppName(context), NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(isShowBadge);
            channel.enableVibration(isEnableVibe);
            channel.setLightColor(1);
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            if(isEnableVibe) {
                // The first value is the delay before vibrating and the second the vibration
                // length, both in milliseconds: wait one second, then vibrate one second.
                long[] vibratePattern = {1000, 1000};
                channel.setVibrationPattern(vibratePattern);
            }

            if(isPlaySound) {
                Uri ringUri;
                try {
                    // A positive noti_sound becomes an android.resource URI; zero or less throws
                    // so that the catch picks the default notification sound, which also covers a
                    // failing getInt.
                    int soundidx = prefs.getInt("noti_sound");
                    if(soundidx > 0) {
                        ringUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundidx);
                        CLog.d("notiSound " +soundidx + " uri " + ringUri.toString());
                    } else {
                        throw new Exception("default ringtone is set");
                    }
                } catch (Exception e) {
                    ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    CLog.e(e.getMessage());
                }
                channel.setSound(ringUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                CLog.d("setChannelSound ring with initialize notichannel");
            } else {
                // Null sound and attributes make the channel play no sound at all.
                channel.setSound(null, null);
                CLog.d("setChannelSound muted with initialize notichannel");
            }
            // Registered here so the builder that follows can post to this channel id.
            notificationManager.createNotificationChannel(channel);
        } else {
            CLog.d("notification is exist");
        }
        return notiChannelID;
    }
}
