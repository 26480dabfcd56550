package com.welrira;

import android.content.pm.PackageManager;

/**
 * Parts of the app that need something of the device; each names the system feature it needs.
 */
public enum Feature {
	SMS(PackageManager.FEATURE_TELEPHONY);

	public final String systemFeature;

	Feature(String systemFeature) {
		this.systemFeature = systemFeature;
	}
}
