package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

/**
 * The route types the server offers, in its order.
 */
public final class RouteTypes extends ArrayCollection<RouteType> {

	public static final RouteTypes EMPTY = new RouteTypes(new RouteType[0]);

	private RouteTypes(RouteType[] types) {
		super(types);
	}

	/**
	 * A null holder gives null, not EMPTY.
	 */
	public static RouteTypes fromStorage(StorageHolder holder) {
		if (holder == null)
			return null;
		final TypedBundle[] bundles = holder.getBundle().getBundleArray("types");
		final RouteType[] types = new RouteType[bundles != null ? bundles.length : 0];
		for (int i = 0; i < types.length; i++)
			types[i] = new RouteType(bundles[i]);
		return new RouteTypes(types);
	}

	/**
	 * The first type with this id, or null when there is none (or id is null).
	 */
	public final RouteType findById(final Integer id) {
		if (id == null)
			return null;
		return findFirst(new Predicate<RouteType>() {
			@Override
			public final boolean test(RouteType type) {
				return type.id == id.intValue();
			}
		});
	}

	@Override
	public final TypedBundle toBundle() {
		return putInto(new TypedBundle(), "types");
	}
}
