/*
 * Starts PaycoLoginAuthWebViewActivity for result in one of three modes: agreement, login or join.
 * Each method tags the intent with an AuthActionType extra and uses the matching
 * AuthCallbackRequestCodeOffset request code, so the calling activity's onActivityResult can tell
 * which flow returned. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the web view
 * activity forward instead of stacking another one.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;

public class PaycoLoginNavigator {
    private static final String TAG = PaycoLoginNavigator.class.getSimpleName();

    /**
     * Only the agreement flow also passes the ProvisionTokenInfo, under the provisionTokenInfo
     * key, for the web view activity to read.
     */
    protected static void goWebViewAgreement(Activity activity, ProvisionTokenInfo provisionTokenInfo) {

        Intent intent = new Intent(activity, PaycoLoginAuthWebViewActivity.class);
        intent.putExtra(PaycoLoginConstants.PARAM_AUTH_ACTION_TYPE, AuthActionType.SERVICE_AGREEMENT);
        intent.putExtra(PaycoLoginConstants.PARAM_PROVISION_TOKEN_INFO_OBJECT, provisionTokenInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.AGREEMENT.toRequestCode());
    }

    protected static void goWebViewLogin(Activity activity) {

        Intent intent = new Intent(activity, PaycoLoginAuthWebViewActivity.class);
        intent.putExtra(PaycoLoginConstants.PARAM_AUTH_ACTION_TYPE, AuthActionType.LOGIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.LOGIN.toRequestCode());
    }

    protected static void goWebViewJoin(Activity activity) {
        Intent intent = new Intent(activity, PaycoLoginAuthWebViewActivity.class);
        intent.putExtra(PaycoLoginConstants.PARAM_AUTH_ACTION_TYPE, AuthActionType.JOIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.JOIN.toRequestCode());
    }
}
