// Stand-in for Google Analytics for Android (play-services-analytics), which Maven Central does not serve.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> map = new HashMap<>();

    private Product put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Product setId(String value) { return put("id", value); }
    public Product setName(String value) { return put("nm", value); }
    public Product setBrand(String value) { return put("br", value); }
    public Product setCategory(String value) { return put("ca", value); }
    public Product setVariant(String value) { return put("va", value); }
    public Product setCouponCode(String value) { return put("cc", value); }
    public Product setPrice(double value) { return put("pr", Double.toString(value)); }
    public Product setQuantity(int value) { return put("qt", Integer.toString(value)); }
    public Product setPosition(int value) { return put("ps", Integer.toString(value)); }
    public Product setCustomDimension(int index, String value) { return put("cd" + index, value); }
    public Product setCustomMetric(int index, int value) { return put("cm" + index, Integer.toString(value)); }

    /**
     * A member only this stub has, since the public Product exposes no params(). It returns the
     * live map, so a caller's changes alter the product.
     */
    public Map<String, String> params() {
        return map;
    }
}
