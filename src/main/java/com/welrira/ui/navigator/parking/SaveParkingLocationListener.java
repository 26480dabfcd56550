package com.welrira.ui.navigator.parking;

import com.welrira.ui.navigator.SaveParkingLocationType;

/**
 * The screen that asks where the user parked and keeps the answer.
 */
public interface SaveParkingLocationListener {

	void showSaveParkingLocationDialog(SaveParkingLocationType previousUIState);

	void onParkingLocationSaved(String name, String description, SaveParkingLocationType previousUIState);
}
