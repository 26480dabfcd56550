package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.TileRequest;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.WarningList;

/**
 * One map tile as the server sends it (a "ts.N" bundle) and as the disk cache keeps it. The bundle
 * holds the tile's identifier under "id", the server time it was built at under "timestamp", and
 * one bundle per layer: polygon layers (PolygonLayer), line layers (LineSet), the roads (LineStore),
 * the named places (Landmarks) and the warnings (a WarningList). A layer left out is empty.
 */
public final class Tile implements TileRequest {

	public static final String ID = "id";
	public static final String TIMESTAMP = "timestamp";
	public static final String COASTLINES = "coastlines";
	public static final String WOODS = "woods";
	public static final String WATER_BASINS = "water.basins";
	public static final String URBAN_AREAS = "urban.areas";
	public static final String GLACIERS = "glaciers";
	public static final String CLASSIFIED_TERRITORIES = "classified.territories";
	public static final String STRUCT_TERRITORIES = "struct.territories";
	public static final String ROADS = "roads";
	public static final String BARRIERS = "barriers";
	public static final String LAMP_POSTS = "lamp.posts";
	public static final String PLACE_NAMES = "place.names";
	public static final String LANDMARKS = "landmarks";
	public static final String WARNINGS = "warnings";

	public final TileIdentifier identifier;
	/**
	 * Server time the tile was built at; 0 when the bundle has none.
	 */
	public final long timestamp;
	/**
	 * The bundle the tile was read from, kept for writing it back unchanged.
	 */
	public final TypedBundle bundle;
	/**
	 * The area the tile covers, edges included.
	 */
	public final GridBounds bounds;

	private final AbstractPolygons coastlines;
	private final AbstractPolygons woods;
	private final AbstractPolygons waterBasins;
	private final AbstractPolygons urbanAreas;
	private final AbstractLines glaciers;
	private final AbstractLines classifiedTerritories;
	private final AbstractLines structTerritories;
	private final AbstractLines roads;
	private final AbstractLines barriers;
	private final AbstractLines lampPosts;
	private final AbstractLines placeNames;
	private final AbstractObjects landmarks;
	private final AbstractObjects objects;

	public Tile(TypedBundle bundle) {
		this.bundle = bundle;
		this.identifier = new TileIdentifier(bundle.getBundle(ID));
		final Long time = bundle.getLong(TIMESTAMP);
		this.timestamp = time != null ? time : 0L;
		this.bounds = identifier.bounds(true);
		this.coastlines = polygons(bundle, COASTLINES);
		this.woods = polygons(bundle, WOODS);
		this.waterBasins = polygons(bundle, WATER_BASINS);
		this.urbanAreas = polygons(bundle, URBAN_AREAS);
		this.glaciers = lines(bundle, GLACIERS);
		this.classifiedTerritories = lines(bundle, CLASSIFIED_TERRITORIES);
		this.structTerritories = lines(bundle, STRUCT_TERRITORIES);
		this.roads = bundle.contains(ROADS) ? new LineStore(bundle.getBundle(ROADS)) : EMPTY_LINES;
		this.barriers = lines(bundle, BARRIERS);
		this.lampPosts = lines(bundle, LAMP_POSTS);
		this.placeNames = lines(bundle, PLACE_NAMES);
		this.landmarks = bundle.contains(LANDMARKS) ? new Landmarks(bundle.getBundle(LANDMARKS)) : new ObjectLayer(null);
		this.objects = new ObjectLayer(bundle.contains(WARNINGS) ? new WarningList(bundle.getBundle(WARNINGS)) : null);
	}

	private static AbstractPolygons polygons(TypedBundle bundle, String key) {
		return bundle.contains(key) ? new PolygonLayer(bundle.getBundle(key)) : EMPTY_POLYGONS;
	}

	private static AbstractLines lines(TypedBundle bundle, String key) {
		return bundle.contains(key) ? new LineSet(bundle.getBundle(key)) : EMPTY_LINES;
	}

	@Override
	public final long getVersion() {
		return timestamp;
	}

	public final AbstractPolygons coastlines() {
		return coastlines;
	}

	public final AbstractPolygons woods() {
		return woods;
	}

	public final AbstractPolygons waterBasins() {
		return waterBasins;
	}

	public final AbstractPolygons urbanAreas() {
		return urbanAreas;
	}

	public final AbstractLines glaciers() {
		return glaciers;
	}

	public final AbstractLines classifiedTerritories() {
		return classifiedTerritories;
	}

	public final AbstractLines structTerritories() {
		return structTerritories;
	}

	public final AbstractLines roads() {
		return roads;
	}

	public final AbstractLines barriers() {
		return barriers;
	}

	public final AbstractLines lampPosts() {
		return lampPosts;
	}

	public final AbstractLines placeNames() {
		return placeNames;
	}

	public final AbstractObjects landmarks() {
		return landmarks;
	}

	public final AbstractObjects objects() {
		return objects;
	}

	@Override
	public final String toString() {
		return identifier + " t=" + timestamp;
	}

	private static final AbstractLines EMPTY_LINES = new AbstractLines() {

		@Override
		final int size() {
			return 0;
		}

		@Override
		final com.welrira.datamodel.maps.MapItem itemAt(int index) {
			throw new IndexOutOfBoundsException();
		}
	};

	private static final AbstractPolygons EMPTY_POLYGONS = new AbstractPolygons() {

		@Override
		final int size() {
			return 0;
		}

		@Override
		final com.welrira.datamodel.maps.AreaItem polygonAt(int index) {
			throw new IndexOutOfBoundsException();
		}
	};
}
