/*
 * Builds a flat list of ManeuverEntry rows (icon key, value text, label) describing one route
 * summary. The constructor resolves the route type from the summary's routeIndex and fills items
 * only when that type is found; otherwise the list stays empty. Rows follow a fixed order. A
 * header with the conveyance icon and route name comes first. Then come either public-transport
 * rows, or distance, time, fuel, cost and per-warning-type rows. An optional row for the summary's
 * shortName comes last.
 */
package com.welrira.ui.model;

import android.content.res.Resources;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.WarningType;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.services.navigation.RouteSummary;
import com.welrira.ui.activity.menus.fragments.RouteDescriptionBuilder;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Map;

public final class ManeuverModel {

	/**
	 * Resources has to be assigned before addItems runs, because every row label is resolved
	 * through it.
	 */
	public ManeuverModel(Resources resources, RouteSummary routeSummary, RouteTypes routeTypes, WarningTypeList routeObjects) {
		this.resources = resources;
		RouteType routeType = routeTypes.findById(routeSummary.routeIndex);
		if (routeType != null) {
			addItems(routeSummary, routeType, routeObjects);
		}
	}

	/**
	 * Left empty when the summary's routeIndex matches no route type.
	 */
	public final ArrayList<ManeuverEntry> items = new ArrayList<ManeuverEntry>();
	final private Resources resources;

	private void addEntry(int icon, String value, int description) {
		items.add(new ManeuverEntry(DrawableKey.fromResource(icon), value, resources.getString(description)));
	}

	private void addCostEntry(RouteSummary routeSummary) {
		// The cost row appears only when costFactor is present, formatted as currency through the
		// held resources.
		if (routeSummary.costFactor != null) {
			addEntry(R.drawable.ticket, FormatUtils.formatCurrency(routeSummary.costFactor, resources), R.string.trip_cost);
		} 
	}

	private void addItems(RouteSummary routeSummary, RouteType routeType, WarningTypeList routeObjects) {
		DrawableKey icon;
		// Conveyance codes 1 to 4 select the car, pedestrian, public transport and bike icons. Any
		// other value leaves the header icon null.
		switch (routeType.conveyance) {
		case 1:
			icon = DrawableKey.fromResource(R.drawable.route_car);
			break;
		case 2:
			icon = DrawableKey.fromResource(R.drawable.route_pedestrian);
			break;
		case 3:
			icon = DrawableKey.fromResource(R.drawable.route_public_transport);
			break;
		case 4:
			icon = DrawableKey.fromResource(R.drawable.route_bike);
			break;
		default:
			icon = null;
			break;
		}
		boolean isPublicTransport = routeType.conveyance == 3;
		String routeName;
		// A public-transport route with a rank is named from the mode-name string for that rank.
		// Every other case uses the summary's detail text, falling back to the route type's name
		// when detail is null.
		if (routeSummary.rank == null || !isPublicTransport) {
			routeName = routeSummary.detail != null ? routeSummary.detail : routeType.name;
		} else {
			routeName = resources.getString(RouteDescriptionBuilder.getPublicModeName(routeSummary.rank));
		}
		items.add(new ManeuverEntry(icon, routeName, resources.getString(R.string.trip_info_show)));
		if (isPublicTransport) {
			if (routeSummary.description != null) {
				addEntry(R.drawable.lines, routeSummary.description, R.string.pto_lines_list);
			}
			String time = routeSummary.getDurationText();
			if (time != null) {
				addEntry(R.drawable.time, time, R.string.pto_trip_time);
			}
			// Stop and transfer counts are shown only when present and above zero, so a direct
			// trip gets no zero rows.
			if (routeSummary.changeCount != null && routeSummary.changeCount > 0) {
				addEntry(R.drawable.bus_stops, routeSummary.changeCount.toString(), R.string.pto_stops);
			}
			Integer transfers = routeSummary.getTransferCount();
			if (transfers != null && transfers > 0) {
				addEntry(R.drawable.transport, transfers.toString(), R.string.pto_changes);
			}
			addCostEntry(routeSummary);
		} else {
			String whole_distance = FormatUtils.formatDistance(routeSummary.distance, resources);
			if (whole_distance != null) {
				addEntry(R.drawable.distance, whole_distance, R.string.on_board_css_whole_distance);
			}
			String time = routeSummary.getDurationText();
			if (time != null) {
				addEntry(R.drawable.time, time, R.string.on_board_css_estimated_time);
			}
			// A fuel value of zero or below is omitted. The default locale sets the separator, so
			// 6.5 shows as 6.50 or 6,50.
			if (routeSummary.costAdjust != null && routeSummary.costAdjust > 0.0F) {
				addEntry(R.drawable.fuel, String.format("%.02f", routeSummary.costAdjust), R.string.fuel_consumption);
			}
			addCostEntry(routeSummary);
			// Each warning type id gets its own row with the count as value and the type's name as
			// label. Every id has to be known to routeObjects, since the name is read without a
			// null check.
			for (Map.Entry<Integer, Integer> entry: routeSummary.countsByType.entrySet()) {
				Integer typeId = entry.getKey();
				WarningType routeObject = routeObjects.findById(typeId);
				items.add(new ManeuverEntry(DrawableKey.fromIcon(typeId, IconStoreKind.WARNING), entry.getValue().toString(), routeObject.name));
			}
		}
		String routeId = routeSummary.shortName;
		// The shortName row always comes last, has no icon, and is added only when isNotBlank
		// accepts the text.
		if (FormatUtils.isNotBlank(routeId)) {
			items.add(new ManeuverEntry(null, routeId, resources.getString(R.string.specific_s_map_os_provider)));
		}
	}

}
