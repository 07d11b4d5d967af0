/*
 * Callback for a logout's outcome: completion, or a failure with a PaycoLoginError.
 */
package com.pridalio.android.paycologin;

public interface OnLogoutListener {
    void onLogout();

    void onFail(PaycoLoginError paycoLoginError);
}
