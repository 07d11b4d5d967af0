/*
 * Describes one HTTP call: method, path, query parameters, headers, JSON body and the connect and
 * read timeouts.
 */
package com.pridalio.android.paycologin.http.request;

import java.util.Map;

import org.json.JSONObject;

public interface HttpRequest {
    JSONObject getBody();

    int getConnectTimeout();

    Map<String, String> getHeaders();

    String getMethod();

    String getPath();

    Map<String, String> getQueryParameters();

    int getReadTimeout();
}
