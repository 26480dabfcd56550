package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.datamodel.aggregate.objects.Projector;
import com.welrira.datamodel.routing.aggregate.RouteSegment;
import com.welrira.opengl.geometry.AttributeMap;
import com.welrira.opengl.geometry.LayeredPoint;

import java.nio.ByteBuffer;

/**
 * A program drawing textured, coloured quads anchored at a point given relative to a tile origin:
 * the tile matrix, the anchor with the quad's scale, and the screen aspect ratio. Vertices are
 * LayeredPoints: the kind packs the corner position (see Projector), positionX/positionY are the
 * texture coordinate and the layer is the ARGB colour.
 */
abstract class QuadProgram extends Program {

	static final VertexBuilder<LayeredPoint> VERTEX_FORMAT = new VertexBuilder<LayeredPoint>(
			new VertexAttribute("aPosition", 2, ComponentType.FLOAT),
			new VertexAttribute("aTextureCoord", 2, ComponentType.FLOAT),
			new VertexAttribute("aColor", 4, ComponentType.UBYTE)) {
		@Override
		public void writeVertex(ByteBuffer buffer, LayeredPoint vertex, RouteSegment segment) {
			buffer.putFloat(Projector.unpackX(vertex.kind));
			buffer.putFloat(Projector.unpackY(vertex.kind));
			buffer.putFloat(vertex.positionX);
			buffer.putFloat(vertex.positionY);
			buffer.put((byte) (vertex.layer >> 16));
			buffer.put((byte) (vertex.layer >> 8));
			buffer.put((byte) vertex.layer);
			buffer.put((byte) (vertex.layer >>> 24));
		}
	};

	static final AttributeMap ATTRIBUTES = new AttributeMap() {
		@Override
		public RouteSegment get(int kind) {
			return null;
		}
	};

	final VertexAttributes attributes;
	final int matrixHandle;
	final int transformHandle;
	final int aspectHandle;
	final int alphaHandle;

	QuadProgram(String vertexSource, String fragmentSource) {
		super(vertexSource, fragmentSource);
		this.attributes = VERTEX_FORMAT.createBuffer(this);
		this.matrixHandle = uniform("uMatrix");
		this.transformHandle = uniform("uTransform");
		this.aspectHandle = uniform("uAspect");
		this.alphaHandle = uniform("uAlpha");
	}

	public final void setCamera(Camera camera) {
		GLES20.glUniform1f(aspectHandle, camera.projection.getAspectRatio());
		GlErrors.check("glUniform1f");
	}

	public final void applyMatrix(TileUniforms matrix) {
		matrix.bindMatrix(matrixHandle);
	}

	public final void setTransform(float x, float y, float scaleX, float scaleY) {
		GLES20.glUniform4f(transformHandle, x, y, scaleX, scaleY);
		GlErrors.check("glUniform4f");
	}

	public final void setAlpha(float alpha) {
		GLES20.glUniform1f(alphaHandle, alpha);
		GlErrors.check("glUniform1f");
	}

	public final void begin() {
		attributes.enable();
	}

	public final void end() {
		attributes.disable();
	}
}
