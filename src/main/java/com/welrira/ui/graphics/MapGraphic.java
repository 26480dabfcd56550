package com.welrira.ui.graphics;

import com.welrira.datamodel.aggregate.Place;

/**
 * A place drawn on the map with its icon, as picking reports it: the renderer builds one per
 * visible marker, and a tap hands the hit ones to the presenter.
 */
public final class MapGraphic {
    private final Place place;
    public final DrawableKey icon;

    public MapGraphic(Place place, DrawableKey icon) {
        this.place = place;
        this.icon = icon;
    }

    public final Place getPlace() {
        return place;
    }
}
