/*
 * Callback for a member profile request: the parsed profile, or a PaycoLoginError on failure.
 */
package com.pridalio.android.paycologin;

import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;

public interface OnMemberProfileListener {
    void onMemberProfile(PaycoMemberProfile paycoMemberProfile);

    void onFail(PaycoLoginError paycoLoginError);
}
