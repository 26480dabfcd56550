package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.ui.graphics.MapGraphic;

import java.util.List;

/**
 * Receives the result of picking at a screen point, on the GL thread.
 */
public interface MapPickListener {

    /**
     * @param point   the map point under (x, y)
     * @param results the graphics hit, nearest first; empty when nothing was hit
     */
    void onObjectsSelected(float x, float y, GeoPoint point, List<MapGraphic> results);
}
