package com.welrira.opengl.haze;

import com.welrira.datamodel.GeoPoint;
import com.welrira.opengl.Camera;
import com.welrira.opengl.ServicePackage;

/**
 * The visible ground area: the view quadrilateral A, B, C, D unprojected from the screen corners
 * (top-left, top-right, bottom-right, bottom-left), with its four edges.
 */
public interface RenderSettings {
    boolean contains(GeoPoint point);

    boolean update(Camera camera);

    RenderSettings copy();

    ServicePackage<GeoPoint> getEdgeAB();

    ServicePackage<GeoPoint> getEdgeBC();

    ServicePackage<GeoPoint> getEdgeCD();

    ServicePackage<GeoPoint> getEdgeDA();

    GeoPoint getCornerA();

    GeoPoint getCornerB();

    GeoPoint getCornerC();

    GeoPoint getCornerD();
}
