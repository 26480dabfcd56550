package com.welrira.map.control;

/**
 * The map's current zoom size.
 */
public interface ZoomSource {

	float getSize();
}
