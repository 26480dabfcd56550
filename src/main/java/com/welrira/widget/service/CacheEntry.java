package com.welrira.widget.service;

import com.welrira.datamodel.GridPoint;

/**
 * One destination of the widget route cache that is due for a refresh: the route runs from the
 * stored origin to location, asked under the device key. routeInfo holds the answer once known.
 */
public final class CacheEntry {

    public final GridPoint origin;

    public final GridPoint location;

    public final String deviceId;

    public RouteInfo routeInfo;

    public CacheEntry(GridPoint origin, GridPoint location, String deviceId) {
        this.origin = origin;
        this.location = location;
        this.deviceId = deviceId;
    }
}
