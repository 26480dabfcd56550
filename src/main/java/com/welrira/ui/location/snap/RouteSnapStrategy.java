package com.welrira.ui.location.snap;

import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.navigation.RouteDefinition;

/**
 * Snaps a fix to a route.
 */
public interface RouteSnapStrategy {

    SnapCandidate snap(RouteDefinition route, LocationInfo info);
}
