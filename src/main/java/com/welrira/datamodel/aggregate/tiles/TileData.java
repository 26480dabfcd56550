package com.welrira.datamodel.aggregate.tiles;

import com.welrira.datamodel.maps.AreaItem;
import com.welrira.datamodel.maps.FeatureSource;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.maps.compact.ZoomLevel;

import java.util.List;

/**
 * The features of one tile ready for rendering: polygons with their colours already picked for
 * day or night, lines with the traffic level in each direction, and the point features to show.
 */
public final class TileData {
	private final long id;
	private final TileIdentifier tile;
	private final List<AreaItem> primaryGeometry;
	private final int[] styles;
	private final List<LineItem> secondaryGeometry;
	private final ZoomLevel[] levelsAlong;
	private final ZoomLevel[] levelsAgainst;
	private final List<FeatureSource> objects;

	TileData(long id, TileIdentifier tile, List<AreaItem> primaryGeometry, int[] styles,
			 List<LineItem> secondaryGeometry, ZoomLevel[] levelsAlong, ZoomLevel[] levelsAgainst,
			 List<FeatureSource> objects) {
		this.id = id;
		this.tile = tile;
		this.primaryGeometry = primaryGeometry;
		this.styles = styles;
		this.secondaryGeometry = secondaryGeometry;
		this.levelsAlong = levelsAlong;
		this.levelsAgainst = levelsAgainst;
		this.objects = objects;
	}

	/**
	 * The version of the tile that this data was built from.
	 */
	public final long getId() {
		return id;
	}

	public final TileIdentifier getTile() {
		return tile;
	}

	/**
	 * The polygons: water, woods, built-up areas.
	 */
	public final List<AreaItem> getPrimaryGeometry() {
		return primaryGeometry;
	}

	/**
	 * The colour of each polygon, in the order of getPrimaryGeometry.
	 */
	public final int[] getStyles() {
		return styles;
	}

	/**
	 * The lines: roads, territories, barriers, place names.
	 */
	public final List<LineItem> getSecondaryGeometry() {
		return secondaryGeometry;
	}

	/**
	 * The traffic level along each line, in the order of getSecondaryGeometry; null where none.
	 */
	public final ZoomLevel[] getLevelsAlong() {
		return levelsAlong;
	}

	/**
	 * The traffic level against each line, in the order of getSecondaryGeometry; null where none.
	 */
	public final ZoomLevel[] getLevelsAgainst() {
		return levelsAgainst;
	}

	/**
	 * The landmarks of the shown categories and the warnings.
	 */
	public final List<FeatureSource> getObjects() {
		return objects;
	}
}
