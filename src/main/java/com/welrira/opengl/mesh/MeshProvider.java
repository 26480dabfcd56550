package com.welrira.opengl.mesh;

/**
 * Meshes built off the GL thread and the vertices they share, for an upload on the GL thread. A
 * read-only provider does not change once built, so what was uploaded need not be kept.
 */
public interface MeshProvider<T> {

	VertexBuffer getVertexBuffer();

	MeshList<T> getMeshCollection();

	boolean isReadOnly();
}
