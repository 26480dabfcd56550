package com.welrira.ui.workflow.util;

import com.welrira.settings.RegistryKeys;

/**
 * What the map shows beside the position: a compass or the direction of travel. Each mode is
 * switched by its own registry flag, and at most one of them is on.
 */
public enum ShowOnMapMode {
	COMPASS(RegistryKeys.MAP_SETTINGS_SHOW_ON_MAP_COMPASS),
	DIRECTION(RegistryKeys.MAP_SETTINGS_SHOW_ON_MAP_DIRECTION);

	public final RegistryKeys registryKey;

	ShowOnMapMode(RegistryKeys registryKey) {
		this.registryKey = registryKey;
	}
}
