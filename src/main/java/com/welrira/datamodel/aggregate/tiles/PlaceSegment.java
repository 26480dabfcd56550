package com.welrira.datamodel.aggregate.tiles;

import com.welrira.datamodel.aggregate.Place;

/**
 * A named place on a route, at its position inside one tile.
 */
public final class PlaceSegment {
	public final Place place;
	public final float x;
	public final float y;

	public PlaceSegment(Place place, float x, float y) {
		this.place = place;
		this.x = x;
		this.y = y;
	}
}
