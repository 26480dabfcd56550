/*
 * Supplies the limits endpoint by returning the static ProtectorSettings.configUrl on each call.
 */
package com.welrira.roamingprotector.light.limit;

import com.welrira.roamingprotector.light.helpers.ProtectorSettings;

public final class ConfigUrlProvider implements UrlProvider {

	@Override
	public final String url() {
		return ProtectorSettings.configUrl;
	}
}
