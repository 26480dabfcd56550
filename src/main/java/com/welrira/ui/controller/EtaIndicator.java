package com.welrira.ui.controller;

import com.welrira.ui.model.ObservableModel;

/**
 * The arrival time shown on the map; while frozen it keeps the time it shows.
 */
public final class EtaIndicator extends ObservableModel {
    public boolean frozen;

    public final void setFrozen(boolean frozen) {
        if (this.frozen != frozen) {
            this.frozen = frozen;
            notifyListeners();
        }
    }
}
