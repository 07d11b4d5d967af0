/*
 * Creates and stores a device UUID, and reads network, app, screen, locale and OS details.
 * initUUID is the entry point: generateUuid normally hashes the Android ID, and only for one fixed
 * Android ID value does it fall back to model and serial hashes or to phone identifiers, with the
 * result saved through TMSUtil.setUuid. The other methods are independent static readers of
 * platform state.
 */
package com.tms.sdk.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import androidx.core.content.ContextCompat;

import com.tms.sdk.common.util.TMSUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceInfoUtil {
    /**
     * Returns false and changes nothing when a UUID is already stored, when PMS_ENABLE_UUID is
     * non-empty and not "Y", or when generation gives back the stored value. A missing manifest
     * entry reads as "N" from isUuidEnabled, so no UUID is made.
     */
    public static boolean initUUID(Context context) {
        String beforeUuid = TMSUtil.getUUID(context);
        // A stored value that is empty or a single character after trimming counts as absent.
        if (beforeUuid.trim().length() > 1) {
            CLog.info("strOldUUID is exists, strOldUUID : " + beforeUuid);
            return false;
        }

        String pms_uuid_enable = TMSUtil.isUuidEnabled(context);
        CLog.info(String.format("createDeviceToken enable_SDK_UUID : %s / %s", pms_uuid_enable, "Y"));
        if (!pms_uuid_enable.equals("Y") && !pms_uuid_enable.isEmpty()) {
            return false;
        }

        String newUuid = generateUuid(context);
        // When generation fails it returns "", so an empty stored value plus a failed generation
        // ends here with nothing saved.
        if (beforeUuid.equals(newUuid)) {
            return false;
        }

        CLog.info("ChangeNewUUID : " + newUuid);
        TMSUtil.setUuid(context, newUuid);
        return true;
    }

    private static String generateUuid(Context context) {
        String uuidStr;

        UUID deviceUUID = null;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String androidIdrefer = "9774d56d682e549c";
        // Any other Android ID becomes a name-based (MD5, version 3) UUID of its UTF-8 bytes. This
        // one fixed value sends generation to the fallbacks below.
        if (!androidIdrefer.equals(androidId)) {
            try {
                deviceUUID = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } catch (UnsupportedEncodingException e1) {
                e1.getStackTrace();
                return "";
            }
        } else {
            CLog.warn("Not Support Devices Create androidID");
            // On API 25 and below, the most significant bits come from the Android ID hash and the
            // least from the serial hash (high 32 bits) and the model hash (low 32 bits). The
            // 0xFFFFFFFFL mask stops sign extension: a model hash of -1 would otherwise OR all 64
            // bits to ones and wipe out the serial half.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                String modelname = "";
                String modelserial = "";

                modelname += getDeviceName();
                modelserial += getDeviceSerial();

                deviceUUID = new UUID(androidId.hashCode(),
                        ((long) modelserial.hashCode() << 32) | (modelname.hashCode() & 0xFFFFFFFFL));
            } else {
                // Newer versions need READ_PHONE_STATE for buildUuidFromPhone. Without it "" is
                // returned, and initUUID stores that only if it differs from the stored value.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    CLog.info("PERMISSION_GRANTED");
                    uuidStr = buildUuidFromPhone(context);
                    return uuidStr;
                } else {
                    CLog.info("PERMISSION_DENIED");
                    CLog.debug("Not Support Devices Create UUID");

                    return "";
                }
            }
        }

        int gap = 36 - deviceUUID.toString().length();
        StringBuilder sb = new StringBuilder();
        sb.append(deviceUUID.toString());

        for (int i = 0; i < gap; i++) {
            sb.append("0");
        }
        uuidStr = sb.toString();

        return uuidStr;
    }

    public static boolean isApiLevelAtLeast16() {
        boolean result = false;

        try {
            if (Build.VERSION.SDK_INT >= 16)
                result = true;
        } catch (Exception e) {

        }

        return result;
    }

    /***********************************************
     * Network
     * 리턴값 : Boolean
     */
    public static boolean isMobileConnected(Context context) {
        // getNetworkInfo returns null when the device lacks that network type, which counts as
        // not connected. isWifiConnected behaves the same way.
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isConnectedOrConnecting();

    }

    /**
     * Network WIFI 리턴값 : Boolean
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /***********************************************
     * App
     * 리턴값 : String
     */
    public static String getAppVersion(Context context) {
        String version = "unknown";
        PackageInfo i;
        try {
            i = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            version = i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return version;
        }

        return version;
    }

    /***********************************************
     * System
     * 리턴값 : String
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    private static String getDeviceSerial() {

        // An unknown serial becomes "", so the UUID hash then uses the hash of "".
        return Build.SERIAL.equals(Build.UNKNOWN) ? "" : Build.SERIAL;

    }

    /**
     * Pixel size of the default display: index 0 is the width and index 1 the height.
     */
    public static int[] getScreenSize(Activity activity) {
        int[] sz = new int[2];
        Display display = activity.getWindowManager().getDefaultDisplay();
        sz[0] = display.getWidth();
        sz[1] = display.getHeight();
        return sz;
    }

    /** The device's country code (naCode of the device registration). */
    public static String getNationCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /** The device's language code (langCode of the device registration). */
    public static String getLanguageCode(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getOsVersion() {
        String release;

        try {
            new Build.VERSION();
            release = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return release;
    }

    /**
     * Uses the same bit layout as the older-API branch, with the device ID and SIM serial in place
     * of serial and model. Prefixing "" turns a null return into the text "null", so hashCode is
     * never called on null.
     */
    private static String buildUuidFromPhone(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        UUID deviceUUID = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xFFFFFFFFL));

        int gap = 36 - deviceUUID.toString().length();

        StringBuilder sb = new StringBuilder();
        sb.append(deviceUUID.toString());

        for (int i = 0; i < gap; i++) {
            sb.append("0");
        }

        return sb.toString();
    }
}
