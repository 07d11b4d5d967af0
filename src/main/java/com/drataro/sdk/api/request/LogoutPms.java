/*
 * Logs the customer out by clearing the stored customer ids, resetting max_user_msg_id to "-1" and
 * emptying the database. It then posts an empty body to logoutPms.m and forwards every response to
 * the caller's callback.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.db.TMSDB;

import org.json.JSONObject;

/**
 * Logout API Request.
 */
public class LogoutPms implements IPMSConsts {
	private Context context;
	private APIManager apiManager;
	private Prefs prefs;
	private PMSDB pmsdb;

	public LogoutPms(Context ctx) {
		this.context = ctx;
		this.apiManager = APIManager.getInstance(ctx);
		this.prefs = apiManager.getPrefs();
		this.pmsdb = apiManager.getTmsDb();
	}



	public void requestLogout(final APIManager.APICallback callback) {
		try {
			//logout시 custId를 삭제하여 동일한 custId로 login을 재시도해도 db가 삭제되도록 한다
			TMSUtil.setCustId(this.context, "");
			prefs.putString("logined_cust_id", "");
			prefs.putString("max_user_msg_id", "-1");
			this.pmsdb.deleteAll();

			// Local state is already cleared before the request, so it stays cleared even if the
			// server call fails.
			apiManager.call("logoutPms.m", new JSONObject(), new APIManager.APICallback() {
				@Override
				public void response(String resultCode, JSONObject data) {
					if ("000".equals(resultCode)) {
						handleLogoutResult(data);
					}

					if (callback != null) {
						callback.response(resultCode, data);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean handleLogoutResult(JSONObject result) {
		// Does no processing of the reply and always returns true.
		return true;
	}
}
