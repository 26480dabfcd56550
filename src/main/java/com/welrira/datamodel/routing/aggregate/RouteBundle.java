package com.welrira.datamodel.routing.aggregate;

import com.welrira.datamodel.aggregate.MeshIndex;
import com.welrira.datamodel.aggregate.model.IconObject;
import com.welrira.datamodel.aggregate.model.SelectablePlace;
import com.welrira.datamodel.aggregate.tiles.PlaceSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * What one tile shows of a route at one zoom level: the pieces of the route's line at that level
 * (those in the tile are its own), its transit stops as icons, its waypoints as pins, and the
 * places along it.
 */
public final class RouteBundle {
	public final MeshIndex geometry;
	public final List<IconObject> routeObjects = new ArrayList<IconObject>();
	public final List<SelectablePlace> pointObjects = new ArrayList<SelectablePlace>();
	public final List<PlaceSegment> lines = new ArrayList<PlaceSegment>();

	RouteBundle(MeshIndex geometry) {
		this.geometry = geometry;
	}
}
