/*
 * Shows a header and a list of agreements taken from the launching intent, each followed by an
 * optional link row, and enables the accept button only when every required item is checked.
 * Accept, back and the acknowledge callbacks are all forwarded to a ServiceCodeActions helper
 * whose confirm action is built from the agreements' service code. getCallback handles
 * NamedRequestJob2 jobs, turning a result into RESULT_OK plus a response for the helper and an
 * error into RESULT_CANCELED plus an error display. Check states, the button state and the result
 * code are saved and restored across recreation. The adapter is built in onCreate but attached to
 * the list only in onServiceBound, where this activity also re-registers with the job runner.
 */
package com.welrira.ui.activity.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.NamedRequestJob2;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.PopupRequest;
import com.welrira.net.protocol.objects.Agreement;
import com.welrira.net.protocol.objects.AgreementsData;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.SimpleWebViewActivity;
import com.welrira.ui.activity.dialogs.AcknowledgeDialog.AcknowledgeListener;
import com.welrira.ui.activity.dialogs.ServiceCodeDialog;
import com.welrira.ui.activity.menus.settings.ServiceCodeActions;
import com.welrira.ui.utils.AgreementItem;
import com.welrira.ui.utils.AgreementViewData;
import com.welrira.ui.utils.AgreementsListAdapter;
import com.welrira.ui.utils.AgreementsListItem;
import com.welrira.ui.utils.AgreementsViewType;
import com.welrira.ui.utils.items.HeaderItem;
import com.welrira.ui.utils.LinkItem;
import com.welrira.ui.utils.LinkListener;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobCallbackAdapter;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.view.ScreenTitle;

import java.util.ArrayList;
import java.util.List;

