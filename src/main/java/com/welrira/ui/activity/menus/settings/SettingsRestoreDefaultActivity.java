/*
 * Activity with no layout of its own that shows the default settings dialog, tagged "dialog", each
 * time it is created.
 */
package com.welrira.ui.activity.menus.settings;

import android.os.Bundle;

import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.menus.settings.dialogs.DefaultSettingsDialog;

public class SettingsRestoreDefaultActivity extends CoreActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		DefaultSettingsDialog restoreDefaultSettingsDialog = DefaultSettingsDialog.newInstance();
		restoreDefaultSettingsDialog.show(getSupportFragmentManager(), "dialog");
	}
}
