/*
 * Turns a JSON object into a typed value, throwing JSONException when it cannot.
 */
package com.pridalio.android.paycologin.http;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParsable<T> {
    T getParsedData(JSONObject data) throws JSONException;
}
