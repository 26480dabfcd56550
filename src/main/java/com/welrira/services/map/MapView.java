package com.welrira.services.map;

/**
 * The map screen as the map manager sees it.
 */
public interface MapView {

	MapViewMode getViewMode();
}
