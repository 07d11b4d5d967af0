/*
 * Shows a short "download completed" toast for every broadcast this receiver gets; the intent's
 * contents are never read.
 */
package com.velravio.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class FileDownLoadReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "다운로드가 완료되었습니다.", Toast.LENGTH_SHORT).show();
    }
}
