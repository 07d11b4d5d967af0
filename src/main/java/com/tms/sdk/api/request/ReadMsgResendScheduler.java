package com.tms.sdk.api.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONArray;

/**
 * Sends the saved reads (readMsg.m) again: after a device cert, and after a failed read, at most
 * MAX_RESEND times in a row (a successful read sets the count back to 0).
 */
public class ReadMsgResendScheduler extends BroadcastReceiver {
	private static final int MAX_RESEND = 3;

	@Override
	public void onReceive(Context context, Intent intent) {
		Prefs prefs = new Prefs(context);
		if ("ACTION_RESEND_START_FROM_DEVICECERT".equals(intent.getAction())) {
			prefs.putInt("PREF_READMSG_RESEND_COUNT", 0);
		} else if (!"ACTION_RESEND_START_FROM_READMSG".equals(intent.getAction())) {
			return;
		}

		int count = prefs.getInt("PREF_READMSG_RESEND_COUNT", 0);
		JSONArray reads = TMSUtil.getReadMsgResendList(context);
		if (count >= MAX_RESEND || reads.length() == 0) {
			CLog.i("read resend stops, count " + count + ", reads " + reads.length());
			return;
		}
		prefs.putInt("PREF_READMSG_RESEND_COUNT", count + 1);
		new ReadMsg(context).requestResend(reads, null);
	}
}
