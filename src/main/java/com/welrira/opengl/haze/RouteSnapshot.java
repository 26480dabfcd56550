package com.welrira.opengl.haze;

/**
 * The bounds tree of one route as the renderer last saw it. Visitors start at its root.
 */
public final class RouteSnapshot {
    public final RouteTreeNode root;

    public RouteSnapshot(RouteTreeNode root) {
        this.root = root;
    }

    public final void accept(RouteTreeVisitor visitor) {
        if (this.root != null) {
            visitor.visit(this.root);
        }
    }
}
