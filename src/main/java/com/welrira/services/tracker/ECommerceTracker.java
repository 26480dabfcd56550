/*
 * Builds an analytics event that also carries a product and, optionally, a product action, and
 * routes it to the e-commerce tracker.
 */
package com.welrira.services.tracker;

import android.app.Application;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.welrira.Application.TrackerType;

public final class ECommerceTracker extends TrackerBuilder<ECommerceTracker> {

	/**
	 * Public so its fields can be set directly; it is added to the event builder once, in the
	 * constructor.
	 */
	public final Product product = new Product();
	
	private ProductAction productAction;

    public ECommerceTracker(Application application) {
        super(application);
        eventBuilder.addProduct(product);
    }

    public final ECommerceTracker withProductAction(final String productAction) {
    	// Keeps the created action as well as setting it on the builder, because toString reports
    	// it; before this call it prints as null.
    	eventBuilder.setProductAction(this.productAction = new ProductAction(productAction));
    	return this;
    }    

    @Override
    public final TrackerType trackerType() {
        return TrackerType.APP_E_COMMERCE_TRACKER;
    }

    @Override
    public final String toString() {
        return super.toString() + ", [PRODUCT]: " + product
        		 + ", [PRODUCT_ACTION]: " + productAction;
    }

	@Override
    public final ECommerceTracker self() {
        return this;
    }    
}
