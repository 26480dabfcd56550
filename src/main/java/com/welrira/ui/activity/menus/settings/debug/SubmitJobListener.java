/*
 * On click, submits a ServerRequestJob to the context service's job runner. A SubmitJobCallback
 * that also receives the same runner handles the result, and the activity is passed as the third
 * execute argument.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.jobs.ServerRequestJob;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.request.ServerRequest;
import com.welrira.services.context.ContextService;
import com.welrira.ui.utils.jobs.JobRunner;

final class SubmitJobListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;
    private final ContextService contextService;

    SubmitJobListener(SettingsDebugActivity activity, ContextService contextService) {
        this.activity = activity;
        this.contextService = contextService;
    }

    @Override
    public final void onClick(View v) {
        JobRunner jobRunner = contextService.jobRunner;
        // Both digests in the request are created from new empty byte arrays.
        jobRunner.execute(new SettingsDebugActivity.SubmitJobCallback(activity, jobRunner),
                new ServerRequestJob(new ServerRequest(new RevisionDigest(new byte[0]), new RevisionDigest(new byte[0]))),
                activity);
    }
}
