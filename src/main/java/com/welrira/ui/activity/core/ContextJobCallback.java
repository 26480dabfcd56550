/*
 * Job callback that is also a ContextWrapper, so it can show error toasts through the wrapped
 * context. onError hands the error to RemoteErrorHandler with the reportErrors flag, which the
 * one-argument constructor leaves false. onComplete does nothing. Subclasses supply the remaining
 * JobOutcomeCallback methods.
 */
package com.welrira.ui.activity.core;

import android.content.Context;
import android.content.ContextWrapper;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.services.remote.RemoteErrorHandler;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

public abstract class ContextJobCallback<V, T extends Job<V>> extends ContextWrapper implements JobOutcomeCallback<V, T> {

	private final boolean reportErrors;

	public ContextJobCallback(final Context base) {
		this(base, false);
	}

	public ContextJobCallback(final Context base, final boolean reportErrors) {
		super(base);
		this.reportErrors = reportErrors;
	}

	@Override
	public void onError(final T job, final JobException error) {
        // Passing this rather than the base context lets a subclass override the context methods
        // the toast uses.
        RemoteErrorHandler.showErrorToast(error, this, reportErrors);
    }

    @Override public void onComplete(final T job) {}
}
