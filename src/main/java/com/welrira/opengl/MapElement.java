package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.objects.LabelSpec;

/**
 * A label of a tile: its text mesh drawn at the label's point, given relative to the tile origin.
 * Labels fade in and out like the tile's icons and sort on their transformed position.
 */
abstract class MapElement<T extends LabelSpec> extends AnimatedValue implements Comparable {
	final T model;
	final float[] bounds;
	final float[] transform = new float[4];
	private final float[] position;
	private final TextMesh mesh;
	private DrawableBuffer buffer;
	private float scale;

	MapElement(T model, GeoPoint origin, TextMesh mesh) {
		this.model = model;
		this.mesh = mesh;
		GeoPoint location = model.getLocation();
		this.position = new float[]{(float) (location.getLongitude() - origin.getLongitude()),
				(float) (location.getLatitude() - origin.getLatitude()), 0, 1};
		float halfWidth = mesh.getWidth() / 2.0f;
		this.bounds = new float[]{-halfWidth, 0.0f, halfWidth, mesh.scaleY};
	}

	protected abstract float getTextWidth(float f);

	protected abstract int getKind();

	final int getLength() {
		return mesh.lines.size();
	}

	final boolean isVisible() {
		return isRunning();
	}

	final void attach() {
		prepareBuffers();
	}

	final void detach() {
		release();
	}

	void prepareBuffers() {
		buffer = mesh.upload();
	}

	void uploadBuffers() {
		buffer = mesh.upload();
	}

	void release() {
		mesh.release();
		buffer = null;
	}

	final void update(double time) {
		setValue(time);
	}

	final void applyTransform(TileUniforms uniforms) {
		uniforms.transform(position, transform);
	}

	final void draw(LabelShader program, float strokeWidth, float size, float alpha) {
		this.scale = strokeWidth * size;
		program.setAlpha(getValue() * alpha);
		drawMesh(program, position[0], position[1], 0.0f);
	}

	void drawMesh(LabelShader pass, float xOffset, float yOffset, float angularOffset) {
		applyPosition(pass, xOffset, yOffset, angularOffset);
		drawBuffers(pass, buffer);
		finishDraw(pass);
	}

	final void applyPosition(LabelShader pass, float xOffset, float yOffset, float angularOffset) {
		pass.setTransform(xOffset, yOffset, scale, scale);
	}

	static void drawBuffers(LabelShader pass, DrawableBuffer buffers) {
		buffers.bind();
		pass.begin();
		buffers.draw(GLES20.GL_TRIANGLES);
		pass.end();
		buffers.unbind();
	}

	final void finishDraw(LabelShader pass) {
		pass.setAlpha(1.0f);
	}

	@Override
	public final int compareTo(Object o) {
		MapElement<?> other = (MapElement<?>) o;
		int result = Float.compare(other.transform[2], transform[2]);
		if (result == 0) {
			result = Float.compare(other.transform[1], transform[1]);
		}
		if (result == 0) {
			result = Float.compare(other.transform[0], transform[0]);
		}
		return result;
	}
}
