/*
 * A scheduled job that first starts the traffic service when the current network interface is
 * active, then decides whether a limit fetch is due. On the first run it stores a random delay in
 * seconds, below 86400, together with the current clock time. On later runs it fetches once more
 * than that delay has passed since the stored timestamp. The fetch runs asynchronously, and its
 * callback receives the job parameters and the finisher so it can end the job. In every other case
 * the job is finished at once.
 */
package com.welrira.roamingprotector.light;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.welrira.map.platform.Clock;
import com.welrira.map.platform.ContextPreferencesFactory;
import com.welrira.map.platform.api.PreferencesFactory;
import com.welrira.roamingprotector.light.data.NetworkInterface;
import com.welrira.roamingprotector.light.helpers.RoamingNotifications;
import com.welrira.roamingprotector.light.limit.ConfigUrlProvider;
import com.welrira.roamingprotector.light.limit.JobFinisher;
import com.welrira.roamingprotector.light.limit.LimitFetchTask;
import com.welrira.roamingprotector.light.limit.LimitParser;
import com.welrira.roamingprotector.light.limit.Reporter;
import com.welrira.roamingprotector.light.limit.Reporter$1;
import com.welrira.roamingprotector.light.limit.Syncer;
import com.welrira.roamingprotector.light.traffic.TrafficService;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TrafficJobService extends JobService implements JobFinisher {

    /**
     * The factory goes through the process-wide store instance, so all users share the same
     * preference files.
     */
    UidStoreFactory storeFactory = new UidStoreFactory() {
        @Override
        public final UidPrefsStore create(PreferencesFactory preferences) {
            return UidPrefsStore.getInstance(preferences);
        }
    };

    Syncer syncer = new Syncer(this, storeFactory, new ContextPreferencesFactory(this), new Clock(), new Reporter());

    @Override
    public boolean onStartJob(JobParameters params) {
        NetworkInterface currentInterface = RoamingNotifications.getCurrentNetworkInterface(this);
        if (currentInterface != null && currentInterface.isActive()) {
            TrafficService.start(this);
        }

        Syncer syncer = this.syncer;
        UidPrefsStore store = syncer.storeFactory.create(syncer.preferences);
        long now = syncer.clock.now();
        // Both values default to 0 when they have never been stored, and a zero timestamp is what
        // marks the first run.
        long expirationDelay = store.bigDataPrefs.getLong("expiration.delay.time", 0L);
        long lastTimestamp = store.bigDataPrefs.getLong("last.timestamp", 0L);
        if (lastTimestamp == 0L) {
            // first run: pick a random delay of up to a day
            store.setExpirationDelay(syncer.random.nextInt(86400));
            store.setLastTimestamp(now);
        } else {
            // The delay is stored in seconds and scaled by 1000 to compare with the difference of
            // clock readings. For example, a delay of 3600 becomes 3,600,000, so a run 3,600,001
            // after the timestamp starts a fetch.
            long delayMillis = expirationDelay * 1000L;
            long elapsed = now - lastTimestamp;
            if (elapsed > delayMillis) {
                Reporter reporter = syncer.reporter;
                JobFinisher finisher = syncer.finisher;
                new LimitFetchTask(new Reporter$1(reporter, store, now, finisher, params),
                        new ConfigUrlProvider(), new LimitParser()).execute(new Void[0]);
                // Returning true tells JobScheduler the work continues on another thread, and the
                // fetch callback is handed the parameters to finish it.
                return true;
            }
        }
        // Finishing here and returning false marks the job done with nothing pending.
        syncer.finisher.finish(params);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Ends the job without rescheduling, and returning false also asks the system not to
            // retry it.
            jobFinished(params, false);
        }
        return false;
    }

    @Override
    public final void finish(JobParameters params) {
        jobFinished(params, false);
    }
}
