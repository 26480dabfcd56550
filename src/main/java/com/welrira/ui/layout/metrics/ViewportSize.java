package com.welrira.ui.layout.metrics;

/**
 * Size of the map's drawing area, in pixels. The renderer takes its aspect ratio from it.
 */
public interface ViewportSize {

    float getWidth();

    float getHeight();

    /**
     * Display density the cached map textures are built for.
     */
    float getResolution();
}
