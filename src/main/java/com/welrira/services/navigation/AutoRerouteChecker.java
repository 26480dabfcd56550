package com.welrira.services.navigation;

/**
 * Says whether a route may be recalculated automatically now: FlagStateSource answers from the
 * map state toggle.
 */
public interface AutoRerouteChecker {

	boolean isRerouteAllowed();
}
