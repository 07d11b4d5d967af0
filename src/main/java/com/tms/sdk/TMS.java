package com.tms.sdk;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.Login;
import com.tms.sdk.bean.Msg;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.db.TMSDB;

import java.util.ArrayList;

/**
 * The push SDK's entry: one instance per process (clear() drops it). It sets the customer id (login.m),
 * the notification sound and vibration, the launcher badge, and reads the push box.
 */
public class TMS implements ITMSConsts {
	private static TMS instance;

	private final Context mContext;
	private final Prefs mPrefs;
	private final TMSDB mDB;
	private NotificationFilter notificationFilter;

	/** Decides, per received push, whether its notification is shown. */
	public interface NotificationFilter {
		boolean shouldShow(Context context, Bundle extras);
	}

	public static synchronized TMS getInstance(Context context) {
		if (instance == null) {
			instance = new TMS(context.getApplicationContext());
		}
		return instance;
	}

	public static synchronized void clear() {
		instance = null;
	}

	private TMS(Context context) {
		mContext = context;
		mPrefs = new Prefs(context);
		mDB = TMSDB.getInstance(context);
	}

	public NotificationFilter getNotificationFilter() {
		return notificationFilter;
	}

	/** Stores the customer id and logs it in (login.m); a new customer's local messages go. */
	public void setCustId(String custId) {
		new Login(mContext).request(custId, (APIManager.APICallback) null);
	}

	public void setRingMode(boolean isRing) {
		mPrefs.putString(DB_RING_FLAG, isRing ? FLAG_Y : FLAG_N);
	}

	public void setVibeMode(boolean isVibe) {
		mPrefs.putString(DB_VIBE_FLAG, isVibe ? FLAG_Y : FLAG_N);
	}

	public void clearLauncherBadgeValue(boolean isNotificationBadge) {
		mPrefs.putInt(PREF_LAUNCHER_BADGE_COUNT, 0);
		if (isNotificationBadge) {
			mPrefs.putInt(PREF_NOTIFICATION_BADGE_COUNT, 0);
		}
	}

	/** The push box, newest first: page (from 1) of rows messages. */
	public Cursor selectMsgList(int page, int rows) {
		return mDB.selectMsgs(null, null, page, rows);
	}

	private ArrayList<Msg> find(Boolean readYn, String msgGrpCode, int page, int rows) {
		String grp = msgGrpCode == null || "-1".equals(msgGrpCode) ? null : msgGrpCode;
		ArrayList<Msg> list = new ArrayList<>();
		try (Cursor c = mDB.selectMsgs(readYn == null ? null : (readYn ? FLAG_Y : FLAG_N), grp, page, rows)) {
			while (c.moveToNext()) {
				list.add(new Msg(c));
			}
		}
		return list;
	}

	public ArrayList<Msg> findAllMsgs() {
		return find(null, null, 1, 0);
	}

	public ArrayList<Msg> findMsgsPerPage(int page, int rows) {
		return find(null, null, page, rows);
	}

	public ArrayList<Msg> findMsgsByMsgGrpCode(String msgGrpCode) {
		return find(null, msgGrpCode, 1, 0);
	}

	public ArrayList<Msg> findMsgsWithMsgGrpCodePerPage(String msgGrpCode, int page, int rows) {
		return find(null, msgGrpCode, page, rows);
	}

	public ArrayList<Msg> findMsgsByReadYN(boolean readYn) {
		return find(readYn, null, 1, 0);
	}

	public ArrayList<Msg> findMsgsByReadYNPerPage(boolean readYn, int page, int rows) {
		return find(readYn, null, page, rows);
	}

	public ArrayList<Msg> findMsgsByReadYNWithMsgGrpCode(boolean readYn, String msgGrpCode) {
		return find(readYn, msgGrpCode, 1, 0);
	}

	public ArrayList<Msg> findMsgsByReadYNWithMsgGrpCodePerPage(boolean readYn, String msgGrpCode, int page, int rows) {
		return find(readYn, msgGrpCode, page, rows);
	}
}
