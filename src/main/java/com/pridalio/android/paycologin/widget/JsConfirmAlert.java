/*
 * Two-button confirm dialog for a WebView request: the localized confirm button confirms the
 * JsResult and the cancel button cancels it. The dialog is not cancelable, so the back key does
 * not close it; the result is answered by one of the buttons or by JsAlert.dismiss, which cancels
 * it.
 */
package com.pridalio.android.paycologin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.R;

public class JsConfirmAlert extends JsAlert {
    JsConfirmAlert(WebView webView, String message, LangType langType, JsResult result) {
        super(webView, message, langType, result);
    }

    @Override
    public AlertDialog createAlertDialog(Context context, String message, LangType langType) {
        // Both labels are resolved before the builder runs, using the LangType stored in JsAlert
        // through getLocaleString.
        String done = getLocaleString(R.string.com_pridalio_android_paycologin_confirm);
        String cancel = getLocaleString(R.string.com_pridalio_android_paycologin_cancel);

        return new PaycoLoginAlertDialogBuilder(context)
                .setMessage(message)
                .setPositiveButton(done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmJsResult();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelJsResult();
                    }
                })
                .setCancelable(false)
                .create();
    }
}
