/*
 * Shows either the EULA or the privacy policy, picked by a Mode passed by name in the launching
 * intent. When the context service binds, the activity first tries to reattach to a running
 * request through resumeRequest. If that fails it reuses a fragment already present under the
 * "regulations_fragment" tag, and only otherwise starts a new request job for the current mode and
 * locale language. getCallback gives the job runner a callback that matches the job's class. On a
 * result it builds a plain-text or JSON fragment and swaps it into the container, and onPause
 * detaches the activity from the runner again.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.ObjectKeyRequestJob;
import com.welrira.jobs.SimpleRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.EulaResponse;
import com.welrira.net.protocol.messages.PrivacyResponse;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.LocaleHelper;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.FormatUtils;
import com.welrira.view.ProgressButton;
import com.welrira.view.ScreenTitle;

public class RegulationsInfoActivity extends CoreActivity implements JobListener {

    /**
     * Each constant carries the string resource shown as the screen caption. The mode travels
     * between activities as its name() and is parsed back with valueOf.
     */
    public enum Mode {
        EULA(R.string.my_account_show_eula_title),
        PRIVACY_POLICY(R.string.my_account_privacy_policy_title);

        final int captionRes;

        Mode(int captionRes) {
            this.captionRes = captionRes;
        }
    }

    /**
     * The key is the class's simple name plus a fixed suffix. start writes it and onCreate reads
     * it.
     */
    private static final String EXTRA_MODE = RegulationsInfoActivity.class.getSimpleName() + ".extra_mode";

    /**
     * Shown while a request runs, then hidden and set to GONE by showFragment once content
     * arrives.
     */
    ProgressButton progressButton;
    /**
     * The content fragment last shown, looked up again by tag in onServiceBound after the activity
     * is recreated.
     */
    Fragment fragment;
    private Mode mode;

    /**
     * The mode goes in as its constant name. Because onCreate uses Mode.valueOf, a name that
     * matches no constant would throw IllegalArgumentException there.
     */
    public static void start(Activity activity, Mode mode) {
        activity.startActivity(new Intent(activity, RegulationsInfoActivity.class).putExtra(EXTRA_MODE, mode.name()));
    }
    
    /**
     * Starts the load again for the current mode. If no context service is bound yet,
     * loadRegulations returns at once and shows no progress.
     */
    public void onRefresh(View v) {
        final ContextService contextService = getContextService();
        loadRegulations(contextService, mode);
    }
    
    /**
     * Picks the callback by the job's runtime class: SimpleRequestJob gets the EULA handler and
     * ObjectKeyRequestJob gets the privacy handler. Any other job gets null. The unchecked casts
     * hold only because loadRegulations creates exactly these two job types for the two modes.
     */
    @Override
    public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
        if (job instanceof SimpleRequestJob) {
            return (JobOutcomeCallback<V, T>) new JobCallbackActivity<EulaResponse, Job<EulaResponse>>() {
                @Override
                public final void onResult(Job<EulaResponse> job, EulaResponse response) {
                    // Results that arrive while the activity is paused or finishing are dropped.
                    // Committing a fragment transaction after the state is saved would throw
                    // IllegalStateException.
                    if (!RegulationsInfoActivity.this.getResumed()) return;
                    if (isFinishing()) return;
                    // A non-empty JSON body takes precedence; the text field is used only when
                    // getJson() is empty.
                    if (FormatUtils.isEmpty(response.getJson())) { //plain text 
                        fragment = RegulationsPlainTextFragment.newInstance(response.getText());
                    } else {
                        fragment = RegulationsJsonFragment.newInstance(response.getJson());
                    }
                    showFragment(fragment);
                }
                @Override
                public final void onError(Job<EulaResponse> job, JobException e) {
                    // Base error handling always runs. Only the progress reset is skipped when the
                    // activity is not resumed.
                    super.onError(job, e);
                    if (!RegulationsInfoActivity.this.getResumed()) return;
                    progressButton.hideProgress();
                }
            };
        } else if (job instanceof ObjectKeyRequestJob) {
            // Same flow as the EULA callback, but typed for PrivacyResponse.
            return (JobOutcomeCallback<V, T>) new JobCallbackActivity<PrivacyResponse, Job<PrivacyResponse>>() {
                @Override
                public final void onResult(Job<PrivacyResponse> job, PrivacyResponse response) {
                    if (!RegulationsInfoActivity.this.getResumed()) return;
                    if (isFinishing()) return;
                    if (FormatUtils.isEmpty(response.getJson())) { //plain text 
                        fragment = RegulationsPlainTextFragment.newInstance(response.getText());
                    } else {
                        fragment = RegulationsJsonFragment.newInstance(response.getJson());
                    }
                    showFragment(fragment);
                }

                @Override
                public final void onError(Job<PrivacyResponse> job, JobException e) {
                    super.onError(job, e);
                    if (!RegulationsInfoActivity.this.getResumed()) return;
                    progressButton.hideProgress();
                }
            };
        } else {
            return null;
        }
    }

    /**
     * Only blocking jobs turn on the progress indicator; non-blocking starts leave the button as
     * it is.
     */
    @Override
    public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
        if (blocking) {
            progressButton.showProgress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regulations_info_activity);
        progressButton = (ProgressButton) findViewById(R.id.progress);
        // Without the extra, the screen falls back to the EULA.
        if (getIntent().hasExtra(EXTRA_MODE)) {
            mode = Mode.valueOf(getIntent().getStringExtra(EXTRA_MODE));
        } else {
            mode = Mode.EULA;
        }
        final ScreenTitle screenTitle = (ScreenTitle) findViewById(R.id.screen_title);
        // The caption comes from the resolved mode, so the title always matches the document that
        // is loaded.
        screenTitle.setCaption(mode.captionRes);
        screenTitle.setCaptionSize(R.dimen.regulations_header_size);
    }

    /**
     * Order matters here. resumeRequest runs first and returns a flag; a fragment that survived
     * recreation is shown again; a new load starts only when there is no fragment and the flag is
     * false. This keeps a second request from starting while one is already attached.
     */
    @Override
    protected void onServiceBound(boolean serviceStateChanged, ContextService contextService) {
        super.onServiceBound(serviceStateChanged, contextService);
        boolean listenerSet = contextService.jobRunner.resumeRequest(this, true);
        fragment = getSupportFragmentManager().findFragmentByTag("regulations_fragment");
        if (fragment != null) {
            showFragment(fragment);
        } else if (!listenerSet) {
            loadRegulations(contextService, mode);
        }
    }

    @Override
    protected void onPause() {
        // Detaches this activity from the job runner before pausing; onServiceBound reattaches it
        // with resumeRequest. The null check covers a runner that is not yet available.
        JobRunner jobExecutor = getJobExecutor();
        if (jobExecutor != null) {
            jobExecutor.removeRequester(this);
        }
        super.onPause();
    }

    private void loadRegulations(ContextService contextService, Mode mode) {
        if (contextService == null) return;
        // Progress is shown before the job starts, so onJobStarted and the callbacks only need to
        // update it.
        progressButton.showProgress();
        // Both requests send the client config and the language of the supported locale.
        // getCallback later tells the two apart by job class.
        switch (mode) {
        case EULA:
            SimpleRequestJob eulaRequest = new SimpleRequestJob(contextService.getClientConfig(), new LocaleHelper(contextService.getResources()).getSupportedLocale().getLanguage());
            contextService.jobRunner.execute(eulaRequest, this);
            break;
        case PRIVACY_POLICY:
            ObjectKeyRequestJob privacyRequest = new ObjectKeyRequestJob(contextService.getClientConfig(), new LocaleHelper(contextService.getResources()).getSupportedLocale().getLanguage());
            contextService.jobRunner.execute(privacyRequest, this);
        }
    }

    /**
     * Hides the progress button and removes it from the layout, then replaces the container's
     * content under the "regulations_fragment" tag. onServiceBound searches for that same tag.
     */
    private void showFragment(Fragment f) {
        progressButton.hideProgress();
        progressButton.setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, f, "regulations_fragment");
        fragmentTransaction.commit();
    }


}
