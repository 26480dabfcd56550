/*
 * Presents the tiles of one level held in a TileStore as a TileIndex. Tile keys are computed from
 * a bounding box by cutting grid coordinates down to the level's resolution. Stored tiles are
 * found through a TileIdentifier built from a key and this level. Each view method returns a
 * visitor that, for a region or a single key, finds the stored tile and feeds chosen feature
 * layers to an ItemVisitor in a fixed order, skipping tiles that are not stored.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.ItemVisitor;
import com.welrira.datamodel.maps.TileIndex;
import com.welrira.datamodel.maps.TileVisitorBase;

public final class TileIndexView implements TileIndex {

	final public byte level;
	final public TileStore store;

	/**
	 * @param level -- of the tiles to operate upon.
	 * @param store -- {@link TileStore} which tiles reside at.
	 */
	public TileIndexView(byte level, TileStore store) {
		super();
		// The level is checked once here and then paired with every key this view looks up.
		TileIdentifier.checkLevel(level);
		this.level = level;
		this.store = store;
	}

	public final void insert(Tile tile) {
		// Only tiles of this view's level may be inserted, because every lookup pairs a key with
		// this level.
		if (tile.identifier.level != this.level) {
			throw new IllegalArgumentException();
		}
		store.put(tile);
	}

	/**
	 * Moves to the front of <b>keys</b> those whose tile is absent or matched by <b>filter</b>.
	 * @return Number of the keys kept.
	 */
	public final int retainMatching(int[] keys, TileRefreshFilter filter) {
		int retn = 0;
		for (int i = 0; i < keys.length; ++i) {
			int key = keys[i];
			final Tile tile = store.peek(new TileIdentifier(key, this.level));
			// A tile counts as present, and is dropped, only if it is stored and the filter is
			// null or rejects it; with a null filter, only absent keys are kept.
			final boolean present = tile != null && (filter == null || !filter.accepts(tile));
			if (!present) {
				// Kept keys are compacted in place at the front in their original order, and slots
				// past the returned count keep their old values. Example: keys [a,b,c] where only
				// b is stored and unfiltered become [a,c,c], and 2 is returned.
				keys[retn++] = key;
			}
		}
		return retn;
	}

	/**
	 * @param tileKey -- tile key to be resolved into standalone tile identifier.
	 * @return Boolean value <code>true</code> if tile denoted by the <b>tileKey</b> is not within the store.
	 */
	public final boolean isMissing(int tileKey) {
		final boolean foundTile = (store.contains(new TileIdentifier(tileKey, level)));
		return !foundTile;
	}

	/**
	 * Uses this view's level; computeTileKeys is static so that RouteTiles can call it with any
	 * level.
	 */
	public final int[] tileKeysFor(BoundingBox bbox) {
		return computeTileKeys(bbox, level);
	}

	/**
	 * Keys are derived by shifting grid coordinates right by (16 - level) + 16 to get tile
	 * indices. Each key puts the x index back into its original top bits and the y index into the
	 * top of the low 16 bits. Example: at level 4 the shift is 28, so x index 3 and y index 5 give
	 * the key 0x30005000.
	 */
	static int[] computeTileKeys(BoundingBox bbox, int level) {
		final GridPoint min = new GridPoint(bbox.getMinLat(), bbox.getMinLon());
		final GridPoint max = new GridPoint(bbox.getMaxLat(), bbox.getMaxLon());
		final int bitCnt = 16 - level;
		final int shift = bitCnt + 16;
		final int minXidx = min.gridX >> shift;
		final int maxXidx = max.gridX >> shift;

		final int minYidx = min.gridY >> shift;
		final int maxYidx = max.gridY >> shift;

		// A negative span means the range wraps past the end of the coordinate space.
		if (maxYidx - minYidx + 1 < 0) {

			GridPoint.noValue();
			// minYK is the lowest y index at this level, and maxYK, its negation, is one past the
			// highest. Example: at level 4, minYK is -8 and maxYK is 8.
			final int minYK = Integer.MIN_VALUE >> shift;
			final int maxYK = -minYK;

			// Counts the rows from minYidx up to maxYK - 1 plus the rows from minYK up to maxYidx.
			// Example at level 4: minYidx 6 and maxYidx -7 give 2 + 2 = 4 rows, namely 6, 7, -8
			// and -7.
			final int count = maxYK - minYidx + (maxYidx - minYK + 1);
			final int[] keys = new int[count * (maxXidx - minXidx + 1)];
			int idx = 0;
			for (int i = minXidx; i <= maxXidx; ++i) {
				final int xComp = i << shift;
				for (int j = minYidx; j < maxYK; ++j) {
					keys[idx++] = xComp | j << bitCnt & 0xFFFF;
				}
			}
			// This second pass appends the wrapped low rows, so the upper rows for every x come
			// before the lower rows for every x, rather than being interleaved per column.
			for (int i = minXidx; i <= maxXidx; ++i) {
				final int xComp = i << shift;
				for (int j = minYK; j <= maxYidx; ++j) {
					keys[idx++] = xComp | j << bitCnt & 0xFFFF;
				}
			}
			return keys;
		} else {
			final int minYK = minYidx;
			final int maxYK = maxYidx;
			// Keys are produced x-major with y varying fastest. Example at level 4: x indices 2 to
			// 3 with y index 5 give 0x20005000 and then 0x30005000.
			final int[] keys = new int[(maxYidx - minYidx + 1) * (maxXidx - minXidx + 1)];
			int idx = 0;
			for (int i = minXidx; i <= maxXidx; ++i) {
				final int xComp = i << shift;
				for (int j = minYK; j <= maxYK; ++j) {
					keys[idx++] = xComp | j << bitCnt & 0xFFFF;
				}
			}
			return keys;
		}
	}

	public final void remove(TileIdentifier id) {
		store.remove(id);
	}

	// --- TileIndex methods

	@Override
	final public TileVisitorBase coarseView() {
		// The coarse view emits only structured territories.
		return new TileVisitor() {

			@Override
			protected final void visitTile(Tile tile, ItemVisitor output) {
				final AbstractLines structTerritories = tile.structTerritories();
				for (int i = 0, count = structTerritories.size(); i < count; ++i) {
					structTerritories.getFeature(i).accept(output);
				}
			}
		};
	}

	@Override
	final public TileVisitorBase mediumView() {
		// Within each tile, water basins are emitted before classified territories.
		return new TileVisitor() {

			@Override
			protected final void visitTile(Tile tile, ItemVisitor output) {
				final AbstractPolygons waterBasins = tile.waterBasins();
				for (int i = 0, count = waterBasins.size(); i < count; ++i) {
					waterBasins.getFeature(i).accept(output);
				}
				final AbstractLines classifiedTerritories = tile.classifiedTerritories();
				for (int i = 0, count = classifiedTerritories.size(); i < count; ++i) {
					classifiedTerritories.getFeature(i).accept(output);
				}
			}
		};
	}

	@Override
	final public TileVisitorBase fineView() {
		return new TileVisitor() {

			@Override
			protected final void visitTile(Tile tile, ItemVisitor output) {
				final AbstractLines glaciers = tile.glaciers();
				for (int i = 0, count = glaciers.size(); i < count; ++i) {
					glaciers.getFeature(i).accept(output);
				}
				final AbstractLines roads = tile.roads();
				for (int i = 0, count = roads.size(); i < count; ++i) {
					roads.getFeature(i).accept(output);
				}
				final AbstractLines barriers = tile.barriers();
				for (int i = 0, count = barriers.size(); i < count; ++i) {
					barriers.getFeature(i).accept(output);
				}
			}
		};
	}

	@Override
	final public TileVisitorBase detailView() {
		return new TileVisitor() {

			@Override
			protected final void visitTile(Tile tile, ItemVisitor output) {
				final AbstractPolygons coastlines = tile.coastlines();
				for (int i = 0, count = coastlines.size(); i < count; ++i) {
					coastlines.getFeature(i).accept(output);
				}
				final AbstractLines lampPosts = tile.lampPosts();
				for (int i = 0, count = lampPosts.size(); i < count; ++i) {
					lampPosts.getFeature(i).accept(output);
				}
				final AbstractLines placeNames = tile.placeNames();
				for (int i = 0, count = placeNames.size(); i < count; ++i) {
					placeNames.getFeature(i).accept(output);
				}
			}
		};
	}

	@Override
	final public TileVisitorBase rawView() {
		return new TileVisitor() {

			@Override
			protected final void visitTile(Tile tile, ItemVisitor output) {
				final AbstractPolygons coastlines = tile.coastlines();
				for (int i = 0, count = coastlines.size(); i < count; ++i) {
					coastlines.getFeature(i).accept(output);
				}
				final AbstractPolygons woods = tile.woods();
				for (int i = 0, count = woods.size(); i < count; ++i) {
					woods.getFeature(i).accept(output);
				}
				final AbstractPolygons waterBasins = tile.waterBasins();
				for (int i = 0, count = waterBasins.size(); i < count; ++i) {
					waterBasins.getFeature(i).accept(output);
				}
				final AbstractPolygons urbanAreas = tile.urbanAreas();
				for (int i = 0, count = urbanAreas.size(); i < count; ++i) {
					urbanAreas.getFeature(i).accept(output);
				}
				final AbstractLines glaciers = tile.glaciers();
				for (int i = 0, count = glaciers.size(); i < count; ++i) {
					glaciers.getFeature(i).accept(output);
				}
				final AbstractLines classifiedTerritories = tile.classifiedTerritories();
				for (int i = 0, count = classifiedTerritories.size(); i < count; ++i) {
					classifiedTerritories.getFeature(i).accept(output);
				}
				final AbstractLines structTerritories = tile.structTerritories();
				for (int i = 0, count = structTerritories.size(); i < count; ++i) {
					structTerritories.getFeature(i).accept(output);
				}
				final AbstractLines roads = tile.roads();
				for (int i = 0, count = roads.size(); i < count; ++i) {
					roads.getFeature(i).accept(output);
				}
				final AbstractLines barriers = tile.barriers();
				for (int i = 0, count = barriers.size(); i < count; ++i) {
					barriers.getFeature(i).accept(output);
				}
				final AbstractLines lampPosts = tile.lampPosts();
				for (int i = 0, count = lampPosts.size(); i < count; ++i) {
					lampPosts.getFeature(i).accept(output);
				}
				final AbstractLines placeNames = tile.placeNames();
				for (int i = 0, count = placeNames.size(); i < count; ++i) {
					placeNames.getFeature(i).accept(output);
				}
			}
		};
	}

	@Override
	final public TileVisitorBase fullView() {
		// Unlike rawView, this view starts with structured territories and emits coastlines after
		// water basins and classified territories, so consumers see layers in a different order.
		return new TileVisitor() {

			@Override
			protected final void visitTile(Tile tile, ItemVisitor output) {
				final AbstractLines structTerritories = tile.structTerritories();
				for (int i = 0, count = structTerritories.size(); i < count; ++i) {
					structTerritories.getFeature(i).accept(output);
				}
				final AbstractLines glaciers = tile.glaciers();
				for (int i = 0, count = glaciers.size(); i < count; ++i) {
					glaciers.getFeature(i).accept(output);
				}
				final AbstractPolygons urbanAreas = tile.urbanAreas();
				for (int i = 0, count = urbanAreas.size(); i < count; ++i) {
					urbanAreas.getFeature(i).accept(output);
				}
				final AbstractPolygons woods = tile.woods();
				for (int i = 0, count = woods.size(); i < count; ++i) {
					woods.getFeature(i).accept(output);
				}
				final AbstractPolygons waterBasins = tile.waterBasins();
				for (int i = 0, count = waterBasins.size(); i < count; ++i) {
					waterBasins.getFeature(i).accept(output);
				}
				final AbstractLines classifiedTerritories = tile.classifiedTerritories();
				for (int i = 0, count = classifiedTerritories.size(); i < count; ++i) {
					classifiedTerritories.getFeature(i).accept(output);
				}
				final AbstractPolygons coastlines = tile.coastlines();
				for (int i = 0, count = coastlines.size(); i < count; ++i) {
					coastlines.getFeature(i).accept(output);
				}
				final AbstractLines roads = tile.roads();
				for (int i = 0, count = roads.size(); i < count; ++i) {
					roads.getFeature(i).accept(output);
				}
				final AbstractLines barriers = tile.barriers();
				for (int i = 0, count = barriers.size(); i < count; ++i) {
					barriers.getFeature(i).accept(output);
				}
				final AbstractLines lampPosts = tile.lampPosts();
				for (int i = 0, count = lampPosts.size(); i < count; ++i) {
					lampPosts.getFeature(i).accept(output);
				}
				final AbstractLines placeNames = tile.placeNames();
				for (int i = 0, count = placeNames.size(); i < count; ++i) {
					placeNames.getFeature(i).accept(output);
				}
			}
		};
	}

	@Override
	final public TileVisitorBase getRoadVisitor() {
		return new TileVisitor() {

			@Override
			protected final void visitTile(Tile tile, ItemVisitor output) {
				final AbstractLines roads = tile.roads();
				for (int i = 0, count = roads.size(); i < count; ++i) {
					roads.getFeature(i).accept(output);
				}
			}
		};
	}

	@Override
	final public TileVisitorBase getWarningVisitor() {
		return new TileVisitor() {

			@Override
			protected final void visitTile(Tile tile, ItemVisitor output) {
				final AbstractObjects objects = tile.objects();
				for (int i = 0, count = objects.size(); i < count; ++i) {
					objects.getFeature(i).accept(output);
				}
			}
		};
	}

	/** Visits the stored tiles of this index by region or by key. */
	private abstract class TileVisitor implements TileVisitorBase {

		@Override
		public final void visitRegion(BoundingBox bbox, ItemVisitor output) {
			// Tiles are visited in the key order that computeTileKeys produces; keys with no
			// stored tile are skipped, since visitKey's result is ignored here.
			final int[] tileKeys = TileIndexView.this.tileKeysFor(bbox);
			for (int i = 0; i < tileKeys.length; ++i) {
				visitKey(tileKeys[i], output);
			}
		}

		@Override
		public final boolean visitKey(int tileKey, ItemVisitor output) {
			final TileStore store = TileIndexView.this.store;
			final Tile tile = store.peek(new TileIdentifier(tileKey, TileIndexView.this.level));
			boolean retn;
			// The returned flag lets callers of a single key tell a tile that is not stored from a
			// stored tile with no features.
			if (tile != null) {
				visitTile(tile, output);
				retn = true;
			} else {
				retn = false;
			}
			return retn;
		}

		protected abstract void visitTile(Tile tile, ItemVisitor output);
	}

	/**
	 * Subclasses choose one object layer through children, and visitTile feeds each of its
	 * features to the output; ComponentVisitor and LineVisitor do the same for polygon and line
	 * layers.
	 */
	abstract class AreaVisitor extends TileVisitor {

		protected abstract AbstractObjects children(Tile tile);

		@Override
		protected final void visitTile(Tile tile, ItemVisitor output) {
			final AbstractObjects children = children(tile);
			for (int i = 0, count = children.size(); i < count; ++i) {
				children.getFeature(i).accept(output);
			}
		}

	} // AreaVisitor

	abstract class ComponentVisitor extends TileVisitor {

		protected abstract AbstractPolygons children(Tile tile);

		@Override
		protected final void visitTile(Tile tile, ItemVisitor output) {
			final AbstractPolygons children = children(tile);
			for (int i = 0, count = children.size(); i < count; ++i) {
				children.getFeature(i).accept(output);
			}
		}

	} // ComponentVisitor

	abstract class LineVisitor extends TileVisitor {

		protected abstract AbstractLines children(Tile tile);

		@Override
		protected final void visitTile(Tile tile, ItemVisitor output) {
			final AbstractLines children = children(tile);
			for (int i = 0, count = children.size(); i < count; ++i) {
				children.getFeature(i).accept(output);
			}
		}

	} // LineVisitor

} // TileIndexView
