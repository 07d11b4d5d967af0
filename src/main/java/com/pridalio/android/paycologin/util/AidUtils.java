/*
 * Reads the device's Settings.Secure ANDROID_ID and passes it to MemberApi.sendLogAid. The call is
 * asynchronous and its outcome goes only to the log, so callers get nothing back and failures are
 * not raised.
 */
package com.pridalio.android.paycologin.util;

import android.app.Activity;
import android.provider.Settings;

import com.pridalio.android.paycologin.api.MemberApi;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.log.Logger;

public class AidUtils {
    private static final String TAG = "AidUtils";

    /**
     * Reports the device's id for the signed-in member.
     */
    public static void sendLogAid(Activity activity) {
        // The activity is used only to get a ContentResolver for this lookup.
        String aid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        MemberApi.sendLogAid(aid, new HttpExecutor.OnResponseListener<String>() {
            @Override
            public void onSuccess(ApiResult<String> result) {
                Logger.d(TAG, "sendLogAid: " + result.getData());
            }

            @Override
            public void onFailure(Exception e) {
                Logger.e(TAG, "sendLogAid: " + e.getMessage());
            }
        });
    }
}
