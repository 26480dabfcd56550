package com.welrira.services.navigation;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;

/**
 * Routes and declarations along a line due north, in the form the server sends them.
 */
public final class RouteRulesTestData {

    /** Points due north 0.01 degrees apart, about 1.11 km. */
    public static LandmarkList northward(int count) {
        GeoPoint[] points = new GeoPoint[count];
        for (int i = 0; i < count; i++) {
            points[i] = new GridPoint(52.0 + 0.01 * i, 21.0);
        }
        return new LandmarkList(points);
    }

    public static RouteData route(byte token, int points) {
        TypedBundle route = new TypedBundle();
        route.put("route.token", new NetLocation(new RevisionDigest(new byte[] { token })));
        route.put("landmarks", northward(points));
        route.put("elements", new TypedBundle[0]);
        TypedBundle matches = new TypedBundle();
        matches.put("types", new byte[points]);
        route.put("matches", matches);
        route.put("length", points * 1000);
        route.put("time", points * 60);
        return new RouteData(route);
    }

    public static PointDeclaration declaration(int waypoints, Integer limit) {
        Waypoint[] path = new Waypoint[waypoints];
        for (int i = 0; i < waypoints; i++) {
            path[i] = new Waypoint(new PointLocation(new GridPoint(52.0 + 0.01 * i, 21.0)));
        }
        return new PointDeclaration(new WaypointList(path), new LocationInfoList(new LocationInfo[0]), limit, 1, null, null, null,
                Boolean.TRUE, null, null);
    }

}
