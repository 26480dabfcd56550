package com.welrira.ui.activity.map.dialogs;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.navigation.RouteAlternativesInfo;

/**
 * The map screen as host of the route dialogs: it takes the alternative and the waypoint the user
 * picks in them.
 */
public interface RouteDialogHost extends MapDialogHost {

	void onAlternativeChosen(NetLocation routeKey, RouteAlternativesInfo alternatives);

	void onActiveWaypointChosen();

	void onNextWaypointChosen();

}
