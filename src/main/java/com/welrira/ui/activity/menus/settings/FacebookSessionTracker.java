/*
 * Keeps the app's record of a Facebook login in step with the SDK access token. updateSession
 * compares the token's validity with the last known state and runs a job only when it changes. A
 * login runs FetchProfileJob, whose callback chains a KeyedRequestJob carrying the profile ID; a
 * logout sends a KeyedRequestJob with a null key. The KeyedRequestJob callback stores the sent key
 * and may toast connected or disconnected. Subclasses supply the JobRunner, and saveState and
 * restoreState carry the flags across activity recreation.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.KeyedRequestJob;
import com.welrira.legacy.R;
import com.welrira.services.remote.RemoteErrorHandler;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.FormatUtils;

public abstract class FacebookSessionTracker implements JobListener {

    final Context context;
    /**
     * When true, jobs run behind a wait dialog and successful results show a toast; error toasts
     * appear either way.
     */
    public boolean verbose;
    /**
     * Key of the last KeyedRequestJob that succeeded: a profile ID, or null after a logout
     * request.
     */
    String lastSentIdentifier;

    /**
     * Last token validity acted on; it starts false, so a first valid token triggers a profile
     * fetch while a first invalid one does nothing.
     */
    private boolean loggedIn;

    public FacebookSessionTracker(Context context) {
        this.context = context;
    }

    protected void showConnectionToast(String identifier) {
        if (this.verbose) {
            // A non-blank identifier reads as connected; a blank or null one reads as
            // disconnected.
            Toast.makeText(context, FormatUtils.isNotBlank(identifier) ? R.string.facebook_account_connected : R.string.facebook_account_disconnected, Toast.LENGTH_LONG).show();
        }
    }

    public final void restoreState(Bundle state) {
        // A null bundle leaves all three fields as they are.
        if (state != null) {
            loggedIn = state.getBoolean("FacebookSessionTracker_state.logged_in");
            lastSentIdentifier = state.getString("FacebookSessionTracker_state.last_sent_identifier");
            verbose = state.getBoolean("FacebookSessionTracker_state.verbose");
        }
    }

    /**
     * Detaches this listener from the job runner; a missing runner is ignored.
     */
    public final void unregister() {
        JobRunner jobService = getJobService();
        if (jobService != null) {
            jobService.removeRequester(this);
        }
    }

    public final boolean updateSession(AccessToken accessToken, CoreActivity context) {
        JobRunner jobService = getJobService();

        // With no runner, false is returned and loggedIn stays unchanged, so a later call can
        // still detect the same transition.
        if (jobService == null) {
            return false;
        }

        boolean newState = isTokenValid(accessToken);

        // Acts only on a transition; for example, two calls with the same valid token run
        // FetchProfileJob once, and the second call returns false.
        if (loggedIn != newState) {
            loggedIn = newState;

            // A logout sends a null key, which the result callback stores as lastSentIdentifier
            // and reports as disconnected.
            Job job = newState ? new FetchProfileJob() : new KeyedRequestJob(null);

            if (verbose) {
                jobService.executeWithDialog(job, this, context, context.getString(R.string.please_wait));
            }
            else {
                jobService.execute(job, this);
            }

            return true;
        }

        return false;
    }

    public static boolean isTokenValid(AccessToken accessToken) {
        // An expired token counts as logged out, just like a missing one.
        return accessToken != null && !accessToken.isExpired();
    }

    public final void refreshSession() {
        getJobService().resumeRequest(this, false);
    }

    public final void saveState(Bundle outState) {
        // These keys must match the ones read in restoreState.
        outState.putBoolean("FacebookSessionTracker_state.logged_in", loggedIn);
        outState.putString("FacebookSessionTracker_state.last_sent_identifier", lastSentIdentifier);
        outState.putBoolean("FacebookSessionTracker_state.verbose", verbose);
    }

    @Override
    public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
        // Each job type gets its own callback, and errors from either show a toast through
        // JobErrorCallback; any other job type gets null.
        if (job instanceof FetchProfileJob) {
            return new JobErrorCallback<V, T>() {
                @Override
                public final void onResult(T requester, V result) {
                    Profile profile = (Profile) result;
                    // The second step of a login sends the fetched profile's ID, or null if no
                    // profile came back, on the same runner.
                    getJobService().execute(new KeyedRequestJob(profile != null ? profile.getId() : null), FacebookSessionTracker.this);
                }
            };
        }
        else if (job instanceof KeyedRequestJob) {
            return new JobErrorCallback<V, T>() {
                @Override
                public final void onResult(T requester, V result) {
                    KeyedRequestJob request = (KeyedRequestJob) requester;
                    // The key is recorded only on success, so a failed request keeps the previous
                    // identifier.
                    lastSentIdentifier = request.key;
                    showConnectionToast(lastSentIdentifier);
                }
            };
        }

        return null;
    }

    @Override
    public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
    }

    /**
     * Subclasses supply the runner; updateSession and unregister treat null as unavailable.
     */
    protected abstract JobRunner getJobService();

    /**
     * Shared base for both result callbacks that turns any job error into a toast whatever verbose
     * is, so subclasses only implement onResult.
     */
    private abstract class JobErrorCallback<V, T extends Job<V>> extends NoOpJobListener<V, T> {
        @Override
        public final void onError(T requester, JobException error) {
            RemoteErrorHandler.showErrorToast(error, context, false);
        }
    }
}
