package com.welrira.ui.activity.map;

/**
 * Why the map screen shows search results (see MapViewActivity.getSearchContext): a plain search,
 * a search whose chosen point is returned to the caller, favourites, or adding a favourite point
 * such as home.
 */
public enum MapSearchContext {
	DEFAULT,
	SELECTION,
	FAVORITES,
	ADD_POINT
}
