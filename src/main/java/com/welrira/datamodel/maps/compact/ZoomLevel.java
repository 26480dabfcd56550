package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A level entry with its two coordinates; NaN for a coordinate that is not set. Its colours
 * (a traffic level's on the day and the night map) are read as a brush's are, 0 when not set.
 */
public final class ZoomLevel implements BundleProvider {

	public final float coordX;

	public final float coordY;

	public final SimpleColorScheme colors;

	public ZoomLevel(TypedBundle bundle) {
		final Float x = bundle.getFloat("x");
		final Float y = bundle.getFloat("y");
		this.coordX = x != null ? x : Float.NaN;
		this.coordY = y != null ? y : Float.NaN;
		final Integer day = bundle.getInteger("day.color");
		final Integer night = bundle.getInteger("night.color");
		this.colors = new SimpleColorScheme(day != null ? day : 0, night != null ? night : 0);
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("x", coordX);
		bundle.put("y", coordY);
		bundle.putInt("day.color", colors.dayColor);
		bundle.putInt("night.color", colors.nightColor);
		return bundle;
	}
}
