package com.welrira.utils;

import android.content.Context;

import com.welrira.Feature;

public final class FeatureUtils {

	private FeatureUtils() {
	}

	/**
	 * Whether the device has what the feature needs.
	 */
	public static boolean isEnabled(Feature feature, Context context) {
		return context.getPackageManager().hasSystemFeature(feature.systemFeature);
	}
}
