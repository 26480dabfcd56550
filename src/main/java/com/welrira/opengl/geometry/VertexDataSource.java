package com.welrira.opengl.geometry;

/**
 * The vertices of a mesh in runs, read a whole primitive at a time: triangles, or else lines, with
 * the values its vertex kinds share.
 */
public interface VertexDataSource<T extends Shape> {

	AttributeMap getAttributeMap();

	VertexSourceSet<T> getSourceSet();

	boolean isTriangles();
}
