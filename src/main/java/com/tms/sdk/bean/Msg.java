/*
 * Maps a push-box message between the server's JSON, database cursor rows and a string array, all
 * through COLUMNS, whose order set and values follow.
 */
package com.tms.sdk.bean;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * One message of the push box, as newMsg.m sends it (same key names) and the msg table keeps it.
 * Dates are yyyyMMddHHmmss; readYn and delYn are "Y" or "N".
 */
public class Msg {
	/**
	 * Order matters: set reads values by this index and values writes them in it, so a new column
	 * needs the same slot in all three.
	 */
	public static final String[] COLUMNS = {"id", "msgId", "userMsgId", "msgGrpCd", "msgType", "msgText",
			"pushTitle", "pushMsg", "pushImg", "appLink", "readYn", "expireDate", "regDate", "delYn"};

	public String id = "";
	public String msgId = "";
	public String userMsgId = "";
	public String msgGrpCd = "";
	public String msgType = "";
	public String msgText = "";
	public String pushTitle = "";
	public String pushMsg = "";
	public String pushImg = "";
	public String appLink = "";
	public String readYn = "N";
	public String expireDate = "";
	public String regDate = "";
	public String delYn = "N";

	public Msg() {
	}

	public Msg(JSONObject json) {
		String[] values = new String[COLUMNS.length];
		for (int i = 0; i < COLUMNS.length; i++) {
			// optString gives an empty value for a missing key.
			values[i] = json.optString(COLUMNS[i]);
		}
		set(values);
		// A reply without readYn thus counts as unread.
		if (readYn.isEmpty()) readYn = "N";
	}

	public Msg(Cursor c) {
		String[] values = new String[COLUMNS.length];
		for (int i = 0; i < COLUMNS.length; i++) {
			int index = c.getColumnIndex(COLUMNS[i]);
			// A column the cursor lacks, or a SQL NULL, becomes empty, so no field is left null;
			// readYn from a row stays as stored.
			values[i] = index < 0 || c.isNull(index) ? "" : c.getString(index);
		}
		set(values);
	}

	private void set(String[] v) {
		id = v[0]; msgId = v[1]; userMsgId = v[2]; msgGrpCd = v[3]; msgType = v[4]; msgText = v[5];
		pushTitle = v[6]; pushMsg = v[7]; pushImg = v[8]; appLink = v[9]; readYn = v[10];
		expireDate = v[11]; regDate = v[12]; delYn = v[13];
	}

	public String[] values() {
		return new String[]{id, msgId, userMsgId, msgGrpCd, msgType, msgText, pushTitle, pushMsg, pushImg,
				appLink, readYn, expireDate, regDate, delYn};
	}
}
