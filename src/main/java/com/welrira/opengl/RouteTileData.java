package com.welrira.opengl;

import com.welrira.datamodel.aggregate.tiles.PlaceSegment;

/**
 * What one tile draws of one route: the line mesh, drawn as triangles with the route program, and
 * the named places along the route inside the tile.
 */
final class RouteTileData {
	final DrawableBuffer lines;
	final PlaceSegment[] segments;

	RouteTileData(DrawableBuffer lines, PlaceSegment[] segments) {
		this.lines = lines;
		this.segments = segments;
	}
}
