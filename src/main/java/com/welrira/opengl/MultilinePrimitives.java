package com.welrira.opengl;

import android.graphics.PointF;
import android.graphics.RectF;

import com.welrira.datamodel.aggregate.objects.Projector;
import com.welrira.opengl.geometry.LayeredPoint;

import java.util.List;

/**
 * Glyph quads of a block of text lines stacked top to bottom, in text-height units. The block is
 * its lines plus padding around each line and margins around all of them; the anchor is the
 * fraction of the block's width and height (from its top) that sits at offset.
 */
final class MultilinePrimitives {

	enum TextAlignment {
		LEFT,
		CENTER,
		RIGHT
	}

	final float x;
	final float y;
	final float width;
	final float height;
	private final HazeMesh<LayeredPoint> mesh;

	MultilinePrimitives(TextAtlas atlas, float[] margins, float[] padding, List<HazeSegment> segments, float[] anchor,
			TextAlignment alignment, PointF offset) {
		final float lineHeight = 1f + padding[1] + padding[3];
		float textWidth = maxLineWidth(segments) + padding[0] + padding[2];
		this.width = margins[0] + textWidth + margins[2];
		this.height = margins[1] + segments.size() * lineHeight + margins[3];
		this.x = offset.x - anchor[0] * width;
		this.y = offset.y - (1f - anchor[1]) * height;

		int glyphCount = 0;
		for (HazeSegment segment : segments) {
			glyphCount += segment.getGlyphCount();
		}
		final int quads = glyphCount;
		this.mesh = new HazeMesh<LayeredPoint>(QuadProgram.VERTEX_FORMAT, QuadProgram.ATTRIBUTES, new BatchLimits() {
			@Override
			public final int vertexCapacity() {
				return 4 * quads;
			}

			@Override
			public final int indexCapacity() {
				return 6 * quads;
			}

			@Override
			public final int groupCapacity() {
				return 1;
			}
		});

		float multiplier = 1f / atlas.getNormalizedHeight();
		Projector projector = mesh.projector;
		MeshBuilder<LayeredPoint> builder = mesh.meshBuilder;
		builder.begin();
		for (int i = 0; i < segments.size(); i++) {
			HazeSegment segment = segments.get(i);
			float lineX;
			switch (alignment) {
				case CENTER:
					lineX = x + margins[0] + padding[0] + (textWidth - padding[0] - padding[2] - segment.width) / 2f;
					break;
				case RIGHT:
					lineX = x + width - margins[2] - padding[2] - segment.width;
					break;
				default:
					lineX = x + margins[0] + padding[0];
					break;
			}
			float bottom = y + margins[3] + (segments.size() - 1 - i) * lineHeight + padding[3];
			float top = bottom + 1f;
			segment.offset = lineX;
			float pen = lineX;
			for (Glyph glyph : segment) {
				float right = pen + glyph.width * multiplier;
				float u1 = glyph.toU(0f);
				float u2 = glyph.toU(1f);
				float v1 = glyph.toV(0f);
				float v2 = glyph.toV(1f);
				builder.addQuad(
						builder.addVertex(new LayeredPoint(projector.project(pen, bottom), u1, v1, segment.color)),
						builder.addVertex(new LayeredPoint(projector.project(right, bottom), u2, v1, segment.color)),
						builder.addVertex(new LayeredPoint(projector.project(right, top), u2, v2, segment.color)),
						builder.addVertex(new LayeredPoint(projector.project(pen, top), u1, v2, segment.color)));
				pen += glyph.advance * multiplier;
			}
		}
		builder.end();
	}

	/**
	 * Uploads the glyph quads; call on the GL thread.
	 */
	final DrawableBuffer getPrimitives() {
		return mesh.getPrimitives();
	}

	/**
	 * The size of the block the lines take with these margins and no padding, at origin 0, 0.
	 */
	static RectF measure(List<HazeSegment> segments, float[] margins) {
		return new RectF(0f, 0f, margins[0] + maxLineWidth(segments) + margins[2], margins[1] + segments.size() + margins[3]);
	}

	private static float maxLineWidth(List<HazeSegment> segments) {
		float max = 0f;
		for (HazeSegment segment : segments) {
			max = Math.max(max, segment.width);
		}
		return max;
	}
}
