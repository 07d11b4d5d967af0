/*
 * Finishes a login flow and returns its outcome to the calling activity through setResult.
 * getUserTokenInfos exchanges an access token for token information through AuthApi, and the reply
 * must echo a freshly generated auth state. On success it stores the login in PaycoLoginInstance
 * and returns the refresh token. On a rejected reply it deletes the stored login and returns an
 * error code and message. Each path that finishes goes through doPostActions, which hides the
 * shared processing dialog before setting the result.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.api.AuthApi;
import com.pridalio.android.paycologin.base.BaseActivity;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.auth.UserToken;
import com.pridalio.android.paycologin.util.AidUtils;
import com.pridalio.android.paycologin.util.AuthStateUtils;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.ProgressDialogHelper;
import com.pridalio.android.paycologin.util.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class AuthBaseActivity extends BaseActivity {
    private final static String TAG = "AuthBaseActivity";


    public void emitCancel(int resultCode) {
        doPostActions(resultCode, null);
    }

    public void emitFail(int resultCode, Errors error) {
        Intent resultIntent = new Intent();
        // The error's code and message reach the caller as the extras pa_in_er_c and pa_in_er_msg.
        resultIntent.putExtra("pa_in_er_c", error.getErrorCode());
        resultIntent.putExtra("pa_in_er_msg", error.getErrorMessage());

        doPostActions(resultCode, resultIntent);
    }

    /**
     * resultIntent is null for a cancel.
     */
    private void doPostActions(int resultCode, Intent resultIntent) {
        ProgressDialogHelper.hideProcessingDialog();
        setResult(resultCode, resultIntent);
        finish();
    }

    public void getUserTokenInfos(final String accessToken, final String extraInfo, final int failCode, final int successCode) {
        ProgressDialogHelper.showProcessingDialog(this);
        // A new state is made for each call. A missing, blank or different state field in the
        // reply rejects the login.
        final String authState = AuthStateUtils.generateAuthState();
        AuthApi.getUserTokenInfos(accessToken, authState, new HttpExecutor.OnResponseListener<JSONObject>() {
            @Override
            public void onFailure(Exception e) {
                // 에러인 경우 로그인 정보 삭제해야 함
                ProgressDialogHelper.hideProcessingDialog();
                // An IOException while the device has no data connection only shows a network
                // message. The dialog is hidden, but no result is set, the activity stays open and
                // the stored login is kept. Any other failure clears the login and finishes with
                // E126.
                if (e instanceof IOException && !isDataConnected()) {
                    showMsgNetworkAvailableOnUiThread();
                } else {
                    Logger.e(TAG, "AuthApi.getUserTokenInfos() API call onFailure():" + e.getLocalizedMessage());
                    resetLoginData(failCode, Errors.E126);
                }
            }

            @Override
            public void onSuccess(ApiResult<JSONObject> result) {
                try {
                    JSONObject jsonObject = result.getData();
                    // The checks run in order, each with its own error: no data gives E122, a
                    // state mismatch gives E123 and a blank access token gives E124.
                    if (jsonObject == null) {
                        ProgressDialogHelper.hideProcessingDialog();
                        PaycoLoginLoggerUtils.printError(TAG, result.getData(), "AuthApi.getUserTokenInfos() API call not success:");
                        resetLoginData(failCode, Errors.E122);
                        return;
                    }

                    // getString throws if state is absent, and that exception reaches the catch
                    // below as E125.
                    String state = jsonObject.getString("state");
                    if (StringUtils.isBlank(state) || !state.equals(authState)) {
                        // state값 비교 실패 시 로그인 정보 삭제
                        ProgressDialogHelper.hideProcessingDialog();
                        PaycoLoginLoggerUtils.printError(TAG, result.getData(), "AuthState does not match.");
                        resetLoginData(failCode, Errors.E123);
                        return;
                    }

                    UserToken userToken = new UserToken(result.getData());
                    if (StringUtils.isBlank(userToken.getAccessToken())) {// is API success step, but access token is null
                        ProgressDialogHelper.hideProcessingDialog();
                        PaycoLoginLoggerUtils.printError(TAG, result.getData(), "AuthApi.getUserTokenInfos() API call not success:");
                        resetLoginData(failCode, Errors.E124);
                        return;
                    }

                    // The login is stored before the aid log is sent and before the activity
                    // finishes with successCode.
                    PaycoLoginInstance.getInstance().setLoginData(userToken.getAccessToken(), userToken.getExpiresIn(), userToken.getDisplayId());
                    PaycoLoginInstance.getInstance().setExtraInfo(extraInfo);

                    AidUtils.sendLogAid(AuthBaseActivity.this);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("refresh_token", userToken.getRefreshToken());
                    doPostActions(successCode, resultIntent);
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                    ProgressDialogHelper.hideProcessingDialog();
                    resetLoginData(failCode, Errors.E125);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also hides the dialog when the activity is destroyed without going through
        // doPostActions.
        ProgressDialogHelper.hideProcessingDialog();
    }


    private void resetLoginData(int resultCode, Errors error) {
        PaycoLoginInstance.getInstance().deleteLoginPreference();
        emitFail(resultCode, error);
    }

}
