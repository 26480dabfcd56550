package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A level entry with its two coordinates; NaN for a coordinate that is not set.
 */
public final class ZoomLevel implements BundleProvider {

	public final float coordX;

	public final float coordY;

	public ZoomLevel(TypedBundle bundle) {
		final Float x = bundle.getFloat("x");
		final Float y = bundle.getFloat("y");
		this.coordX = x != null ? x : Float.NaN;
		this.coordY = y != null ? y : Float.NaN;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("x", coordX);
		bundle.put("y", coordY);
		return bundle;
	}
}
