package com.welrira.opengl.haze;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;

import java.util.List;

/**
 * Node of the bounds tree over a route's points: the inclusive index range start..end of the
 * shared point list, the bounds of that range, and two children (both null at a leaf).
 */
public interface RouteTreeNode {
    BoundingBox getBounds();

    RouteTreeNode getLeft();

    RouteTreeNode getRight();

    List<GridPoint> getPoints();

    int getStartIndex();

    int getEndIndex();
}
