/*
 * Further narrows the host to RouteDialogHost, whose route callbacks the subclasses invoke through
 * getMapHost.
 */
package com.welrira.ui.activity.map.dialogs;

import com.welrira.ui.activity.dialogs.DialogHost;

abstract class MapDialogFragmentBase extends AbstractMapDialog {

	protected final RouteDialogHost getMapHost() {
		return (RouteDialogHost) super.getMapDialogHost();
	}

	@Override
	protected final DialogHost getDialogHost() {
		return (RouteDialogHost) super.getMapDialogHost();
	}

}
