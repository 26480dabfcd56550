/*
 * Renders each route of the inherited route list as one row: type icon, flag, a title built from
 * its name or waypoints, a via line, and a day-and-time stamp. getView reads the route's
 * declaration for its rank, its waypoint path and its reached index. It formats waypoints through
 * formatWaypoint, which prefers a favorite's name, then building data, then the waypoint name. The
 * same formatter is exposed through RouteRepresentationView.WaypointFormatter.
 */
package com.welrira.ui.activity.menus.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrira.resources.ResourceIds;
import com.welrira.datamodel.MapObject;
import com.welrira.legacy.R;
import com.welrira.model.FavoritesService;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.RouteService;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.RouteListAdapter;
import com.welrira.services.map.RouteRepresentation;
import com.welrira.ui.components.RouteRepresentationView;
import com.welrira.utils.ArrayCollection;
import com.welrira.utils.CalendarHelper;
import com.welrira.utils.FormatUtils;

import java.util.Calendar;
import java.util.Date;

public final class RouteAdapter extends RouteListAdapter implements RouteRepresentationView.WaypointFormatter {
	private final FavoritesService favorites;
	private final Context context;

	public RouteAdapter(Context context,
		RouteService routeService,
		MapManager mapManager,
		FavoritesService favorites) {
		super(routeService, mapManager);
		this.context = context;
		this.favorites = favorites;
		// context and favorites are assigned before reload() runs.
		reload();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
				.inflate(R.layout.route_representation_item, null);
		}
		RouteRepresentationView holder = (RouteRepresentationView) convertView.findViewById(R.id.route_representation);
		RouteRepresentation route = getRoute(position);
		// A missing route at a requested position is treated as an error rather than drawn as an
		// empty row.
		if (route == null) {
			throw new NullPointerException();
		}
		Resources resources = holder.getResources();
		PointDeclaration point = route.getDeclaration();
		holder.flagView.setVisibility(route.isFlagged() ? View.VISIBLE : View.GONE);
		int iconId = R.drawable.route_car;
		// Modes 2, 3 and 4 have their own icons. Any other value keeps the car icon.
		// The icon follows the conveyance of the route's type; an unknown type counts as a car.
		RouteType routeType = ((CoreServiceContext) context).session.settings.remoteData.store.getRoutes().findById(point.getRank());
		switch (routeType != null ? routeType.conveyance : 1) {
			case 2:
				iconId = R.drawable.route_pedestrian;
				break;
			case 3:
				iconId = R.drawable.route_public_transport;
				break;
			case 4:
				iconId = R.drawable.route_bike;
				break;
		}
		holder.typeIconView.setImageResource(iconId);
		CharSequence displayName = route.getName();
		// Routes that are not web trips show the accented continue-navigation label instead of
		// their own name.
		if (!route.isWebTrip()) {
			SpannableString continueLabel = new SpannableString(resources.getString(R.string.last_route_continue_navigation));
			displayName = continueLabel;
			continueLabel.setSpan(new ForegroundColorSpan(resources.getColor(R.color.navi_accented)), 0, continueLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		boolean hasDisplayName = FormatUtils.isNotEmpty(displayName);
		ArrayCollection waypoints = point.path;
		int count = waypoints.elements.length;
		Integer reachedWaypoints = point.index;
		boolean hasStartWaypoint = false;
		// hasStartWaypoint is true only when index is exactly 0; a null index leaves it false.
		if (reachedWaypoints != null && reachedWaypoints == 0) {
			hasStartWaypoint = true;
		}
		CharSequence desc = null;
		if (count > 0) {
			StringBuilder buff = new StringBuilder();
			// Example with three waypoints and a null index: desc is "W0 - W2". With index 0 the
			// first waypoint is left out and desc is just "W2". With one waypoint, desc is that
			// waypoint alone.
			if (count > 1 && !hasStartWaypoint) {
				buff.append(formatWaypoint((Waypoint) waypoints.elements[0]));
				buff.append(" - ");
			}
			buff.append(formatWaypoint((Waypoint) waypoints.elements[(count - 1)]));
			desc = buff;
		}
		// Without a display name, the waypoint description moves up into the title and the
		// subtitle is hidden.
		holder.titleView.setText(!hasDisplayName ? desc : displayName);
		holder.subtitleView.setText(!hasDisplayName ? null : desc);
		holder.subtitleView.setVisibility(hasDisplayName ? View.VISIBLE : View.GONE);
		// from skips the first waypoint when it already appears in desc; the last waypoint is
		// always in desc, so to excludes it.
		int from = !hasStartWaypoint ? 1 : 0;
		int to = count - 1;

		// Example: four waypoints and index 2 give from 1 and to 3, so the via line lists W1
		// greyed (1 < 2) and W2 in normal color. Two waypoints with a non-zero index leave no via
		// line.
		if (from < to) {
			SpannableStringBuilder viaDesc = new SpannableStringBuilder(resources.getString(R.string.via))
				.append(": ");
			for (int i = from; i < to; i++) {
				StringBuilder waypointDesc = new StringBuilder();
				if (i != from) {
					// Every entry but the first gets a comma prefix, and the prefix shares that
					// entry's grey span.
					waypointDesc.append(", ");
				}
				waypointDesc.append(formatWaypoint((Waypoint) waypoints.elements[i]));
				CharSequence wpDesc = waypointDesc;
				if (reachedWaypoints != null && i < reachedWaypoints) {
					SpannableString waypointDescSpan = new SpannableString(waypointDesc);
					waypointDescSpan.setSpan(new ForegroundColorSpan(resources.getColor(R.color.grey)), 0, waypointDescSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					wpDesc = waypointDescSpan;
				}
				viaDesc.append(wpDesc);
			}
			holder.viaView.setText(viaDesc);
			holder.viaView.setVisibility(View.VISIBLE);
		} else {
			holder.viaView.setVisibility(View.GONE);
		}

		Date dt = route.getLastTouched();
		// With no last-touched date, the row shows the current date and time.
		if (dt == null) {
			dt = new Date();
		}
		Date rightNow = new Date();
		// Relation of the route's day to today, shifting by one day to detect yesterday/tomorrow
		Calendar dtCalendar = Calendar.getInstance();
		dtCalendar.setTime(dt);
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTime(rightNow);
		CalendarHelper.Relation dtRel;
		if (CalendarHelper.isSameDay(dtCalendar, nowCalendar)) {
			dtRel = CalendarHelper.Relation.TODAY;
		} else if (dtCalendar.before(nowCalendar)) {
			// Example: a date of yesterday at 23:00 moved one day forward lands on today, giving
			// YESTERDAY; a date two days back stays on another day and gives PAST.
			dtCalendar.add(Calendar.DAY_OF_MONTH, 1);
			dtRel = CalendarHelper.isSameDay(dtCalendar, nowCalendar) ? CalendarHelper.Relation.YESTERDAY
				: CalendarHelper.Relation.PAST;
		} else if (dtCalendar.after(nowCalendar)) {
			dtCalendar.add(Calendar.DAY_OF_MONTH, -1);
			dtRel = CalendarHelper.isSameDay(dtCalendar, nowCalendar) ? CalendarHelper.Relation.TOMORROW
				: CalendarHelper.Relation.FUTURE;
		} else {
			// Reached only when both instants are equal, a case the same-day check already covers.
			dtRel = CalendarHelper.Relation.TODAY;
		}
		String day;
		switch (dtRel) {
			case YESTERDAY:
				day = resources.getString(ResourceIds.StringResources.yesterday);
				break;
			case TODAY:
				day = resources.getString(ResourceIds.StringResources.today);
				break;
			case TOMORROW:
				day = resources.getString(ResourceIds.StringResources.tomorrow);
				break;
			default:
				// Dates other than yesterday, today or tomorrow show as day-month-year.
				day = DateFormat.format("dd-MM-yyyy", dt)
					.toString();


		}


		// In Android's DateFormat, kk formats the hour as 1 to 24.
		holder.dateView.setText(day + ", " + DateFormat.format("kk:mm", dt));
		return convertView;
	}

	@Override
	public final CharSequence formatWaypoint(Waypoint waypoint) {
		// A waypoint saved as a favorite is shown as the favorite's display name in angle
		// brackets.
		FavoriteLocation favoriteLocation = favorites.findByPoint(waypoint);
		if (favoriteLocation != null) {
			return "<" + favoriteLocation.getDisplayName() + ">";
		}
		MapObject mapObject = waypoint.getBuilding();
		// Building data is used only when the waypoint has a building, its location is not a
		// PlaceDescriptor and it has no code.
		if (mapObject != null && !(waypoint.location instanceof PlaceDescriptor) && (waypoint.getCode() == null || !waypoint.hasCode())) {
			StringBuilder sb = new StringBuilder();
			sb.append(mapObject.formatDecimal());
			// Only the text before the first ", " of the area is kept: for area "A, B" the result
			// ends in " (A)", and a blank first part adds no parentheses.
			String descParts[] = mapObject.getArea()
				.split(", ");
			String popArea = descParts[0];
			if (FormatUtils.isNotBlank(popArea)) {
				sb.append(" (");
				sb.append(popArea);
				sb.append(')');
			}
			return sb;
		} else {
			return waypoint.getName();
		}
	}
}