public class AgreementsActivity
        extends CoreActivity
        implements CompoundButton.OnCheckedChangeListener, AcknowledgeListener, ServiceCodeActions.ServiceCodeHost, JobListener, LinkListener {
    /**
     * Every accept, decline and job outcome in this activity is routed to this helper; its confirm
     * action is set in onCreate.
     */
    private final ServiceCodeActions serviceCodeActions = new ServiceCodeActions(this, this);
    private AgreementsData agreementsData;
    private AgreementsListAdapter adapter;
    /**
     * Copy of the value last passed to setResult, kept so onSaveInstanceState can store it.
     */
    private int result;

    /**
     * Wraps the data as a parcelable chunk under the same key onCreate reads; the caller receives
     * the outcome under request code 7425.
     */
    public static void start(Activity activity, AgreementsData agreements) {
        Intent intent = new Intent(activity, AgreementsActivity.class);
        intent.putExtra("extra.agreements.data", DataChunkParcelable.fromBuilder(agreements));
        activity.startActivityForResult(intent, 7425);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recomputed on every toggle; while there is no adapter the button stays disabled.
        findViewById(R.id.accept_button).setEnabled(this.adapter != null && this.adapter.allRequiredChecked());
    }

    /**
     * RESULT_OK is set before the helper acts; a later job error can still change it to
     * RESULT_CANCELED.
     */
    public void onAcceptClicked(View view) {
        setResult(RESULT_OK);
        serviceCodeActions.onAccepted();
    }

    @Override
    public final void openWebPage(String url) {
        SimpleWebViewActivity.startFromContext(this, url);
    }

    @Override
    public void onBackPressed() {
        // The helper is told about the decline before the default back handling runs.
        serviceCodeActions.onDeclined();
        super.onBackPressed();
    }

    /**
     * No progress UI is shown when a job starts.
     */
    @Override
    public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
    }

    @Override
    public final JobRunner getJobs() {
        return getJobExecutor();
    }

    @Override
    public final ServiceCodeDialog.ActionListener getResponseHandler() {
        return serviceCodeActions;
    }

    @Override
    public final void onAccepted() {
        serviceCodeActions.onAccepted();
    }

    @Override
    public final void onDeclined() {
        serviceCodeActions.onDeclined();
    }

    @Override
    public final <V, T extends Job<V>> JobOutcomeCallback getCallback(T job) {
        // Only NamedRequestJob2 gets a callback; every other job gets null.
        if (job instanceof NamedRequestJob2) {
            return new JobCallbackAdapter() {
                @Override
                public final void onResult(Job job, Object result) {
                    // The result code is recorded before the response is passed on, so whatever
                    // the helper does next already sees RESULT_OK.
                    PopupRequest popup = (PopupRequest) result;
                    setResultCode(RESULT_OK);
                    serviceCodeActions.handleResponse(popup);
                }

                @Override
                public final void onError(Job job, JobException error) {
                    // The result becomes RESULT_CANCELED before the error is shown.
                    setResultCode(RESULT_CANCELED);
                    serviceCodeActions.showError(error, true);
                }
            };
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agreements_activity);
        agreementsData = AgreementsData.fromStorage(DataChunkParcelable.fromIntent(getIntent(), "extra.agreements.data"));
        // Has to be set before any accept or decline can reach the helper, because the retry
        // action is built from the service code in the intent.
        serviceCodeActions.confirmAction = serviceCodeActions.createRetryAction(agreementsData.serviceCode);

        if (savedInstanceState != null) {
            // Restores the saved result code so the caller still receives it after recreation.
            setResultCode(savedInstanceState.getInt("extra.saved.result"));
        }

        ((ScreenTitle) findViewById(R.id.screen_title)).setCaption(agreementsData.title);

        List<AgreementsListItem> items = new ArrayList<>();
        items.add(new HeaderItem(agreementsData.header));
        items.addAll(buildViewItems(savedInstanceState));

        adapter = new AgreementsListAdapter(this, items);
        Button button = (Button) findViewById(R.id.accept_button);
        // A fresh start always begins with the button disabled; after recreation the saved flag is
        // used.
        button.setEnabled(savedInstanceState != null && savedInstanceState.getBoolean("extra.saved.button.enabled"));
        String buttonText = agreementsData.buttonText;
        if (FormatUtils.isNotBlank(buttonText)) {
            button.setText(buttonText);
        }
    }

    @Override
    protected void onServiceBound(boolean bundleLoaded, ContextService cs) {
        super.onServiceBound(bundleLoaded, cs);
        ListView list = (ListView) findViewById(R.id.agreements_list);
        list.setAdapter(this.adapter);
        // Re-registers this activity with the job runner, undoing the removeRequester call made in
        // onPause.
        cs.jobRunner.resumeRequest(this, false);
    }

    @Override
    protected void onPause() {
        // The executor can be null here, so removal is guarded.
        JobRunner executor = getJobExecutor();
        if (executor != null) {
            executor.removeRequester(this);
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only agreement rows are saved; the header and link rows are rebuilt from them in
        // onCreate.
        AgreementsListAdapter adapter = this.adapter;
        ArrayList<AgreementViewData> agreements = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); ++i) {
            AgreementsListItem item = adapter.getItem(i);
            if (item != null && item.getViewType() == AgreementsViewType.AGREEMENT) {
                agreements.add(((AgreementItem) item).data);
            }
        }
        outState.putParcelableArrayList("extra.saved.agreements", agreements);
        outState.putBoolean("extra.saved.button.enabled", this.adapter.allRequiredChecked());
        outState.putInt("extra.saved.result", result);
    }

    /**
     * On a fresh start each Agreement from the intent becomes a row, and after recreation the
     * saved AgreementViewData are used instead so their check states carry over. Each row is
     * followed by a link row when its label is not blank, and that link row's second value is the
     * detail, or the label when the detail is blank: a label "Terms" with a blank detail gives a
     * link of "Terms" to "Terms".
     */
    private List<AgreementsListItem> buildViewItems(Bundle savedState) {
        List<AgreementsListItem> items = new ArrayList<>();
        if (savedState == null) {
            Agreement[] agreements = agreementsData.agreements;
            for (Agreement agreement : agreements) {
                items.add(new AgreementItem(new AgreementViewData(agreement), this));

                String label = agreement.label;
                String detail = agreement.detail;
                if (FormatUtils.isNotBlank(label)) {
                    items.add(new LinkItem(label, FormatUtils.isNotBlank(detail) ? detail : label, this));
                }
            }
        } else {
            List<AgreementViewData> agreements = savedState.getParcelableArrayList("extra.saved.agreements");
            // A missing saved list yields no rows, leaving only the header.
            if (agreements == null) {
                return items;
            }

            for (AgreementViewData agreement : agreements) {
                items.add(new AgreementItem(agreement, this));

                String label = agreement.agreement.label;
                String detail = agreement.agreement.detail;
                if (FormatUtils.isNotBlank(label)) {
                    items.add(new LinkItem(label, FormatUtils.isNotBlank(detail) ? detail : label, this));
                }
            }
        }

        return items;
    }

    /**
     * Updates the saved copy and the activity result together so they stay equal.
     */
    private void setResultCode(int result) {
        this.result = result;
        setResult(result);
    }
}
