/*
 * Small helpers for the login flow: a network check, a short toast on the UI thread in the sign-in
 * language, and an SMS auth number check.
 */
package com.pridalio.android.paycologin.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;

public class PaycoLoginUtils {
    public static boolean isDataConnected(Context context) {
        return NetworkStateUtils.isDataConnected(context);
    }

    public static void showMsgNetworkAvailableOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text comes through AuthLocaleUtils, so it follows PaycoLoginConfig's
                // language.
                Toast.makeText(activity, AuthLocaleUtils.getStringLocaleLang(activity, PaycoLoginConfig.getLangType(),
                        R.string.com_pridalio_android_paycologin_network_state_not_available), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An SMS auth number is six digits.
     */
    public static boolean checkPhoneSmsAuthNumber(String authNumber) {
        // matches needs the whole string to fit, so "1234567" or " 123456" fails.
        return authNumber != null && authNumber.matches("\\d{6}");
    }
}
