package com.welrira.ui.model.zoom;

import com.welrira.configuration.ZoomLevels;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

/**
 * Encapsulates zoom value.
 */
public class Zoom {
    protected float zoom;

    protected final DefaultRegistry settings;

    /**
     * Stored as given, without clamping. Only updateZoom clamps.
     */
    Zoom(float initialZoom, DefaultRegistry settings) {
        this.zoom = initialZoom;
        this.settings = settings;
    }

    /**
     * Updates zoom value, clamped to the supported zoom levels.
     *
     * @param zoomLevel value to set
     *
     * @return {@code true} if value has been changed
     */
    boolean updateZoom(float zoomLevel) {
        final float value = ZoomController.clampZoom(zoomLevel, ZoomLevels.ZOOM_LEVELS);
        // Compared after clamping, so repeating an out-of-range value past the same limit reports
        // no change.
        final boolean modified = zoom != value;
        zoom = value;
        return modified;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public String toString() {
        return "Zoom: v=" + zoom;
    }

    /**
     * Saves current zoom value to application settings.
     */
    public void persistZoom() {
        settings.putFloat(RegistryKeys.MAP_ZOOM_EXPLICIT_VALUE, zoom);
    }
}
