package com.welrira.datamodel.aggregate;

import com.welrira.opengl.mesh.Mesh;
import com.welrira.opengl.mesh.TexturedVertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Triangles drawn in one call: their corners and the corners' indices into the shared vertices.
 */
final class TriangleBatch implements Mesh<TexturedVertex> {
	final List<MeshVertex> corners = new ArrayList<MeshVertex>();
	private final List<Short> indices = new ArrayList<Short>();

	final void addTriangle(MeshVertex v1, short i1, MeshVertex v2, short i2, MeshVertex v3, short i3) {
		corners.add(v1);
		corners.add(v2);
		corners.add(v3);
		indices.add(i1);
		indices.add(i2);
		indices.add(i3);
	}

	@Override
	public final int getIndexCount() {
		return indices.size();
	}

	@Override
	public final short getIndex(int n) {
		return indices.get(n);
	}
}
