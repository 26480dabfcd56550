package com.welrira.opengl;

import android.util.SparseIntArray;

/**
 * The colour and opacity the tiles are tinted with while the route is shown faded in, once
 * enabled: one ARGB colour per zoom level, computed when a frame at that level first needs it.
 */
final class RouteColorCache {
	boolean enabled;
	int color;
	float opacity = 1.0f;
	final SparseIntArray colorsByZoom = new SparseIntArray();

	/**
	 * The levels' colours are made again with the new opacity.
	 */
	void setOpacity(float opacity) {
		this.opacity = opacity;
		colorsByZoom.clear();
	}
}
