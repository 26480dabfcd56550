package com.welrira.services.core;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.NetworkJob;
import com.welrira.services.remote.RemoteSession;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobRunner;

import java.io.IOException;
import java.util.TimerTask;

/**
 * Sends the changed settings to the server: SessionService schedules it 15 s after the last
 * settings change, and it runs the digest synchronisation as a network job.
 */
final class SettingsSyncTask extends TimerTask {
    private final JobRunner jobRunner;
    private final SessionService session;

    SettingsSyncTask(JobRunner jobRunner, SessionService session) {
        this.jobRunner = jobRunner;
        this.session = session;
    }

    @Override
    public final void run() {
        jobRunner.execute((JobOutcomeCallback<Void, SyncJob>) null, new SyncJob(session));
    }

    static final class SyncJob extends NetworkJob<Void> {
        private final SessionService session;

        SyncJob(SessionService session) {
            this.session = session;
        }

        @Override
        protected final Void executeRemote(RemoteSession remoteSession) throws RemoteServiceException, IOException {
            session.resetUserData(remoteSession);
            return null;
        }
    }
}
