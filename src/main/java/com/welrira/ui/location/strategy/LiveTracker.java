package com.welrira.ui.location.strategy;

import com.welrira.services.gps.PositionListener;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.location.snap.SnapCandidate;

import java.util.List;

/**
 * Knows which live alternative routes are near the current position.
 */
public interface LiveTracker extends PositionListener {

    List<RouteDefinition> getNearbyLives();

    void updateSplitPoints(List<SnapCandidate> snaps);
}
