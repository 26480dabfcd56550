package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.welrira.jobs.RemoteCallJob;
import com.welrira.services.context.ContextService;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

/**
 * "download data" row of the debug menu: the account's favourites, route history, stored routes
 * and settings are synchronized with the server, as the favourites list's refresh does.
 */
final class DownloadDataListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    DownloadDataListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ContextService service = activity.getContextService();
        service.jobRunner.execute((JobOutcomeCallback) null, new RemoteCallJob(service.session));
    }
}
