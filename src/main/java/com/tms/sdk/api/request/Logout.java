/*
 * Signs the customer out through logout.m. Before the call it blanks the stored customer id,
 * resets max_user_msg_id to "-1" and deletes all cached rows, so local data is gone whatever the
 * server answers. A "000" reply sets logined_state to "N" and stores any of four server flags. The
 * Callback overload returns those flags with an APIResult.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout extends BaseRequest {

    /**
     * Flags from the latest successful logout reply. Only the Callback overload resets them to "",
     * so keys missing from the reply come back as "" there.
     */
    private String pMsgFlag;
    private String pNotiFlag;
    private String pMktFlag;
    private String pNightFlag;

    public interface Callback {
        void response(APIResult result, String msgFlag, String notiFlag, String mktFlag, String nightFlag);
    }

    public Logout(Context context) {
        super(context);
    }

    public void request(final APIManager.APICallback callback) {

        try {

            // Local clearing happens first and is not undone if logout.m fails or returns another
            // code.
            TMSUtil.setCustId(mContext, "");
            DataKeyUtil.setDBKey(mContext, "max_user_msg_id", "-1");

            mDB.deleteAll();
            mApiManager.call("logout.m", new JSONObject(), new APIManager.APICallback() {
                @Override
                public void response(String resultCode, JSONObject resultData) {

                    if ("000".equals(resultCode)) {
                        requiredResultProc(resultData);
                    }

                    // The raw code and data reach the caller for every reply, success or not.
                    if (callback != null)
                        callback.response(resultCode, resultData);

                }
            });
        } catch (Exception e) {
        }
    }

    public void request(final Callback callback) {

        pMsgFlag = "";
        pNotiFlag = "";
        pMktFlag = "";
        pNightFlag = "";

        request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject data) {

                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);

                callback.response(apiResult, pMsgFlag, pNotiFlag, pMktFlag, pNightFlag);
            }
        });
    }


    /**
     * Called only on "000". It marks the state as logged out unconditionally, then copies each
     * present flag to the key store and its field, stopping at the first JSONException.
     */
    private boolean requiredResultProc(JSONObject result) {

        DataKeyUtil.setDBKey(mContext, "logined_state", "N");

        try {

            if (result.has("msgFlag")) {
                pMsgFlag = result.getString("msgFlag");
                DataKeyUtil.setDBKey(mContext, "msg_flag", pMsgFlag);
            }

            if (result.has("notiFlag")) {
                pNotiFlag = result.getString("notiFlag");
                DataKeyUtil.setDBKey(mContext, "noti_flag", pNotiFlag);
            }

            if (result.has("mktFlag")) {
                pMktFlag = result.getString("mktFlag");
                DataKeyUtil.setDBKey(mContext, "mkt_flag", pMktFlag);
            }

            if (result.has("nightFlag")) {
                pNightFlag = result.getString("nightFlag");
                DataKeyUtil.setDBKey(mContext, "night_flag", pNightFlag);
            }

        } catch (JSONException e) {
            //ignore
        }

        return true;
    }

}
