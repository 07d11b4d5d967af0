/*
 * Passes every reply to the owner's handleResult, which only returns true, then to the optional
 * caller callback.
 */
package com.drataro.sdk.api.request;

import com.tms.sdk.api.APIManager;

import org.json.JSONObject;

class SessionErrorCallback implements APIManager.APICallback {
	SessionErrorHandler owner;
	APIManager.APICallback callback;

	@Override
	public void response(String resultCode, JSONObject data) {
		owner.handleResult(data);

		if (callback != null)
			callback.response(resultCode, data);
	}
}
