/*
 * Lets the user type a service code and submit it, and leaves the request and everything after it
 * to a ServiceCodeActions built with this activity as both screen and host. The accept button is
 * enabled only while the field holds text, checked after each edit and on focus change. When the
 * NamedRequestJob2 finishes, the handler from getCallback passes the reply to the actions object
 * and invalidates the injected ContextRegistry, or shows the error without closing. Answers from
 * the acknowledgement dialog are forwarded to the actions object as well.
 */
package com.welrira.ui.activity.menus.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.NamedRequestJob2;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.PopupRequest;
import com.welrira.services.context.ContextRegistry;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.dialogs.AcknowledgeDialog;
import com.welrira.ui.activity.dialogs.ServiceCodeDialog;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobCallbackAdapter;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class ServiceCodeActivity extends CoreActivity implements TextWatcher, View.OnFocusChangeListener, AcknowledgeDialog.AcknowledgeListener, ServiceCodeActions.ServiceCodeHost, JobListener {
    @Inject
    ContextRegistry serviceRegistry;
    private EditText codeInput;
    /**
     * Built in a field initializer; the constructor only stores the references, so using this
     * before onCreate is harmless.
     */
    private final ServiceCodeActions actions = new ServiceCodeActions(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so serviceRegistry is set before any later
        // lifecycle code can touch it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.service_code_layout);

        this.codeInput = (EditText) this.findViewById(R.id.service_code);
        this.codeInput.addTextChangedListener(this);
        this.codeInput.setOnFocusChangeListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* do nothing */
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /* do nothing */
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.updateAcceptButton(s.length());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Rechecks the current field length whenever focus moves, not only after edits.
        this.updateAcceptButton(this.codeInput.getText().length());
    }

    private void updateAcceptButton(final int length) {
        // Length 0 disables the button, and any text at all enables it.
        this.findViewById(R.id.accept_button).setEnabled(length > 0);
    }

    @Override
    protected void onServiceBound(final boolean run, final ContextService service) {
        super.onServiceBound(run, service);

        // Pairs with removeRequester in onPause, so this activity is attached to the runner again
        // after each bind.
        service.jobRunner.resumeRequest(this, false);
    }

    @Override
    protected void onPause() {
        JobRunner executor = getJobExecutor();
        if (executor != null) {
            executor.removeRequester(this);
        }

        super.onPause();
    }

    public void onAcceptClicked(View v) {
        String code = codeInput.getText().toString();
        actions.submitCode(code);
    }

    @Override
    public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(final T job) {
        // Only the service code job gets a handler; for any other job null is returned.
        if (job instanceof NamedRequestJob2) {
            return (JobOutcomeCallback<V, T>) new JobCallbackAdapter() {
                @Override
                public final void onResult(final Job job, final Object result) {
                    PopupRequest response = (PopupRequest) result;
                    actions.handleResponse(response);

                    // The registry is invalidated after the reply has been handed to the actions
                    // object.
                    serviceRegistry.invalidate();
                }

                @Override
                public final void onError(final Job job, final JobException error) {
                    // false keeps the activity open after OK, so the user can enter the code
                    // again.
                    actions.showError(error, false);
                }
            };
        } else {
            return null;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ServiceCodeActivity.class));
    }

    @Override
    public final <V, T extends Job<V>> void onJobStarted(final String message, final boolean error, final T job) {
        /* do nothing */
    }

    @Override
    public final JobRunner getJobs() {
        return getJobExecutor();
    }

    @Override
    public final ServiceCodeDialog.ActionListener getResponseHandler() {
        return this.actions;
    }

    @Override
    public final void onAccepted() {
        actions.onAccepted();
    }

    @Override
    public final void onDeclined() {
        actions.onDeclined();
    }

    @Override
    protected boolean onActivityResultPreService(int requestCode, int resultCode, Intent data) {
        // Request code 7425 is handled here: an OK result closes this activity and any other
        // result is ignored. Other request codes go to the base class.
        if(requestCode == 7425){
            if(resultCode == Activity.RESULT_OK){
                finish();
            }

            return true;
        }

        return super.onActivityResultPreService(requestCode, resultCode, data);
    }
}
