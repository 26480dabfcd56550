package com.welrira.utils;

/**
 * Why the current route or its alternatives changed; route listeners decide by it whether to
 * redraw, re-request live routes or tell the user. A newly computed route (OTHER) or a new route
 * from the server starts over, so its reached-waypoint offset is reset; the other updates continue
 * the route being driven and keep it.
 */
public enum RouteUpdateType {
    OTHER(true),
    ROUTE_STORE_OPENING_JOB(false),
    ALTERNATIVE_COUCH_MODE(false),
    LIVE_ROUTE_REQUESTER(false),
    CHANGED_TO_LIVE_ROUTE(false),
    LIVE_ROUTE_SKIPPED(false),
    STATUS_NEW_ROUTE(true),
    STATUS_CURRENT_ROUTE(false);

    public final boolean resetsOffset;

    RouteUpdateType(boolean resetsOffset) {
        this.resetsOffset = resetsOffset;
    }
}
