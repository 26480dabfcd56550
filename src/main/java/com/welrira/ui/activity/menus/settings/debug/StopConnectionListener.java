/*
 * On click, sets the remote scheduler state to STOPPED and then asks the scheduler to reschedule.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.services.remote.RemoteTaskScheduler;
import com.welrira.services.remote.UnauthorizedServerConnectionManager;

final class StopConnectionListener implements View.OnClickListener {

	private final SettingsDebugActivity activity;

    StopConnectionListener(final SettingsDebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
        RemoteTaskScheduler scheduler = activity.getContextService().remoteScheduler;
        // The state is set before reschedule() so that rescheduling runs with STOPPED already in
        // place.
        scheduler.setState(UnauthorizedServerConnectionManager.ConnectingState.STOPPED);
        scheduler.reschedule();
	}
}
