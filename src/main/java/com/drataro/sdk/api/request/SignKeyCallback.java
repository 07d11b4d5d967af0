/*
 * Saves the sign key through the owner when the result code is "000", then forwards every reply to
 * the optional callback.
 */
package com.drataro.sdk.api.request;

import com.tms.sdk.api.APIManager;

import org.json.JSONObject;

/**
 * Handles the sign key API result.
 */
class SignKeyCallback implements APIManager.APICallback {
	GetSignKey owner;
	APIManager.APICallback callback;

	@Override
	public void response(String resultCode, JSONObject data) {
		if ("000".equals(resultCode)) {
			owner.saveSignKey(data);
		}

		if (callback != null)
			callback.response(resultCode, data);
	}
}
