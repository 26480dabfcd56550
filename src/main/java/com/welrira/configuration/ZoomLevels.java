package com.welrira.configuration;

/**
 * Map zoom levels, ascending, in camera distance over 2000 m.
 */
public interface ZoomLevels {
	float[] ZOOM_LEVELS = {0.05f, 0.1f, 0.25f, 0.5f, 1f, 2f, 3f, 5f, 10f, 25f, 50f, 100f, 250f, 1000f, 7500f};
}
