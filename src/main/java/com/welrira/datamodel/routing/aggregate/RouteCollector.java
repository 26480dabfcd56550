package com.welrira.datamodel.routing.aggregate;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.aggregate.MeshIndex;
import com.welrira.datamodel.aggregate.MeshTile;
import com.welrira.datamodel.aggregate.PlaceFactory;
import com.welrira.datamodel.aggregate.model.IconObject;
import com.welrira.datamodel.aggregate.model.LevelBucket;
import com.welrira.datamodel.aggregate.tiles.PlaceSegment;
import com.welrira.datamodel.map.shapes.LevelPoint;
import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.ui.IconResolver;
import com.welrira.ui.graphics.icons.IconStoreKind;

import java.util.Collections;
import java.util.List;

/**
 * Splits one route at one zoom level into the tiles it crosses. Without objects only the line is
 * collected. maxScale is the size of a tile's 256th part at the level (degrees); the line is a strip
 * 16 of them wide.
 */
public final class RouteCollector extends LevelBucket<RouteBundle> {
	private final byte level;
	private final double maxScale;
	private final boolean withObjects;
	private final IconResolver icons;
	private final MeshIndex geometry = new MeshIndex();

	RouteCollector(byte level, double maxScale, boolean withObjects, IconResolver icons) {
		this.level = level;
		this.maxScale = maxScale;
		this.withObjects = withObjects;
		this.icons = icons;
	}

	@Override
	protected final RouteBundle createBucket() {
		return new RouteBundle(geometry);
	}

	final void addLine(List<LevelPoint> points) {
		double along = 0.0;
		for (int i = 0; i + 1 < points.size(); i++) {
			GridPoint from = points.get(i).point;
			GridPoint to = points.get(i + 1).point;
			TileIdentifier first = TileIdentifier.fromPoint(level, from);
			TileIdentifier last = TileIdentifier.fromPoint(level, to);
			addPiece(first, from, to, along, i);
			if (!last.equals(first)) {
				addPiece(last, from, to, along, i);
			}
			along += Math.hypot(to.getLongitude() - from.getLongitude(), to.getLatitude() - from.getLatitude());
		}
	}

	private void addPiece(TileIdentifier tile, GeoPoint from, GeoPoint to, double along, int layer) {
		GridPoint origin = tile.getOrigin();
		bucketFor(tile).geometry.add(tile, new MeshTile(
				(float) (from.getLongitude() - origin.getLongitude()), (float) (from.getLatitude() - origin.getLatitude()),
				(float) (to.getLongitude() - origin.getLongitude()), (float) (to.getLatitude() - origin.getLatitude()),
				(float) along, (float) (8.0 * maxScale), Math.cos(Math.toRadians(tile.getLat())), 0, layer));
	}

	public final void add(TileIdentifier tile, Waypoint waypoint) {
		if (withObjects) {
			bucketFor(tile).pointObjects.add(PlaceFactory.createSelectable(waypoint, icons.iconCodeOf(waypoint)));
		}
	}

	/**
	 * The marker of a turn beside the route: an unnamed place at the point, not drawn but tappable
	 * on the selected route. The turn's speed limit category (null when it has none) and its weight
	 * (its route point's index) come with it; the tile keeps its markers in the order they come.
	 */
	public final void add(TileIdentifier tile, CompactMapEntry entry, GeoPoint point, int weight) {
		if (withObjects) {
			GridPoint origin = tile.getOrigin();
			bucketFor(tile).lines.add(new PlaceSegment(PlaceFactory.named(point, ""),
					(float) (point.getLongitude() - origin.getLongitude()), (float) (point.getLatitude() - origin.getLatitude())));
		}
	}

	public final void add(TileIdentifier tile, List<PublicTransportStop> stops, GeoPoint location, short code) {
		if (withObjects) {
			bucketFor(tile).routeObjects.add(new IconObject(PlaceFactory.stops(stops, location), IconStoreKind.PUBLIC_TRANSPORT, code));
		}
	}

	public final void add(TileIdentifier tile, PublicTransportStop stop) {
		add(tile, Collections.singletonList(stop), stop.location, stop.type);
	}
}
