/*
 * Lists the user's consents in a RecyclerView, fetches them from the server when no saved copy
 * exists, and writes changes back when the screen is finished. Loading and saving both run as
 * ArrayParamJob tasks through the bound service's job runner, with this activity as listener, and
 * onResult displays a response only when the job's hasEntries flag is false. The displayed list
 * holds a header item followed by the consents, and filterConsents strips the header whenever the
 * list is saved or sent. Progress is shown from creation until a list is displayed or a job fails.
 */
package com.welrira.ui.activity.menus.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrira.constents.ConsentKind;
import com.welrira.constents.DefaultConsentKind;
import com.welrira.constents.UserConsentParcelable;
import com.welrira.constents.UserConsentsServerIdentifiers;
import com.welrira.jobs.ArrayParamJob;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ConsentsRequest;
import com.welrira.net.protocol.objects.Notice;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.RegulatoryHelper;
import com.welrira.ui.activity.menus.settings.consent.ConsentAdapter;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.exceptions.JobException;
import com.welrira.view.ProgressButton;

import java.util.ArrayList;
import java.util.List;

public class MyConsentsActivity extends CoreActivity implements RegulatoryHelper.RegulatoryButtonListener, JobListener {
    private List<UserConsentParcelable> consents;
    private ProgressButton progressButton;
    private ConsentAdapter adapter;
    private ContextService contextService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_consents);

        progressButton = (ProgressButton) findViewById(R.id.progress);
        progressButton.showProgress();

        // Restoring skips the server fetch: consents becomes non-null, so onServiceBound will not
        // submit a request.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("key.consents") != null) {
            consents = savedInstanceState.getParcelableArrayList("key.consents");
            showConsents(buildConsentItems(consents));
        } else {
            consents = null;
        }
    }

    public void onRefresh(View view) {
        // Does nothing if the service has not been bound yet, because submitConsents needs the
        // context service.
        submitConsents(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved before a list has been shown, so a recreated screen fetches again.
        if(adapter != null){
            outState.putParcelableArrayList("key.consents", filterConsents(adapter.consents));
        }
    }

    @Override
    public final void onButtonClicked(RegulatoryHelper.Button button) {
        switch (button) {
            case POSITIVE:
                notifyMyCtEnabled(false);
            default:
                break;
        }
    }

    @Override
    public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T task) {
        return (JobOutcomeCallback) new JobCallbackActivity() {
            @Override
            public final void onResult(Job task, Object result) {
                ArrayParamJob arrayParamJob = (ArrayParamJob) task;
                ConsentsRequest netResponse = (ConsentsRequest) result;
                // Only results of jobs whose hasEntries flag is false replace the list; other
                // results leave the screen unchanged.
                if (!arrayParamJob.hasEntries) {
                    Notice[] consentsArray = netResponse.getConsents();
                    MyConsentsActivity.this.showConsents(
                            MyConsentsActivity.this.buildConsentItems(MyConsentsActivity.this.transformNoticesToParcels(consentsArray)));
                }
            }

            @Override
            public final void onError(Job task, JobException excetion) {
                // The progress indicator is hidden on failure so it does not keep spinning; the
                // list stays as it was.
                super.onError((ArrayParamJob) task, excetion);
                MyConsentsActivity.this.progressButton.hideProgress();
            }
        };
    }

    @Override
    public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
        if (blocking) {
            progressButton.showProgress();
        }
    }

    @Override
    protected void onServiceBound(boolean registered, ContextService service) {
        super.onServiceBound(registered, service);
        // Reattaches a request still running from before a recreation; when one is resumed, no new
        // fetch is started.
        boolean restored = this.getJobExecutor().resumeRequest(this, false);
        this.contextService = service;

        if (registered && consents == null && !restored) {
            submitConsents(null);
        }
    }

    @Override
    protected void onPause() {
        // on leaving, store changed consents locally and send them to the server
        if (isFinishing() && adapter != null) {
            ArrayList<UserConsentParcelable> filtered = filterConsents(adapter.consents);
            // A change is detected when any consent's accepted value differs from its required
            // value. For example, required=true with accepted=false sets updated, and then every
            // filtered consent, not just the differing one, is stored and sent.
            boolean updated = false;
            for (UserConsentParcelable item : filtered) {
                if (item.required != item.accepted) {
                    updated = true;
                    break;
                }
            }

            if (updated) {
                for (UserConsentParcelable consent : filtered) {
                    // Consents whose server id has no matching UserConsentsServerIdentifiers entry
                    // are not stored locally but are still sent to the server below.
                    UserConsentsServerIdentifiers key = UserConsentsServerIdentifiers.fromServerName(consent.consentId);
                    if (key != null) {
                        this.getPreferences().putBoolean(key.registryKey, consent.accepted);
                    }
                }

                Notice[] arrayOfConsentResponse = new Notice[filtered.size()];
                for (int i=0; i<filtered.size(); i++) {
                    UserConsentParcelable parcel = filtered.get(i);
                    arrayOfConsentResponse[i] = new Notice(parcel.consentId,parcel.label,parcel.text,parcel.accepted);
                }
                this.submitConsents(arrayOfConsentResponse);
            }
        }

        // Detaches this activity from the job runner on every pause, finishing or not;
        // onServiceBound reattaches it through resumeRequest.
        JobRunner executor = this.getJobExecutor();
        if (executor != null) {
            executor.removeRequester(this);
        }

        super.onPause();
    }

    private void submitConsents(Notice[] consents) {
        // Before binding there is no job runner to use, so the call is dropped silently.
        if (this.contextService == null) {
            return;
        }
        ArrayParamJob task = new ArrayParamJob(consents);
        this.contextService.jobRunner.execute(task, this);
    }

    private List<UserConsentParcelable> transformNoticesToParcels(Notice[] noticers){
        List<UserConsentParcelable> consents = new ArrayList<>();
        for(Notice consent : noticers){
            consents.add(new UserConsentParcelable(consent));
        }
        return consents;
    }

    private ArrayList<ConsentKind> buildConsentItems(List<UserConsentParcelable> consents){
        ArrayList<ConsentKind> items = new ArrayList<>();
        // A DefaultConsentKind header always occupies position 0, ahead of the server consents.
        items.add(0, new DefaultConsentKind());

        for(UserConsentParcelable consent : consents){

            // The marketing consent's label and text are overwritten with local strings on the
            // parcel itself, so the replaced text is also what gets saved and sent later.
            if (consent.consentId.equals(UserConsentsServerIdentifiers.ID_MARKETING.serverName)) {
                consent.label = getString(R.string.marketing_title);
                consent.text = getString(R.string.marketing_ack);
            }
            items.add(consent);
        }
        return items;
    }

    private void showConsents(ArrayList<ConsentKind> items) {
        progressButton.hideProgress();
        progressButton.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.my_consents_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is created on each display, replacing any earlier list.
        adapter = new ConsentAdapter(items, getBaseContext(), getPreferences());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps only real consents, in order; for items [header, A, B] it returns [A, B].
     */
    private static ArrayList<UserConsentParcelable> filterConsents(ArrayList<ConsentKind> consents) {
        ArrayList<UserConsentParcelable> res = new ArrayList<>();
        for (ConsentKind consent : consents) {
            if (consent instanceof UserConsentParcelable) {
                res.add((UserConsentParcelable) consent);
            }
        }
        return res;
    }
}
