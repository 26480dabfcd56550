/*
 * On click, sets the context service's remote scheduler state to RUNNING. StopConnectionListener
 * sets STOPPED and also calls reschedule(), which this handler does not do.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.services.context.ContextService;
import com.welrira.services.remote.UnauthorizedServerConnectionManager;

final class StartConnectionListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    StartConnectionListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ContextService contextService = activity.getContextService();
        contextService.remoteScheduler.setState(UnauthorizedServerConnectionManager.ConnectingState.RUNNING);
    }
}
