package com.welrira.opengl;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lays out the labels of the drawn tiles, the name labels and the road shields each on their own:
 * each label whose anchor lies in the view is shown unless a label of its kind visited before it
 * (tiles in draw order, each tile's labels in their sorted order) already holds its cell of a
 * screen grid; the others fade out. Between layouts a label whose anchor leaves the camera's area
 * fades out at once. fixFactor is the height in pixels kept free at the bottom of the screen while
 * following the position.
 */
public final class FrameRenderer {
	private static final int GRID = 12;

	final float fixFactor;
	final BoundsHolder viewport = new BoundsHolder();
	final LayoutTimer layoutTimer = new LayoutTimer();
	final LabelIndex labelIndex = new LabelIndex(false);
	final LabelIndex shieldIndex = new LabelIndex(true);
	final LabelLayout labelLayout = new LabelLayout(false);
	final LabelLayout shieldLayout = new LabelLayout(true);

	public FrameRenderer(float fixFactor) {
		this.fixFactor = fixFactor;
	}

	/**
	 * The time of the last layout.
	 */
	static final class LayoutTimer {
		private long start;

		/**
		 * Starts the time again now.
		 */
		void reset() {
			start = SystemClock.elapsedRealtime();
		}

		/**
		 * True, and the time starts again, when at least this long has passed (always before the
		 * first start).
		 */
		boolean hasElapsed(long interval) {
			long now = SystemClock.elapsedRealtime();
			if (start == 0L || now - start >= interval) {
				start = now;
				return true;
			}
			return false;
		}
	}

	/**
	 * The road shields (TexturedQuadMesh) or the name labels (the other lines) of the tiles.
	 */
	private static void collect(TileSet tiles, final boolean shields, final List<TextLine> labels) {
		labels.clear();
		for (int i = 0; i < tiles.size; i++) {
			tiles.tileAt(i).forEachFeature(new ShapeVisitor<TextLine>() {
				@Override
				public void visit(TextLine label) {
					if (label instanceof TexturedQuadMesh == shields) {
						labels.add(label);
					}
				}
			});
		}
	}

	/**
	 * The labels of one kind of the drawn tiles, brought up to date every frame.
	 */
	static final class LabelIndex {
		private final boolean shields;
		private final List<TextLine> labels = new ArrayList<>();

		LabelIndex(boolean shields) {
			this.shields = shields;
		}

		/**
		 * Hides the labels whose anchor is outside the camera's area.
		 */
		void update(TileSet tiles, TileViewArea area) {
			collect(tiles, shields, labels);
			for (TextLine label : labels) {
				if (!area.contains(label.model.getLocation())) {
					label.setActive(false);
				}
			}
		}
	}

	/**
	 * The screen grid of one kind of labels.
	 */
	static final class LabelLayout {
		private final boolean shields;
		private final List<TextLine> labels = new ArrayList<>();
		private final Set<Integer> taken = new HashSet<>();

		LabelLayout(boolean shields) {
			this.shields = shields;
		}

		void layout(TileSet tiles, BoundsHolder viewport) {
			collect(tiles, shields, labels);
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
}
