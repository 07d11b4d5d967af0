package com.tms.sdk.bean;

import android.os.Bundle;

/**
 * One received push as PushReceiver puts it into the intent extras: "i" message id, "t" type
 * (T text, H html, L link), "message" the body (text, or the html / url of a rich message),
 * "notiTitle", "notiMsg", "a" the no-popup flag, "sm" the silent flag.
 */
public class PushMsg {
	public String msgId;
	public String msgType;
	public String message;
	public String msgText;
	public String richContent;
	public String notiTitle;
	public String notiMsg;
	public String notPopupFlag;
	public String silentFlag;

	public PushMsg(Bundle extras) {
		msgId = extras.getString("i");
		msgType = extras.getString("t");
		message = extras.getString("message");
		msgText = message;
		richContent = message;
		notiTitle = extras.getString("notiTitle");
		notiMsg = extras.getString("notiMsg");
		notPopupFlag = extras.getString("a");
		silentFlag = extras.getString("sm");
	}

	public boolean isSilentPush() {
		return "Y".equals(silentFlag);
	}

	public boolean isEmptyMsg() {
		return isEmpty(msgId) || isEmpty(notiTitle) || isEmpty(notiMsg) || isEmpty(msgType);
	}

	public boolean isShowPopup() {
		return !"Y".equals(notPopupFlag);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	@Override
	public String toString() {
		return "PushMsg{msgId=" + msgId + ", msgType=" + msgType + ", notiTitle=" + notiTitle + ", notiMsg=" + notiMsg + "}";
	}
}
