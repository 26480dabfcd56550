/*
 * Waypoint states, each with a short code that toString returns and a flag for whether it stands
 * for the actual position.
 */
package com.welrira.ui.controller;

public enum WaypointState {
    NON_VALIDATED("NV", false),
    NON_VALIDATED_QUERIED("NVQ", false),
    VALIDATED("V", false),
    VALIDATED_QUERIED("VQ", false),
    ACTUAL_POSITION("AP", true),
    ACTUAL_POSITION_QUERIED("APQ", true);

    private final boolean actualPosition;
    private final String code;

    WaypointState(String code, boolean actualPosition) {
        this.code = code;
        this.actualPosition = actualPosition;
    }

    @Override
    public String toString() {
        return this.code;
    }

    /**
     * Example: VALIDATED_QUERIED gives VALIDATED, and VALIDATED gives ACTUAL_POSITION only at
     * index 0 and null at any other index; NON_VALIDATED and ACTUAL_POSITION have no previous
     * state and give null.
     */
    public WaypointState getPreviousState(int waypointIndex) {
        switch (this) {
            case NON_VALIDATED_QUERIED:
                return NON_VALIDATED;
            case VALIDATED:
                return waypointIndex == 0 ? ACTUAL_POSITION : null;
            case VALIDATED_QUERIED:
                return VALIDATED;
            case ACTUAL_POSITION_QUERIED:
                return ACTUAL_POSITION;
        }
        return null;
    }
}
