package com.welrira.ui.navigator.api;

import com.welrira.ui.navigator.SaveParkingLocationType;

/**
 * Where the user parked: the level and spot typed in after parking. Empty strings mean not given.
 */
public interface ParkingLocationStore {

    void setParkingLocation(String level, String spot, SaveParkingLocationType type);

    String getLevel();

    String getSpot();

    void clearParkingLocation();
}
