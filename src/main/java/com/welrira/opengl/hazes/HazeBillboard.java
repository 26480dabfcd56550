package com.welrira.opengl.hazes;

import com.welrira.opengl.Camera;
import com.welrira.opengl.api.Painter;

/**
 * A route call-out ready to draw: its label and background buffers at its anchor point.
 */
public interface HazeBillboard {
	void draw(byte zoom, Painter painter, Camera camera, float scaleUnit, boolean active);

	void release();
}
