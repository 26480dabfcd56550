package com.welrira.datamodel.maps.compact;

/**
 * A colour for the day map and one for the night map, as 0xRRGGBB.
 */
public interface ColorScheme {

	int getDayColor();

	int getNightColor();
}
