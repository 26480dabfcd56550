/*
 * Rebuilds the cache from a list of favorites: it first clears everything, then adds, for each
 * favorite, a selectable place with the point highlight drawable and the favorite itself; an empty
 * list only clears.
 */
package com.welrira.opengl;

import com.welrira.datamodel.aggregate.PlaceFactory;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.ui.IconResolver;

import java.util.List;

final class PointHighlightLayer extends ObjectCache {

	PointHighlightLayer(IconResolver iconResolver) {
		super(iconResolver);
	}

	final void replacePoints(List<FavoriteLocation> favorites) {
		clearAll();
		for (FavoriteLocation favorite: favorites) {
			addRoute(PlaceFactory.createSelectable(favorite.location, R.drawable.point_highlight));
			addObject(favorite);
		}
	}
}
