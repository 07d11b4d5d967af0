/*
 * Runtime permission helpers: which permission gives the phone number on this API level, whether
 * one is granted, and asking for just the missing ones of a Request.
 */
package com.pridalio.android.paycologin.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * A request code paired with the permissions it covers; the same code comes back with the
     * permission result, so callers can tell requests apart.
     */
    public static class Request {
        final int requestCode;
        final String[] permissions;

        public Request(int requestCode, String... permissions) {
            this.requestCode = requestCode;
            this.permissions = permissions;
        }
    }

    public static String getPhoneNumberPermission(Context context) {
        // READ_PHONE_NUMBERS from API 26 (O) up, READ_PHONE_STATE below; the context is not used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? Manifest.permission.READ_PHONE_NUMBERS : Manifest.permission.READ_PHONE_STATE;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the request's permissions that are not granted; true when it asked.
     */
    public static boolean requestPermissionsIfPermissionsAbsent(Activity activity, Request request) {
        List<String> absent = new ArrayList<>();
        for (String permission : request.permissions) {
            if (!hasPermission(activity, permission)) {
                absent.add(permission);
            }
        }
        // When every permission is already granted, or the list is empty, nothing is asked and the
        // caller can go on at once.
        if (absent.isEmpty()) {
            return false;
        }
        activity.requestPermissions(absent.toArray(new String[0]), request.requestCode);
        return true;
    }
}
