/*
 * Callback that receives a settings dialog helper and an untyped data array to act on.
 */
package com.welrira.ui.activity.menus.settings;

import com.welrira.ui.activity.menus.SettingsDialogHelper;

public interface DialogCallback {

	void handle(SettingsDialogHelper settingsDialogHelper, Object[] data);
}
