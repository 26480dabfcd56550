package com.welrira.opengl.mesh;

/**
 * The vertices that the meshes of one provider index into.
 */
public interface VertexBuffer {

	int size();

	TexturedVertex get(int index);
}
