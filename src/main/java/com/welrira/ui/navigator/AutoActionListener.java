/*
 * Relays navigator callbacks into two UI models. Route updates hand the first two stops in the
 * array to the turn panel, and guidance updates go straight to the speed info model. An invalid
 * location, a navigation reset or entering the waypoint CHOOSE stage clears the turn panel. Every
 * other event falls through to the empty handlers of NavigatorAdapter.
 */
package com.welrira.ui.navigator;

import com.welrira.net.protocol.objects.LaneGuidance;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.model.TurnPanelModel;
import com.welrira.ui.model.SpeedInfoModel;

/**
 * Forwards navigation events to the route panel and the speed info model.
 */
public final class AutoActionListener extends NavigatorAdapter {
    private final TurnPanelModel routePanel;

    private final SpeedInfoModel infoModel;

    public AutoActionListener(TurnPanelModel routePanel, SpeedInfoModel infoModel) {
        this.routePanel = routePanel;
        this.infoModel = infoModel;
    }

    @Override
    public final void onRoutesUpdated(final RouteStop[] upcomingStops, final float routeLengthKm) {
        // The loop takes the first element as the current stop and the second as the upcoming one,
        // then breaks. With one element the upcoming stop stays null, and an empty array passes
        // two nulls; [A, B, C] gives A and B.
        RouteStop currentStop = null, upcomingStop = null;

        for (final RouteStop stop : upcomingStops)
            if (currentStop == null)
                currentStop = stop;
            else if (upcomingStop == null) {
                upcomingStop = stop;
                break;
            }

        routePanel.setStops(currentStop, upcomingStop);
    }

    @Override
    public final void onGuidanceUpdate(final LaneGuidance laneGuidance, final float speedKMH,
                                       final boolean compoundLocation) {
        infoModel.update(laneGuidance, speedKMH, compoundLocation);
    }

    @Override
    public final void onLocationInvalid(final LocationFix fix) {
        routePanel.clear();
    }

    @Override
    public final void onNavigationReset() {
        routePanel.clear();
    }

    @Override
    public final void onWaypointStateChanged(final HandlingWaypointState stage) {
        // Only the CHOOSE stage clears the panel; other stages leave the shown stops in place.
        if (stage == HandlingWaypointState.CHOOSE)
            routePanel.clear();
    }
}
