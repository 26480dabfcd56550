package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A kind of route the server plans (fastest, shortest, on foot...): its id, its name for the user
 * and the conveyance it is for, 1 car, 2 on foot, 3 public transport, 4 bike.
 */
public final class RouteType implements BundleProvider {

	public final int id;

	public final String name;

	public final int conveyance;

	public RouteType(TypedBundle bundle) {
		this.id = bundle.getInteger("id");
		this.name = bundle.getString("name");
		this.conveyance = bundle.getInteger("conveyance");
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("id", id);
		bundle.put("name", name);
		bundle.put("conveyance", conveyance);
		return bundle;
	}

	@Override
	public final int hashCode() {
		return id;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RouteType))
			return false;
		final RouteType other = (RouteType) obj;
		return id == other.id && conveyance == other.conveyance
				&& (name == null ? other.name == null : name.equals(other.name));
	}
}
