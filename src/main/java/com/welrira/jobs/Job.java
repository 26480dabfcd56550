package com.welrira.jobs;

import com.welrira.exceptions.JobException;

public abstract class Job<V> {

    public volatile boolean cancelled;
    private CancelListener cancelListener;

    public Job() {
        this.cancelListener = null;
    }

    public Job(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * cancelled is set before the listener is called, so the listener already sees the job as
     * cancelled.
     */
    public synchronized void cancel() {
        this.cancelled = true;

        if (this.cancelListener != null)
            this.cancelListener.onCancel();
    }

    /**
     * Subclasses override this to skip running; the default always runs.
     */
    public boolean shouldRun() {
        return true;
    }

    public void onFinished() {
    }

    public abstract V execute() throws JobException;

}
