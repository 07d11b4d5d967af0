/*
 * Gathers device and app facts: an API user agent built from the OS release and model, a WebView
 * user agent with an SDK suffix, the first non-loopback IPv4 address, whether any activity handles
 * an intent action, the app's package name and the line number. The package name and line number
 * helpers read the context held by PaycoLoginInstance.
 */
package com.pridalio.android.paycologin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.log.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class AppInfoUtils {
    private static final String TAG = "AppInfoUtils";

    public static String getDefaultApiUserAgent() {
        // Built from the OS release and model, so release "13" and model "X1" end in "(Android 13;
        // X1)".
        return "PAYCOLOGINSDK/1.5.12 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * The device's first IPv4 address that is not loopback, else 127.0.0.1.
     */
    public static String getIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A four-byte address is IPv4, so IPv6 addresses are skipped; the first match
                    // in interface order is returned.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        // Reached when no interface has a non-loopback IPv4 address, or when enumeration throws.
        return "127.0.0.1";
    }

    public static boolean isExistIntentFilter(Activity activity, String action) {
        // True when at least one activity on the device answers an intent that carries only this
        // action.
        return !activity.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
    }

    public static String getCurrentAppPackageName() {
        return PaycoLoginInstance.getInstance().getAppContext().getPackageName();
    }

    public static String getUserAgentString(WebView webView, String sdkName, String sdkVersion) {
        // Appends a space and name/version to the WebView's current agent, so sdkName "Login" and
        // sdkVersion "3" add " Login/3".
        return webView.getSettings().getUserAgentString() + " " + sdkName + "/" + sdkVersion;
    }

    /**
     * The device's own mobile number, or null without the permission or a SIM number.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getValidMobileNumber() {
        try {
            Context context = PaycoLoginInstance.getInstance().getAppContext();
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number may return null when no number is available. A SecurityException
            // thrown for a missing permission is caught below and yields null.
            return manager.getLine1Number();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            return null;
        }
    }
}
