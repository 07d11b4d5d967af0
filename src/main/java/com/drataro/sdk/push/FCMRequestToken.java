/*
 * Fetches an FCM registration token off the main thread and reports it back through an optional
 * callback. One constructor takes a single sender ID and the other takes a list of them.
 * doInBackground turns either form into one sender string and asks FirebaseInstanceId for a token
 * with scope "FCM". When a token comes back, it is stored through TMSUtil. The success flag plus
 * either the token or the exception message go into a Result, which onPostExecute hands to the
 * Callback on the UI thread.
 */
package com.drataro.sdk.push;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;

import java.util.List;

public class FCMRequestToken extends AsyncTask<String, FCMRequestToken.Result, FCMRequestToken.Result> {
    public interface Callback {
        void onResult(boolean isSuccess, String result);
    }

    public static class Result {
        private boolean success;
        private String message;

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    private Context context;
    private Callback callback;
    private String fcmSenderId;
    private List<String> fcmSenderIdList;

    public FCMRequestToken(Context context, String fcmSenderId, Callback callback) {
        this.context = context;
        this.fcmSenderId = fcmSenderId;
        this.callback = callback;
    }

    public FCMRequestToken(Context context, List<String> fcmSenderIdList, Callback callback) {
        this.context = context;
        this.fcmSenderIdList = fcmSenderIdList;
        this.callback = callback;
    }

    @Override
    protected Result doInBackground(String... strings) {
        Result result = new Result();

        String senderId = fcmSenderId;
        String msg = null;
        String errorMsg = null;

        // A single sender ID takes precedence over the list. A list is joined with commas and no
        // spaces, e.g. ["111","222"] becomes "111,222". With neither set, senderId becomes an
        // empty string.
        if (senderId == null) {
            if (fcmSenderIdList != null) {
                StringBuilder multipleSenderID = new StringBuilder();
                for (int i = 0; i < fcmSenderIdList.size(); i++) {
                    multipleSenderID.append(fcmSenderIdList.get(i));
                    if (i != fcmSenderIdList.size() - 1) {
                        multipleSenderID.append(",");
                    }
                }
                senderId = multipleSenderID.toString();
            } else {
                senderId = "";
            }
        }

        try {
            // Any exception from the token request is caught here, so its message becomes the
            // failure text instead of crashing the background thread.
            msg = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
        } catch (Exception e) {
            errorMsg = e.getMessage();
            CLog.debug(e.getMessage());
        }

        // The token is saved only on success. If getToken returns null without throwing, errorMsg
        // is still null, so callers can receive onResult(false, null).
        if (msg != null) {
            result.setSuccess(true);
            result.setMessage(msg);

            // registrationId 저장
            TMSUtil.setRegistrationId(context, msg);
        } else {
            result.setSuccess(false);
            result.setMessage(errorMsg);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground. With a null callback the result is simply
        // dropped.
        if (callback != null) callback.onResult(result.isSuccess(), result.getMessage());
    }
}
