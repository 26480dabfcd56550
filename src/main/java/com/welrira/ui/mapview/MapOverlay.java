package com.welrira.ui.mapview;

/**
 * Something the map manager has drawn over the map, kept under a key in MapOverlays.
 */
public interface MapOverlay {
}
