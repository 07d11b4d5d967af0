/*
 * Handles a batch read reply: on "000" it marks each id read, then calls the owner's
 * handleReadResult; every reply is passed to the optional callback.
 */
package com.drataro.sdk.api.request;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.db.TMSDB;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the result of a batch read message request.
 */
class ReadMsgBatchCallback implements APIManager.APICallback {
	ReadMsg owner;
	APIManager.APICallback callback;
	JSONArray msgIds;

	@Override
	public void response(String resultCode, JSONObject data) {

		if ("000".equals(resultCode)) {
			PMSDB pmsdb = PMSDB.getInstance(owner.context);
			for (int i = 0; i < msgIds.length(); i++) {
				try {
					// Unlike ReadMsg.sendRead, entries are taken here as plain id strings.
					pmsdb.updateReadStatus(msgIds.getString(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			pmsdb.close();

			owner.handleReadResult(data);
		}

		if (callback != null)
			callback.response(resultCode, data);
	}
}
