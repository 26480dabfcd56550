package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.datamodel.aggregate.objects.Projector;
import com.welrira.opengl.geometry.AttributeMap;
import com.welrira.opengl.geometry.Shape;

/**
 * A mesh built on the CPU and uploaded once: its vertex format, a builder sized up front for its
 * vertices and quads, and the projector that packs local x, y into a vertex position.
 */
public class HazeMesh<T extends Shape> {
	final VertexBuilder<T> vertexBuilder;
	final AttributeMap attributeMap;
	final MeshBuilder<T> meshBuilder;
	final Projector projector = new Projector();

	public HazeMesh(VertexBuilder<T> vertexBuilder, AttributeMap attributeMap, BatchLimits limits) {
		this.vertexBuilder = vertexBuilder;
		this.attributeMap = attributeMap;
		this.meshBuilder = new MeshBuilder<T>(limits);
	}

	public final VertexBuilder<T> getVertexBuilder() {
		return vertexBuilder;
	}

	/**
	 * Uploads the built vertices and indices into a new vertex and index buffer; call on the GL
	 * thread, after the builder's last end().
	 */
	public final DrawableBuffer getPrimitives() {
		int[] handles = new int[2];
		GLES20.glGenBuffers(2, handles, 0);
		GlErrors.check("glGenBuffers");
		return meshBuilder.build(vertexBuilder, attributeMap, handles[0], handles[1]);
	}
}
