package com.welrira.services.gps.filter;

import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

/**
 * Tells the status poll whether the server may notify about warnings near the sent locations:
 * only when warning sounds are on and there is a location to be near.
 */
public final class FlagProvider {

	private final DefaultRegistry settings;

	public FlagProvider(DefaultRegistry settings) {
		this.settings = settings;
	}

	public final Boolean isEnabledFor(LocationInfoList locations) {
		return locations.size() > 0 && settings.getBoolean(RegistryKeys.WARNING_SOUNDS_ENABLED);
	}
}
