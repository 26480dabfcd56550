/*
 * Shows the details of one stats section. On creation it reuses a fragment already in the
 * container, or shows a progress indicator until data arrives. Once the context service is bound,
 * it re-registers with the job runner and, only when no fragment exists, runs a PagedIndexJob of
 * the type passed in the intent. The job callback either hands the received thanks to
 * StatsDetailsFragment or shows a no-data message, and an error or completion closes the activity.
 * start() builds the intent extras read here.
 */
package com.welrira.ui.activity.menus.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.PagedIndexJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ThanksResponse;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.view.ScreenTitle;

public class StatsDetailsActivity extends CoreActivity implements JobListener {

	/**
	 * The fragment shown in the container. It stays null until thanks arrive, or after a result
	 * with no thanks, and onServiceBound uses that null to decide whether the job must run.
	 */
	Fragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stats_details_activity);
		// The caption is replaced only when start() was given a non-blank title.
		if(getIntent().hasExtra("extra.section.name")) {
			((ScreenTitle)findViewById(R.id.screen_title)).setCaption(getIntent().getStringExtra("extra.section.name"));
		}
		// A fragment found here was restored with the activity, so it is shown at once and no new
		// load is needed.
		fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		findViewById(R.id.no_details_info).setVisibility(View.GONE);
		if(fragment == null) {
			if(fragment != null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
				getSupportFragmentManager().executePendingTransactions();
			}
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
		} else {
			showFragment();
		}
	}

	final void showFragment() {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
			findViewById(R.id.progress).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onServiceBound(boolean isValidUser, ContextService contextService) {
		super.onServiceBound(isValidUser, contextService);
		// Re-registers this activity with the job runner; this is the counterpart of
		// removeRequester in onPause.
		contextService.jobRunner.resumeRequest(this, true);
		if(fragment == null) {
			// details are only loaded when no fragment was restored
			contextService.jobRunner.execute(new PagedIndexJob(getIntent().getIntExtra("extra.details.type", 1)), this);
		}		
	}
	
	@Override
	protected void onPause() {
		if (getContextService() != null && getContextService().jobRunner != null)
			getContextService().jobRunner.removeRequester(this);
		super.onPause();
	}
	
	@Override
	public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
		// The callback assumes the job started here, a PagedIndexJob returning a ThanksResponse;
		// any other job type would fail the casts in onResult.
		return (JobOutcomeCallback<V, T>) new CoreActivity.JobCallbackActivity() {
			
			@Override
			public final void onResult(Job job, Object object) {
				PagedIndexJob j = (PagedIndexJob)job;
				ThanksResponse response = (ThanksResponse) object;
				Fragment fragment = null;
				Bundle args = new Bundle();
				DataChunkParcelable[] thanks = null;
				// Each thanks entry is wrapped as a DataChunkParcelable so the array can go into
				// the fragment's argument Bundle; a null list leaves the extra null.
				if(response.loadThanks() != null) {
					thanks = new DataChunkParcelable[response.loadThanks().length];
					for(int i=0 ; i<thanks.length ; i++) {
						thanks[i] = DataChunkParcelable.fromBuilder(response.loadThanks()[i]);
					}
				}
				args.putParcelableArray("extra.received.thanks", thanks);
				// With no thanks list, no fragment is built and the message depends on the job's
				// page index: index 1 shows no_thanks_received, index 2 shows no_stat_details.
				// Progress is hidden here because showFragment skips a null fragment.
				if(response.loadThanks() != null)
					fragment = Fragment.instantiate(StatsDetailsActivity.this, StatsDetailsFragment.class.getCanonicalName(), args);
				else {
					int msg = R.string.no_thanks_received;
					if(j.pageIndex != 1) {
						msg = R.string.no_stat_details;
					}
					findViewById(R.id.no_details_info).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.no_details_info)).setText(msg);
					findViewById(R.id.progress).setVisibility(View.GONE);
				}
				// The fragment is stored even when it is null, so a later onServiceBound loads the
				// details again.
				StatsDetailsActivity.this.fragment = fragment;
				showFragment();
			}
			
			@Override
			public final void onError(Job job, JobException exception) {
				super.onError(job, exception);
				StatsDetailsActivity.this.finish();
			}
			
			@Override
			public final void onComplete(Job job) {
				// Completion of the job also closes the activity, as an error does.
				StatsDetailsActivity.this.finish();
			}
		};
	}

	@Override
	public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-activity Context. The type is read back as
	 * extra.details.type, which defaults to 1 when absent.
	 */
	public static void start(Context context, Integer type, String title) {
		Intent intent = new Intent(context, StatsDetailsActivity.class).putExtra("extra.details.type", type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(FormatUtils.isNotBlank(title))
			intent.putExtra("extra.section.name", title);
		context.startActivity(intent);
	}
}
