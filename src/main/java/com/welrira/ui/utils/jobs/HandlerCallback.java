package com.welrira.ui.utils.jobs;

import android.os.Handler;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;

/**
 * Posts each outcome to the given handler and hands it to the callback there, so the callback
 * runs on the handler's thread after the work already queued on it.
 */
public final class HandlerCallback<V, T extends Job<V>> implements JobOutcomeCallback<V, T> {

    private final Handler handler;
    private final JobOutcomeCallback<V, T> callback;

    public HandlerCallback(Handler handler, JobOutcomeCallback<V, T> callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onError(final T job, final JobException e) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                callback.onError(job, e);
            }
        });
    }

    @Override
    public void onResult(final T job, final V result) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                callback.onResult(job, result);
            }
        });
    }

    @Override
    public void onComplete(final T job) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                callback.onComplete(job);
            }
        });
    }
}
