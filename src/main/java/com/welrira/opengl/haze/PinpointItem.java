package com.welrira.opengl.haze;

import android.graphics.Rect;

import com.welrira.datamodel.GeoPoint;
import com.welrira.opengl.EHazeVariant;
import com.welrira.opengl.HazeState;
import com.welrira.opengl.api.RouteInfo;

/**
 * A route call-out (ETA/distance bubble) pinned to a point of its route: the point, the corner
 * variant its box takes, its box size and its placement state.
 */
public interface PinpointItem extends Cloneable {
    RouteInfo getRouteInfo();

    GeoPoint getPosition();

    void setPosition(GeoPoint position);

    EHazeVariant getVariant();

    Void setVariant(EHazeVariant variant);

    HazeState getState();

    void setState(HazeState state);

    String getLabel();

    Rect getDimensions();

    int getColor();

    Object clone();
}
