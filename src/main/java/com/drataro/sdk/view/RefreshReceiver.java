/*
 * Broadcast receiver whose only reaction to any intent it receives is one debug log line. It reads
 * neither the context nor the intent.
 */
package com.drataro.sdk.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tms.sdk.common.util.CLog;

/**
 * 
 * refresh 수신 시 로그를 남기는 BroadcastReceiver
 */
class RefreshReceiver extends BroadcastReceiver
{
    @Override
    @SuppressLint("LongLogTag")
    public void onReceive(Context context, Intent intent)
    {
    	CLog.debug("refreshReceiver:onReceive()");
    }
}
