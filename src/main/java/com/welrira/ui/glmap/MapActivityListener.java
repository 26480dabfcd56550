package com.welrira.ui.glmap;

/**
 * The map screen's side of the presenter: touches on the map and the end of a pinch.
 */
public interface MapActivityListener {

    void onMapTouched();

    /**
     * @param oldScale zoom when the pinch began
     * @param newScale zoom when it ended
     */
    void onPinchZoom(float oldScale, float newScale);
}
