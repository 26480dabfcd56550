package com.welrira.utils;

/**
 * Why the current route or its alternatives changed; route listeners decide by it whether to
 * redraw, re-request live routes or tell the user.
 */
public enum RouteUpdateType {
    OTHER,
    ROUTE_STORE_OPENING_JOB,
    ALTERNATIVE_COUCH_MODE,
    LIVE_ROUTE_REQUESTER,
    CHANGED_TO_LIVE_ROUTE,
    LIVE_ROUTE_SKIPPED,
    STATUS_NEW_ROUTE,
    STATUS_CURRENT_ROUTE
}
