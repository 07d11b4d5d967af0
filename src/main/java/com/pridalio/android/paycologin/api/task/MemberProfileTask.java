/*
 * Fetches the member profile. The constructor builds a POST to payco/friends/find_member_v2.json
 * that carries the client id and access token as headers, and execute sends it asynchronously to
 * the given base URL. MemberProfileParser turns the reply into a PaycoMemberProfile, and each
 * outcome is posted to the UI thread through UiThreadHelper before the OnMemberProfileListener is
 * called. Each response callback ends in one listener call, either onMemberProfile or onFail. The
 * request is built only once, so repeated execute calls resend the same headers.
 */
package com.pridalio.android.paycologin.api.task;

import com.pridalio.android.paycologin.OnMemberProfileListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.env.UrlManager;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.PaycoApiExecutor;
import com.pridalio.android.paycologin.http.PaycoResponseParsers;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.request.DefaultHttpRequest;
import com.pridalio.android.paycologin.http.request.HttpRequest;
import com.pridalio.android.paycologin.http.response.factory.PaycoHttpResponseFactory;
import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;
import com.pridalio.android.paycologin.util.UiThreadHelper;
import com.pridalio.android.paycologin.util.Validate;

/**
 * 회원 프로필 조회 API 연동을 담당합니다.
 */
public class MemberProfileTask implements PaycoLoginApiTask {
    private static final String TAG = "MemberProfileTask";

    private HttpRequest mHttpRequest;
    private OnMemberProfileListener mOnMemberProfileListener;


    public MemberProfileTask(String clientId, String accessToken, OnMemberProfileListener onMemberProfileListener) {
        mHttpRequest = new DefaultHttpRequest.Builder("POST")
                .path(UrlManager.buildPath("payco", "friends", "find_member_v2.json"))
                .addHeader("client_id", clientId)
                .addHeader("access_token", accessToken)
                .addHeader("Content-Type", "application/json")
                .build();
        mOnMemberProfileListener = onMemberProfileListener;
    }


    @Override
    public void execute(final String baseUrl) {
        Validate.notNull(mHttpRequest, "http request must not be null to execute flow.");
        // Both checks run before any network work, so an empty baseUrl fails here rather than in
        // the executor.
        Validate.notNullOrEmpty(baseUrl, "base url must not be null to execute flow.");

        new PaycoApiExecutor(baseUrl).executeAsync(mHttpRequest, new PaycoResponseParsers.MemberProfileParser(), new PaycoHttpResponseFactory<PaycoMemberProfile>(), new HttpExecutor.OnResponseListener<PaycoMemberProfile>() {
            @Override
            public void onFailure(final Exception e) {
                // A failure reported by the executor becomes a PaycoLoginError that holds only the
                // exception's localized message.
                callMemberProfileFailureListenerOnUiThread(new PaycoLoginError(e.getLocalizedMessage()));
            }

            @Override
            public void onSuccess(ApiResult<PaycoMemberProfile> result) {
                // A reply the API marks unsuccessful is reported with its result code and message,
                // and its data is not looked at.
                if (!result.isSuccessful()) {
                    PaycoLoginError error = PaycoLoginError.newPaycoApiResponseFail(result.getResultCode(), result.getResultMessage());
                    callMemberProfileFailureListenerOnUiThread(error);
                    return;
                }

                final PaycoMemberProfile paycoMemberProfile = result.getData();
                // A successful reply can still lack data, and that case is reported as a failure
                // with the code, the message and the text "result data is empty."
                if (paycoMemberProfile != null) {
                    callMemberProfileSuccessListenerOnUiThread(paycoMemberProfile);
                } else {
                    callMemberProfileFailureListenerOnUiThread(PaycoLoginError.makePaycoLoginError(result.getResultCode(), result.getResultMessage(), "result data is empty."));
                }

            }
        });
    }



    /**
     * The profile is captured in a final parameter so the Runnable can read it later on the UI
     * thread.
     */
    private void callMemberProfileSuccessListenerOnUiThread(final PaycoMemberProfile memberProfile) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnMemberProfileListener.onMemberProfile(memberProfile);
            }
        });
    }

    private void callMemberProfileFailureListenerOnUiThread(final PaycoLoginError paycoLoginError) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnMemberProfileListener.onFail(paycoLoginError);
            }
        });
    }
}
