/*
 * Provides a result hook that accepts any reply and returns true.
 */
package com.drataro.sdk.api.request;

import com.drataro.sdk.IPMSConsts;

import org.json.JSONObject;

public class SessionErrorHandler implements IPMSConsts {

	final boolean handleResult(JSONObject result) {
		return true;
	}

}
