package com.welrira.opengl.haze;

/**
 * Walks a route bounds tree from its root.
 */
public interface RouteTreeVisitor {
    void visit(RouteTreeNode tree);
}
