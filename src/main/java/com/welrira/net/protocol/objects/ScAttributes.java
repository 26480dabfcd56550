package com.welrira.net.protocol.objects;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Section attributes of a warning: the id of the road section it lies on, the section's shape
 * points and its length in km. The default has no id, no points and no length.
 */
public final class ScAttributes implements BundleProvider {

	public final Long id;

	public final LandmarkList landmarks;

	public final Float length;

	public ScAttributes(Long id, LandmarkList landmarks) {
		if (landmarks == null)
			throw new NullPointerException();

		this.id = id;
		this.landmarks = landmarks;
		this.length = null;
	}

	public ScAttributes(TypedBundle bundle) {
		this.id = bundle.getLong("id");
		TypedBundle landmarksBundle = bundle.getBundle("landmarks");
		this.landmarks = landmarksBundle != null ? new LandmarkList(landmarksBundle) : new LandmarkList(new GeoPoint[0]);
		this.length = bundle.getFloat("length");
	}

	public static ScAttributes createDefault() {
		return new ScAttributes(null, new LandmarkList(new GeoPoint[0]));
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		if (id != null)
			bundle.put("id", id.longValue());

		bundle.put("landmarks", landmarks);
		bundle.put("length", length);
		return bundle;
	}

	@Override
	public final int hashCode() {
		return 31 * (id != null ? id.hashCode() : 0) + landmarks.size();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof ScAttributes))
			return false;

		ScAttributes other = (ScAttributes) obj;
		if (id == null ? other.id != null : !id.equals(other.id))
			return false;

		return landmarks.toBundle().equals(other.landmarks.toBundle());
	}
}
