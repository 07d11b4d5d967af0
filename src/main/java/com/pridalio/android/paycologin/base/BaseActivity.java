/*
 * Base activity that gives subclasses a data-connection check and a network-availability message,
 * both handing the work to utility classes with this activity as the context.
 */
package com.pridalio.android.paycologin.base;

import android.app.Activity;

import com.pridalio.android.paycologin.util.NetworkStateUtils;
import com.pridalio.android.paycologin.util.PaycoLoginUtils;

public class BaseActivity extends Activity {

    private final static String TAG = "BaseActivity";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean isDataConnected() {
        return NetworkStateUtils.isDataConnected(this);
    }

    public void showMsgNetworkAvailableOnUiThread() {
        PaycoLoginUtils.showMsgNetworkAvailableOnUiThread(this);
    }
}
