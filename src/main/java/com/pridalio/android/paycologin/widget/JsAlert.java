/*
 * Shows a JavaScript alert or confirm request from a WebView as a native dialog and answers its
 * JsResult at most once. The static factories build a subclass and call show, which gets the
 * dialog from the subclass through createAlertDialog. Button handlers in the subclasses call
 * confirmJsResult or cancelJsResult. dismiss cancels any unanswered result before closing the
 * dialog.
 */
package com.pridalio.android.paycologin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;

public abstract class JsAlert {

    private final Context mContext;
    private final String mMessage;
    private final LangType mLangType;
    /**
     * Cleared after the first confirm or cancel, so later calls, such as dismiss after a button
     * press, leave the result alone.
     */
    private JsResult mJsResult;
    private AlertDialog mAlertDialog;

    JsAlert(WebView webView, String message, LangType langType, JsResult result) {
        mContext = webView != null ? webView.getContext() : null;
        mMessage = message;
        mLangType = langType;
        mJsResult = result;
    }

    private void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        mAlertDialog = null;
    }

    private JsAlert showAlertDialog() {
        mAlertDialog = createAlertDialog(mContext, mMessage, mLangType);
        mAlertDialog.show();
        return this;
    }

    protected abstract AlertDialog createAlertDialog(Context context, String message, LangType langType);

    public static JsAlert showCheckAlert(WebView webView, String message, LangType langType, JsResult result) {
        return new JsCheckAlert(webView, message, langType, result)
                .show();
    }

    public static JsAlert showConfirmAlert(WebView webView, String message, LangType langType, JsResult result) {
        return new JsConfirmAlert(webView, message, langType, result)
                .show();
    }

    void cancelJsResult() {
        if (mJsResult == null) {
            return;
        }

        mJsResult.cancel();
        mJsResult = null;
    }

    void confirmJsResult() {
        if (mJsResult == null) {
            return;
        }

        mJsResult.confirm();
        mJsResult = null;
    }

    public void dismiss() {
        cancelJsResult();
        dismissAlertDialog();
    }

    /**
     * Returns an empty string when there is no Context; otherwise the string is looked up for the
     * stored LangType.
     */
    String getLocaleString(int stringId) {
        return mContext == null ? "" : AuthLocaleUtils.getStringLocaleLang(mContext, mLangType, stringId);
    }

    /**
     * Without a Context no dialog can be built, so the pending result is cancelled and null is
     * returned; callers of the static factories must handle null.
     */
    public JsAlert show() {
        if (mContext == null) {
            cancelJsResult();
            return null;
        }

        return showAlertDialog();
    }
}
