/*
 * Carries feature switches as nullable Booleans plus a JSON text listing Bluetooth autostart
 * devices, so each switch has three states: on, off, or unspecified as null. Values come either
 * from constructor arguments or from a stored bundle through fromStorage. toBundle writes them
 * back under the same dotted keys the bundle constructor reads, so a stored object round-trips
 * unchanged.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class FeatureSettings implements BundleProvider {
	public final Boolean liveTripsEnabled;
	public final Boolean myCtEnabled;
	public final Boolean bluetoothAutostartEnabled;
	/**
	 * Kept as a raw JSON string; nothing here parses or validates it.
	 */
	public final String bluetoothAutostartDevicesJson;
	public final Boolean googleAnalyticsServicesEnabled;
	public final Boolean facebookAnalyticsEnabled;
	public final Boolean adwordsConversionTrackingEnabled;
	
	/** All feature states unspecified. */
	public FeatureSettings() {
		liveTripsEnabled = null;
		myCtEnabled = null;
		bluetoothAutostartEnabled = null;
		bluetoothAutostartDevicesJson = null;
		googleAnalyticsServicesEnabled = null;
		facebookAnalyticsEnabled = null;
		adwordsConversionTrackingEnabled = null;
	}

	/**
	 * The arguments are stored as given, nulls included; no field is required.
	 */
	public FeatureSettings(
			Boolean liveTripsEnabled, Boolean myCtEnabled,
			Boolean bluetoothAutostartEnabled, String bluetoothAutostartDevicesJson,
			Boolean googleAnalyticsServicesEnabled, Boolean facebookAnalyticsEnabled,
			Boolean adwordsConversionTrackingEnabled) {
		this.liveTripsEnabled = liveTripsEnabled;
		this.myCtEnabled = myCtEnabled;
		this.bluetoothAutostartEnabled = bluetoothAutostartEnabled;
		this.bluetoothAutostartDevicesJson = bluetoothAutostartDevicesJson;
		this.googleAnalyticsServicesEnabled = googleAnalyticsServicesEnabled;
		this.facebookAnalyticsEnabled = facebookAnalyticsEnabled;
		this.adwordsConversionTrackingEnabled = adwordsConversionTrackingEnabled;
	}
	
	/**
	 * Private, so decoding goes through fromStorage, which returns null for a null holder rather
	 * than an object with every switch unset.
	 */
	private FeatureSettings(TypedBundle bundle) {
		liveTripsEnabled = bundle.getBoolean("live.trips.enabled");
		myCtEnabled = bundle.getBoolean("my.ct.enabled");
		bluetoothAutostartEnabled = bundle.getBoolean("bluetooth.autostart.enabled");
		bluetoothAutostartDevicesJson = bundle.getString("bluetooth.autostart.devices.json");

		googleAnalyticsServicesEnabled = bundle.getBoolean("google.analytics.services.enabled");
		facebookAnalyticsEnabled = bundle.getBoolean("facebook.analytics.enabled");
		adwordsConversionTrackingEnabled = bundle.getBoolean("adwords.conversion.tracking.enabled");
	}
	
	public static FeatureSettings fromStorage(StorageHolder holder) {
		if (holder == null) return null;
		else return new FeatureSettings(holder.getBundle());
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		// Each key must match the one read by the bundle constructor; changing a key on only one
		// side would lose that setting on the next load.
		bundle.put("live.trips.enabled", liveTripsEnabled);
		bundle.put("my.ct.enabled", myCtEnabled);
		bundle.put("bluetooth.autostart.enabled", bluetoothAutostartEnabled);
		bundle.put("bluetooth.autostart.devices.json", bluetoothAutostartDevicesJson);
		bundle.put("google.analytics.services.enabled", googleAnalyticsServicesEnabled);
		bundle.put("facebook.analytics.enabled", facebookAnalyticsEnabled);
		bundle.put("adwords.conversion.tracking.enabled", adwordsConversionTrackingEnabled);

		return bundle;
	}
}
