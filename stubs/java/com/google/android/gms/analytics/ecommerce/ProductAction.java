// Stand-in for Google Analytics for Android (play-services-analytics), which Maven Central does not serve.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    private final Map<String, String> map = new HashMap<>();

    public ProductAction(String action) {
        map.put("&pa", action);
    }

    private ProductAction put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public ProductAction setTransactionId(String value) { return put("&ti", value); }
    public ProductAction setTransactionAffiliation(String value) { return put("&ta", value); }
    public ProductAction setTransactionRevenue(double value) { return put("&tr", Double.toString(value)); }
    public ProductAction setTransactionTax(double value) { return put("&tt", Double.toString(value)); }
    public ProductAction setTransactionShipping(double value) { return put("&ts", Double.toString(value)); }
    public ProductAction setTransactionCouponCode(String value) { return put("&tcc", value); }
    public ProductAction setCheckoutStep(int value) { return put("&cos", Integer.toString(value)); }
    public ProductAction setCheckoutOptions(String value) { return put("&col", value); }
    public ProductAction setProductActionList(String value) { return put("&pal", value); }

    /**
     * Only this stub has params(), which the public ProductAction lacks. The stub also defines
     * none of that class's ACTION_ constants.
     */
    public Map<String, String> params() {
        return map;
    }
}
