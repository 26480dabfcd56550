package com.welrira.ui.glmap;

import com.welrira.ui.location.LocationFix;
import com.welrira.ui.model.ObservableModel;

/**
 * The last position shown on the map, and whether it is a valid fix. The presenter listens to it
 * and hands each update to the renderer.
 */
public final class MapLocationModel extends ObservableModel {
    public LocationFix.Update update;
    public boolean valid;

    public final void setUpdate(LocationFix.Update update, boolean valid) {
        this.update = update;
        this.valid = valid;
        notifyListeners();
    }
}
