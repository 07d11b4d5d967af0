/*
 * Keeps the SDK's push box and logs in one SQLite file through one helper per process. msg holds a
 * row per message and msg_grp one summary row per group code, written by insertMsgGrp or
 * updateRecentMsgGrp and pruned by deleteEmptyMsgGrp. Logs are written a row at a time and read or
 * deleted a date at a time. Methods returning a Cursor leave closing it to the caller; the
 * single-row and aggregate reads close their own.
 */
package com.tms.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tms.sdk.bean.Logs;
import com.tms.sdk.bean.Msg;
import com.tms.sdk.common.util.DateUtil;

/**
 * The SDK's database: the push box (msg, newest first; msg_grp, the newest message of each group)
 * and the API / private logs that collectLog.m uploads.
 */
public class TMSDB extends SQLiteOpenHelper {
	private static TMSDB instance;

	/**
	 * Synchronized so two threads can't build two helpers; it keeps the application context, since
	 * the helper lives as long as the process.
	 */
	public static synchronized TMSDB getInstance(Context context) {
		if (instance == null) {
			instance = new TMSDB(context.getApplicationContext());
		}
		return instance;
	}

	private TMSDB(Context context) {
		super(context, "tms.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE msg (id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, userMsgId TEXT, msgGrpCd TEXT, msgType TEXT,"
				+ " msgText TEXT, pushTitle TEXT, pushMsg TEXT, pushImg TEXT, appLink TEXT, readYn TEXT, expireDate TEXT, regDate TEXT, delYn TEXT)");
		db.execSQL("CREATE TABLE msg_grp (msgGrpCd TEXT PRIMARY KEY, msgId TEXT, userMsgId TEXT, msgType TEXT, pushTitle TEXT, pushMsg TEXT, regDate TEXT)");
		db.execSQL("CREATE TABLE logs (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT, logFlag TEXT, api TEXT, param TEXT, result TEXT, privateLog TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Copies Msg.values() into the columns of Msg.COLUMNS by position from index 1, so index 0 is
	 * never written; values() must follow the order of COLUMNS.
	 */
	private static ContentValues msgValues(Msg msg) {
		ContentValues values = new ContentValues();
		String[] fields = msg.values();
		for (int i = 1; i < Msg.COLUMNS.length; i++) {
			values.put(Msg.COLUMNS[i], fields[i]);
		}
		return values;
	}

	private static ContentValues grpValues(Msg msg) {
		ContentValues values = new ContentValues();
		values.put("msgGrpCd", msg.msgGrpCd);
		values.put("msgId", msg.msgId);
		values.put("userMsgId", msg.userMsgId);
		values.put("msgType", msg.msgType);
		values.put("pushTitle", msg.pushTitle);
		values.put("pushMsg", msg.pushMsg);
		values.put("regDate", msg.regDate);
		return values;
	}

	private Msg selectOneMsg(String table, String where, String arg) {
		// where is a column name joined to " = ?"; the Msg is built before the cursor closes, and
		// no match gives null.
		try (Cursor c = getReadableDatabase().query(table, null, where + " = ?", new String[]{arg}, null, null, null, "1")) {
			return c.moveToFirst() ? new Msg(c) : null;
		}
	}

	public void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("msg", null, null);
		db.delete("msg_grp", null, null);
		db.delete("logs", null, null);
	}

	// ---- push box

	public long insertMsg(Msg msg) {
		return getWritableDatabase().insert("msg", null, msgValues(msg));
	}

	public int updateMsg(Msg msg) {
		// Matches on userMsgId, not msgId; returns the rows changed, 0 when none match.
		return getWritableDatabase().update("msg", msgValues(msg), "userMsgId = ?", new String[]{msg.userMsgId});
	}

	public Msg selectMsg(String msgId) {
		return selectOneMsg("msg", "msgId", msgId);
	}

	public Msg selectMsgWhereUserMsgId(String userMsgId) {
		return selectOneMsg("msg", "userMsgId", userMsgId);
	}

	public int updateReadMsgWhereMsgId(String msgId) {
		ContentValues values = new ContentValues();
		values.put("readYn", "Y");
		return getWritableDatabase().update("msg", values, "msgId = ?", new String[]{msgId});
	}

	/**
	 * The largest userMsgId of the messages newMsg.m sent, "-1" when there is none. The rows
	 * PushReceiver keeps only to drop a push that comes again have no expireDate and don't count.
	 */
	public String selectLastUserMsgId() {
		// CAST makes the maximum numeric, so "10" beats "9"; a NULL expireDate fails the != test
		// too.
		try (Cursor c = getReadableDatabase().rawQuery("SELECT MAX(CAST(userMsgId AS INTEGER)) FROM msg WHERE expireDate != ?", new String[]{""})) {
			return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "-1";
		}
	}

	public int deleteExpireMsg() {
		// A text comparison, so expireDate and getNowDate must share a format that sorts in date
		// order.
		return getWritableDatabase().delete("msg", "expireDate < ?", new String[]{DateUtil.getNowDate()});
	}

	/**
	 * Messages newest first, page (from 1) of row messages (row 0: all). readYn and msgGrpCd narrow
	 * the list when not null.
	 */
	public Cursor selectMsgs(String readYn, String msgGrpCd, int page, int row) {
		StringBuilder where = new StringBuilder("delYn != ?");
		java.util.ArrayList<String> args = new java.util.ArrayList<>();
		args.add("Y");
		if (readYn != null) {
			where.append(" AND readYn = ?");
			args.add(readYn);
		}
		if (msgGrpCd != null) {
			where.append(" AND msgGrpCd = ?");
			args.add(msgGrpCd);
		}
		// SQLite's "offset,count" form: page 3 of 20 rows gives "40,20", rows 41 to 60.
		String limit = row > 0 ? ((page - 1) * row) + "," + row : null;
		// Ties on regDate fall back to the numeric userMsgId.
		return getReadableDatabase().query("msg", null, where.toString(), args.toArray(new String[0]), null, null,
				"regDate DESC, CAST(userMsgId AS INTEGER) DESC", limit);
	}

	// ---- message groups

	public long insertMsgGrp(Msg msg) {
		// msgGrpCd is the key, so a second insert for a group replaces its row whole.
		return getWritableDatabase().insertWithOnConflict("msg_grp", null, grpValues(msg), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public int updateRecentMsgGrp(Msg msg) {
		// Changes only an existing group row; a missing group gives 0 and no insert.
		return getWritableDatabase().update("msg_grp", grpValues(msg), "msgGrpCd = ?", new String[]{msg.msgGrpCd});
	}

	public Msg selectMsgGrp(String msgGrpCd) {
		return selectOneMsg("msg_grp", "msgGrpCd", msgGrpCd);
	}

	/** The smallest group code, 0 when there is no group. */
	public int selectMinMsgCode() {
		try (Cursor c = getReadableDatabase().rawQuery("SELECT MIN(CAST(msgGrpCd AS INTEGER)) FROM msg_grp", null)) {
			// An empty table gives one NULL row, read as 0.
			return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
		}
	}

	public int deleteEmptyMsgGrp() {
		// Drops each group no msg row points to; rows with delYn Y still count.
		return getWritableDatabase().delete("msg_grp", "msgGrpCd NOT IN (SELECT msgGrpCd FROM msg)", null);
	}

	// ---- logs

	public long insertLog(Logs logs) {
		ContentValues values = new ContentValues();
		values.put("date", logs.date);
		values.put("time", logs.time);
		values.put("logFlag", logs.logFlag);
		values.put("api", logs.api);
		values.put("param", logs.param);
		values.put("result", logs.result);
		values.put("privateLog", logs.privateLog);
		return getWritableDatabase().insert("logs", null, values);
	}

	public Cursor selectLog(String logFlag, String date) {
		// Sorted by time as text within the date.
		return getReadableDatabase().query("logs", null, "logFlag = ? AND date = ?", new String[]{logFlag, date}, null, null, "time");
	}

	public int deleteLog(String date) {
		// Removes that date's rows of every logFlag.
		return getWritableDatabase().delete("logs", "date = ?", new String[]{date});
	}
}
