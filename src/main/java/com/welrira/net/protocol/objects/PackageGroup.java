package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

/**
 * A named group of the user's granted subscriptions, in the server's order. A missing list gives
 * none.
 */
public final class PackageGroup extends ArrayCollection<SubscriptionGroup> {

	public final String name;

	public PackageGroup(TypedBundle bundle) {

		super(parseSubscriptions(bundle.getBundleArray("subscriptions")));
		this.name = bundle.getString("name");
	}

	private static SubscriptionGroup[] parseSubscriptions(TypedBundle[] bundles) {

		SubscriptionGroup[] subscriptions = new SubscriptionGroup[bundles != null ? bundles.length : 0];
		for(int i = 0; i < subscriptions.length; i++) {
			subscriptions[i] = new SubscriptionGroup(bundles[i]);
		}
		return subscriptions;
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = putInto(new TypedBundle(), "subscriptions");
		bundle.put("name", name);
		return bundle;
	}
}
