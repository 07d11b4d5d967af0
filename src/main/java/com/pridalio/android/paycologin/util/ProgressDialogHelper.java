/*
 * Shows and hides one shared, non-cancelable spinner dialog; both calls run on the main thread
 * through UiThreadHelper, and showing first dismisses any dialog already up.
 */
package com.pridalio.android.paycologin.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogHelper {
    private static ProgressDialog dialog;

    public static void showProcessingDialog(final Activity activity) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hide();
                // A finishing activity gets no dialog, and the field stays null.
                if (!activity.isFinishing()) {
                    dialog = ProgressDialog.show(activity, null, null, true, false);
                }
            }
        });
    }

    public static void hideProcessingDialog() {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    private static void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
