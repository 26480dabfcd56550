/*
 * Gathers text lines from a set of tiles into the clustering grid of its base class in three
 * passes, for lengths 2, then 4, then 1. Each pass clears the root cell and lets every tile visit
 * its features through accept, which keeps only lines of that pass's length, and then
 * redistributes. Within a pass, a text that has already been selected is rejected; that record is
 * cleared before redistribute.
 */
package com.welrira.opengl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TileCollector extends GridClusterer {
	private final Set<String> seenKeys = new HashSet<String>(cells.size() * 2 + 1, 0.5f);
	private int level;

	@Override
	public final void accept(GlShape item) {
		final TextLine line = (TextLine) item;
		// Lines of other lengths are dropped without reaching the base class.
		if (line.getLength() == level) {
			super.accept(line);
		}
	}

	@Override
	protected final boolean accepts(GlShape item) {
		return !seenKeys.contains(((TextLine) item).getText());
	}

	@Override
	protected final void select(GlShape item) {
		final TextLine line = (TextLine) item;
		seenKeys.add(line.getText());
	}

	TileCollector() {
		super(3, 5);
	}

	/**
	 * Both entry points run the same passes; this one walks a TileList by index up to its count.
	 */
	final void collectFrom(TileList tiles, BoundsHolder camera) {
		setContext(camera);

		collectLevel(tiles, 2);
		collectLevel(tiles, 4);
		collectLevel(tiles, 1);
	}

	private void collectLevel(TileList tileList, int targetLevel) {
		level = targetLevel;

		// Reset cell grid.
		rootCell.clear();

		final int tileCount = tileList.count;

		int i = 0;
		while (i < tileCount) {
			MapTile tile = tileList.get(i);
			tile.forEachFeature(this);
			i++;
		}

		seenKeys.clear();
		redistribute();
	}

	public final void collectFromList(List<MapTile> tileList, BoundsHolder camera) {
		setContext(camera);

		collectListLevel(tileList, 2);
		collectListLevel(tileList, 4);
		collectListLevel(tileList, 1);
	}

	private void collectListLevel(List<MapTile> tileList, int targetLevel) {
		level = targetLevel;
		rootCell.clear();

		for (MapTile tile : tileList) {
			tile.forEachFeature(this);
		}

		seenKeys.clear();
		redistribute();
	}
}
