package com.welrira.opengl;

import com.welrira.datamodel.routing.aggregate.RouteSegment;
import com.welrira.opengl.geometry.AttributeMap;
import com.welrira.opengl.geometry.TaggedPoint;
import com.welrira.opengl.mesh.Mesh;
import com.welrira.opengl.mesh.MeshList;
import com.welrira.opengl.mesh.MeshProvider;
import com.welrira.opengl.mesh.TexturedVertex;
import com.welrira.opengl.mesh.VertexBuffer;

/**
 * A route line mesh that its provider built off the GL thread, uploaded on the GL thread in the
 * route program's vertex format: the provider's vertices, then each of its meshes as one index
 * group, drawn in one call each. A read-only provider is let go once uploaded.
 */
final class MeshSource {
	private MeshProvider<TexturedVertex> provider;

	MeshSource(MeshProvider<TexturedVertex> provider) {
		this.provider = provider;
	}

	final DrawableBuffer getPrimitives() {
		final VertexBuffer vertices = provider.getVertexBuffer();
		final MeshList<TexturedVertex> meshes = provider.getMeshCollection();
		int indexCount = 0;
		for (int i = 0; i < meshes.size(); i++) {
			indexCount += meshes.get(i).getIndexCount();
		}
		final int indexCapacity = indexCount;
		HazeMesh<TaggedPoint> mesh = new HazeMesh<TaggedPoint>(RouteVertexFormat.getInstance(), new AttributeMap() {
			@Override
			public RouteSegment get(int kind) {
				TexturedVertex vertex = vertices.get(kind);
				return new RouteSegment(vertex.x, vertex.y, 0.0f, 0.0f, vertex.u, vertex.v);
			}
		}, new BatchLimits() {
			@Override
			public int vertexCapacity() {
				return vertices.size();
			}

			@Override
			public int indexCapacity() {
				return indexCapacity;
			}

			@Override
			public int groupCapacity() {
				return Math.max(1, meshes.size());
			}
		});
		MeshBuilder<TaggedPoint> builder = mesh.meshBuilder;
		for (int m = 0; m < meshes.size(); m++) {
			builder.begin();
			if (m == 0) {
				for (int i = 0; i < vertices.size(); i++) {
					TexturedVertex vertex = vertices.get(i);
					builder.addVertex(new TaggedPoint(i, vertex.offsetX, vertex.offsetY, 0));
				}
			}
			Mesh<TexturedVertex> triangles = meshes.get(m);
			for (int n = 0; n + 2 < triangles.getIndexCount(); n += 3) {
				builder.addTriangle(triangles.getIndex(n), triangles.getIndex(n + 1), triangles.getIndex(n + 2));
			}
			builder.end();
		}
		DrawableBuffer primitives = mesh.getPrimitives();
		if (provider.isReadOnly()) {
			provider = null;
		}
		return primitives;
	}
}
