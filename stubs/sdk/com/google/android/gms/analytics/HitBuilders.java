// Stand-in for Google Analytics v4's com.google.android.gms.analytics.HitBuilders (the stand-in Tracker sends nothing, so hits stay empty).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            // Setters here ignore their arguments; the real ones store them for build.
            return self();
        }

        public T addProduct(Product product) {
            return self();
        }

        public T setProductAction(ProductAction action) {
            return self();
        }

        public T setCampaignParamsFromUrl(String utmParams) {
            return self();
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public EventBuilder setLabel(String label) {
            return this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
    }
}
