/*
 * Maneuver list entry that carries a list of warning groups and reports the WARNINGS type.
 */
package com.welrira.ui.activity.misc;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class WarningsListItem implements IManeuverListItemHolder {
	/**
	 * The list passed in is kept as given, not copied.
	 */
	final ArrayList<Warning> warnings;

	public WarningsListItem(ArrayList<Warning> warnings) {
		this.warnings = warnings;
	}

	@Override
	public final IManeuverListItemHolder.Type getType() {
		return IManeuverListItemHolder.Type.WARNINGS;
	}

	public static final class Warning {
		/**
		 * A number stored with the group's icons; nothing here ties it to icons.size().
		 */
		public int count;
		public final ArrayList<Drawable> icons = new ArrayList<Drawable>();
	}
}
