package com.welrira.ui.controller;

import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.services.core.AdManager;

/**
 * Gives the icon of a speed limit category, as the session's speed limit list names it.
 */
public final class IconGenerator {
	private final AdManager core;

	public IconGenerator(AdManager core) {
		this.core = core;
	}

	/**
	 * @return the icon id of the category's displayed limit, or -1 for an unknown category
	 */
	public final int getSpeedLimitIconId(int speedCategoryId) {
		CompactMapEntry entry = core.getProfile().itemsById.get(speedCategoryId);
		return entry != null ? entry.displayLimit : -1;
	}
}
