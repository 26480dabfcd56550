package com.welrira.services.core;

import android.content.Context;

import com.welrira.settings.DefaultRegistry;

/**
 * Clears the user's data groups chosen on the reset screens. Each group is one bit of the flags;
 * -1 clears them all.
 */
public final class SettingsResetter {

	public static final int MY_POINTS = 1;
	public static final int RECENT_POINTS = 2;
	public static final int RECEIVED_POINTS = 4;
	public static final int PLANNED_ROUTES = 8;
	public static final int STORED_TRIPS = 16;
	public static final int TRIP_COMPUTER = 32;
	public static final int SETTINGS = 64;

	private SettingsResetter() {
	}

	public static void reset(Context context, SettingsManager settings, int flags) {
		if ((flags & MY_POINTS) != 0) {
			settings.userLocations.removeNamed();
		}
		if ((flags & RECENT_POINTS) != 0) {
			settings.userLocations.removeEmpty();
		}
		if ((flags & RECEIVED_POINTS) != 0) {
			settings.userLocations.removeMarked();
		}
		if ((flags & PLANNED_ROUTES) != 0) {
			settings.routeHistory.clear();
		}
		if ((flags & STORED_TRIPS) != 0) {
			settings.storedRoutes.clearRoutes();
		}
		if ((flags & TRIP_COMPUTER) != 0) {
			IntentAction.RESET_DRIVING_STATS.send(context);
		}
		if ((flags & SETTINGS) != 0) {
			new DefaultRegistry(context).clear();
		}
	}
}
