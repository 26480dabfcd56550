package com.welrira.datamodel.aggregate;

import com.welrira.opengl.mesh.TexturedVertex;
import com.welrira.opengl.mesh.VertexBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The vertices that the batches share: each distinct point is stored once.
 */
final class VertexStore implements VertexBuffer {
	private final List<TexturedVertex> vertices = new ArrayList<TexturedVertex>();
	private final Map<TexturedVertex, Short> indices = new HashMap<TexturedVertex, Short>();

	/**
	 * The index of the point's vertex, added when it is new.
	 */
	final short lookup(MeshTile.MeshPoint point) {
		Short index = indices.get(point);
		if (index == null) {
			index = (short) vertices.size();
			vertices.add(point);
			indices.put(point, index);
		}
		return index;
	}

	@Override
	public final int size() {
		return vertices.size();
	}

	@Override
	public final TexturedVertex get(int index) {
		return vertices.get(index);
	}
}
