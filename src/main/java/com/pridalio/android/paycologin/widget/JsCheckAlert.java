/*
 * Single-button alert: the localized confirm button confirms the JsResult. The dialog is not
 * cancelable, so the back key cannot close it without an answer; the result is answered by the
 * button or by JsAlert.dismiss.
 */
package com.pridalio.android.paycologin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.R;

public class JsCheckAlert extends JsAlert {
    JsCheckAlert(WebView webView, String message, LangType langType, JsResult result) {
        super(webView, message, langType, result);
    }

    @Override
    public AlertDialog createAlertDialog(Context context, String message, LangType langType) {
        // The label comes from getLocaleString, which uses the LangType stored in JsAlert.
        String done = getLocaleString(R.string.com_pridalio_android_paycologin_confirm);

        return new PaycoLoginAlertDialogBuilder(context)
                .setMessage(message)
                .setPositiveButton(done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmJsResult();
                    }
                })
                .setCancelable(false)
                .create();
    }
}
