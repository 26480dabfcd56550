/*
 * Bundles the turn, speed-limit and route-progress models with the settings registry into one
 * observable model. Each location fix, onStopped and onTick call becomes a notification to its own
 * listeners. Its fields are package-private, so HudModelBinder reads them directly.
 */
package com.welrira.ui.model;

import java.util.Collection;

import com.welrira.services.navigation.RouteDefinition;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.event.LocationFixListener;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.warnings.WarningPair;

public final class CompositeModel extends ObservableModel implements LocationFixListener {

    final TurnPanelModel navigation;

    final SpeedLimitModel speedLimit;

    final RouteProgressModel odometer;

    final DefaultRegistry settings;

    public CompositeModel(TurnPanelModel navigation, SpeedLimitModel speedLimit, RouteProgressModel odometer,
                          DefaultRegistry settings) {
        this.navigation = navigation;
        this.speedLimit = speedLimit;
        this.odometer = odometer;
        this.settings = settings;
    }

    @Override
    public final void onStopped() {
        notifyListeners();
    }

    @Override
    public final void onLocationFix(LocationFix fix, RouteDefinition routeDefinition, Collection<WarningPair> warnings) {
        notifyListeners();
    }

    public final void onTick() {
        notifyListeners();
    }
}
