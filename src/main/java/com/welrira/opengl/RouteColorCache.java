package com.welrira.opengl;

import com.welrira.MathUtils;

/**
 * The opacity the route lines are drawn with while fading them is enabled.
 */
final class RouteColorCache {
	boolean enabled;
	private float opacity = 1.0f;

	void setOpacity(float opacity) {
		this.opacity = MathUtils.clampFloat(opacity, 0.0f, 1.0f);
	}

	float alpha() {
		return enabled ? opacity : 1.0f;
	}
}
