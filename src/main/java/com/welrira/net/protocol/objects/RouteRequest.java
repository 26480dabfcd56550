package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.UUID;

/**
 * A saved route: the declaration under a name and a UUID, the flag the user can set on it and the
 * time it was last used, in epoch milliseconds.
 */
public final class RouteRequest implements BundleProvider {

	public final UUID uuid;

	public final String name;

	public final PointDeclaration declaration;

	public final boolean flagged;

	public final long lastTouched;

	public RouteRequest(UUID uuid, String name, PointDeclaration declaration, boolean flagged, long lastTouched) {
		if (uuid == null || declaration == null)
			throw new NullPointerException();

		this.uuid = uuid;
		this.name = name;
		this.declaration = declaration;
		this.flagged = flagged;
		this.lastTouched = lastTouched;
	}

	/**
	 * A missing flag reads as false and a missing time as 0.
	 */
	public RouteRequest(TypedBundle bundle) {
		this.uuid = UUID.fromString(bundle.getString("uuid"));
		this.name = bundle.getString("name");
		this.declaration = new PointDeclaration(bundle.getBundle("declaration"));
		this.flagged = Boolean.TRUE.equals(bundle.getBoolean("flagged"));
		Long touched = bundle.getLong("last.touched");
		this.lastTouched = touched != null ? touched.longValue() : 0L;
	}

	/**
	 * A null holder gives null.
	 */
	public static RouteRequest fromChunk(StorageHolder holder) {
		return holder != null ? new RouteRequest(holder.getBundle()) : null;
	}

	/**
	 * A null array gives null; otherwise one route per bundle, in order.
	 */
	public static RouteRequest[] fromStorageArray(TypedBundle[] bundles) {
		if (bundles == null)
			return null;

		RouteRequest[] routes = new RouteRequest[bundles.length];
		for (int i = 0; i < bundles.length; i++)
			routes[i] = new RouteRequest(bundles[i]);

		return routes;
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("uuid", uuid.toString());
		bundle.put("name", name);
		bundle.put("declaration", declaration);
		bundle.put("flagged", flagged);
		bundle.put("last.touched", lastTouched);
		return bundle;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;

		return obj instanceof RouteRequest && toBundle().equals(((RouteRequest) obj).toBundle());
	}

	@Override
	public final int hashCode() {
		return uuid.hashCode();
	}

	@Override
	public final String toString() {
		return "RouteRequest[" + uuid + ", " + name + ", flagged=" + flagged + ", " + declaration + "]";
	}
}
