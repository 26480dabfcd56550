package com.welrira.opengl.geometry;

/**
 * A run of vertices read in order, a whole primitive at a time.
 */
public interface VertexSource<T extends Shape> {

	int size();

	T get(int index);
}
