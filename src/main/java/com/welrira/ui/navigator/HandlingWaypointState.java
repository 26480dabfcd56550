package com.welrira.ui.navigator;

/**
 * How a waypoint being approached is handled: not at all yet, the driver is offered the choice to
 * go on to the next one, or navigation switches to the next one.
 */
public enum HandlingWaypointState {
    NONE,
    CHOOSE,
    SWITCH
}
