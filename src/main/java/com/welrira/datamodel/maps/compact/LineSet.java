/*
 * Pairs line geometry from Polylines with a category per line, stored as a dictionary of distinct
 * category values plus one short dictionary index per line. itemAt returns a LineView that
 * resolves the category and points for its index on demand, and size follows the decoded line
 * count.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.LandmarkSet;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.MapItem;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class LineSet extends AbstractLines implements
		BundleProvider {
	final Polylines lines;
	final int[] categoryDict;
	final short[] categoryIdxs;

	public LineSet(TypedBundle bundle) {
		lines = new Polylines(bundle.getBundle("lines"));
		categoryDict = bundle.getIntArray("category.dict");
		categoryIdxs = bundle.getShortArray("category.idxs");
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.putBundle("lines", lines);
		bundle.putIntArray("category.dict", categoryDict);
		bundle.putShortArray("category.idxs", categoryIdxs);
		return bundle;
	}

	@Override
	final int size() {
		return lines.lines.length;
	}

	@Override
	final MapItem itemAt(int index) {
		return new LineView(index);
	}

	private final class LineView extends AbstractTile implements LineItem {
	    private LineView(int index) {
	        super(index);
        }

        @Override
		public final int getCategory() {
			// The mask reads the short as unsigned, so a stored (short) -1 selects dictionary slot
			// 65535 rather than failing with a negative index.
			return categoryDict[0xFFFF & categoryIdxs[index]];
		}

		@Override
		public final LandmarkSet getGeometry() {
			return lines.linePoints(index);
		}
	}
}
