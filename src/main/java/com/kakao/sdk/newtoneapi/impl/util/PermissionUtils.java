/*
 * Checks the microphone runtime permission and manifest-declared permissions for speech
 * recognition; each check returns true only when the permission is granted, which Android reports
 * as 0.
 */
package com.kakao.sdk.newtoneapi.impl.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtils {
    public static final int REQUEST_RECORD_AUDIO = 1;

    /**
     * When the microphone permission is missing, shows a toast if the system says a rationale
     * should be shown, or else asks for it with request code 1. Both paths return false, so the
     * caller learns of a grant only through the activity's permission result callback.
     */
    public static boolean checkAudioRecordPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.RECORD_AUDIO")) {
                Toast.makeText(activity, "마이크 사용 권한이 없습니다. 설정에서 마이크 사용 권한을 허용으로 바꿔야 음성인식이 가능합니다.", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, REQUEST_RECORD_AUDIO);
            }
            return false;
        }
        return true;
    }

    /**
     * Logs a reminder to declare the permission in the manifest when it isn't held.
     */
    public static boolean checkMandatoryPermission(Context context, String permission) {
        if (!hasPermission(context, permission)) {
            Log.e("SpeechRecognizer", "[speechRecognizer] Library requires permission " + permission + "\nPlease add a \"uses-permission\" element in the \"AndroidManifest.xml\" />");
            return false;
        }
        return true;
    }

    public static boolean hasPermission(Context context, String name) {
        return context.checkCallingOrSelfPermission(name) == 0;
    }
}
