package com.welrira.ui.mapview.renderer;

/**
 * Where the camera holds its target on screen: the middle, or lower down (two heights) so that
 * more of the road ahead shows.
 */
public enum CameraFocus {
    CENTER,
    BOTTOM_LOWER,
    BOTTOM_UPPER
}
