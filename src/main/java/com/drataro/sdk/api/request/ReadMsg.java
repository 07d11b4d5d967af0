/*
 * Reports read messages to the server: sendRead posts the given array as "reads" to readMsg.m. On
 * result code "000" it marks each entry read in the database, then forwards every response to the
 * caller's callback.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.db.TMSDB;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read message API Request.
 */
public class ReadMsg implements IPMSConsts {
	/**
	 * Package-visible so ReadMsgBatchCallback and ReadMsgUpdateCallback can open the database
	 * through their owner.
	 */
	Context context;
	private APIManager apiManager;

	public ReadMsg(Context context) {
		this.context = context;
		apiManager = APIManager.getInstance(context);
		apiManager.getPrefs();
		apiManager.getTmsDb();
	}

	public JSONObject buildReadBody(JSONArray jaMsgId) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("reads", jaMsgId);
			return jo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void sendRead(final JSONArray msgIds, final APIManager.APICallback callback) {
		try {
			apiManager.call("readMsg.m", buildReadBody(msgIds), new APIManager.APICallback() {
				@Override
				public void response(String resultCode, JSONObject data) {

					if ("000".equals(resultCode)) {
						PMSDB db = PMSDB.getInstance(context);
						for (int i = 0; i < msgIds.length(); i++) {
							try {
								// Each entry must be an object with "msgId"; a plain string entry
								// throws, is logged and skipped, and the loop goes on.
								db.updateReadMsg(msgIds.getJSONObject(i).getString("msgId"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						db.close();

						handleReadResult(data);
					}

					if (callback != null)
						callback.response(resultCode, data);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final boolean handleReadResult(JSONObject jdata) {
		return true;
	}
}
