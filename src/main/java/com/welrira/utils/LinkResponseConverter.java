package com.welrira.utils;

import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.response.ResolveLinkResponse;

/**
 * Turns a resolved short link into the waypoint it points at.
 */
public final class LinkResponseConverter {

    private LinkResponseConverter() {
    }

    public static Waypoint toPoint(ResolveLinkResponse response) {
        return new Waypoint(response.getWaypoint());
    }
}
