/*
 * Dialog button handler for declining an override. If clearOnConfirm is set, it switches the
 * brightness controller to automatic mode. It then returns the key's entry name with the value
 * false as an OK result and finishes the launcher activity.
 */
package com.welrira.ui.activity.menus.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.welrira.settings.RegistryKeys;

final class RegistryDisableClickListener implements DialogInterface.OnClickListener
{

	private final SettingsDialogLauncherActivity activity;
	private final boolean clearOnConfirm;
	private final RegistryKeys key;

	RegistryDisableClickListener(SettingsDialogLauncherActivity activity, boolean confirm, RegistryKeys entryName)
	{
		this.activity = activity;
		this.clearOnConfirm = confirm;
		this.key = entryName;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int dialogViewId)
	{
		if (clearOnConfirm)
		{
			activity.getContextService().brightnessController.enableAutoBrightness();
		}

		Intent data = new Intent();
		// The "registry.key" and "registry.value" extras form the result the caller reads, paired
		// with the action.
		data.putExtra("registry.key", key.getEntryName(activity));
		data.putExtra("registry.value", false);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
