package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A level of car park security offered in the parking form.
 */
public final class ParkingSecurityInfo implements BundleProvider {

	public final Integer id;

	public final String name;

	public ParkingSecurityInfo(TypedBundle bundle) {
		this.id = bundle.getInteger("id");
		this.name = bundle.getString("name");
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("id", (Object) id);
		bundle.put("name", name);
		return bundle;
	}
}
