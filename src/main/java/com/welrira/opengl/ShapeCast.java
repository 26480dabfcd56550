/*
 * Returns the shape as a handle when it is a GlShapeHandle, and null otherwise.
 */
package com.welrira.opengl;

final class ShapeCast extends ShapeResolver {
    @Override
    public ShapeHandle asShape(GlShape shape) {
        return shape instanceof GlShapeHandle ? (GlShapeHandle)shape : null;
    }
}
