/*
 * Observable holder for the latest nearby car-park result, the search state and the search radius.
 * The loader callback and setSearchRadius notify listeners, while clear resets without notifying.
 */
package com.welrira.ui.model;

import com.welrira.services.NearbyCarParks;
import com.welrira.services.core.NearbyCarParksLoader;

public final class CarParksModel extends ObservableModel implements NearbyCarParksLoader.Listener {
    NearbyCarParks carParks;
    public int searchState;
    /**
     * Starts unbounded, so radius checks such as the binding's 1.5 limit fail until a radius is
     * set; clear restores this value.
     */
    double searchRadius = Double.POSITIVE_INFINITY;

    @Override
    public final void onCarParksLoaded(Object carParks) {
        this.carParks = (NearbyCarParks)carParks;
        this.notifyListeners();
    }

    /**
     * No notification here, so bound views keep their old state until the next notifying change.
     */
    public final void clear() {
        this.carParks = null;
        this.searchRadius = Double.POSITIVE_INFINITY;
    }

    public final void setSearchRadius(double searchRadius) {
        this.searchRadius = searchRadius;
        this.notifyListeners();
    }

    @Override
    public final void onCarParksChanged(Object changed) {
    }

    public final boolean isSearching() {
        return this.searchState == 1;
    }
}
