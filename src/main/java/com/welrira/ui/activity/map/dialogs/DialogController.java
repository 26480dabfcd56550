package com.welrira.ui.activity.map.dialogs;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows the map screen's dialogs by tag, one of each at a time: a dialog whose tag is already
 * shown is not shown again.
 */
public class DialogController {

	public void show(DialogFragment dialog, FragmentManager fragmentManager, String tag) {
		if (fragmentManager.findFragmentByTag(tag) == null) {
			dialog.show(fragmentManager, tag);
		}
	}
}
