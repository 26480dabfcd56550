package com.welrira.ui.navigator;

/**
 * Where the save-parking-location dialog was opened from, which decides what follows the save.
 */
public enum SaveParkingLocationType {
    /** From the map menu: a toast confirms the save. */
    MAP_MENU,
    /** On arrival at the destination: the map screen closes after the save. */
    ON_DESTINATION_REACHED
}
