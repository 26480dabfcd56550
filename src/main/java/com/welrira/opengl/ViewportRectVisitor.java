/*
 * Tests whether any segment of a route tree crosses the area of a screen rectangle. The
 * rectangle's corners are mapped to geographic points with the camera to form a quadrilateral.
 * Nodes whose bounds miss the quadrilateral are pruned, and leaf segments are tested until one
 * hits. The result is left in changed.
 */
package com.welrira.opengl;

import android.graphics.Rect;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.compact.Quadrilateral;
import com.welrira.opengl.haze.GeometryMatcher;
import com.welrira.opengl.haze.RouteTreeNode;
import com.welrira.opengl.haze.RouteTreeVisitor;

public final class ViewportRectVisitor implements RouteTreeVisitor {
    private final GeometryMatcher matcher;
    boolean changed;
    private Camera camera;
    private Rect viewport;

    public ViewportRectVisitor(GeometryMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public void visit(RouteTreeNode tree) {
        // Requires setViewport to have supplied a rect and a camera.
        Rect viewport = this.viewport;

        GeoPoint tl = camera.screenToGeo(viewport.left, viewport.top);
        GeoPoint tr = camera.screenToGeo(viewport.right, viewport.top);
        GeoPoint bl = camera.screenToGeo(viewport.left, viewport.bottom);
        GeoPoint br = camera.screenToGeo(viewport.right, viewport.bottom);

        // Corners are passed in the order top-left, top-right, bottom-left, bottom-right.
        changed = matchPath(tree, new Quadrilateral(tl, tr, bl, br));
    }

    private boolean matchPath(RouteTreeNode node, Quadrilateral area) {
        // A node whose bounds miss the quadrilateral is pruned together with all its children.
        if (!matcher.intersects(node.getBounds(), area)) return false;
        boolean leaf = node.getLeft() == null && node.getRight() == null;

        if (!leaf) {
            return matchPath(node.getLeft(), area) || matchPath(node.getRight(), area);
        }

        ServicePackage segment = new ServicePackage<>();
        int startIndex = node.getStartIndex();
        int endIndex = node.getEndIndex();
        // Returns on the first segment that crosses the area, so the result is false only when
        // none does.
        for (int i = startIndex; i < endIndex; i++) {
            segment.first = node.getPoints().get(i);
            segment.second = node.getPoints().get(i+1);

            if (matcher.intersects(segment, area)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Must be called before each accept, since visit reads both values.
     */
    public void setViewport(Rect viewport, Camera camera) {
        this.viewport = viewport;
        this.camera = camera;
    }
}
