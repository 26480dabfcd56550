package com.welrira.opengl;

import java.util.Iterator;
import java.util.List;

/**
 * One line of label text: its glyphs, its width in text-height units, its colour, and the x where
 * the layout starts it.
 */
final class HazeSegment implements Iterable<Glyph> {
	final float width;
	final int color;
	final List<Glyph> glyphs;
	float offset;

	HazeSegment(float width, int color, List<Glyph> glyphs) {
		this.width = width;
		this.color = color;
		this.glyphs = glyphs;
	}

	final int getGlyphCount() {
		return glyphs.size();
	}

	@Override
	public final Iterator<Glyph> iterator() {
		return glyphs.iterator();
	}
}
