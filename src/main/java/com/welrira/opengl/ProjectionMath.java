package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.geometry.EarthDegrees;

/**
 * Ground distance in metres between two points, on the local flat projection the camera uses:
 * degree lengths taken at the mean latitude of the two points.
 */
public final class ProjectionMath {

    public final double distance(GeoPoint a, GeoPoint b) {
        double meanLatitude = (a.getLatitude() + b.getLatitude()) / 2.0;
        double dx = (b.getLongitude() - a.getLongitude()) * 1000d * EarthDegrees.longitudeDegreeLength(meanLatitude);
        double dy = (b.getLatitude() - a.getLatitude()) * 1000d * EarthDegrees.latitudeDegreeLength();
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Writes p in metres east (out[0]) and north (out[1]) of origin.
     */
    public final void toLocal(GeoPoint origin, GeoPoint p, double[] out) {
        out[0] = (p.getLongitude() - origin.getLongitude()) * 1000d * EarthDegrees.longitudeDegreeLength(origin.getLatitude());
        out[1] = (p.getLatitude() - origin.getLatitude()) * 1000d * EarthDegrees.latitudeDegreeLength();
    }
}
