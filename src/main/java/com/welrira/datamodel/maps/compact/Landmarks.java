/*
 * Stores landmarks column-wise: locations in a LandmarkList, and types, populations, names and
 * parent area names in arrays that share the same index. itemAt wraps an index in a LandmarkView
 * that reads those arrays on each call rather than copying them. size counts locations only, so
 * every other array must be at least that long or a getter throws ArrayIndexOutOfBoundsException.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.FeatureSource;
import com.welrira.datamodel.maps.LandmarkItem;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.utils.ByteArrayFormatter;

public final class Landmarks extends AbstractObjects implements
		BundleProvider {
	final LandmarkList landmarks;
	final byte[] types;
	final long[] populations;
	final String[] names;
	/**
	 * Only carried through the bundle; no getter in this class reads it.
	 */
	private final String[] parentAreaNames;

	public Landmarks(TypedBundle bundle) {
		this.landmarks = new LandmarkList(bundle.getBundle("landmarks"));
		this.types = bundle.getByteArray("types");
		this.populations = bundle.getLongArray("populations");
		this.names = bundle.getStringArray("names");
		this.parentAreaNames = bundle.getStringArray("parent.area.names");
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.putBundle("landmarks", landmarks);
		bundle.putByteArray("types", types);
		bundle.putLongArray("populations", populations);
		bundle.putStringArray("names", names);
		bundle.putStringArray("parent.area.names", parentAreaNames);
		return bundle;
	}

	@Override
	final FeatureSource itemAt(int index) {
		return new LandmarkView(index);
	}

	@Override
	final int size() {
		return landmarks.landmarks.length;
	}
	
	@Override
	public final String toString() {
	    return "{landmarks=" + landmarks.toString() + ", types=" + ByteArrayFormatter.joinBytes(types)
	        + ",..}";
	}
	
	/**
	 * Non-static so it can read the enclosing arrays; it holds nothing but the index set through
	 * the AbstractItem constructor.
	 */
	private final class LandmarkView extends AbstractItem implements LandmarkItem {
		private LandmarkView(int index) {
			super(index);
		}

		@Override
		public final String getName() {
			return names[index];
		}
        
        @Override
        public final long getPopulation() {
            return populations[index];
        }

		@Override
		public final byte getType() {
			return types[index];
		}

		@Override
		public final GeoPoint getLocation() {
			return landmarks.landmarks[index];
		}
	}
}
