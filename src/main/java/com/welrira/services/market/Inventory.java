package com.welrira.services.market;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store reports as owned, by SKU. Only purchases whose signature was verified
 * get here.
 */
public final class Inventory {

	public final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	Inventory() {
	}

	/**
	 * The owned purchase of the SKU, or null.
	 */
	public final Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	final void addPurchase(Purchase purchase) {
		purchases.put(purchase.sku, purchase);
	}
}
