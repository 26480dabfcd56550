/*
 * Pairs an activity id with a confidence value, both nullable Integers. fromStorageArray turns an
 * array of bundles into entries through the private bundle constructor, and toBundle writes the
 * two values back under "activity.id" and "confidence".
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class DetectedActivityEntry implements BundleProvider {

	public final Integer activityId;
	public final Integer confidence;
	
	public DetectedActivityEntry(Integer activityId, Integer confidence) {
		this.activityId = activityId;
		this.confidence = confidence;
	}
	
	/**
	 * Private, so bundle decoding goes through fromStorageArray; it delegates to the public
	 * constructor with the two decoded values.
	 */
	private DetectedActivityEntry(TypedBundle bundle) {
		this(bundle.getInteger("activity.id"),
				bundle.getInteger("confidence"));
	}
	
	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("activity.id", activityId);
		bundle.put("confidence", confidence);
		return bundle;
	}
	
	public static DetectedActivityEntry[] fromStorageArray(TypedBundle[] bundles) {
		// A null input yields null rather than an empty array, while an empty input yields a
		// zero-length array.
		if (bundles == null) return null;
		final DetectedActivityEntry[] activities = new DetectedActivityEntry[bundles.length];
		for (int i = 0; i < bundles.length; i++) {
			activities[i] = new DetectedActivityEntry(bundles[i]);
		}
		return activities;
	}

	@Override
	public final String toString() {
		return "DetectedActivity [activityId=" + activityId + ", confidence=" + confidence + "]";
	}
	
}
