package com.welrira.ui.activity.map;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.navigation.RouteAlternativesInfo;

/**
 * The map screen as seen by the alternatives overlay: it shows the route the user highlights and
 * navigates along the one the user confirms.
 */
public interface AlternativesMapController {

	void onAlternativeHighlighted(NetLocation routeKey);

	void onAlternativeConfirmed(RouteAlternativesInfo alternatives, NetLocation routeKey);
}
