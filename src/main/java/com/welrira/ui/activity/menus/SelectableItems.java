package com.welrira.ui.activity.menus;

import android.preference.Preference;

/**
 * Base of the helpers that show checkable entries: the items of a multi-choice dialog and the
 * checkbox preferences of a settings screen.
 */
public class SelectableItems {

	public interface SelectableItem {

		CharSequence getLabel();

		boolean isChecked();
	}

	/**
	 * A state that did not come from the user (read from the settings or the model) is passed on
	 * to the preferences that depend on this one.
	 */
	public static void updatePreferenceState(Preference preference, boolean changed) {
		if (!changed) {
			preference.notifyDependencyChange(preference.shouldDisableDependents());
		}
	}
}
