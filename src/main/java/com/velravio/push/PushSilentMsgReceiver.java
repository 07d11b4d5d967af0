package com.velravio.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velravio.util.AlertDialogFactory;
import com.velravio.util.AppPreferences;

public class PushSilentMsgReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        AlertDialogFactory.updateBadgeCount(context,1);
        AppPreferences.getInstance().saveBadgeCount(1);
        if(context != null) {
    		Intent updateBadge = new Intent("com.velravio.push.updatebadgecount");
    		updateBadge.setPackage(context.getPackageName());
    		context.sendBroadcast(updateBadge);
        }
	}
}
