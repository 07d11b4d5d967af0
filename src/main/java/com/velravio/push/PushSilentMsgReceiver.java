/*
 * On a silent push, sets the badge count to 1 in the footer and in stored preferences, then
 * broadcasts a package-scoped update-badge action so listeners can refresh.
 */
package com.velravio.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.AppPreferences;
import com.velravio.presentation.main.view.FooterView;

public class PushSilentMsgReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        FooterView.updateBadgeCount(context,1);
        AppPreferences.getInstance().saveBadgeCount(1);
        if(context != null) {
    		Intent updateBadge = new Intent("com.velravio.push.updatebadgecount");
    		updateBadge.setPackage(context.getPackageName());
    		context.sendBroadcast(updateBadge);
        }
	}
}
