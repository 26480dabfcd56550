package com.welrira.datamodel.aggregate;

import com.welrira.opengl.mesh.TexturedVertex;

import java.util.Arrays;
import java.util.List;

/**
 * One straight piece of a route line inside one tile, drawn as a strip around its centre line: from
 * x0, y0 to x1, y1 (degrees from the tile origin), the route length (degrees) where it starts, the
 * strip's half width (degrees of latitude) and the cosine of the tile's latitude, which keeps the
 * width even on the ground. flags pick its band of the route texture, and layer is its place
 * along the route.
 */
public final class MeshTile {

	public interface MeshListener {
		UvMapping createUvMapping(MeshTile tile);
	}

	public interface UvMapping {
		float mapU(float u);

		float mapV(float v);
	}

	/**
	 * A corner of the strip, of the piece it belongs to.
	 */
	public static final class MeshPoint extends TexturedVertex {
		public final MeshTile tile;

		MeshPoint(MeshTile tile, float x, float y, float offsetX, float offsetY, float u, float v) {
			super(x, y, offsetX, offsetY, u, v);
			this.tile = tile;
		}
	}

	private final float x0;
	private final float y0;
	private final float x1;
	private final float y1;
	private final float along;
	private final float halfWidth;
	private final double cos;
	public final int flags;
	public final int layer;

	public MeshTile(float x0, float y0, float x1, float y1, float along, float halfWidth, double cos, int flags, int layer) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		this.along = along;
		this.halfWidth = halfWidth;
		this.cos = cos;
		this.flags = flags;
		this.layer = layer;
	}

	/**
	 * The strip as two triangles, six points: its start's right and left corner, its end's left
	 * corner, then that corner again, its end's right corner and its start's right corner. The
	 * left side reaches the half width left of the centre line (u 1) and the right side right of
	 * it (u 0); a side left out stays on the centre line (u 0.5). v is the length along the route
	 * in units of eight half widths, the length of the route texture; the listener maps both.
	 */
	public final List<MeshPoint> triangulate(boolean left, boolean right, MeshListener listener) {
		UvMapping mapping = listener.createUvMapping(this);
		double dx = (x1 - x0) * cos;
		double dy = y1 - y0;
		double length = Math.hypot(dx, dy);
		float normalX = length > 0.0 ? (float) (-dy / length / cos * halfWidth) : 0.0f;
		float normalY = length > 0.0 ? (float) (dx / length * halfWidth) : 0.0f;
		float leftSide = left ? 1.0f : 0.0f;
		float rightSide = right ? -1.0f : 0.0f;
		float vStart = along / (8.0f * halfWidth);
		float vEnd = (float) (along + Math.hypot(x1 - x0, y1 - y0)) / (8.0f * halfWidth);
		MeshPoint a = point(mapping, x0, y0, rightSide * normalX, rightSide * normalY, right ? 0.0f : 0.5f, vStart);
		MeshPoint b = point(mapping, x0, y0, leftSide * normalX, leftSide * normalY, left ? 1.0f : 0.5f, vStart);
		MeshPoint c = point(mapping, x1, y1, leftSide * normalX, leftSide * normalY, left ? 1.0f : 0.5f, vEnd);
		MeshPoint d = point(mapping, x1, y1, rightSide * normalX, rightSide * normalY, right ? 0.0f : 0.5f, vEnd);
		return Arrays.asList(a, b, c, c, d, a);
	}

	private MeshPoint point(UvMapping mapping, float x, float y, float offsetX, float offsetY, float u, float v) {
		return new MeshPoint(this, x, y, offsetX, offsetY, mapping.mapU(u), mapping.mapV(v));
	}
}
