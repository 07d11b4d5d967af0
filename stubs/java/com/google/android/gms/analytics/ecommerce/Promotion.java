// Stand-in for Google Analytics for Android (play-services-analytics), which Maven Central does not serve.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Promotion {
    private final Map<String, String> map = new HashMap<>();

    private Promotion put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Promotion setId(String value) { return put("id", value); }
    public Promotion setName(String value) { return put("nm", value); }
    public Promotion setCreative(String value) { return put("cr", value); }
    public Promotion setPosition(String value) { return put("ps", value); }

    /**
     * A member the public Promotion lacks; it returns the live map.
     */
    public Map<String, String> params() {
        return map;
    }
}
