/*
 * Static accessors for SDK settings kept in three places: the Prefs file, values held through
 * DataKeyUtil, and the app's manifest meta-data or assets properties file. It also builds
 * read-confirmation JSON, keeps unsent reads as a JSON array string in preferences, and checks the
 * running task. Each call opens a new Prefs, so nothing is cached between calls.
 */
package com.tms.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tms.sdk.ITMSConsts;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.DateUtil;
import com.tms.sdk.common.util.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class TMSUtil implements ITMSConsts {


    /**
     * Uses the stored pref_server_url when pref_api_server_check is "Y", and the manifest's
     * PMS_API_SERVER_URL otherwise. An empty result or any exception keeps the built-in default:
     * with the check set to "Y" but no URL stored, getString gives "" and the default is returned.
     */
    public static String getApiServerUrl(Context context) {
        String serverUrl = "http://203.0.113.10:8092/msg-api/";

        try {
            Prefs prefs = new Prefs(context);
            String url;
            String pref_api_server_check = prefs.getString("pref_api_server_check");

            if ("Y".equals(pref_api_server_check)) {
                url = prefs.getString("pref_server_url");
            } else {
                ApplicationInfo ai;
                ai = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                // 메니패스트에서 가져온 값
                url = ai.metaData.get("PMS_API_SERVER_URL").toString().trim();
            }
            if (url != null && !url.equals(""))
                serverUrl = url;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serverUrl;
    }

    /**
     * Returns 0 when the lookup fails.
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);

            targetSdkVersion = applicationInfo.targetSdkVersion;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    public static void setServerUrl(Context context, String serverUrl) {
        new Prefs(context).putString("pref_server_url", serverUrl);
    }

    public static String getGCMToken(Context context) {
        return new Prefs(context).getString("registration_id");
    }

    public static void setRegistrationId(Context context, String registrationId) {
        new Prefs(context).putString("registration_id", registrationId);
    }

    public static String getCustId(Context context) {
        return new Prefs(context).getString("cust_id");
    }

    public static void setCustId(Context context, String custId) {
        new Prefs(context).putString("cust_id", custId);
    }

    public static String getAppUserId(Context context) {
        return new Prefs(context).getString("pref_app_user_id");
    }

    public static void setAppUserId(Context context, String appUserId) {
        new Prefs(context).putString("pref_app_user_id", appUserId);
    }

    /**
     * A stored project ID wins. An empty one falls back to the properties file, which itself gives
     * "" when the key is missing.
     */
    public static String getGcmProjectId(Context context) {
        String projectId = new Prefs(context).getString("gcm_project_id");
        return projectId.isEmpty() ? getProperty(context, PRO_GCM_PROJECT_ID) : projectId;
    }

    /** A setting of the app's assets/tms.properties; "" when the file or the key is missing. */
    public static String getProperty(Context context, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(TMS_PROPERTY_NAME)) {
            properties.load(in);
        } catch (Exception e) {
            CLog.w(TMS_PROPERTY_NAME + ": " + e.getMessage());
        }
        return properties.getProperty(key, "").trim();
    }

    public static void setGcmProjectId(Context context, String projectId) {
        new Prefs(context).putString("gcm_project_id", projectId);
    }

    /**
     * Returns the trimmed PMS_APP_KEY meta-data. Unlike getApiServerUrl, only
     * NameNotFoundException is caught here.
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo ai;
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.get("PMS_APP_KEY").toString().trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Any failure in the lookup falls back to the package name in place of the label.
     */
    public static String getAppName(Context context) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        } catch (Throwable t) {
            ai = null;
        }

        return (String) (ai != null ? pm.getApplicationLabel(ai) : context.getPackageName());
    }

    /**
     * Returns the trimmed PMS_ENABLE_UUID value. A missing entry makes toString throw on null,
     * which is caught and leaves "N".
     */
    public static String isUuidEnabled(Context context) {
        String enableUUidFalid = "N";
        try {
            ApplicationInfo ai;
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String value = ai.metaData.get("PMS_ENABLE_UUID").toString().trim();

            if (value == null) {
                enableUUidFalid = "Y";
            } else {
                enableUUidFalid = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enableUUidFalid;
    }

    public static String getDeviceCertStatus(Context context) {
        return new Prefs(context).getString("pref_devicecert_status");
    }

    public static void setDeviceCertStatus(Context context, String status) {
        new Prefs(context).putString("pref_devicecert_status", status);
    }


    public static String getNotiContent(Context context) {
        try {

            ApplicationInfo ai;

            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.get("PMS_NOTI_CONTENT").toString().trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Gives -1 when nothing was stored, because that is Prefs.getInt's default; the 0 applies only
     * if Prefs itself throws.
     */
    public static int getNotiLargeIcon(Context context) {
        try {
            return new Prefs(context).getInt("noti_large_icon");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Expects the meta-data as an Integer, such as a resource reference. A missing entry (null
     * unboxing) or another type is caught and leaves 0.
     */
    public static int getSmallIconRes(Context context) {
        int smallIcon = 0;
        try {
            ApplicationInfo ai;
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            smallIcon = (Integer) ai.metaData.get("PMS_SET_ICON");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return smallIcon;
    }

    public static int getLargeIconRes(Context context) {
        int largeIcon = 0;
        try {
            ApplicationInfo ai;
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            largeIcon = (Integer) ai.metaData.get("PMS_SET_LARGE_ICON");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return largeIcon;
    }

    public static String getEncKey(Context context) {
        return new Prefs(context).getString("pref_enc_key");
    }

    public static void setEncKey(Context context, String encKey) {
        new Prefs(context).putString("pref_enc_key", encKey);
    }

    /**
     * The manifest's PMS_MQTT_FLAG wins, and only an empty value falls back to the stored
     * mqtt_flag. A missing entry throws and leaves "N".
     */
    public static String getMqttFlag(Context context) {
        String mqtt = "N";
        try {
            Prefs prefs = new Prefs(context);

            ApplicationInfo ai;
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            mqtt = ai.metaData.get("PMS_MQTT_FLAG").toString().trim();
            if (mqtt == null || mqtt.equals("")) {
                mqtt = prefs.getString("mqtt_flag");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mqtt;
    }

    /**
     * private_protocol "S" selects PMS_MQTT_SERVER_URL_SSL; any other value, "" included, selects
     * the TCP entry. A missing entry leaves "".
     */
    public static String getMqttServerUrl(Context context) {
        String mqttUrl = "";
        try {

            String url;
            ApplicationInfo ai;
            String cfgProperty;

            if (getPrivateProtocol(context).equals("S")) {

                cfgProperty = "PMS_MQTT_SERVER_URL_SSL";

            } else {
                cfgProperty = "PMS_MQTT_SERVER_URL_TCP";
            }
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            // 메니패스트에서 가져온 값
            url = ai.metaData.get(cfgProperty).toString().trim();

            if (url != null && !url.equals("")) {
                mqttUrl = url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mqttUrl;
    }


    public static void setPopupActivityFlag(Context context, Boolean flag) {
        new Prefs(context).putBoolean("ispopup_activity", flag);
    }

    public static Boolean getNotiOrPopupSetting(Context context) {
        return new Prefs(context).getBoolean("notiorpopup_setting");
    }

    public static Boolean isPopupActivity(Context context) {
        return new Prefs(context).getBoolean("ispopup_activity");
    }

    public static String getPrivateFlag(Context context) {
        return new Prefs(context).getString("private_flag");
    }

    public static String getPrivateProtocol(Context context) {
        return new Prefs(context).getString("private_protocol");
    }


    /**
     * Builds {"msgId": data, "workday": DateUtil.getNowDate()}, or returns null if a put fails.
     */
    public static JSONObject getReadParam(String data) {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", data);
            json.put("workday", DateUtil.getNowDate());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    public static void setUuid(Context context, String uuid) {
        DataKeyUtil.setDBKey(context, "uuid", uuid);
    }

    public static String getUUID(Context context) {
        return DataKeyUtil.getDBKey(context, "uuid");
    }

    public static void setNotificationStackable(Context context, boolean stackable) {
        DataKeyUtil.setDBKey(context, "notification_stackable", stackable ? "Y" : "N");
    }

    /**
     * Only "Y" counts as stackable; an empty or other value gives false.
     */
    public static boolean isNotificationStackable(Context context) {
        String value = DataKeyUtil.getDBKey(context, "notification_stackable");

        if (TextUtils.isEmpty(value))
            return false;

        return ("Y".equals(value));
    }

    /**
     * Compares the package of the top activity in the first running task. If no task is returned,
     * taskInfo[0] stays null and false is returned.
     */
    public static boolean isAppInForeground(Context context) {
        String[] taskInfo = getTopTaskInfo(context);
        String packageName = context.getPackageName();

        if (packageName.equals(taskInfo[0]))
            return true;

        return false;
    }

    /**
     * Asks for at most one task and keeps the package and class name of its top activity. When the
     * list is empty both slots stay null.
     */
    public static String[] getTopTaskInfo(Context context) {
        String[] taskInfo = new String[2];

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = mActivityManager.getRunningTasks(1);
        for (Iterator iterator = taskInfoList.iterator(); iterator.hasNext(); ) {
            ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) iterator.next();

            taskInfo[0] = runningTaskInfo.topActivity.getPackageName();
            taskInfo[1] = runningTaskInfo.topActivity.getClassName();
        }

        return taskInfo;
    }

    /**
     * Each call reads, appends and rewrites the whole stored array, with "" starting a new one. A
     * stored string that is not valid JSON makes the constructor throw, the exception is dropped,
     * and nothing is appended.
     */
    public static void appendToJsonArrayPref(Context context, String prefName, Object value) {
        Prefs prefs = new Prefs(context);
        String jsonStr = prefs.getString(prefName);
        JSONArray ja = null;
        try {
            if ("".equals(jsonStr)) {
                ja = new JSONArray();
            } else {
                ja = new JSONArray(jsonStr);
            }

            ja.put(value);

            prefs.putString(prefName, ja.toString());
        } catch (Exception e1) {

        }
    }

    /**
     * Unset data ("" is not valid JSON) or unreadable data gives an empty array.
     */
    public static JSONArray getJsonArrayPref(Context context, String prefName) {
        Prefs prefs = new Prefs(context);
        String jsonStr = prefs.getString(prefName);
        JSONArray ja = new JSONArray();
        try {
            ja = new JSONArray(jsonStr);
        } catch (Exception e) {
        }

        return ja;
    }

    public static String getLicenseFlag(Context context) {
        return DataKeyUtil.getDBKey(context, DB_LICENSE_FLAG);
    }

    public static void setLicenseFlag(Context context, String license) {
        DataKeyUtil.setDBKey(context, DB_LICENSE_FLAG, license);
    }

    public static String getSdkHaltFlag(Context context) {
        return DataKeyUtil.getDBKey(context, DB_SDK_LOCK_FLAG);
    }

    public static void setSdkHaltFlag(Context context, String sdkHalt) {
        DataKeyUtil.setDBKey(context, DB_SDK_LOCK_FLAG, sdkHalt);
    }

    /**
     * Only a stored value equal to FLAG_Y enables the badge.
     */
    public static boolean isBadgeEnabled(Context context) {
        return FLAG_Y.equals(DataKeyUtil.getDBKey(context, DB_LAUNCHER_BADGE_ENABLED));
    }

    public static boolean isBadgeAutoClear(Context context) {
        return FLAG_Y.equals(DataKeyUtil.getDBKey(context, DB_LAUNCHER_BADGE_AUTO_CLEAR_ENABLED));
    }

    /** Text appended to the body of a new H or L message; unset reads as "". */
    public static String getMsgTextSuffix(Context context) {
        return new Prefs(context).getString("msg_text_suffix");
    }

    /** The reads that failed to reach the server, kept for ReadMsgResendScheduler. */
    public static JSONArray getReadMsgResendList(Context context) {
        return getJsonArrayPref(context, PREF_READ_LIST);
    }

    /**
     * Does one preference read and commit per element, so three reads mean three commits. An empty
     * array leaves the list as it was.
     */
    public static void saveReadParams(Context context, JSONArray reads) {
        for (int i = 0; i < reads.length(); i++) {
            appendToJsonArrayPref(context, PREF_READ_LIST, reads.opt(i));
        }
    }

    public static void clearReadParams(Context context) {
        // Storing "" makes getReadMsgResendList return an empty array, and the next append starts
        // a fresh one.
        new Prefs(context).putString(PREF_READ_LIST, "");
    }

    /** True when the manifest declares the receiver class for this app. */
    public static boolean hasReceiver(Context context, Class<?> receiver) {
        return !context.getPackageManager().queryBroadcastReceivers(new Intent(context, receiver), 0).isEmpty();
    }
}
