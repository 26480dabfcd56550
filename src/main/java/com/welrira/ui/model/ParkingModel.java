/*
 * Tracks whether a parking area is available and whether payment is enabled, notifying observers
 * on each change.
 */
package com.welrira.ui.model;

import com.welrira.datamodel.maps.compact.IdSet;

public final class ParkingModel extends ObservableModel {

  boolean available;
  public boolean paymentEnabled;

  public IdSet parkingArea;

  public final void setParkingArea(IdSet parkingArea) {
    this.parkingArea = parkingArea;
    // Availability needs both a non-null area and non-null ids; clear() lowers only this flag and
    // leaves parkingArea in place.
    this.available = parkingArea != null
        && parkingArea.ids != null;
    notifyListeners();
  }

  public final void clear() {
    this.available = false;
    notifyListeners();
  }
}
