package com.welrira.opengl;

import android.content.res.Resources;

import com.welrira.opengl.haze.PinpointItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a call-out's label into lines and looks up each line's glyphs in the call-out font. A
 * line's width is in text-height units; characters the font lacks are skipped.
 */
final class ResourceHazeIconCache implements HazeSegmentProvider {
	private TextAtlas textAtlas;

	/**
	 * The call-out font, made from the resources' call-out font size, comes with the surface
	 * (setTextAtlas).
	 */
	ResourceHazeIconCache(Resources res) {
	}

	final void setTextAtlas(TextAtlas textAtlas) {
		this.textAtlas = textAtlas;
	}

	@Override
	public final List<HazeSegment> getSegments(PinpointItem item) {
		List<HazeSegment> segments = new ArrayList<HazeSegment>();
		String label = item.getLabel();
		if (label == null) {
			return segments;
		}
		float normalizedHeight = textAtlas.getNormalizedHeight();
		for (String line : label.split("\n")) {
			List<Glyph> glyphs = new ArrayList<Glyph>(line.length());
			float width = 0f;
			for (int i = 0; i < line.length(); i++) {
				Glyph glyph = textAtlas.getGlyph(line.charAt(i));
				if (glyph != null) {
					width += i != line.length() - 1 ? glyph.advance : glyph.width;
					glyphs.add(glyph);
				}
			}
			if (!glyphs.isEmpty()) {
				segments.add(new HazeSegment(width / normalizedHeight, item.getColor(), glyphs));
			}
		}
		return segments;
	}
}
