/*
 * Reports messages as read through readMsg.m and marks them read locally once the server accepts.
 * Each overload converts its input (an id, an id list, a Msg or a Msg list) into a JSONArray of
 * read entries for the JSONArray request. A null array from a converter ends the call with only a
 * log line. A failed report is saved and announced to ReadMsgResendScheduler by broadcast.
 * requestResend repeats a report, and success on either path resets PREF_READMSG_RESEND_COUNT to
 * 0.
 */
package com.tms.sdk.api.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.bean.Msg;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.db.TMSDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadMsg extends BaseRequest {

    public interface Callback {
        void response(APIResult result);
    }

    public ReadMsg(Context context) {
        super(context);
    }

    /**
     * A null or empty id yields a null array, so nothing is sent and no callback runs.
     */
    public void request(final String msgId, final APIManager.APICallback callback) {
        request(getJsonArrayFromMsgId(msgId), callback);
    }

    public void request(final String msgId, final Callback callback) {
        request(getJsonArrayFromMsgId(msgId), callback);
    }

    public void request(final List<String> msgIdList, final APIManager.APICallback callback) {
        request(getJsonArrayFromMsgIdList(msgIdList), callback);
    }

    public void request(final List<String> msgIdList, final Callback callback) {
        request(getJsonArrayFromMsgIdList(msgIdList), callback);
    }

    public void request(final ArrayList<Msg> msg, final APIManager.APICallback callback) {
        request(getJsonArrayFromMsgList(msg), callback);
    }

    public void request(final ArrayList<Msg> msg, final Callback callback) {
        request(getJsonArrayFromMsgList(msg), callback);
    }

    public void request(final Msg msg, final APIManager.APICallback callback) {
        request(getJsonArrayFromMsg(msg), callback);
    }

    public void request(final Msg msg, final Callback callback) {
        request(getJsonArrayFromMsg(msg), callback);
    }

    /**
     * Null reads stop here without a callback; an empty array is still sent.
     */
    public void request(final JSONArray reads, final APIManager.APICallback callback) {

        if (reads == null) {
            CLog.w("reads parameter is null");
            return;
        }

        try {

            mApiManager.call("readMsg.m", getParamFromJsonArray(reads),
                    new APIManager.APICallback() {
                        @Override
                        public void response(String resultCode, JSONObject resultData) {

                            // On "000", each listed msgId is marked read locally. An entry without
                            // a msgId is skipped without aborting the loop. The resend count is
                            // then reset; reads saved by earlier failures stay for their resend.
                            if ("000".equals(resultCode)) {
                                for (int i = 0; i < reads.length(); i++) {
                                    try {
                                        JSONObject json = reads.getJSONObject(i);
                                        String msgId = json.getString("msgId");
                                        mDB.updateReadMsgWhereMsgId(msgId);
                                    } catch (Exception e) {
                                    }
                                }

                                requiredResultProc(resultData);

                                mPrefs.putInt("PREF_READMSG_RESEND_COUNT", 0);
                            } else {
                                // Any code other than "000" keeps the entries for a retry instead
                                // of marking them read; the caller is still informed below.
                                sendReadEventToBatch(reads, false);
                            }

                            if (callback != null)
                                callback.response(resultCode, resultData);
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Wraps every reply into an APIResult for the caller; a null callback only produces a log
     * line.
     */
    public void request(final JSONArray reads, final Callback callback) {
        request(reads, new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject data) {

                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
                callback.response(apiResult);
            }
        });
    }

    /**
     * Reads nothing from the reply and always returns true.
     */
    private boolean requiredResultProc(JSONObject result) {
        return true;
    }

    // stores the failed reads (unless already a resend) and asks the scheduler to retry
    private void sendReadEventToBatch(JSONArray reads, boolean isResend) {
        // Nothing is saved or broadcast unless the app has a receiver for ReadMsgResendScheduler.
        // Resends skip saving because their entries were stored on the first failure.
        if (TMSUtil.hasReceiver(mContext, ReadMsgResendScheduler.class)) {
            if (!isResend) {
                TMSUtil.saveReadParams(mContext, reads);
            }

            Intent intent = new Intent(mContext, ReadMsgResendScheduler.class);
            intent.setAction("ACTION_RESEND_START_FROM_READMSG");
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Returns null for a null Msg or one with an empty msgId; otherwise an array with one entry.
     */
    public JSONArray getJsonArrayFromMsg(final Msg msg) {

        if (msg == null) {
            CLog.w("msg is null");
            return null;
        }

        if (TextUtils.isEmpty(msg.msgId)) {
            CLog.w("msgid is empty");
            return null;
        }

        JSONArray array = new JSONArray();
        array.put(TMSUtil.getReadParam(msg.msgId));
        return array;
    }

    public JSONArray getJsonArrayFromMsgId(final String msgId) {

        if (TextUtils.isEmpty(msgId)) {
            CLog.w("msgid is empty");
            return null;
        }

        JSONArray array = new JSONArray();
        array.put(TMSUtil.getReadParam(msgId));
        return array;
    }

    /**
     * A null list gives null. Empty or null ids are skipped, so a list containing only such ids
     * yields an empty array that is still sent.
     */
    public JSONArray getJsonArrayFromMsgIdList(final List<String> msgIdList) {

        if (msgIdList == null) {
            CLog.w("msgIdList is null");
            return null;
        }

        JSONArray array = new JSONArray();
        for (int i = 0; i < msgIdList.size(); i++) {

            if (TextUtils.isEmpty(msgIdList.get(i)))
                continue;

            array.put(TMSUtil.getReadParam(msgIdList.get(i)));
        }

        return array;
    }

    /**
     * Null Msg elements are skipped, but unlike the id list, an empty msgId is passed to
     * getReadParam as it is.
     */
    public JSONArray getJsonArrayFromMsgList(final List<Msg> msgList) {

        if (msgList == null) {
            CLog.w("msgList is null");
            return null;
        }

        JSONArray array = new JSONArray();
        for (int i = 0; i < msgList.size(); i++) {

            if (msgList.get(i) == null)
                continue;

            array.put(TMSUtil.getReadParam(msgList.get(i).msgId));
        }

        return array;
    }

    /**
     * Wraps the array as {"reads": [...]}; null input or any exception gives null.
     */
    public JSONObject getParamFromJsonArray(final JSONArray reads) {

        if (reads == null) {
            CLog.w("reads is null");
            return null;
        }

        JSONObject parameter;
        try {
            parameter = new JSONObject();

            parameter.put("reads", reads);

        } catch (Exception e) {
            return null;
        }
        return parameter;
    }

    /**
     * Retry path for saved reads: same endpoint and local marking as request, but it reloads mDB
     * from TMSDB first, and on failure it rebroadcasts without saving again.
     */
    protected void requestResend(final JSONArray reads, final APIManager.APICallback callback) {
        try {

            mApiManager.call("readMsg.m", getParamFromJsonArray(reads),
                    new APIManager.APICallback() {
                        @Override
                        public void response(String resultCode, JSONObject resultData) {

                            if ("000".equals(resultCode)) {
                                mDB = TMSDB.getInstance(mContext);

                                for (int i = 0; i < reads.length(); i++) {
                                    try {
                                        JSONObject json = reads.getJSONObject(i);
                                        String msgId = json.getString("msgId");
                                        mDB.updateReadMsgWhereMsgId(msgId);
                                    } catch (Exception e) {
                                    }
                                }

                                requiredResultProc(resultData);

                                // Saved entries are cleared only after the server accepts them, so
                                // a failed resend keeps them for the next broadcast.
                                TMSUtil.clearReadParams(mContext);
                                mPrefs.putInt("PREF_READMSG_RESEND_COUNT", 0);
                            } else {
                                sendReadEventToBatch(reads, true);
                            }

                            if (callback != null)
                                callback.response(resultCode, resultData);
                        }
                    });
        } catch (Exception e) {
        }
    }
}
