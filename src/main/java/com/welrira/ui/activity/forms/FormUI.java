package com.welrira.ui.activity.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrira.jobs.Job;
import com.welrira.services.context.ContextService;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;

/**
 * One form shown by FormActivity: it binds its views in the activity's layout, builds the request
 * from them, makes the job that sends it and takes that job's outcome. R is the request built and
 * F the fields it is built from.
 */
public abstract class FormUI<R, F> implements JobListener
{
	public enum FormType
	{
		POI
	}

	public interface ResultListener
	{
		void onResult(Object result);
	}

	protected final Activity activity;

	public ResultListener resultListener;

	public FormUI(Activity activity)
	{
		this.activity = activity;
	}

	public abstract int getLayoutId();

	protected abstract void findViews();

	public abstract void attachService(ContextService contextService);

	public abstract Object buildRequest(Object request);

	public abstract Bundle saveState(Bundle inState);

	public abstract void restoreState(Bundle bundle);

	public abstract Job createJob();

	public abstract <V, T extends Job<V>> JobOutcomeCallback<V, T> createJobListener(T job);

	public abstract <V, T extends Job<V>> void onStateChanged(String tag, boolean active, T job);

	public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

	protected abstract void release();

	@Override
	public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job)
	{
		return createJobListener(job);
	}

	@Override
	public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job)
	{
		onStateChanged(message, true, job);
	}
}
