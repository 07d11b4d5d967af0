/*
 * Marks one message read in the database by id, customer id and message key when the reply
 * arrives, then calls the owner's handleReadResult and forwards the reply to the optional
 * callback.
 */
package com.drataro.sdk.api.request;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.db.TMSDB;

import org.json.JSONObject;

/**
 * 메시지 읽음 후 처리.
 */
class ReadMsgUpdateCallback implements APIManager.APICallback {
	ReadMsg owner;
	String msgId;
	APIManager.APICallback callback;
	String custId;
	String msgKey;

	@Override
	public void response(String resultCode, JSONObject data) {

		// updates the DB whatever the result
		PMSDB pmsdb = PMSDB.getInstance(owner.context);
		pmsdb.updateReadMsgByKey(msgId, custId, msgKey);
		pmsdb.close();

		owner.handleReadResult(data);

		if (callback != null)
			callback.response(resultCode, data);
	}
}
