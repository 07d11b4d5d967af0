package com.quavifen.api.eumplus;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {
    public WebAppInterface(Context _c) {
        mContext = _c;
    }

    @JavascriptInterface
    public void startEvent(String jsonInfo)
    {
        Toast.makeText(mContext,"DDDD", Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void recordEvent(String val)
    {


        if (AppInsightor.sharedInstance().isLoggingEnabled()) {
            Log.i("AppInsightor", "receive ok ->" + val);
        }

        String currentPath = "";
        String txid = "";
        String uuid = "";
        JSONObject eventJson = null;
        Map<String, String> segmentation = null; //segmentation 정리


        try {
            // If val is not JSON, eventJson stays null. If "rr" is missing, getString throws before uuid
            // and txid are read, so all three stay empty.
            eventJson = new JSONObject(val);
            currentPath = eventJson.getString(CURR_PATH_KEY);  // rr변수 입니다.
            if (eventJson.has(UUID_KEY)) { //uuid변수 입니다. uuid가 안넘어오면 빈값입니다.
                uuid = eventJson.getString(UUID_KEY);
            }

            if (eventJson.has(TXID_KEY)) {  //txid변수 입니다. txid가 안넘어오면 빈값입니다.
                txid = eventJson.getString(TXID_KEY);
            }


            if (eventJson.has(SEGMENTATION)) {   //segmentation변수 입니다.
                JSONObject segmentationJson = eventJson.getJSONObject(SEGMENTATION);
                // Segmentation is taken out of eventJson, so the object passed on carries it only as the
                // separate map.
                eventJson.remove(SEGMENTATION);
                segmentation = toMap(segmentationJson);

                // Example: LOG_ATTRIBUTE "010000" with currentPath "/doc/a.JSON" becomes "JSON", because
                // the suffix match ignores case.
                if ("010000".equals(segmentation.get(LOG_ATTRIBUTE)) && equalLastString(".json", currentPath))  //첨부파일이 json 이면 'JSON' 이런식으로 만들어줍니다.
                {
                    segmentation.put(LOG_ATTRIBUTE, JSON);
                }

            }
        } catch (JSONException e) {
            // the event is still recorded with whatever was parsed so far
        } finally {
            // Segmentation is null when the key is absent or parsing failed before it.
            AppInsightor.sharedInstance().recordEvent(currentPath, AppInsightor.mergeMap(AppInsightor.segmentationMap, segmentation), 0.0, currentPath, txid, uuid, eventJson);
        }

    }



    @JavascriptInterface
    public void endEvent()
    {

    }
    /**
     * Segmentation is not split out here, so eventJson keeps that key and null is passed in place of the
     * map.
     */
    @JavascriptInterface
    public void recordEvent(String val, String b)
    {
        String currentPath = "";
        String txid = "";
        String uuid = "";
        JSONObject eventJson = null;

        try {
            eventJson = new JSONObject(val);
            currentPath = eventJson.getString(CURR_PATH_KEY); // rr변수 입니다.
            if (eventJson.has(UUID_KEY)) {  //uuid변수 입니다. uuid가 안넘어오면 빈값입니다.
                uuid = eventJson.getString(UUID_KEY);
            }

            if (eventJson.has(TXID_KEY)) { //txid변수 입니다. txid가 안넘어오면 빈값입니다.
                txid = eventJson.getString(TXID_KEY);
            }
        } catch (JSONException e) {
            // the event is still recorded with whatever was parsed so far
        } finally {
                        AppInsightor.sharedInstance().recordEvent(currentPath, null, 0.0, currentPath, txid, uuid, eventJson);
        }

    }



    /**
     * True when b ends with a, comparing case-insensitively: (".json", "x.JSON") gives true, and a
     * b shorter than a gives false. An empty a always matches.
     */
    private boolean equalLastString(String a, String b)
    {
        int cnt = a.length();
        if (b.length() < cnt)
            return false;
        for(int i=1 ; i<= cnt; i++)
        {
            char ch1 = a.charAt(a.length()-i);
            char ch2 = b.charAt(b.length()-i);

            if(!(String.valueOf(ch1).toLowerCase().equals(String.valueOf(ch2).toLowerCase())))
                return false;

        }


        return true;
    }


    /**
     * Flattens to string values: nested objects become a Map first and are then stored as its
     * toString text, while arrays and numbers keep their JSON text.
     */
    public static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();


        Iterator itt = object.keys();
        while (itt.hasNext()) {
            String key = (String)itt.next();
            Object value = object.get(key);

            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }

            map.put(key, value.toString());
        }
        return map;
    }

    private static final String CURR_PATH_KEY = "rr";
    private static final String UUID_KEY = "uuid";
    private static final String TXID_KEY = "txid";
    private static final String SEGMENTATION = "segmentation";
    private static final String LOG_ATTRIBUTE = "LOG_ATTRIBUTE";
    private static final String JSON = "JSON";
    private Context mContext=null;
}
