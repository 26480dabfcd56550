/*
 * Preference store over its own private preference file instead of the default one, with key names
 * resolved through PersistentRegistryKeys rather than RegistryKeys.
 */
package com.welrira.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public final class PersistentRegistry extends FilteredPreferenceStore {

	public PersistentRegistry(Context context) {
		super(context);
	}

	@Override
	protected final SharedPreferences openPreferences(Context context) {
		// Separate private preference file, kept apart from the default one.
		return context.getSharedPreferences("com.welrira.persistent", Context.MODE_PRIVATE);
	}

	@Override
	protected final RegistryKey keyFromName(Resources resources, String name) {
		return PersistentRegistryKeys.keyFromName(resources, name);
	}
}
