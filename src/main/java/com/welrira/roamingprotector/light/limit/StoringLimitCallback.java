/*
 * Persists fetched limits for a scheduled job and then reports the job finished. With limits, both
 * the limit and the lifetime are stored as given, including zero. With null, the expiration delay
 * falls back to one day (86400 seconds). In both cases the captured timestamp is saved before
 * callback.finish(params).
 */
package com.welrira.roamingprotector.light.limit;

import android.app.job.JobParameters;
import android.text.format.DateUtils;

import com.welrira.roamingprotector.light.UidPrefsStore;

public final class StoringLimitCallback implements LimitCallback {

	final LimitJob job;
	final UidPrefsStore prefs;
	final long now;
	final JobCallback callback;
	final JobParameters params;

	public StoringLimitCallback(LimitJob job, UidPrefsStore prefs, long now, JobCallback callback, JobParameters params) {
		this.job = job;
		this.prefs = prefs;
		this.now = now;
		this.callback = callback;
		this.params = params;
	}

	@Override
	public final void onLimitsReceived(final DataLimits limits) {
		if (limits != null) {
			this.prefs.setBigDataLimit(limits.limit);
			this.prefs.setExpirationDelay(limits.lifetime);
		} else {
			this.prefs.setExpirationDelay(DateUtils.DAY_IN_MILLIS / 1000L);
		}

		this.prefs.setLastTimestamp(this.now);

		callback.finish(this.params);
	}
}
