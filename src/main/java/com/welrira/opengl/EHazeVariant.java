package com.welrira.opengl;

/**
 * The corner of a route call-out's anchor point that its box extends to: TOP_LEFT puts the box
 * above and left of the point, so the point is the box's bottom-right corner.
 */
public enum EHazeVariant {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT
}
