/*
 * Callback for a login's outcome: a result with tokens, a failure, or a cancellation.
 */
package com.pridalio.android.paycologin;

public interface OnLoginListener {
    void onLogin(PaycoLoginExtraResult paycoLoginExtraResult);

    void onFail(PaycoLoginError paycoLoginError);

    void onCancel();
}
