package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

/**
 * A named group of service packages on offer, in the server's order. A missing offer list gives
 * none.
 */
public final class ServiceGroup extends ArrayCollection<ServicePackage> {

	public final String name;

	public ServiceGroup(TypedBundle bundle) {

		super(parseOffers(bundle.getBundleArray("offers")));
		this.name = bundle.getString("name");
	}

	private static ServicePackage[] parseOffers(TypedBundle[] bundles) {

		ServicePackage[] offers = new ServicePackage[bundles != null ? bundles.length : 0];
		for(int i = 0; i < offers.length; i++) {
			offers[i] = new ServicePackage(bundles[i]);
		}
		return offers;
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = putInto(new TypedBundle(), "offers");
		bundle.put("name", name);
		return bundle;
	}
}
