/*
 * Shows routes as RouteRepresentation rows, rebuilt by reload from two sources: the map manager's
 * route request, listed first and only when an alternative is confirmed, then all routes of the
 * route service. The constructor makes the adapter the map manager's update listener, so its
 * onChanged triggers reload; until the first reload the list is empty.
 */
package com.welrira.services.map;

import android.widget.BaseAdapter;

import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.services.core.RouteService;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteListAdapter
extends BaseAdapter
implements RouteRepresentation.Listener {
	private final List<RouteRepresentation> routes;
	private final RouteService routeSource;
	private final MapManager mapManager;

	public RouteListAdapter(RouteService routeSource, MapManager mapManager) {
		this.routeSource = routeSource;
		this.routes = new ArrayList<RouteRepresentation>();
		this.mapManager = mapManager;
		mapManager.updateListener = this;
	}

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getRoute(position);
	}

	public final RouteRepresentation getRoute(int position) {
		return routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id shifts when reload adds or drops the leading entry.
		return position;
	}

	@Override
	public final void onChanged() {
		reload();
	}

	public final void reload() {
		routes.clear();
		PointDeclaration other;
		if (mapManager.isAlternativeConfirmed()) {
			other = mapManager.getRouteRequest();
		} else {
			other = null;
		}
		if (other != null) {
			routes.add(new RouteRepresentation(other));
		}
		routes.addAll(routeSource.getRoutes());
		notifyDataSetChanged();
	}
}
