/*
 * Sends a batch of click log entries to clickMsg.m through the shared APIManager, wraps the array
 * in a JSON body, and passes the server's reply on to the caller's callback.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;
import com.tms.sdk.api.APIManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClickMsg implements IPMSConsts {

    private APIManager apiManager;

    public ClickMsg(Context context) {
        this.apiManager = APIManager.getInstance(context);
    }

    /**
     * Returns null if building the object throws. send still passes that null on, and
     * APIManager.call then answers the callback with code 905, after first running device
     * certification if it is not complete.
     */
    public JSONObject buildBody(JSONArray logs) {

        JSONObject json = null;

        try {
            json = new JSONObject();
            JSONArray log = logs;
            json.put("clicks", log);

        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public void send(JSONArray logs, final APIManager.APICallback callback) {

        try {
            JSONObject sendParam = buildBody(logs);

            apiManager.call("clickMsg.m", sendParam,
                    new APIManager.APICallback() {
                        @Override
                        public void response(String code, JSONObject params) {
                            // Only the success code 000 reaches onSuccess, which does nothing and
                            // returns true. The outer callback gets every code.
                            if ("000".equals(code)) {
                                onSuccess(params);

                            }
                            if (callback != null) {
                                callback.response(code, params);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean onSuccess(JSONObject params) {

        return true;
    }

}
