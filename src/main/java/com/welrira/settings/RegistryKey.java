/*
 * Key contract for the preference stores: a display name read from resources, plus an index.
 */
package com.welrira.settings;

import android.content.res.Resources;

public interface RegistryKey {

	public String getLocalizedName(Resources resources);
	
	int getIndex();
}
