package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The store product that pays for a service package: its SKU, item type (in-app or subscription) and whether it can be bought now (null when not sent).
 */
public final class ProductInfo implements BundleProvider {

	public final String sku;
	public final String itemType;
	public final Boolean purchasable;

	public ProductInfo(TypedBundle bundle) {

		this.sku = bundle.getString("sku");
		this.itemType = bundle.getString("item.type");
		this.purchasable = bundle.getBoolean("purchasable");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("sku", sku);
		bundle.put("item.type", itemType);
		bundle.put("purchasable", purchasable);
		return bundle;
	}

	/**
	 * A null holder gives null.
	 */
	public static ProductInfo fromStorage(StorageHolder holder) {

		return holder != null ? new ProductInfo(holder.getBundle()) : null;
	}
}
