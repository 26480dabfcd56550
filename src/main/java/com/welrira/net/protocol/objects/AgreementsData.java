package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Agreements the user has to accept before the service code is sent again. Accepting resubmits
 * serviceCode.
 */
public final class AgreementsData implements BundleProvider {

	public final String serviceCode;
	public final String title;
	public final String header;
	public final String buttonText;
	public final Agreement[] agreements;

	/**
	 * A missing "agreements" array gives no agreements.
	 */
	private AgreementsData(TypedBundle bundle) {

		this.serviceCode = bundle.getString("service.code");
		this.title = bundle.getString("title");
		this.header = bundle.getString("header");
		this.buttonText = bundle.getString("button.text");
		TypedBundle[] items = bundle.getBundleArray("agreements");
		this.agreements = new Agreement[items != null ? items.length : 0];
		for(int i = 0; i < agreements.length; i++) {
			agreements[i] = new Agreement(items[i]);
		}
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("service.code", serviceCode);
		bundle.put("title", title);
		bundle.put("header", header);
		bundle.put("button.text", buttonText);
		bundle.put("agreements", agreements);
		return bundle;
	}

	/**
	 * A null holder gives null.
	 */
	public static AgreementsData fromStorage(StorageHolder holder) {

		return holder != null ? new AgreementsData(holder.getBundle()) : null;
	}
}
