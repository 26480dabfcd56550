/*
 * Draws one lane line by picking a fixed point table from the line's numeric code and feeding it,
 * scaled and offset, to a LineSink. drawLaneLine reports whether anything was drawn.
 */
package com.welrira.ui;

import com.pellevio.datamodel.j2me.assistant.LaneLine;
import com.welrira.ui.components.LineSink;

/** Komponent rysujący linię pasa krętu. */
public final class LaneLineDrawer {
	/**
	 * Tables in unscaled units, four values per addLine call, with x within 0 to 4 and y within 0
	 * to 40; shape7 gives five calls, shape3 one.
	 */
	private interface LaneShapes {
		public final static float[] shape1 = new float[] { 2, 0, 2, 14, 2, 26, 2, 14 };
		public final static float[] shape2 = new float[] { 0, 0, 2, 40, 4, 0, 2, 40 };
		public final static float[] shape3 = new float[] { 2, 0, 2, 40 };
		public final static float[] shape4 = new float[] { 0, 0, 2, 40, 4, 0, 2, 8, 4, 16, 2, 8, 4, 32, 2, 8, };
		public final static float[] shape5 = new float[] { 0, 0, 2, 8, 0, 16, 2, 8, 0, 32, 2, 8, 4, 0, 2, 40, };
		public final static float[] shape6 = new float[] { 2, 0, 2, 8, 2, 16, 2, 8, 2, 32, 2, 8 };
		public final static float[] shape7 = new float[] { 2, 0, 2, 5, 2, 8.75f, 2, 5, 2, 17.5f, 2, 5, 2, 26.25f, 2, 5, 2, 35, 2, 5 };
	}

	/**
	 * Multiplies every table value, offsets and sizes alike.
	 */
	public final float scale;

	public LaneLineDrawer(float scale) {
		this.scale = scale;
	}

	public final boolean drawLaneLine(LineSink lineSink, LaneLine laneLine, float x, float y) {
		float[] pts = null;

		switch (laneLine.getLine()) {
		case 1:
			pts = LaneShapes.shape1;
			break;

		case 2:
			pts = LaneShapes.shape2;
			break;

		case 3:
			pts = LaneShapes.shape3;
			break;

		case 4:
			pts = LaneShapes.shape4;
			break;

		case 5:
			pts = LaneShapes.shape5;
			break;

		case 6:
			pts = LaneShapes.shape6;
			break;

		case 7:
			pts = LaneShapes.shape7;
			break;
		}

		// Codes outside 1 to 7 leave pts null, so nothing is sent to the sink.
		if (pts == null) {
			return false;
		}

		// Each group of four values: offset x, offset y, then two sizes that are only scaled
		for (int i = 0; i < pts.length; i += 4) {
			// Example: shape3 at scale 1.5 from (10, 20) gives addLine(13, 20, 3, 60).
			lineSink.addLine(x + (pts[i + 0] * scale), y + (pts[i + 1] * scale), pts[i + 2] * scale, pts[i + 3] * scale);
		}

		return true;
	}
}
