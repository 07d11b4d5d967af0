package com.pridalio.android.paycologin.util;

import com.google.gson.JsonElement;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * The agreed provisions sent with a token request; this SDK keeps none, so the request goes without them.
     */
    public static JsonElement getProvisionByJson() {
        return null;
    }

    /**
     * The service's extra info (a JSON object) as a table; empty when blank or not JSON.
     */
    public static Hashtable<String, String> makeHashtableByJsonStr(String jsonStr) {
        Hashtable<String, String> table = new Hashtable<>();
        if (StringUtils.isBlank(jsonStr)) {
            return table;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                table.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            table.clear();
        }
        return table;
    }
}
