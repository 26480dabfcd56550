package com.welrira.opengl;

/**
 * Placement state of a route call-out: placed on screen, waiting for a new position and variant,
 * or following the live position while that is off screen.
 */
public enum HazeState {
    VALID_POSITION,
    INVALID_POSITION,
    LIVE_NOT_IN_VIEW
}
