/*
 * Preference store over the app's default shared preferences, with key names resolved through
 * RegistryKeys.fromEntryName.
 */
package com.welrira.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public class DefaultRegistry extends FilteredPreferenceStore {
	public DefaultRegistry(Context context) {
		super(context);
	}

	/**
	 * Final, so a subclass cannot point this store at another preference file.
	 */
	@Override
	protected final SharedPreferences openPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	protected final RegistryKey keyFromName(Resources resources, String name) {
		return RegistryKeys.fromEntryName(resources, name);
	}
}
