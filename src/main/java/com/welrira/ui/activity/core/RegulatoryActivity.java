/*
 * Concrete registration EULA screen built on AbstractRegulatoryActivity. It implements the hooks
 * the base class calls and shows each stage as a RegulatoryFragment in the regulatory container:
 * PROGRESS while fetching, MESSAGE for notices and QUESTION for the acceptance prompt. Jobs run on
 * the job runner with this activity as requester. startEulaJob stores itself in pendingEulaJob
 * when no runner exists yet, and onServiceBound replays it. EULA actions and back presses are also
 * sent to EventTracker.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.Intent;

import com.welrira.Flavor;
import com.welrira.jobs.FileDownloadJob;
import com.welrira.jobs.GetCTEULAJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.ObjectRequestJob;
import com.welrira.jobs.SimpleRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.EulaResponse;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.objects.EulaUrlList;
import com.welrira.services.context.ContextService;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.ui.activity.dialogs.RegulationsDialog;
import com.welrira.ui.activity.registration.RegistrationAction;
import com.welrira.ui.utils.jobs.JobRunner;

import java.io.File;

public class RegulatoryActivity extends AbstractRegulatoryActivity {

    /**
     * The RegulatoryFragment shown most recently; the activity uses its nextButton to show or hide
     * progress.
     */
    RegulatoryFragment fragment;
    /**
     * Set only by startEulaJob when no job runner is available; onServiceBound runs it, and it
     * clears itself.
     */
    private Runnable pendingEulaJob;

    /**
     * Returns false when the "mode" extra is absent. A name that matches no Mode constant makes
     * valueOf throw.
     */
    public static boolean isRenewalMode(Intent intent) {
        String modeName = intent.getStringExtra("mode");
        AbstractRegulatoryActivity.Mode mode = modeName != null ? AbstractRegulatoryActivity.Mode.valueOf(modeName) : null;
        return mode == AbstractRegulatoryActivity.Mode.RENEWAL;
    }

    /**
     * Fetches the EULA text with a SimpleRequestJob built from the client config alone and shows
     * it in a closable dialog. The next button shows progress after the job is submitted.
     */
    @Override
	protected final void openEulaLink() {
        if (getJobExecutor() != null && getContextService() != null) {
            getJobExecutor().execute(new JobCallbackActivity<EulaResponse, Job<EulaResponse>>(true) {
                @Override
                public final void onResult(Job<EulaResponse> job, EulaResponse result) {
                    // Progress is hidden before the resumed check, so the button stops spinning
                    // even when the result arrives in the background; the dialog itself is shown
                    // only while resumed.
                    if (fragment != null) {
                        fragment.nextButton.hideProgress();
                    }
                    if (!getResumed()) return;
                    RegulationsDialog.createClosable(result.getText())
                            .show(getSupportFragmentManager(), "eula.dialog");
                }
            }, new SimpleRequestJob(getContextService().getClientConfig()));
        }
        if (fragment != null) {
            fragment.nextButton.showProgress();
        }
    }

    @Override
    protected void onServiceBound(boolean serviceStateChanged, ContextService contextService) {
        // A startEulaJob call that was deferred for lack of a job runner is replayed here once the
        // service is bound.
        super.onServiceBound(serviceStateChanged, contextService);
        if (pendingEulaJob != null) {
            pendingEulaJob.run();
        }
    }

    @Override
	protected final void onAccepted(String eulaVersion) {
		showToast(getString(R.string.eula_saved) + "\n" + eulaVersion);
	}

    /**
     * True only while the regulatory container is empty. As soon as startEulaJob adds the PROGRESS
     * fragment, this returns false.
     */
    @Override
	protected final boolean shouldShowEula() {
		return getSupportFragmentManager().findFragmentById(R.id.regulatory_container) == null;
	}

    /**
     * The error message goes into the ClickableMessage link field. In MESSAGE mode the fragment
     * shows a continue button only when that link is non-blank.
     */
    @Override
	protected final void showMessageDialog(String text, String errorMsg) {
        showFragment(new RegulatoryFragment.ClickableMessage(text, errorMsg), null, RegulatoryFragment.Mode.MESSAGE);
    }

    private void showFragment(RegulatoryFragment.ClickableMessage message, RegulatoryFragment.ClickableMessage privacyMessage, RegulatoryFragment.Mode mode) {
        fragment = RegulatoryFragment.newInstance(message, privacyMessage, mode);
        getSupportFragmentManager().beginTransaction().replace(R.id.regulatory_container, fragment).commit();
    }

    /**
     * Shows the acceptance question. Each TextResources pair becomes a ClickableMessage whose
     * message string is underlined and coloured wherever it appears inside the title text.
     */
    @Override
	protected final void onEulaAccepted() {
        TextResources primaryRes = mode.primaryText;
        TextResources secondaryRes = mode.secondaryText;
        showFragment(new RegulatoryFragment.ClickableMessage(primaryRes.getTitle(this), primaryRes.getMessage(this)), new RegulatoryFragment.ClickableMessage(secondaryRes.getTitle(this),
                secondaryRes.getMessage(this)),
                RegulatoryFragment.Mode.QUESTION);
    }

    @Override
    protected final void releaseResources() {
    }

    @Override
    protected final void saveEulaFile(EulaUrlList eulaUrlList, final String eulaVersion, final File eulaFile) {
        // Downloads the EULA file with a FileDownloadJob; if no job runner exists it silently does
        // nothing.
        final JobRunner jobExecutor = getJobExecutor();
        if (jobExecutor == null) return;
        jobExecutor.execute(new FileDownloadJob(eulaUrlList, eulaVersion, eulaFile), this);
    }

    /**
     * Shows progress on the existing fragment, or a fresh PROGRESS fragment if none exists. If no
     * runner exists it defers itself and returns. clientConfig stays null when no context service
     * is bound. When Flavor.GOOGLE.isGetne is set, the registration email from persistent
     * preferences goes into the request too.
     */
    @Override
	protected final void startEulaJob(GetCTEULAJob.ResultType resultType) {
        if (fragment != null) {
            fragment.nextButton.showProgress();
        } else {
            showFragment(null, null, RegulatoryFragment.Mode.PROGRESS);
        }
        if (getJobExecutor() == null) {
            // The deferred call runs the whole method again, progress display included, and then
            // clears the field.
            pendingEulaJob = () -> {
                startEulaJob(resultType);
                pendingEulaJob = null;
            };
            return;
        }
        ClientConfig clientConfig = null;
        final ContextService contextService = getContextService();
        if (contextService != null) {
            clientConfig = contextService.getClientConfig();
        }
        if (Flavor.GOOGLE.isGetne) {
            getJobExecutor().execute(new ObjectRequestJob(clientConfig, getPersistentPreferences().getString(PersistentRegistryKeys.REGISTRATION_EMAIL)), this);
        } else {
            getJobExecutor().execute(new ObjectRequestJob(clientConfig), this);
        }
    }

    public static void start(Activity activity, RegistrationAction action) {
        // Launches with request code 5888 and without waiting for a result; startRenewal differs
        // only in the RENEWAL mode.
        launchRegulatory(activity, false, 5888, action, AbstractRegulatoryActivity.Mode.REGULATORY, RegulatoryActivity.class);
    }

    public static void startRenewal(Activity activity, RegistrationAction action) {
        launchRegulatory(activity, false, 5888, action, AbstractRegulatoryActivity.Mode.RENEWAL, RegulatoryActivity.class);
    }

    public static void startForResult(Activity activity, int requestCode, RegistrationAction action) {
        // The only starter that asks for a result, using the caller's request code.
        launchRegulatory(activity, true, requestCode, action, AbstractRegulatoryActivity.Mode.REGULATORY, RegulatoryActivity.class);
    }

    @Override
    public final void onEulaAction(RegulatoryHelper.ShowEulaAction showEulaAction) {
        // The base handling runs first. The event uses the action's toString() as a custom label.
        super.onEulaAction(showEulaAction);
        new EventTracker(getApplication())
                .withCategory(Category.REGISTRATION)
                .withAction(Action.ACCEPT_EULA)
                .withCustomLabel(showEulaAction.toString())
                .send2();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is tracked as the same ACCEPT_EULA action with the GO_BACK label.
        super.onBackPressed();
        new EventTracker(getApplication())
                .withCategory(Category.REGISTRATION)
                .withAction(Action.ACCEPT_EULA)
                .withLabel(Label.GO_BACK)
                .send2();
    }
}
