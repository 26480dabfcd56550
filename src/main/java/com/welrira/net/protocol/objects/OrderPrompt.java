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

	/**
	 * The offer the server picked for the user, or null.
	 */
	public final PromptSelection selection;

	public OrderPrompt(TypedBundle bundle) {

		super(parseGroups(bundle.getBundleArray("groups")));
		TypedBundle selection = bundle.getBundle("selection");
		this.selection = selection != null ? new PromptSelection(selection) : null;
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

		TypedBundle bundle = putInto(new TypedBundle(), "groups");
		if (selection != null) {
			bundle.put("selection", selection);
		}
		return bundle;
	}

	/**
	 * A null holder gives null.
	 */
	public static OrderPrompt fromStorage(StorageHolder holder) {

		return holder != null ? new OrderPrompt(holder.getBundle()) : null;
	}
}
