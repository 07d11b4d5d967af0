/*
 * Sends the message and notification flags to setConfig.m. On result code "000" it stores the
 * flags the server returns under the same preference keys DeviceCert writes. Every reply is
 * forwarded to the caller's callback.
 */
package com.drataro.sdk.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.drataro.sdk.IPMSConsts;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.Prefs;

import org.json.JSONObject;

/**
 * Setting API Request.
 */
public class SetConfig implements IPMSConsts {
	private APIManager apiManager;
	private Prefs prefs;

	public SetConfig(Context ctx) {
		this.apiManager = APIManager.getInstance(ctx);
		this.prefs = apiManager.getPrefs();
		apiManager.getTmsDb();
	}

	private boolean saveConfigResult(JSONObject jdata) {
		// A missing notiFlag leaves msgFlag already stored and returns false.
		try {
			// setting flag
			this.prefs.putString("msg_flag", jdata.getString("msgFlag"));
			this.prefs.putString("noti_flag", jdata.getString("notiFlag"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public JSONObject buildConfigBody(String msgFlag, String notiFlag) {
		try {
			JSONObject jo = new JSONObject();
			// Empty or null flags default to "Y": msgFlag null with notiFlag "N" sends msgFlag "Y"
			// and notiFlag "N".
			jo.put("msgFlag", TextUtils.isEmpty(msgFlag) ? "Y" : msgFlag);
			jo.put("notiFlag", TextUtils.isEmpty(notiFlag) ? "Y" : notiFlag);
			return jo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void requestConfig(String msgFlag, String notiFlag, final APIManager.APICallback callback) {
		try {
			apiManager.call("setConfig.m", buildConfigBody(msgFlag, notiFlag),
					new APIManager.APICallback() {
						@Override
						public void response(String resultCode, JSONObject data) {
							if ("000".equals(resultCode)) {
								saveConfigResult(data);
							}

							if (callback != null)
								callback.response(resultCode, data);
						}
					});
		} catch (Exception e) {
			// Exceptions are only logged, and the caller's callback is then not called.
			e.printStackTrace();
		}
	}

}
