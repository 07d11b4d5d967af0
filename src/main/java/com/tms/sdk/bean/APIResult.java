package com.tms.sdk.bean;

import org.json.JSONObject;

/**
 * One API answer as the request callbacks hand it on: the result code ("000" is success), its
 * message and the whole response body.
 */
public class APIResult {
	public String code;
	public String msg;
	public JSONObject data;

	public APIResult(String code, String msg, JSONObject data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}
}
