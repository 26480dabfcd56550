package com.welrira.opengl.geometry;

/**
 * The vertex runs of one mesh, in order.
 */
public interface VertexSourceSet<T extends Shape> {

	VertexSource<T> get(int index);

	int size();
}
