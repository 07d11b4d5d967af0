package com.quavifen.api.eumplus;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page-event recorder behind WebAppInterface, written from its calls: one shared instance
 * that writes each recorded event (key, segmentation, sum, path, txid, uuid, data) to the log.
 */
public class AppInsightor {
    /** Segmentation sent with every event. */
    public static Map<String, String> segmentationMap = new HashMap<String, String>();

    private static final AppInsightor instance = new AppInsightor();

    private boolean loggingEnabled = true;

    public static AppInsightor sharedInstance() {
        return instance;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /** A new map of both; b's values win. Either may be null. */
    public static Map<String, String> mergeMap(Map<String, String> a, Map<String, String> b) {
        Map<String, String> rv = new HashMap<String, String>();
        if (a != null) rv.putAll(a);
        if (b != null) rv.putAll(b);
        return rv;
    }

    public void recordEvent(String key, Map<String, String> segmentation, double sum, String path,
                            String txid, String uuid, JSONObject data) {
        if (loggingEnabled) {
            Log.i("AppInsightor", "event " + key + " " + segmentation + " " + sum + " " + path + " " + txid + " " + uuid + " " + data);
        }
    }
}
