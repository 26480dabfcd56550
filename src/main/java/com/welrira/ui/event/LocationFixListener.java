package com.welrira.ui.event;

import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.warnings.WarningPair;

import java.util.Collection;

/**
 * Told on the main thread of each processed location fix, with the route it lies on (null when
 * none) and the warnings found near it, and when the position updates stop.
 */
public interface LocationFixListener {

	void onLocationFix(LocationFix locationFix, RouteDefinition route, Collection<WarningPair> warnings);

	void onStopped();
}
