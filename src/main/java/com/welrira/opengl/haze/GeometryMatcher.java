package com.welrira.opengl.haze;

import android.graphics.PointF;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.opengl.PointSet;
import com.welrira.opengl.ServicePackage;

import java.util.List;

/**
 * Plane geometry on longitude/latitude (segments, boxes) and on screen points, as the route tree
 * visitors and the haze updater use it.
 */
public interface GeometryMatcher {
    boolean intersects(ServicePackage<GeoPoint> segment, BoundingBox box);

    boolean intersects(BoundingBox a, BoundingBox b);

    boolean intersects(ServicePackage<GeoPoint> segment, PointSet<GeoPoint> polyline);

    /**
     * The crossing point of two segments, or null when they do not cross.
     */
    GeoPoint intersection(ServicePackage<GeoPoint> a, ServicePackage<GeoPoint> b);

    boolean isWithinDistance(BoundingBox box, GeoPoint anchor, double distance);

    boolean isWithinDistance(ServicePackage<GeoPoint> segment, GeoPoint anchor, double distance);

    boolean contains(BoundingBox box, GeoPoint point);

    /**
     * The points where the segment a-b crosses the circle around center.
     */
    List<PointF> intersect(PointF center, float radius, PointF a, PointF b);
}
