package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A kind of car park (street, underground, multi-storey...) offered in the parking form.
 */
public final class ParkingTypeInfo implements BundleProvider {

	public final Integer id;

	public final String name;

	public ParkingTypeInfo(TypedBundle bundle) {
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
