/*
 * Dialog button handler for accepting an override. If clearOnConfirm is set, it switches
 * brightness to manual. It then stores an OK result carrying the key's entry name with the value
 * true.
 */
package com.welrira.ui.activity.menus.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.welrira.settings.RegistryKeys;

final class RegistryEnableClickListener implements DialogInterface.OnClickListener
{
	private final SettingsDialogLauncherActivity activity;
	private final boolean clearOnConfirm;
	private final RegistryKeys key;

	RegistryEnableClickListener(SettingsDialogLauncherActivity activity, boolean confirm, RegistryKeys entryName)
	{
		this.activity = activity;
		this.clearOnConfirm = confirm;
		this.key = entryName;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int dialogViewId)
	{
		if (clearOnConfirm)
			activity.getContextService().brightnessController.enableManualBrightness();

		Intent intent = new Intent();
		intent.putExtra("registry.key", key.getEntryName(activity));
		intent.putExtra("registry.value", true);
		activity.setResult(Activity.RESULT_OK, intent);

		// Unlike the disable path, this does not finish. The activity stays open for the
		// write-settings request, and its onActivityResultPostService passes the returning result
		// to the permissions controller first.
		activity.getPermissionsController().requestWriteSettings(key);
	}
}
