// Stand-in for the FlareLane SDK (com.flarelane), which no registry serves: the JavaScript bridge that web
// pages reach as "FlareLaneBridge". Events go to FlareLane.trackEvent; user id and tags are only logged.
package com.flarelane.webview.jsinterface;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.flarelane.FlareLane;

import org.json.JSONException;
import org.json.JSONObject;

public class FlareLaneJavascriptInterface {
    public static final String BRIDGE_NAME = "FlareLaneBridge";

    private final Context context;

    public FlareLaneJavascriptInterface(Context context, WebView webView) {
        this.context = context;
    }

    @JavascriptInterface
    public void trackEvent(String type, String jsonString) {
        try {
            FlareLane.trackEvent(context, type, jsonString == null ? null : new JSONObject(jsonString));
        } catch (JSONException e) {
            Log.w("FlareLane", "trackEvent " + type + ": " + e);
        }
    }

    @JavascriptInterface
    public void setUserId(String userId) {
        Log.d("FlareLane", "setUserId " + userId);
    }

    @JavascriptInterface
    public void setTags(String jsonString) {
        Log.d("FlareLane", "setTags " + jsonString);
    }
}
