package com.welrira.services.map;

import com.welrira.net.protocol.objects.FavoriteLocation;

/**
 * The map screen as the map services see it: the place the map is about and a refresh of the
 * map's data.
 */
public interface MapStateListener {

	FavoriteLocation getCurrentLocation();

	void refreshMap();
}
