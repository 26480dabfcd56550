/*
 * Narrows the host of map dialogs to MapDialogHost by casting the base fragment's host; a host of
 * another type raises ClassCastException.
 */
package com.welrira.ui.activity.map.dialogs;

import com.welrira.ui.activity.dialogs.BaseDialogFragment;
import com.welrira.ui.activity.dialogs.DialogHost;

public abstract class AbstractMapDialog extends BaseDialogFragment {
	
	@Override
	protected DialogHost getDialogHost() {
		return getMapDialogHost();
	}
	
	protected MapDialogHost getMapDialogHost() {
		// Calls the base class directly, so the override above does not recurse.
		return (MapDialogHost) super.getDialogHost();
	}

}
