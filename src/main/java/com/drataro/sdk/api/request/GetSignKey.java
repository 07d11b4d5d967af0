/*
 * Stores the sign key and password from a sign-key reply in preferences; SignKeyCallback calls
 * saveSignKey on result code "000".
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSignKey implements IPMSConsts {
	private Prefs prefs;

	public GetSignKey(Context context) {
		this.prefs = APIManager.getInstance(context).getPrefs();
	}

	final boolean saveSignKey(JSONObject result) {
		try {
			prefs.putString("ssl_sign_key", result.getString("signKey"));
			prefs.putString("ssl_sign_pass", result.getString("signPw"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns true even when a key is missing; signKey may already be stored before signPw
		// fails.
		return true;
	}

}
