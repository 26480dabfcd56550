/*
 * Sorts map graphics so those whose place has items come first, then those with place data only,
 * then the rest.
 */
package com.welrira.ui.activity.map;

import com.welrira.datamodel.aggregate.Place;
import com.welrira.ui.graphics.MapGraphic;

import java.util.Comparator;

public final class MapGraphicComparator implements Comparator<MapGraphic> {

	@Override
	public final int compare(MapGraphic o1, MapGraphic o2) {
		// Reversed subtraction sorts descending: items (10) against place data only (5) gives 5 -
		// 10 = -5, so the item-bearing graphic goes first.
		return score(o2) - score(o1);
	}

	private static int score(MapGraphic graphic) {
		Place place = graphic.getPlace();
		return place.getItems() != null ? 10 : place.getPlaceData() != null ? 5 : 0;
	}

}
