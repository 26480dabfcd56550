/*
 * Tracks a revision digest for a fixed set of synced settings held in both registries, and writes
 * server-sent feature settings back into them. getSyncState hashes the current values and bumps
 * the revision when that hash differs from the last one seen, so both local edits and
 * applySettings surface as a new revision on the next call. The digest and last hash survive
 * restarts: toBundle writes them and the constructor reads them back under the same keys.
 */
package com.welrira.settings;

import com.welrira.bluetooth.BluetoothAutostartSync;
import com.welrira.configuration.AppConfiguration;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.FeatureSettings;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.services.core.ServiceBase;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public final class SettingsSyncModel extends ServiceBase implements TypedBundle.BundleProvider {

	private RevisionDigest syncState;
	/**
	 * Hash of the tracked values at the last bump; it starts at 0, so the first check bumps unless
	 * the list happens to hash to 0.
	 */
	private int lastHashCode = 0;

	public final DefaultRegistry defaultRegistry;
	public final PersistentRegistry persistentRegistry;
	public final BluetoothAutostartSync bluetoothCipher;

	public SettingsSyncModel(DefaultRegistry defaultRegistry, PersistentRegistry persistentRegistry, ServiceBase.ServiceContext serviceContext, TypedBundle bundle, BluetoothAutostartSync bluetoothCipher) {
		super(serviceContext);

		this.defaultRegistry = defaultRegistry;
		this.persistentRegistry = persistentRegistry;
		this.bluetoothCipher = bluetoothCipher;
		
		// Restores what toBundle wrote; if a key is absent, syncState stays null and lastHashCode
		// stays 0.
		if (bundle.contains("settings.hash")) {
			syncState = new RevisionDigest(bundle.getBundle("settings.hash"));
		}
		
		if (bundle.contains("hash_code")) {
			lastHashCode = bundle.getInteger("hash_code");
		}
	}

	@Override
	protected final TypedBundle.BundleProvider getStorage() {
		return this;
	}

	public final RevisionDigest getSyncState() {
		// With no stored digest, a placeholder with revision -1 is returned, hashing is skipped
		// and lastHashCode is left alone.
		if (syncState == null) {
			return new RevisionDigest(null, -1, new byte[0]);
		}
		// Order matters: List.hashCode mixes in positions, so reordering or adding entries changes
		// the hash and forces a bump.
		List<Object> hashList = new ArrayList<Object>();
		hashList.add(defaultRegistry.getBoolean(RegistryKeys.SETTINGS_LIVE_TRIPS_MODE));
		hashList.add(defaultRegistry.getBoolean(RegistryKeys.INDIVIDUAL_CT_AGREEMENT));
		hashList.add(defaultRegistry.getBoolean(RegistryKeys.BLUETOOTH_AUTOSTART_ENABLED));
		hashList.add(defaultRegistry.getString(RegistryKeys.BLUETOOTH_DEVICES));
		hashList.add(persistentRegistry.getBoolean(PersistentRegistryKeys.GOOGLE_ANALYTICS_ENABLED));
		hashList.add(persistentRegistry.getBoolean(PersistentRegistryKeys.FACEBOOK_ANALYTICS_ENABLED));
		hashList.add(persistentRegistry.getBoolean(PersistentRegistryKeys.ADWORDS_CONVERSION_REPORTER_ENABLED));
		
		int hashCode = hashList.hashCode();
		if (lastHashCode != hashCode) {
			// A null revision counts as 0, so the first bump yields 1, and revision 4 becomes 5;
			// the digest bytes are cleared for the new revision.
			int revision = syncState.revision != null ? syncState.revision : 0;
			syncState = new RevisionDigest(syncState.objectId, revision + 1, new byte[0]);
			lastHashCode = hashCode;
			super.notifyChanged();
		}
		
		return syncState;
	}

	public final void setSyncState(RevisionDigest syncState) {
		this.syncState = syncState;
		super.notifyChanged();
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle result = new TypedBundle();
		result.putStorable("settings.hash", syncState);
		result.putInt("hash_code", lastHashCode);
		return result;
	}

	/**
	 * Each flag is written only when the server sent it. The next getSyncState then sees the
	 * changed values and bumps the revision.
	 */
	public final void applySettings(FeatureSettings settings) {
		applyBluetoothDevices(settings.bluetoothAutostartDevicesJson);
		applyFlag(defaultRegistry, RegistryKeys.BLUETOOTH_AUTOSTART_ENABLED, settings.bluetoothAutostartEnabled);
		applyFlag(persistentRegistry, PersistentRegistryKeys.GOOGLE_ANALYTICS_ENABLED, settings.googleAnalyticsServicesEnabled);
		applyFlag(persistentRegistry, PersistentRegistryKeys.FACEBOOK_ANALYTICS_ENABLED, settings.facebookAnalyticsEnabled);
		applyFlag(persistentRegistry, PersistentRegistryKeys.ADWORDS_CONVERSION_REPORTER_ENABLED, settings.adwordsConversionTrackingEnabled);

		super.notifyChanged();
	}

	private static <T extends RegistryKey> void applyFlag(final PreferenceStore<T> preferenceStore, final T key, final Boolean flag) {
		if (flag != null) {
			preferenceStore.putBoolean(key, flag.booleanValue());
		}
	}

	private void applyBluetoothDevices(final String json) {
		final String currentDevicesJson = defaultRegistry.getString(RegistryKeys.BLUETOOTH_DEVICES);

		// Null or empty JSON keeps the stored devices; otherwise the incoming list is merged with
		// the current one rather than replacing it. A failed merge stores nothing and is logged,
		// and it is rethrown only in debug builds.
		if (FormatUtils.isNotEmpty(json)) {
			try {
				final String merged = bluetoothCipher.mergeDevices(json, currentDevicesJson);
				defaultRegistry.putString(RegistryKeys.BLUETOOTH_DEVICES, merged);
			} catch (Exception e) {
				ClientEventLogger.getInstance().logWithException(LogCategory.SYSTEM, "Synchronization", e, "Exception");

				if (AppConfiguration.DEBUG) throw e;
			}
		}
	}
}
