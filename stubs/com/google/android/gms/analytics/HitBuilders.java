// Stand-in for Google Analytics' HitBuilders (not served by any registry here): EventBuilder puts
// an event's category, action and label in the hit map under the "&ec", "&ea" and "&el" keys that
// callers read back. Products and product actions are accepted and left out, as the hit is
// dropped anyway.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

    private HitBuilders() {
    }

    public static final class EventBuilder {

        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder() {
        }

        public EventBuilder setCategory(String category) {
            hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("&el", label);
            return this;
        }

        public EventBuilder addProduct(Product product) {
            return this;
        }

        public EventBuilder setProductAction(ProductAction action) {
            return this;
        }

        /** A fresh copy each time, so a later setter does not change a map already built. */
        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
