package kr.co.veltavio.passloginthirdparty.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import kr.co.veltavio.passloginthirdparty.PassLoginThirdPartyActivity;
import kr.co.veltavio.passloginthirdparty.PassLoginThirdPartyPreference;

/**
 * The PASS app on this device: whether it is installed, and handing the login transaction to it.
 */
public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the PASS app (the package in the settings) with the transaction to confirm; it comes back to the
     * sign-in screen with the result. Where it can't be opened, the screen ends with its error.
     */
    public static void goToPassApp(Context context, String telcoType, String loginTxId, String telcoTxId, String caller) {
        String packageName = new PassLoginThirdPartyPreference(context).getPassPackageName();
        Intent intent = TextUtils.isEmpty(packageName) ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        try {
            if (intent == null) {
                throw new ActivityNotFoundException(packageName);
            }
            intent.putExtra("telcoType", telcoType);
            intent.putExtra("loginTxId", loginTxId);
            intent.putExtra("telcoTxId", telcoTxId);
            intent.putExtra("caller", caller);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "goToPassApp:: " + e.getMessage());
            if (context instanceof PassLoginThirdPartyActivity) {
                ((PassLoginThirdPartyActivity) context).failToCallPassAPP();
            }
        }
    }
}
