package com.welrira.opengl;

import com.welrira.opengl.api.Painter;
import com.welrira.opengl.hazes.HazeBillboard;

import java.util.List;

/**
 * How the route call-outs are drawn: at the call-out font scale of the frame, marked active while
 * navigating.
 */
final class MarkerSettings {
	private boolean navigating;

	void setNavigating(boolean navigating) {
		this.navigating = navigating;
	}

	void draw(byte zoom, List<HazeBillboard> billboards, Painter painter, Camera camera, LabelStyle style) {
		for (HazeBillboard billboard : billboards) {
			billboard.draw(zoom, painter, camera, style.getUnit(), navigating);
		}
	}
}
