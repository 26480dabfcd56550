package com.welrira.net.protocol.objects;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Section attributes of a warning: the id of the road section it lies on and the section's shape
 * points. The default has no id and no points.
 */
public final class ScAttributes implements BundleProvider {

	public final Long id;

	public final LandmarkList landmarks;

	public ScAttributes(Long id, LandmarkList landmarks) {
		if (landmarks == null)
			throw new NullPointerException();

		this.id = id;
		this.landmarks = landmarks;
	}

	public ScAttributes(TypedBundle bundle) {
		this.id = bundle.getLong("id");
		TypedBundle landmarksBundle = bundle.getBundle("landmarks");
		this.landmarks = landmarksBundle != null ? new LandmarkList(landmarksBundle) : new LandmarkList(new GeoPoint[0]);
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
