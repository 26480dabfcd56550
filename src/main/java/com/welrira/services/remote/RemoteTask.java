package com.welrira.services.remote;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;

import java.io.IOException;

/**
 * Work that RemoteTaskScheduler runs on the shared session, every 60 s or sooner when hasWork()
 * says so.
 */
public abstract class RemoteTask {

    /**
     * Set by the scheduler before each run.
     */
    public RemoteTaskScheduler scheduler;

    /**
     * Whether to run in this pass. A task does not connect again while connecting was cancelled.
     */
    public boolean isDue() {
        return !this.scheduler.isCancelled();
    }

    /**
     * Runs the task on the scheduler's session, connecting and logging in first when needed.
     */
    public final void execute() throws JobException, IOException {
        this.perform(this.scheduler.connect());
    }

    /**
     * Whether the task wants to run before its interval is up.
     */
    public boolean hasWork() {
        return false;
    }

    /**
     * The run failed; the task may keep what it would have sent for the next run.
     */
    public void onError() {
    }

    protected abstract Object perform(RemoteSession session) throws RemoteServiceException, IOException;
}
