package com.welrira.model.planner;

import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.ui.workflow.util.MultiRouteSettings;

/**
 * A route request through the given waypoints with the route settings: the route type, its
 * options, the requested time and whether alternatives are asked for.
 */
public final class RoutePlanBuilder {
	private final SectionEntryBuilder builder;

	private RoutePlanBuilder(WaypointList waypoints, RouteTypes routeTypes, MultiRouteSettings settings) {
		builder = new SectionEntryBuilder(waypoints, 1);
		builder.rank = settings.routeTypeId;
		builder.kind = settings.options != null ? settings.options : settings.getRouteOptions(settings.getRouteType(routeTypes));
		builder.timestamp = settings.dateTime;
		builder.along = settings.isSuggestTrips() ? Boolean.TRUE : null;
	}

	public static RoutePlanBuilder create(WaypointList waypoints, RouteTypes routeTypes, MultiRouteSettings settings) {
		return new RoutePlanBuilder(waypoints, routeTypes, settings);
	}

	public final PointDeclaration build() {
		return builder.build();
	}
}
