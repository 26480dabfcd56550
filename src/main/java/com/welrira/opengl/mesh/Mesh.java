package com.welrira.opengl.mesh;

/**
 * Triangles of T vertices, three indices into the provider's vertex buffer a triangle; drawn in
 * one call.
 */
public interface Mesh<T> {

	int getIndexCount();

	short getIndex(int n);
}
