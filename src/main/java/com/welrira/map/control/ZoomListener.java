package com.welrira.map.control;

/**
 * Told of each new zoom value of the map.
 */
public interface ZoomListener {

	void onZoomChanged(float value);
}
