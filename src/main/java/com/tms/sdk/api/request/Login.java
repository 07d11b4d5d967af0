/*
 * Signs a customer in through the login.m endpoint and keeps local state in step with the
 * signed-in identity. The core request stores the id as cust_id. If the id differs from the last
 * confirmed login, it wipes the local message database and resets max_user_msg_id to "-1". It then
 * posts {custId, userData}. A "000" reply records the logged-in id and state, and copies any of
 * four server flags into the key store and the instance fields. The Callback overloads wrap this
 * path and return those flag fields alongside an APIResult.
 */
package com.tms.sdk.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.StringUtil;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseRequest {

    /**
     * Flag values from the latest successful login reply. The Callback path resets them to ""
     * first, so a flag missing from the reply is reported as "". The APICallback path leaves
     * earlier values in place.
     */
    private String pMsgFlag;
    private String pNotiFlag;
    private String pMktFlag;
    private String pNightFlag;

    public interface Callback {
        void response(APIResult result, String msgFlag, String notiFlag, String mktFlag, String nightFlag);
    }

    public Login(Context context) {
        super(context);
    }

    public void request(final String custId, final APIManager.APICallback callback) {
        request(custId, null, callback);
    }

    public void request(final String custId, final Callback callback) {
        request(custId, null, callback);
    }

    public void request(final String custId, final JSONObject userData, final APIManager.APICallback callback) {
        try {
            // Stored before the comparison and the server call, so the new id is kept whatever the
            // reply turns out to be.
            DataKeyUtil.setDBKey(mContext, "cust_id", custId);

            String loginedCustId = DataKeyUtil.getDBKey(mContext, "logined_cust_id");
            // Runs whenever the id differs from the last confirmed one, including the first login,
            // when nothing is recorded and equals(null) is false; it deletes all cached rows and
            // resets max_user_msg_id to "-1".
            if (!custId.equals(loginedCustId)) {
                CLog.i("Login:new user");
                mDB.deleteAll();
                DataKeyUtil.setDBKey(mContext, "max_user_msg_id", "-1");
            }

            mApiManager.call("login.m", getParam(custId, userData),
                    new APIManager.APICallback() {
                        @Override
                        public void response(String resultCode, JSONObject resultData) {

                            if ("000".equals(resultCode)) {
                                requiredResultProc(resultData);
                            }

                            // The caller gets the raw code and data for every reply, after the
                            // local state has been updated on success.
                            if (callback != null)
                                callback.response(resultCode, resultData);
                        }
                    });
        } catch (Exception e) {
        }
    }

    public void request(final String custId, final JSONObject userData, final Callback callback) {

        // An empty or null id ends the call here: no request is made and the callback is never
        // invoked.
        if (TextUtils.isEmpty(custId)) {
            CLog.w("custId is empty");
            return;
        }

        pMsgFlag = "";
        pNotiFlag = "";
        pMktFlag = "";
        pNightFlag = "";

        request(custId, userData, new APIManager.APICallback() {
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
     * Called only for "000" replies. The logged-in id and state "Y" are written only when TMSUtil
     * reports a non-empty customer id. Each flag is stored only when its key is present, a
     * JSONException skips the flags after it, and the result is always true.
     */
    private boolean requiredResultProc(JSONObject result) {

        if (!StringUtil.isEmpty(TMSUtil.getCustId(mContext))) {
            DataKeyUtil.setDBKey(mContext, "logined_cust_id", TMSUtil.getCustId(mContext));
            DataKeyUtil.setDBKey(mContext, "logined_state", "Y");
        }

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
            // ignore
        }

        return true;
    }

    /**
     * Builds {"custId": id}, adding "userData" only when it is given; a JSONException yields null
     * instead of a partial object.
     */
    public JSONObject getParam(final String custId, final JSONObject userData) {

        JSONObject parameter;
        try {
            parameter = new JSONObject();
            parameter.put("custId", custId);

            if (userData != null)
                parameter.put("userData", userData);

        } catch (JSONException e) {
            return null;
        }
        return parameter;
    }

}
