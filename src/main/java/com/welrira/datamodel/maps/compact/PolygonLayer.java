/*
 * Pairs polygons decoded by PolygonCodec with per-polygon names, categories and levels kept in
 * parallel arrays, names and categories as a dictionary plus short indices. polygonAt returns a
 * PolygonView that reads those arrays for its index on demand, and size follows the decoded
 * polygon count.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.AreaItem;
import com.welrira.datamodel.maps.LandmarkSet;
import com.welrira.datamodel.maps.PointIterator;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class PolygonLayer extends AbstractPolygons implements
		BundleProvider {
	final PolygonCodec polygons;
	private final String[] nameDict;
	/**
	 * The name dictionary and its indices are only carried through the bundle; no view here reads
	 * them.
	 */
	private final short[] nameIdxs;
	final int[] categoryDict;
	final short[] categoryIdxs;
	final short[] levels;

	public PolygonLayer(TypedBundle bundle) {
		this.polygons = new PolygonCodec(bundle.getBundle("polygons"));
		this.nameDict = bundle.getStringArray("names.dict");
		this.nameIdxs = bundle.getShortArray("names.idxs");
		this.categoryDict = bundle.getIntArray("category.dict");
		this.categoryIdxs = bundle.getShortArray("category.idxs");
		this.levels = bundle.getShortArray("levels");
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.putBundle("polygons", polygons);
		bundle.putStringArray("names.dict", nameDict);
		bundle.putShortArray("names.idxs", nameIdxs);
		bundle.putIntArray("category.dict", categoryDict);
		bundle.putShortArray("category.idxs", categoryIdxs);
		bundle.putShortArray("levels", levels);
		return bundle;
	}

	private final class PolygonView extends AbstractPolygonItem implements AreaItem {
	    PolygonView(int index) {
            super(index);
        }

        @Override
		public final int getCategory() {
			// Masked to unsigned as in LineSet: a stored -1 picks slot 65535.
			return categoryDict[0xFFFF & categoryIdxs[index]];
		}

		@Override
		public final int getLevel() {
			// The signed short widens directly, so a stored 0xFFFF reads as -1.
			return levels[index];
		}

		@Override
		public final LandmarkSet getPolygons() {
			// Returns the codec's shared point set, the same for every view; this polygon's own
			// outline comes from getShape.
			return polygons.landmarks;
		}

		@Override
		public final PointIterator getShape() {
			final Polygon polygon = polygons.polygons[index];
			return new Polygon.PolygonPointIterator(polygon.parts);
		}
	}

	@Override
	public final int size() {
		return polygons.polygons.length;
	}

	@Override
	final AreaItem polygonAt(final int index) {
		return new PolygonView(index);
	}
}
