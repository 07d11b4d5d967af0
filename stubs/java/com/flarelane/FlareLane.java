// Stand-in for the FlareLane push/in-app messaging SDK (com.flarelane), which no registry serves.
// Only the members the app calls; events are logged, handlers are kept, nothing is sent anywhere.
package com.flarelane;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class FlareLane {
    private static final String TAG = "FlareLane";
    static NotificationClickedHandler notificationClickedHandler;
    static InAppMessageActionHandler inAppMessageActionHandler;

    public static void setNotificationClickedHandler(NotificationClickedHandler handler) {
        notificationClickedHandler = handler;
    }

    public static void setInAppMessageActionHandler(InAppMessageActionHandler handler) {
        inAppMessageActionHandler = handler;
    }

    public static void trackEvent(Context context, String type, JSONObject data) {
        Log.d(TAG, "trackEvent " + type + " " + data);
    }

    public static void displayInApp(Context context, String group) {
        Log.d(TAG, "displayInApp " + group);
    }
}
