package com.tms.sdk.push;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tms.sdk.ITMSConsts;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONObject;

/**
 * The screen a tapped push notification opens (the app's subclass). It records the click for
 * clickMsg.m (sent with the next device cert) and gives the push's link.
 */
public class NotificationClickActivity extends Activity implements ITMSConsts {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String msgId = getIntent().getStringExtra(KEY_MSG_ID);
		if (savedInstanceState == null && !TextUtils.isEmpty(msgId)) {
			TMSUtil.appendToJsonArrayPref(this, PREF_CLICK_LIST, TMSUtil.getReadParam(msgId));
		}
	}

	/** The link of the push: "l" of the data JSON ("d"), else the "l" extra; "" when it has none. */
	public String getAppLink() {
		try {
			return new JSONObject(getIntent().getStringExtra(KEY_DATA)).getString("l");
		} catch (Exception e) {
			String link = getIntent().getStringExtra("l");
			return link == null ? "" : link;
		}
	}
}
