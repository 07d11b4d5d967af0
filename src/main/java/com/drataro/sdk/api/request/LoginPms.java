/*
 * Logs a customer in. requestLogin stores the customer id and, when it differs from the last
 * recorded login, resets max_user_msg_id to "-1" and clears the database before posting to
 * loginPms.m. On "000" saveLoginResult records the logged-in id; every response is then forwarded
 * to the caller's callback.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.common.util.StringUtil;
import com.tms.sdk.db.TMSDB;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login API Request.
 */
public class LoginPms implements IPMSConsts {
	private Context context;
	private APIManager apiManager;
	private Prefs prefs;
	private PMSDB pmsdb;

	public LoginPms(Context ctx) {
		this.context = ctx;
		this.apiManager = APIManager.getInstance(ctx);
		this.prefs = apiManager.getPrefs();
		this.pmsdb = apiManager.getTmsDb();
	}

	private boolean saveLoginResult(JSONObject result) {
		//login cust id 저장
		if (!StringUtil.isEmpty(TMSUtil.getCustId(context)))
			this.prefs.putString("logined_cust_id", TMSUtil.getCustId(context));

		return true;
	}

	public JSONObject buildLoginBody(String custId, JSONObject userData) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("custId", custId);
			if (userData != null)
				jo.put("userData", userData);
			return jo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void requestLogin(final String custId, final JSONObject userData, final APIManager.APICallback callback) {
		try {

			// Written before the comparison and the request, so the id is stored even if the call
			// later fails.
			prefs.putString("cust_id", custId);
			//다른 사용자 아이디가 넘어오면 db는 삭제한다
			if (!custId.equals(this.prefs.getString("logined_cust_id"))) {
				CLog.info("LoginPms:new user");

				//max message Id 삭제해준다
				prefs.putString("max_user_msg_id", "-1");

				this.pmsdb.deleteAll();
			}

			apiManager.call("loginPms.m", buildLoginBody(custId, userData), new APIManager.APICallback() {
				@Override
				public void response(String resultCode, JSONObject data) {
					if ("000".equals(resultCode)) {
						saveLoginResult(data);
					}

					if (callback != null) {
						callback.response(resultCode, data);
					}
				}
			});
		} catch (Exception e) {
			// An exception here, such as a null custId reaching equals, is only logged and the
			// caller's callback is never called.
			e.printStackTrace();
		}
	}


}
