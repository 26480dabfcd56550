/*
 * Dialog button handler that finishes the launcher activity with RESULT_OK and an intent naming
 * one registry entry with the value true, for the calling activity to read in its result.
 */
package com.welrira.ui.activity.menus.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.welrira.settings.RegistryKeys;

final class RegistryResultClickListener implements DialogInterface.OnClickListener {

	private final SettingsDialogLauncherActivity activity;
	private final RegistryKeys registryKeys;

	RegistryResultClickListener(SettingsDialogLauncherActivity activity, RegistryKeys registryKeys) {
		this.activity = activity;
		this.registryKeys = registryKeys;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		// The entry name is resolved through the activity, and the value is true whichever button
		// was pressed.
		intent.putExtra("registry.key", registryKeys.getEntryName(activity));
		intent.putExtra("registry.value", true);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
