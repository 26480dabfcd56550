package com.welrira.constents;

import com.welrira.settings.RegistryKeys;

/**
 * Consents that the server names by a fixed identifier and that are mirrored to a registry key.
 */
public enum UserConsentsServerIdentifiers {
	ID_MARKETING("marketing", RegistryKeys.MARKETING_ACK);

	public final String serverName;
	public final RegistryKeys registryKey;

	UserConsentsServerIdentifiers(String serverName, RegistryKeys registryKey) {
		this.serverName = serverName;
		this.registryKey = registryKey;
	}

	public static UserConsentsServerIdentifiers fromServerName(String serverName) {
		for (UserConsentsServerIdentifiers id : values()) {
			if (id.serverName.equals(serverName)) {
				return id;
			}
		}
		return null;
	}
}
