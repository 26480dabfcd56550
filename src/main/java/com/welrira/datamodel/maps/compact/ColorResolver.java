package com.welrira.datamodel.maps.compact;

/**
 * Picks the colour of a scheme that the map now shows, day or night.
 */
public interface ColorResolver {
	int colorFor(ColorScheme scheme);
}
