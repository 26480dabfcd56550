// Stand-in for Google Analytics' ecommerce ProductAction (not served by any registry here): the
// action of an e-commerce hit ("purchase", ...), kept only to be shown by toString.
package com.google.android.gms.analytics.ecommerce;

public final class ProductAction {

    private final String action;

    public ProductAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "ProductAction{action=" + action + "}";
    }
}
