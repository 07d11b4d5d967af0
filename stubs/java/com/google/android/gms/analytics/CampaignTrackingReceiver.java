// Stand-in for Google Analytics for Android (play-services-analytics), which Maven Central does not serve.
// The install-referrer receiver: it only logs the referrer it is given.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("GoogleAnalytics", "referrer " + intent.getStringExtra("referrer"));
    }
}
