// Stand-in for Google Analytics for Android (play-services-analytics), which Maven Central does not serve.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> map = new HashMap<>();
        private int products, promotions, impressions;

        @SuppressWarnings("unchecked")
        public final T set(String paramName, String paramValue) {
            map.put(paramName, paramValue);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        public T setCustomMetric(int index, float metric) {
            return set("&cm" + index, Float.toString(metric));
        }

        public T setNonInteraction(boolean nonInteraction) {
            return set("&ni", nonInteraction ? "1" : "0");
        }

        /**
         * Stores the whole string as &dl without parsing it, unlike Google Analytics, which reads
         * its utm_ parameters into the campaign fields.
         */
        public T setCampaignParamsFromUrl(String utmParams) {
            return set("&dl", utmParams);
        }

        public T setProductAction(ProductAction action) {
            return putAll(action.params(), "");
        }

        public T addProduct(Product product) {
            return putAll(product.params(), "&pr" + (++products));
        }

        /**
         * Every call opens a new list holding one product (&il1pi1…, &il2pi1…), even for a
         * repeated list name; Google Analytics groups one name's products under one list as pi1,
         * pi2.
         */
        public T addImpression(Product product, String impressionList) {
            impressions++;
            set("&il" + impressions + "nm", impressionList);
            return putAll(product.params(), "&il" + impressions + "pi1");
        }

        public T addPromotion(Promotion promotion) {
            return putAll(promotion.params(), "&promo" + (++promotions));
        }

        public T setPromotionAction(String action) {
            return set("&promoa", action);
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }

        @SuppressWarnings("unchecked")
        private T putAll(Map<String, String> params, String prefix) {
            for (Map.Entry<String, String> e : params.entrySet()) map.put(prefix + e.getKey(), e.getValue());
            return (T) this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }
}
