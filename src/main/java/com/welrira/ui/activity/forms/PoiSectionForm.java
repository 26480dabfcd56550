/*
 * Base for the two interchangeable sections inside the POI form. Each section tracks whether it is
 * shown, both in a flag and on the view found by getSectionId. The job hooks are final and do
 * nothing, so only the outer PoiEditForm creates and listens to jobs.
 */
package com.welrira.ui.activity.forms;

import android.app.Activity;
import android.view.View;

import com.welrira.jobs.Job;
import com.welrira.net.protocol.objects.ServiceQuery;
import com.welrira.ui.controller.PointsDetailsManager;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

public abstract class PoiSectionForm extends FormUI<ServiceQuery, PoiEditForm.PoiFields>
{
    /**
     * False until showSection runs; PoiEditForm.buildPoi reads it to pick which section builds the
     * request.
     */
    protected boolean visible;

	public PoiSectionForm(Activity activity)
	{
		super(activity);
	}

	public void hideSection()
	{
		visible = false;
		// Requires the section view to be present in the activity's current layout, or
		// findViewById returns null.
		activity.findViewById(getSectionId()).setVisibility(View.GONE);
	}

	public void showSection()
	{
		visible = true;
		activity.findViewById(getSectionId()).setVisibility(View.VISIBLE);
	}

	public final boolean isVisible()
	{
		return visible;
	}

	@Override
	public final <V, T extends Job<V>> JobOutcomeCallback<V, T> createJobListener(T job)
	{
		return null;
	}

	@Override
	public final <V, T extends Job<V>> void onStateChanged(String tag,
														   boolean active, T job)
	{
	}

	@Override
	public final Job createJob()
	{
		return null;
	}

	public abstract void applyPointsInfo(PointsDetailsManager.PointsInfo pointsInfo);
	protected abstract int getSectionId();

	@Override
	protected void release()
	{
	}
}
