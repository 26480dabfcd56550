/*
 * Maps an intent action string to a map view mode, and a view mode to the fragment class that
 * presents it.
 */
package com.welrira.ui.activity.map;

import com.welrira.services.map.MapViewMode;
import com.welrira.ui.activity.map.fragments.AlternativesFragment;
import com.welrira.ui.activity.map.fragments.MapBrowseFragment;
import com.welrira.ui.activity.map.fragments.MapModeFragment;
import com.welrira.ui.activity.map.fragments.MapSearchFragment;
import com.welrira.ui.activity.map.fragments.MapSelectPointFragment;
import com.welrira.ui.activity.map.fragments.RouteFragment;

public final class MapViewModes {

	/**
	 * Calling equals on the constants means a null or unknown action matches nothing and falls
	 * through to MAP.
	 */
	static MapViewMode modeForAction(String action) {
		if ("com.welrira.ui.activity.map.ACTION_SEARCH".equals(action)) {
			return MapViewMode.SEARCH;
		}
		else if (
			"com.welrira.ui.activity.map.ACTION_DOWNLOAD_AND_NAVIGATE".equals(action)
				|| "com.welrira.ui.activity.map.ACTION_CONTINUE_NAVIGATING".equals(action)
				|| "com.welrira.ui.activity.map.ACTION_DOWNLOAD_AND_DISPLAY".equals(action)
				|| "com.welrira.ui.activity.map.ACTION_DOWNLOAD_AND_NAVIGATE_WITHOUT_ALTERNATIVES".equals(action)) {

			// All four route-related actions share the ROUTE mode; the difference between them is
			// not kept here.
			return MapViewMode.ROUTE;
		}
		else if ("com.welrira.ui.activity.map.ACTION_CHOOSE_POINT".equals(action)) {
			return MapViewMode.SELECT_POINT;
		}
		else {
			return MapViewMode.MAP;
		}
	}

	/**
	 * modeForAction never returns ALTERNATIVES, yet it still has a fragment here; any mode outside
	 * these five cases yields null.
	 */
	static Class<? extends MapModeFragment> fragmentClassFor(MapViewMode viewMode) {
		switch (viewMode) {
			case MAP:
				return MapBrowseFragment.class;
			case ROUTE:
				return RouteFragment.class;
			case SEARCH:
				return MapSearchFragment.class;
			case ALTERNATIVES:
				return AlternativesFragment.class;
			case SELECT_POINT:
				return MapSelectPointFragment.class;
			default:
				return null;
		}
	}

}
