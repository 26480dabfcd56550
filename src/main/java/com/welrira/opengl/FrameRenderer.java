package com.welrira.opengl;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lays out the labels of the drawn tiles: each label whose anchor lies in the view is shown unless
 * a label visited before it (tiles in draw order, each tile's labels in their sorted order)
 * already holds its cell of a screen grid; the others fade out. fixFactor is the height in pixels
 * kept free at the bottom of the screen while following the position.
 */
public final class FrameRenderer {
	private static final int GRID = 12;

	final float fixFactor;
	final BoundsHolder viewport = new BoundsHolder();
	private final List<TextLine> labels = new ArrayList<>();
	private final Set<Integer> taken = new HashSet<>();
	private long layoutTime;

	public FrameRenderer(float fixFactor) {
		this.fixFactor = fixFactor;
	}

	void resetTimer() {
		layoutTime = 0L;
	}

	/**
	 * True, and the timer restarts, when the last layout is at least this old.
	 */
	boolean layoutDue(long interval) {
		long now = SystemClock.elapsedRealtime();
		if (layoutTime == 0L || now - layoutTime >= interval) {
			layoutTime = now;
			return true;
		}
		return false;
	}

	void layout(TileSet tiles) {
		labels.clear();
		for (int i = 0; i < tiles.size; i++) {
			tiles.tileAt(i).forEachFeature(labels::add);
		}
		taken.clear();
		for (TextLine label : labels) {
			float[] clip = label.transform;
			boolean shown = clip[3] > 0.0f && viewport.contains(label.model.getLocation());
			if (shown) {
				int column = (int) Math.floor((clip[0] / clip[3] + 1.0f) * 0.5f * GRID);
				int row = (int) Math.floor((clip[1] / clip[3] + 1.0f) * 0.5f * GRID);
				shown = taken.add(row * (GRID + 1) + column);
			}
			label.setActive(shown);
		}
	}
}
