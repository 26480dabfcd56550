package com.welrira.map.control;

import android.opengl.GLSurfaceView;

/**
 * Keeps the GL surfaces that the map presenter creates, one for each map view it builds.
 */
public interface SurfaceStore {
	void register(GLSurfaceView surface);
}
