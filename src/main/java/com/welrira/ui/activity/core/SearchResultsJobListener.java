/*
 * Callback for a free-text search job run from a host activity. A result with items hands the
 * first item that has a point to onPointFound. An empty result shows a dialog naming the query and
 * closes the host once OK is pressed. Errors rerun the same job on odd-numbered failures and close
 * the host on even ones, and completion also closes the host.
 */
package com.welrira.ui.activity.core;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.FreeSearchJob;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.List;

public abstract class SearchResultsJobListener extends ContextJobCallback {

	private final String searchQuery;
	private final CoreActivity host;
	/**
	 * Never reset: the first failure (1, odd) reruns the job, the second (2, even) closes the
	 * host.
	 */
	private int failureCount;

	@Override
	public final void onComplete(Job job) {
		super.onComplete((FreeSearchJob) job);
		host.forceClose();
	}

	@Override
	public final void onError(Job j, JobException exception) {
		FreeSearchJob job = (FreeSearchJob) j;
		super.onError(job, exception);
		
		failureCount++;
		if (failureCount % 2 == 0) {
			host.forceClose();
		} else {
			final JobRunner jobExecutor = host.getJobExecutor();
			if (jobExecutor != null)
				jobExecutor.execute(this, job, host);
		}
	}

	@Override
	public final void onResult(Job job, Object result) {
		List<PointListItem> items = (List<PointListItem>) result;
		if (items.isEmpty()) {
			new NaviAlertDialogBuilder(this).setTitle(R.string.information).setMessage(this.getString(R.string.empty_search_results) + " " + searchQuery).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					host.forceClose();
				}
			}).show();
		} else {
			// Items without a point are skipped; when none has one a short toast is shown and the
			// host closes.
			for (PointListItem item : items) {
				FavoriteLocation point = item.point;
				if (point != null) {
					onPointFound(point);
					return;
				}
			}
			Toast.makeText(this, R.string.report_crash_title, Toast.LENGTH_SHORT).show();
			host.forceClose();
		}
	}

	protected abstract void onPointFound(FavoriteLocation point);

	public SearchResultsJobListener(CoreActivity host, String searchQuery) {
		super(host);
		this.searchQuery = searchQuery;
		this.host = host;
	}

}
