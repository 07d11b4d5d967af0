package com.tms.sdk.bean;

import android.database.Cursor;

/**
 * One row of the SDK's log table: an API call ("A": api, param, result) or a private log ("P":
 * privateLog), on day date (yyyyMMdd) at time (HHmmss).
 */
public class Logs {
	public String date;
	public String time;
	public String logFlag;
	public String api;
	public String param;
	public String result;
	public String privateLog;

	public Logs() {
	}

	public Logs(Cursor c) {
		date = c.getString(c.getColumnIndexOrThrow("date"));
		time = c.getString(c.getColumnIndexOrThrow("time"));
		logFlag = c.getString(c.getColumnIndexOrThrow("logFlag"));
		api = c.getString(c.getColumnIndexOrThrow("api"));
		param = c.getString(c.getColumnIndexOrThrow("param"));
		result = c.getString(c.getColumnIndexOrThrow("result"));
		privateLog = c.getString(c.getColumnIndexOrThrow("privateLog"));
	}
}
