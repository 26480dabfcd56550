/*
 * Computes each pinpoint's on-screen label rectangle, anchored at its projected position and
 * extending toward the corner its variant names. The style is refreshed from the camera before any
 * rectangle is built, and the style's scale sizes the label dimensions.
 */
package com.welrira.opengl;

import android.graphics.Point;
import android.graphics.Rect;

import com.welrira.opengl.haze.LabelRectProvider;
import com.welrira.opengl.haze.PinpointItem;

import java.util.HashMap;
import java.util.List;

public final class LabelRectCalculator implements LabelRectProvider {

	private final LabelStyle style;

	public LabelRectCalculator(LabelStyle style) {
		this.style = style;
	}

	@Override
	public final void setConfig(TextAtlas config) {
		this.style.fontHeight = config.getHeight();
	}

	@Override
	public final HashMap<PinpointItem, Rect> computeRects(List<PinpointItem> elements, Camera camera) {
		this.style.update(camera);

		HashMap<PinpointItem, Rect> rectHashMap = new HashMap<>();

		for (PinpointItem pinpoint : elements) {
			Rect region = null;
			// Pinpoints without a position or a variant, or with a variant other than the four
			// corners, get no map entry.
			if (pinpoint.getPosition() != null && pinpoint.getVariant() != null) {
				final Point labelOrigin = camera.getScreenPoint(pinpoint.getPosition());
				switch (pinpoint.getVariant()) {
					case TOP_LEFT:
						region = scaleRect(pinpoint.getDimensions(), style.getScale());
						// For example, dimensions of 100×40 at scale 1.5 give 150×60, so TOP_LEFT
						// at screen point (500,300) yields (350,240)-(500,300).
						region = new Rect(labelOrigin.x - region.width(), labelOrigin.y - region.height(), labelOrigin.x, labelOrigin.y);
						break;
					case TOP_RIGHT:
						region = scaleRect(pinpoint.getDimensions(), style.getScale());
						region = new Rect(labelOrigin.x, labelOrigin.y - region.height(), labelOrigin.x + region.width(), labelOrigin.y);
						break;
					case BOTTOM_RIGHT:
						region = scaleRect(pinpoint.getDimensions(), style.getScale());
						region = new Rect(labelOrigin.x, labelOrigin.y, labelOrigin.x + region.width(), labelOrigin.y + region.height());
						break;
					case BOTTOM_LEFT:
						region = scaleRect(pinpoint.getDimensions(), style.getScale());
						region = new Rect(labelOrigin.x - region.width(), labelOrigin.y, labelOrigin.x, labelOrigin.y + region.height());
						break;
				}
			}

			if (region != null) {
				rectHashMap.put(pinpoint, region);
				HazeLog.logRegion(pinpoint, region);
			}
		}
		return rectHashMap;
	}

	/**
	 * Uses right and bottom as the width and height, so the input rect must start at 0,0. Results
	 * are rounded to whole pixels.
	 */
	private static Rect scaleRect(Rect r, float scale) {
		return new Rect(0, 0, Math.round(r.right * scale), Math.round(r.bottom * scale));
	}
}
