package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

/**
 * The service packages the user can buy, by group. The server sends it with the package list, at
 * login, and with an error that asks the user to buy a service first. A missing group list gives
 * none.
 */
public final class OrderPrompt extends ArrayCollection<ServiceGroup> {

	public OrderPrompt(TypedBundle bundle) {

		super(parseGroups(bundle.getBundleArray("groups")));
	}

	private static ServiceGroup[] parseGroups(TypedBundle[] bundles) {

		ServiceGroup[] groups = new ServiceGroup[bundles != null ? bundles.length : 0];
		for(int i = 0; i < groups.length; i++) {
			groups[i] = new ServiceGroup(bundles[i]);
		}
		return groups;
	}

	@Override
	public final TypedBundle toBundle() {

		return putInto(new TypedBundle(), "groups");
	}

	/**
	 * A null holder gives null.
	 */
	public static OrderPrompt fromStorage(StorageHolder holder) {

		return holder != null ? new OrderPrompt(holder.getBundle()) : null;
	}
}
