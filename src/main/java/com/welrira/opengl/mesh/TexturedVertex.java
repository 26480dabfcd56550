package com.welrira.opengl.mesh;

/**
 * A vertex of a textured line mesh: its position on the line (degrees from the tile origin), the
 * sideways offset of the strip edge it lies on, which the line width scales, and its texture
 * coordinate. Equal vertices are one vertex of a mesh.
 */
public class TexturedVertex {
	public final float x;
	public final float y;
	public final float offsetX;
	public final float offsetY;
	public final float u;
	public final float v;

	public TexturedVertex(float x, float y, float offsetX, float offsetY, float u, float v) {
		this.x = x;
		this.y = y;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.u = u;
		this.v = v;
	}

	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof TexturedVertex)) {
			return false;
		}
		TexturedVertex p = (TexturedVertex) other;
		return x == p.x && y == p.y && offsetX == p.offsetX && offsetY == p.offsetY && u == p.u && v == p.v;
	}

	@Override
	public final int hashCode() {
		int hash = Float.floatToIntBits(x);
		hash = hash * 31 + Float.floatToIntBits(y);
		hash = hash * 31 + Float.floatToIntBits(offsetX);
		hash = hash * 31 + Float.floatToIntBits(offsetY);
		hash = hash * 31 + Float.floatToIntBits(u);
		return hash * 31 + Float.floatToIntBits(v);
	}
}
